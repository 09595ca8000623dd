/*
 * Implements SpeakStrategy on top of the Baidu SpeechSynthesizer. A Builder collects credentials,
 * voice, speed and mode, and the constructor copies them into fields. speak, stop and destroy do
 * nothing while the synthesizer is null, so init must run first. init copies the offline model
 * files, authenticates, sets the parameters, starts the engine and attaches a listener. That
 * listener passes progress, finish and error callbacks to the TTSListener and keeps a speaking
 * flag from the progress values. destroy releases and nulls the engine, so later speak and stop
 * calls do nothing.
 */
package belvivo.sdk.speaks.impl;

import android.content.Context;
import android.util.Log;

import belvivo.sdk.speaks.base.SpeakMode;
import cn.belvivo.taxidriver.tts.base.SpeakStrategy;
import cn.belvivo.taxidriver.tts.base.TTSListener;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.io.IOException;

public class BaiDuSpeechSynthesizer implements SpeakStrategy {

    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * 百度Appid
     */
    private String mAppid;
    /**
     * 百度appKey
     */
    private String mAppkey;
    /**
     * 百度secretKey
     */
    private String mSecretkey;
    /**
     * 百度合成的声音会根据此字段变化
     */
    private int mVoiceType;

    /**
     * 语音播放速度
     */
    private int mSpeakSpeed;
    /**
     * 播放模式：在线、混合
     */
    private SpeakMode mSpeakMode;

    private SpeechSynthesizerListener mListener;

    /**
     * 播放监听
     */
    private TTSListener mTTSListener;

    /**
     * 是否在播放
     */
    private boolean mSpeaking;

    /**
     * 离线引擎资源
     */
    private OfflineResource offlineResource;

    /**
     * Uses the Builder's default mode, voice, speed and credentials.
     */
    public BaiDuSpeechSynthesizer() {
        this(new Builder());
    }

    /**
     * Copies each value out of the builder, so changing the builder later does not affect this
     * instance.
     */
    BaiDuSpeechSynthesizer(Builder builder) {
        mAppid = builder.mAppid;
        mAppkey = builder.mAppkey;
        mSecretkey = builder.mSecretkey;
        mVoiceType = builder.mVoiceType;
        mSpeakSpeed = builder.mSpeakSpeed;
        mSpeakMode = builder.mSpeakMode;
    }

    @Override
    public void init(Context context) {
        //初始化离线资源
        initResource(context);

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        //AppId,AppKey,Secret
        mSpeechSynthesizer.setAppId(mAppid);
        mSpeechSynthesizer.setApiKey(mAppkey, mSecretkey);
        //播放模式：在线、混合
        TtsMode ttsMode = TtsMode.ONLINE;
        // A null mode matches neither branch and keeps the ONLINE default. For example, MIX gives
        // TtsMode.MIX for both auth and initTts.
        if (mSpeakMode == SpeakMode.MIX) {
            ttsMode = TtsMode.MIX;
        } else if (mSpeakMode == SpeakMode.ONLINE) {
            ttsMode = TtsMode.ONLINE;
        }
        // A failed auth is only logged. The parameter setup and initTts still run.
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (!authInfo.isSuccess()) {
            Log.e("--speaks--", "鉴权失败:" + authInfo.getTtsError().getDetailMessage());
        }

        // Without the offline files (their copy failed) the model paths stay unset.
        if (offlineResource != null) {
            //文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            //声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }
        //发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(mVoiceType));
        //语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(mSpeakSpeed));
        //融合引擎
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        // A non-zero result is only logged. No exception is thrown, and the listener is still
        // attached.
        int result = mSpeechSynthesizer.initTts(ttsMode);
        if (result != 0) {
            Log.e("--speaks--", "【error】initTts 初始化失败 + errorCode：" + result);
        }

        // Runs after mSpeechSynthesizer is assigned, because initListener registers the listener
        // only when the engine is non-null.
        initListener();
    }

    /**
     * 离线初始化
     */
    private boolean initResource(Context context) {
        // The returned flag goes unused by init, which tests offlineResource instead. On
        // IOException, offlineResource keeps its earlier value, which is null on a first call.
        boolean isMix;
        try {
            offlineResource = new OfflineResource(context, "F");
            isMix = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("--speaks--", "【error】:copy files from assets failed." + e.getMessage());
            isMix = false;
        }
        return isMix;
    }

    private void initListener() {

        // Only progress, finish and error are forwarded. The synthesize and speech-start callbacks
        // do nothing.
        mListener = new SpeechSynthesizerListener() {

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
                // Calls mTTSListener with no null check, so setOnTTSListener must be called before
                // any speech begins.
                mTTSListener.onSpeechProgressChanged(utteranceId, progress);
                // A progress of 0 or more counts as speaking, and a negative value clears the flag
                // that isSpeaking reports.
                if (progress >= 0) {
                    //播放中
                    mSpeaking = true;
                } else {
                    //未在播放
                    mSpeaking = false;
                }
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                mTTSListener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId, SpeechError speechError) {
                // Only the utterance id is passed on, and the SpeechError detail is dropped.
                mTTSListener.onError(utteranceId);
            }
        };

        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.setSpeechSynthesizerListener(mListener);
        }
    }

    @Override
    public void speak(String content) {
        // Before init or after destroy, the text is dropped without any error.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.speak(content);
        }
    }

    @Override
    public void stop() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
    }

    @Override
    public boolean isSpeaking() {
        // Reflects only the last progress callback. It starts false until progress arrives.
        return mSpeaking;
    }

    @Override
    public void setOnTTSListener(TTSListener listener) {
        this.mTTSListener = listener;
    }

    @Override
    public void destroy() {
        // Stops before releasing. Nulling the engine makes a repeated destroy, and any later speak
        // or stop, do nothing.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * Returns a synthesizer with the default builder values, not a Builder.
     */
    public static BaiDuSpeechSynthesizer builder() {
        return new BaiDuSpeechSynthesizer();
    }

    /**
     * By default, mode is ONLINE, voice type is 0 and speed is 6, unless a setter changes them
     * before build.
     */
    public static final class Builder {

        /**
         * 百度Appid
         */
        private String mAppid = "YOUR_BAIDU_APP_ID";
        /**
         * 百度appKey
         */
        private String mAppkey = "YOUR_BAIDU_APP_KEY";
        /**
         * 百度secretKey
         */
        private String mSecretkey = "YOUR_BAIDU_SECRET_KEY";

        /**
         * 播放模式：在线、混合
         */
        private SpeakMode mSpeakMode = SpeakMode.ONLINE;

        /**
         * 百度合成的声音会根据此字段变化
         */
        private int mVoiceType = 0;
        /**
         * 语音播放速度
         */
        private int mSpeakSpeed = 6;

        public Builder setAppId(String appid) {
            mAppid = appid;
            return this;
        }

        public Builder setAppkey(String appkey) {
            mAppkey = appkey;
            return this;
        }

        public Builder setSecretkey(String secretkey) {
            mSecretkey = secretkey;
            return this;
        }


        public Builder setSpeakMode(SpeakMode speakMode) {
            mSpeakMode = speakMode;
            return this;
        }

        public Builder setVoiceType(int voiceType) {
            mVoiceType = voiceType;
            return this;
        }

        public Builder setSpeakSpeed(int speakSpeed) {
            mSpeakSpeed = speakSpeed;
            return this;
        }

        /**
         * Hands the builder to the constructor, which copies its current values.
         */
        public BaiDuSpeechSynthesizer build() {
            return new BaiDuSpeechSynthesizer(this);
        }
    }
}
