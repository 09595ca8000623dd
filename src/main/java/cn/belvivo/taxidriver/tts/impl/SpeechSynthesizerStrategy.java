/*
 * Speaks text with the Baidu speech synthesizer in mixed online/offline mode and reports playback
 * events to one TTSListener. init loads the offline model resource, then sets credentials, model
 * paths, voice and speed. It initializes the engine, then installs an adapter listener that
 * forwards progress, finish and error events. A speaking flag is kept from those events and
 * cleared by stop. After destroy the synthesizer is released and set to null, so later speak and
 * stop calls do nothing.
 */
package cn.belvivo.taxidriver.tts.impl;

import android.content.Context;

import belvivo.sdk.speaks.impl.OfflineResource;

import cn.belvivo.taxidriver.tts.base.SpeakStrategy;
import cn.belvivo.taxidriver.tts.base.TTSListener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;

public class SpeechSynthesizerStrategy implements SpeakStrategy {

    /**
     * These three values are passed to setAppId and setApiKey during init.
     */
    private static final String APPID = "YOUR_APP_ID";
    private static final String APPKEY = "YOUR_API_KEY";
    private static final String SECRETKEY = "YOUR_SECRET_KEY";

    private OfflineResource offlineResource;

    private SpeechSynthesizer mSpeechSynthesizer;

    private SpeechSynthesizerListener mListener;

    private TTSListener mTTSListener;

    /**
     * Backs isSpeaking; speak does not set it, so it stays false until the engine first reports
     * progress.
     */
    private boolean mSpeaking;

    @Override
    public void init(final Context context) {
        initResource(context);

        // Context, credentials and model paths are set on the shared synthesizer instance before
        // auth and initTts run.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setAppId(APPID);
        mSpeechSynthesizer.setApiKey(APPKEY, SECRETKEY);
        // Without the offline files (their copy failed) the model paths stay unset.
        if (offlineResource != null) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }

        mSpeechSynthesizer.auth(TtsMode.MIX);
        //发音人（在线引擎）
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        //发声速度
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
        //设置模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // initTts comes after every parameter is set, so the engine starts with this voice, speed
        // and mix mode.
        mSpeechSynthesizer.initTts(TtsMode.MIX);

        // Called only after mSpeechSynthesizer is assigned, because initListener skips attaching
        // the listener when it is null.
        initListener();
    }

    /**
     * On IOException the stack trace is printed and offlineResource stays null, which init checks
     * before setting model paths.
     */
    private void initResource(Context context) {
        try {
            offlineResource = new OfflineResource(context, "F");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter reads mTTSListener each time an event fires, so setOnTTSListener may run before
     * or after init.
     */
    private void initListener() {
        mListener = new SpeechSynthesizerListener() {
            // Synthesis start, synthesis data, synthesis finish and speech start are not forwarded
            // to the TTSListener.
            @Override
            public void onSynthesizeStart(String utteranceId) {

            }

            @Override
            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {

            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {
            }

            @Override
            public void onSpeechStart(String utteranceId) {
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                mTTSListener.onSpeechProgressChanged(utteranceId, progress);
                // A non-negative progress marks speaking and a negative one clears it; finish, error
                // and stop clear it too.
                if (progress >= 0) {
                    mSpeaking = true;
                } else {
                    mSpeaking = false;
                }
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                mSpeaking = false;
                mTTSListener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId, SpeechError error) {
                mSpeaking = false;
                mTTSListener.onError(utteranceId);
            }
        };
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setSpeechSynthesizerListener(mListener);
        }
    }

    @Override
    public void speak(String text) {
        // Text goes to the engine unchanged; a null synthesizer means destroy already ran.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(text);
        }
    }

    @Override
    public void stop() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
        mSpeaking = false;
    }

    @Override
    public boolean isSpeaking() {
        return mSpeaking;
    }

    @Override
    public void setOnTTSListener(TTSListener listener) {
        mTTSListener = listener;
    }

    @Override
    public void destroy() {
        if (mSpeechSynthesizer != null) {
            // Playback is stopped before release, and nulling the field makes later speak and stop
            // calls skip the engine.
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }
}
