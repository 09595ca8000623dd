package cn.belvivo.taxidriver.tts.base;

/**
 * Speech engine events; SpeakStrategyManager resets its current voice type on onSpeechFinish and
 * onError.
 */
public interface TTSListener {

    /**
     * 合成完毕
     *
     * @param s
     */
    void onSynthesizeFinish(String s);

    /**
     * 语音开始
     *
     * @param s
     */
    void onSpeechStart(String s);

    /**
     * 语音进度改变
     *
     * @param s
     * @param i
     */
    void onSpeechProgressChanged(String s, int i);

    /**
     * 语音播报完毕
     *
     * @param s
     */
    void onSpeechFinish(String s);

    /**
     * 发生错误
     *
     * @param s
     */
    void onError(String s);
}
