package cn.belvivo.taxidriver.tts.base;

import android.content.Context;

/**
 * Text-to-speech engine used by SpeakStrategyManager: init once, then speak, stop, and destroy at
 * the end.
 */
public interface SpeakStrategy {
    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 播报
     *
     * @param text
     */
    void speak(String text);

    /**
     * 停止播报
     */
    void stop();

    /**
     * 判断当前是否播报中
     *
     * @return
     */
    boolean isSpeaking();

    /**
     * 播报工具监听
     *
     * @param listener
     */
    void setOnTTSListener(TTSListener listener);

    /**
     * 销毁
     */
    void destroy();
}
