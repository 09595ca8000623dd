/*
 * Singleton that decides which voice output plays by a numeric priority kept in currentType, where
 * 0 means idle. The priority-taking methods accept a request only if its type is at least
 * currentType, and then normally stop whatever is sounding. Text goes either to a local
 * SpeakStrategy or, when no strategy exists or the server's ttsSwitch is nonzero, to a server
 * request whose audio URL is played by MediaPlayerManager through a caching proxy. TTS finish and
 * error, media completion and error, and request failures reset currentType to 0 so lower
 * priorities can play again. init must run first: it sets the context, host, player manager and
 * proxy, and fetches ttsSwitch.
 */
package belvivo.sdk.speaks;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import belvivo.sdk.speaks.api.SpeakAPI;
import belvivo.sdk.speaks.base.MediaPlayerStateListener;
import belvivo.sdk.speaks.base.NavigationVoiceListener;
import cn.belvivo.taxidriver.tts.base.SpeakStrategy;
import cn.belvivo.taxidriver.tts.base.TTSListener;
import belvivo.sdk.speaks.impl.BaiDuSpeechSynthesizer;
import belvivo.sdk.speaks.media.MediaPlayerManager;
import belvivo.sdk.speaks.utils.RetryWhenUtil;

import com.danikula.videocache.HttpProxyCacheServer;
import com.belvivo.rxretrofit.RxRetrofitHelper;
import com.belvivo.rxretrofit.subscriber.CallbackSubscriber;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class UXSpeaksManager implements MediaPlayerStateListener {

    private static final String TAG = UXSpeaksManager.class.getSimpleName();

    //后台任务优先级
    public static final int VOICE_TYPE_IDLE = 0;
    /**
     * Several types share a value (ORDER_CHANGE, FORCED_OFFLINE and NAVI are all 5). Because the
     * check is currentType <= type, equal types interrupt each other and only a strictly higher
     * current type blocks a request. For example, with NAVI playing, ORDER_CHANGE plays and NOTICE
     * (2) is dropped.
     */
    public static final int VOICE_TYPE_ORDER_CHANGE = 5;
    public static final int VOICE_TYPE_FORCED_OFFLINE = 5;
    public static final int VOICE_TYPE_REALTIME = 6;
    public static final int VOICE_OTHER_STATUS = 3;
    /**
     * The only fractional priority, between 5 and 6. It is acted on only in speak(String, double),
     * which hands playback to the navigation listener instead of speaking the text.
     */
    public static final double VOICE_TYPE_GAODE_NAVI = 5.5;
    public static final int VOICE_TYPE_NAVI = 5;
    public static final int VOICE_TYPE_PREDICT = 4;
    public static final int VOICE_TYPE_NOTICE = 2;
    public static final int VOICE_TYPE_RELAY = 6;
    public static final int VOICE_IM_MESSAGE = 4;

    public static final int TTS_ONLINE = 1;
    public static final int TTS_MIX = 2;

    private static final String RELEASEHOST = "https://voice-api.example/";//线上环境
    private static final String DEBUGHOST = "https://test.voice-api.example/";//测试环境

    private String mHost;

    /**
     * Remaining plays of a non-looping local clip; it is reset to 1 whenever playback ends.
     */
    int mPlayCount = 1;
    private int mTtsSwitch;
    private int mAppType;
    private String mCityCode;
    private String mProxyUrl;
    private String mText;
    /**
     * A double so that the 5.5 navigation priority fits.
     */
    private double currentType;

    private SpeakStrategy mSpeakStrategy = new BaiDuSpeechSynthesizer();
    private MediaPlayerManager mMediaPlayerManager;
    private HttpProxyCacheServer mHttpProxyCacheServer;
    private NavigationVoiceListener mNavigationVoiceListener;
    private Context mContext;
    private Subscription mSpeakSubscription;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static UXSpeaksManager sInstance;

    private UXSpeaksManager() {

    }

    public static UXSpeaksManager getInstance() {
        if (sInstance == null) {
            synchronized (UXSpeaksManager.class) {
                if (sInstance == null) {
                    sInstance = new UXSpeaksManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 供外部自定义tts合成 请在这里传入自定义的SpeakStrategy
     */
    public UXSpeaksManager setSpeakStrategy(SpeakStrategy speakStrategy) {
        if (mSpeakStrategy != null) {
            mSpeakStrategy = speakStrategy;
        }
        return this;
    }

    public void init(Context context, int appType, String cityCode, boolean launchIsDebug) {
        // Only the application context is kept, so the singleton holds no Activity.
        mContext = context.getApplicationContext();

        //放到子线程做
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mSpeakStrategy != null) mSpeakStrategy.init(mContext);
            }
        });

        // A null strategy (speech by server audio alone) has nothing to set up.
        if (mSpeakStrategy != null) mSpeakStrategy.setOnTTSListener(new TTSListener() {
            @Override
            public void onError(String utteranceId) {
                // Both error and finish release the priority so the next request of any type can
                // play.
                currentType = 0;
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                currentType = 0;
            }

            @Override
            public void onSynthesizeFinish(String utteranceId) {

            }

            @Override
            public void onSpeechStart(String utteranceId) {

            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {

            }
        });

        mMediaPlayerManager = MediaPlayerManager.getInstance();
        mMediaPlayerManager.setMediaPlayerStateListener(this);
        // The proxy keeps at most one cached audio file.
        mHttpProxyCacheServer = new HttpProxyCacheServer.Builder(mContext).maxCacheFilesCount(1).build();
        mAppType = appType;
        mCityCode = cityCode;
        mHost = launchIsDebug ? DEBUGHOST : RELEASEHOST;
        // The same setting as config.EnvConfig (host:httpPort:socketPort) serves the voice API too.
        String backend = System.getProperty("taxidriver.backend");
        if (backend != null) mHost = "http://" + backend.substring(0, backend.lastIndexOf(':')) + "/";
        // The request is asynchronous, so until it answers mTtsSwitch stays 0 and local TTS is
        // used whenever a strategy exists.
        getSpeakConfig();
    }

    private void speak(String text) {
        // Cancelling the pending URL request keeps an earlier request's audio from starting after
        // this newer speech.
        if (mSpeakSubscription != null) {
            mSpeakSubscription.unsubscribe();
            mSpeakSubscription = null;
        }
        // A nonzero ttsSwitch, or having no strategy, sends the text to the server instead of the
        // local engine.
        if (mSpeakStrategy == null || mTtsSwitch != 0) {
            caocaoSpeak(text);
        } else {
            mSpeakStrategy.speak(text);
        }
    }

    private void speak(String text, String scence) {
        if (mSpeakSubscription != null) {
            mSpeakSubscription.unsubscribe();
            mSpeakSubscription = null;
        }
        if (mSpeakStrategy == null || mTtsSwitch != 0) {
            caocaoSpeak(text, scence);
        } else {
            mSpeakStrategy.speak(text);
        }
    }

    public void speak(String text, @NonNull int type) {
        if (currentType > type) {
            //不处理
        } else if (currentType <= type) {
            // stop and stopLocalMedia both zero currentType, so the new type is stored only after
            // them.
            stop();
            stopLocalMedia();
            if (mNavigationVoiceListener != null) {
                mNavigationVoiceListener.navigationStop();
            }
            currentType = type;
            speak(text);
        }
    }

    public void speak(String text, @NonNull int type, String scence) {
        if (currentType > type) {
            //不处理
        } else if (currentType <= type) {
            stop();
            stopLocalMedia();
            if (mNavigationVoiceListener != null) {
                mNavigationVoiceListener.navigationStop();
            }
            currentType = type;
            speak(text, scence);
        }
    }

    public void speak(String text, @NonNull double type) {
        if (currentType > type) {
            //不处理
        } else if (currentType <= type) {
            // This type speaks no text; with no navigation listener nothing happens and
            // currentType is left unchanged.
            if (type == VOICE_TYPE_GAODE_NAVI) {
                if (mNavigationVoiceListener != null) {
                    if (mSpeakStrategy != null) {
                        mSpeakStrategy.stop();
                    }
                    if (MediaPlayerManager.getInstance().isPlaying()) {
                        MediaPlayerManager.getInstance().stop();
                    }
                    currentType = type;
                    mNavigationVoiceListener.navigationStart();
                }
            } else {
                stop();
                stopLocalMedia();
                if (mNavigationVoiceListener != null) {
                    mNavigationVoiceListener.navigationStop();
                }
                currentType = type;
                speak(text);
            }
        }
    }


    /**
     * 播放本地音频资源
     */
    public void playLocalMedia(@RawRes int resId, int type, boolean useable) {
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = MediaPlayerManager.getInstance();
        }
        // With useable true, onCompletion restarts the clip and sets looping, so it repeats until
        // stopped.
        if (currentType <= type) {
            if (isSpeaking()) {
                stop();
            }
            if (mNavigationVoiceListener != null) {
                // Navigation is told to stop only when navigation currently holds the priority.
                if (currentType == VOICE_TYPE_GAODE_NAVI) {
                    mNavigationVoiceListener.navigationStop();
                }
            }
            if (mMediaPlayerManager.isPlaying()) {
                mMediaPlayerManager.stop();
            }
            currentType = type;
            mMediaPlayerManager.create(mContext, resId, useable);
        } else {
            //不处理
        }
    }

    public void playLocalMedia(@RawRes int resId, int type, int playCount) {
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = MediaPlayerManager.getInstance();
        }
        // A playCount of 0 or less ignores the call entirely, as does a lower priority.
        if (playCount > 0) {
            if (currentType <= type) {
                // Set before create so onCompletion can count down. For example, with playCount 3,
                // completions take it 3→2 (restart), 2→1 (restart), 1→0 (destroy), so the clip
                // plays three times.
                mPlayCount = playCount;
                if (isSpeaking()) {
                    stop();
                }
                if (mNavigationVoiceListener != null) {
                    if (currentType == VOICE_TYPE_GAODE_NAVI) {
                        mNavigationVoiceListener.navigationStop();
                    }
                }
                if (mMediaPlayerManager.isPlaying()) {
                    mMediaPlayerManager.stop();
                }
                currentType = type;
                mMediaPlayerManager.create(mContext, resId, false);
            } else {
                //不处理
            }
        }
    }

    public void caocaoSpeak(String text) {
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = MediaPlayerManager.getInstance();
        }
        // Public entry points that skip the priority check and leave currentType as it is.
        getSpeakUrl(text, "", "");
    }

    public void caocaoSpeak(String text, String scence) {
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = MediaPlayerManager.getInstance();
        }
        getSpeakUrl(text, scence, "");
    }

    public void stop() {
        currentType = 0;
        if (mSpeakStrategy != null) {
            mSpeakStrategy.stop();
        }
        // Server audio is stopped here only when ttsSwitch is exactly 1.
        if (mTtsSwitch == 1) {
            stopLocalMedia();
        }
    }

    public void stopLocalMedia() {
        currentType = 0;
        // Uses MediaPlayerManager.getInstance() directly, so it works even before init.
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stop();
        }
    }

    public boolean isSpeaking() {
        // Having no strategy counts as not speaking.
        return mSpeakStrategy == null ? false : mSpeakStrategy.isSpeaking();
    }

    public boolean isLocalMediaPlaying() {
        return MediaPlayerManager.getInstance().isPlaying();
    }

    public void destroy() {
        if (mSpeakStrategy != null) {
            mSpeakStrategy.destroy();
        }
        MediaPlayerManager.getInstance().destroyPlayer();
    }

    public void addNavigationVoiceListener(NavigationVoiceListener navigationVoiceListener) {
        mNavigationVoiceListener = navigationVoiceListener;
    }

    public void removeNavigationVoiceListener() {
        if (mNavigationVoiceListener != null) {
            mNavigationVoiceListener.navigationStop();
        }
        mNavigationVoiceListener = null;
        // Releases the priority so a 5.5 navigation hold does not block later requests.
        currentType = 0;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer, boolean useable) {
        if (useable) {
            // A null player in looping mode ends playback and releases the priority; otherwise the
            // clip restarts and loops.
            if (mediaPlayer == null) {
                mPlayCount = 1;
                currentType = 0;
            } else {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        } else {
            // Counts down from the value set in playLocalMedia; at 0 the player is destroyed and
            // the count goes back to 1.
            if (mPlayCount > 0) {
                mPlayCount--;
            }
            if (mPlayCount == 0) {
                mPlayCount = 1;
                currentType = 0;
                mMediaPlayerManager.destroyPlayer();
            } else {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra, String dataSource) {
        mPlayCount = 1;
        mMediaPlayerManager.destroyPlayer();
        //网络音频播放出错时改用本地tts
        if (mTtsSwitch != 0 && mSpeakStrategy != null && !TextUtils.isEmpty(dataSource) && dataSource.equals(mProxyUrl)) {
            mSpeakStrategy.speak(mText);
        } else {
            currentType = 0;
        }
        return false;
    }

    /**
     * 获取合成是否走本地tts开关
     */
    public void getSpeakConfig() {
        // Uses a 15 s timeout and retries through RetryWhenUtil. Since onFailed does nothing, a
        // failure, or a reply without an int ttsSwitch, leaves the previous switch value.
        RxRetrofitHelper.wrap(com.belvivo.rxretrofit.RetrofitFactory.getInstance().timeout(15).create(mHost, SpeakAPI.class).getSpeakConfig(mCityCode,
                mAppType))
                .asObservable()
                .retryWhen(new RetryWhenUtil(3, 5000L))
                .subscribe(new CallbackSubscriber<String>(true) {
                    @Override
                    protected void onFailed(int code, String msg) {

                    }

                    @Override
                    protected void onCCSuccess(String strResult) {
                        try {
                            JSONObject object = new JSONObject(strResult);
                            mTtsSwitch = object.getInt("ttsSwitch");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getSpeakUrl(final String text, String source, String subSource) {
        // Empty or null text releases the priority at once.
        if (TextUtils.isEmpty(text)) {
            currentType = 0;
            return;
        }
        String mergeText = text;
        // Text of 200 or more characters is cut to its first 199, so 250 becomes 199 and exactly
        // 200 also becomes 199.
        if (text.length() >= 200) {
            mergeText = text.substring(0, 199);
        }
        // Uses a 3 s timeout; the subscription is stored so the next speak call can cancel it.
        mSpeakSubscription = RxRetrofitHelper.wrap(com.belvivo.rxretrofit.RetrofitFactory.getInstance().timeout(3).create(mHost, SpeakAPI.class)
                .getSpeakUrl(mCityCode, mAppType, source, subSource, mergeText))
                .subscribe(new CallbackSubscriber<String>(true) {

                    @Override
                    protected void onFailed(int code, String msg) {
                        // Falls back to local TTS with the full, untruncated text; without one the
                        // priority is released.
                        if (mSpeakStrategy != null) {
                            mSpeakStrategy.speak(text);
                        } else {
                            currentType = 0;
                        }
                    }

                    @Override
                    protected void onCCSuccess(String strResult) {
                        try {
                            JSONObject object = new JSONObject(strResult);
                            String audioUrl = object.getString("audioURL");
                            // The proxy URL and text are kept so onError can recognize this source
                            // and re-speak the text locally.
                            mProxyUrl = mHttpProxyCacheServer.getProxyUrl(audioUrl);
                            mText = text;
                            MediaPlayerManager.getInstance().create(mContext, mProxyUrl, false);
                            // Local TTS is stopped once server audio has been handed to the
                            // player.
                            if (mSpeakStrategy != null) mSpeakStrategy.stop();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without a usable audio URL is handled as a failed request.
                            onFailed(0, e.getMessage());
                        }
                    }
                });
    }

}
