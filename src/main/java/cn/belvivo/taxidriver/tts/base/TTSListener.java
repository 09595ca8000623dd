package cn.belvivo.taxidriver.tts.base;

/**
 * Speech engine events; SpeakStrategyManager resets its current voice type on onSpeechFinish and
 * onError.
 */
public interface TTSListener {

    /**
     * 合成完毕
     *
     * @param utteranceId
     */
    void onSynthesizeFinish(String utteranceId);

    /**
     * 语音开始
     *
     * @param utteranceId
     */
    void onSpeechStart(String utteranceId);

    /**
     * 语音进度改变
     *
     * @param utteranceId
     * @param progress
     */
    void onSpeechProgressChanged(String utteranceId, int progress);

    /**
     * 语音播报完毕
     *
     * @param utteranceId
     */
    void onSpeechFinish(String utteranceId);

    /**
     * 发生错误
     *
     * @param utteranceId
     */
    void onError(String utteranceId);
}
