/*
 * Plays spoken prompts through one shared speech strategy, and uses an integer priority to decide
 * whether a new prompt may cut off the one playing. A speak call whose type is at least the
 * current type stops the strategy and starts the new text. A call with a lower type is dropped,
 * not queued. The strategy's finish and error callbacks, and stop, reset the type to idle so the
 * next prompt of any type plays. Navigation events from the inherited listener become
 * navigation-priority prompts.
 */
package cn.belvivo.taxidriver.tts;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.belvivo.taxidriver.tts.base.SpeakStrategy;
import cn.belvivo.taxidriver.tts.base.TTSListener;
import cn.belvivo.taxidriver.tts.impl.SpeechSynthesizerStrategy;

import com.belvivo.rxretrofit.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeakStrategyManager extends AmapListenerImpl {
    private static final String TAG = "SpeakStrategyManager";

    /**
     * Priorities are compared numerically in speak, and idle (0) lets any prompt through.
     */
    public static final int VOICE_TYPE_IDLE = 0;

    public static final int VOICE_TYPE_NOTICE = 2;

    public static final int VOICE_OTHER_STATUS = 3;

    public static final int VOICE_IM_MESSAGE = 4;

    public static final int VOICE_TYPE_NAVI = 5;

    public static final int VOICE_TYPE_REALTIME = 6;


    /**
     * 预约单播报可打断正在导航的播报VOICE_TYPE_NAVI
     */
    public static final int VOICE_TYPE_ORDER_CHANGE = VOICE_TYPE_NAVI;

    /**
     * 顺路单播报优先于VOICE_TYPE_NAVI
     */
    public static final int VOICE_TYPE_RELAY = VOICE_TYPE_REALTIME;

    /**
     * This has the same value, 4, as VOICE_IM_MESSAGE, so a prediction prompt and an IM prompt can
     * interrupt each other.
     */
    public static final int VOICE_TYPE_PREDICT = 4;

    private SpeakStrategy mSpeakStrategy = new SpeechSynthesizerStrategy();

    /**
     * Priority of the prompt now playing; speak and stop write it, and the strategy's finish and
     * error callbacks reset it.
     */
    private int currentType;

    private Context mContext;

    private static SpeakStrategyManager sInstance;

    private SpeakStrategyManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SpeakStrategyManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpeakStrategyManager();
        }
        return sInstance;
    }

    public SpeakStrategyManager setSpeakStrategy(SpeakStrategy speakStrategy) {
        if (mSpeakStrategy != null) {
            mSpeakStrategy = speakStrategy;
        }
        return this;
    }

    public void init(final Context context) {
        mContext = context;
        // The strategy's own init runs on a one-off background thread, and shutdown lets that
        // queued task finish before the thread ends. The listener below is set at once on the
        // calling thread, so it may be attached before init completes.
        ExecutorService executorService =  Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                mSpeakStrategy.init(context);
            }
        });
        executorService.shutdown();

        mSpeakStrategy.setOnTTSListener(new TTSListener() {
            @Override
            public void onSynthesizeFinish(String utteranceId) {
                LogUtil.i(TAG, "onSynthesizeFinish s:" + utteranceId);
            }

            @Override
            public void onSpeechStart(String utteranceId) {
                LogUtil.i(TAG, "onSpeechStart s:" + utteranceId);
            }

            @Override
            public void onSpeechProgressChanged(String utteranceId, int progress) {
                LogUtil.i(TAG, "onSpeechProgressChanged s:" + utteranceId);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                LogUtil.i(TAG, "onSpeechFinish s:" + utteranceId);
                // Resetting to idle here is what lets lower-priority prompts through again once
                // playback ends.
                currentType = VOICE_TYPE_IDLE;
            }

            @Override
            public void onError(String utteranceId) {
                LogUtil.i(TAG, "onError s:" + utteranceId);
                currentType = VOICE_TYPE_IDLE;
            }
        });
    }

    private void speak(String content) {
        if (mSpeakStrategy != null) {
            mSpeakStrategy.speak(content);
        }
    }

    /**
     * Example: while a navigation prompt (5) plays, a notice (2) fails 5 <= 2 and is dropped. A
     * relay prompt (6) passes, stops playback and takes over, and a prompt of equal type also
     * interrupts.
     */
    public void speak(String content, @NonNull int type) {
        if(currentType <= type) {
            // stop resets currentType to idle, so the new type must be written after it.
            stop();
            currentType = type;
            speak(content);
        }
    }

    public void stop() {
        currentType = VOICE_TYPE_IDLE;
        if(mSpeakStrategy != null) {
            mSpeakStrategy.stop();
        }
    }

    public boolean isSpeaking() {
        // Reports the strategy's own speaking flag, not currentType.
        return mSpeakStrategy == null ? false : mSpeakStrategy.isSpeaking();
    }

    public void  destroy() {
        if(mSpeakStrategy != null) {
            mSpeakStrategy.destroy();
        }
    }
    /**
     * Every navigation callback below speaks at VOICE_TYPE_NAVI. So they replace one another and
     * notices, but yield to realtime and relay prompts.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text, VOICE_TYPE_NAVI);
    }

    @Override
    public void onEndEmulatorNavi() {
        speak("导航结束", VOICE_TYPE_NAVI);
    }

    @Override
    public void onArriveDestination() {
        speak("到达目的地", VOICE_TYPE_NAVI);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        speak("路径计算失败，请检查网络或输入参数", VOICE_TYPE_NAVI);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        speak("您已偏航", VOICE_TYPE_NAVI);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        speak("前方路线拥堵，路线重新规划", VOICE_TYPE_NAVI);
    }
}
