// Stand-in for the Baidu cloud speech SDK (com.baidu.tts), which is not served: a plain speech device.
// auth/initTts check the credentials, context and (mixed mode) model files they were given; speak(text)
// logs the text (tag "SpeechSynthesizer"), keeps it readable through getLastSpokenText() and reports
// start, progress and finish to the listener on the calling thread. No audio is made.
package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static final int ERROR_NO_APP_ID = -101;
    private static final int ERROR_NO_API_KEY = -102;
    private static final int ERROR_NO_CONTEXT = -103;
    private static final int ERROR_NO_MODEL_FILE = -104;
    private static final int ERROR_NOT_INITIALISED = -105;
    private static final int ERROR_EMPTY_TEXT = -106;

    private static SpeechSynthesizer sInstance;
    private static volatile String sLastSpokenText;

    private Context mContext;
    private String mAppId;
    private String mApiKey;
    private String mSecretKey;
    private final Map<String, String> mParams = new HashMap<>();
    private SpeechSynthesizerListener mListener;
    private boolean mInitialised;
    private int mNextUtteranceId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    /**
     * The text the last successful speak call spoke, or null.
     */
    public static String getLastSpokenText() {
        return sLastSpokenText;
    }

    public synchronized int setContext(Context context) {
        mContext = context;
        return 0;
    }

    public synchronized int setAppId(String appId) {
        mAppId = appId;
        return 0;
    }

    public synchronized int setApiKey(String apiKey, String secretKey) {
        mApiKey = apiKey;
        mSecretKey = secretKey;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public synchronized int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
        return 0;
    }

    /**
     * Checks only that the app id, API key and secret key are non-empty and ignores the mode; the
     * SDK validates the credentials with its authorisation service.
     */
    public synchronized AuthInfo auth(TtsMode mode) {
        return new AuthInfo(checkAuth());
    }

    /**
     * Returns 0 when the engine is ready, else the error code (also logged).
     */
    public synchronized int initTts(TtsMode mode) {
        SpeechError error = checkAuth();
        if (error == null && mContext == null) {
            error = new SpeechError(ERROR_NO_CONTEXT, "context not set");
        }
        if (error == null && mode == TtsMode.MIX
                && (!isFile(mParams.get(PARAM_TTS_TEXT_MODEL_FILE)) || !isFile(mParams.get(PARAM_TTS_SPEECH_MODEL_FILE)))) {
            error = new SpeechError(ERROR_NO_MODEL_FILE, "offline model files missing");
        }
        mInitialised = error == null;
        if (error != null) {
            Log.e(TAG, "initTts failed: " + error.getDetailMessage());
            return error.code;
        }
        return 0;
    }

    public int speak(String text) {
        SpeechSynthesizerListener listener;
        String utteranceId;
        SpeechError error = null;
        synchronized (this) {
            listener = mListener;
            utteranceId = String.valueOf(mNextUtteranceId++);
            if (!mInitialised) {
                error = new SpeechError(ERROR_NOT_INITIALISED, "engine not initialised");
            } else if (TextUtils.isEmpty(text)) {
                error = new SpeechError(ERROR_EMPTY_TEXT, "text is empty");
            } else {
                sLastSpokenText = text;
            }
        }
        if (error != null) {
            Log.w(TAG, "speak failed: " + error.getDetailMessage());
            if (listener != null) {
                listener.onError(utteranceId, error);
            }
            return error.code;
        }
        Log.i(TAG, "speak: " + text);
        if (listener != null) {
            listener.onSynthesizeStart(utteranceId);
            listener.onSynthesizeFinish(utteranceId);
            listener.onSpeechStart(utteranceId);
            listener.onSpeechProgressChanged(utteranceId, text.length());
            listener.onSpeechFinish(utteranceId);
        }
        return 0;
    }

    /**
     * speak finishes before it returns, so nothing is playing to stop.
     */
    public int stop() {
        return 0;
    }

    /**
     * Frees the engine; the next getInstance() makes a new one that needs init again.
     */
    public int release() {
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        synchronized (this) {
            mInitialised = false;
            mListener = null;
        }
        return 0;
    }

    private SpeechError checkAuth() {
        if (TextUtils.isEmpty(mAppId)) {
            return new SpeechError(ERROR_NO_APP_ID, "app id not set");
        }
        if (TextUtils.isEmpty(mApiKey) || TextUtils.isEmpty(mSecretKey)) {
            return new SpeechError(ERROR_NO_API_KEY, "api key or secret key not set");
        }
        return null;
    }

    private static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }
}
