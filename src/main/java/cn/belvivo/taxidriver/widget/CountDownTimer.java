/*
 * Counts a time budget down in steps of interval, using messages on a Handler. startDelay posts a
 * delay message; when it arrives, onTick reports the full time left and the first tick is
 * scheduled. Each tick subtracts one interval, then either calls onFinish or reports what remains
 * and schedules the next tick. All pending work lives in the Handler queue, so stop halts the
 * count by removing every message.
 */
package cn.belvivo.taxidriver.widget;

import android.os.Handler;
import android.os.Message;

public abstract class CountDownTimer {


    public static final int SUCCESS = 0;
    public static final int ERROR_TIME_LEFT_INVALID = -1;
    public static final int ERROR_INTERVAL_INVALID = -2;
    public static final int ERROR_TIME_LEFT_LESS_THAN_INTERVAL = -3;
    private static final int FLAG_TICK = 1;
    private static final int FLAG_DELAY = 2;
    private long timeLeft;
    private long interval;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_TICK:
                    tick();
                    break;

                case FLAG_DELAY:
                    onTick(timeLeft);
                    scheduleTick(interval);
                    break;
            }
        }
    };
    private static final String TAG = "CountDownTimer";


    public CountDownTimer(long timeLeft, long interval) {
        this.timeLeft = timeLeft;
        this.interval = interval;
    }


    public boolean start() {
        return startDelay(0);
    }

    public boolean isTimeValid() {
        return getTimesStatus() == SUCCESS;
    }

    /**
     * The checks run in order, so a non-positive time left is reported before a bad interval or a
     * too-short time left.
     */
    private int getTimesStatus() {
        if (timeLeft <= 0) {
            return ERROR_TIME_LEFT_INVALID;
        }
        if (interval <= 0) {
            return ERROR_INTERVAL_INVALID;
        }
        if (timeLeft < interval) {
            return ERROR_TIME_LEFT_LESS_THAN_INTERVAL;
        }
        return SUCCESS;
    }

    private void scheduleTick(long delay) {
        mHandler.sendEmptyMessageDelayed(FLAG_TICK, delay);
    }


    /**
     * If validation fails, this returns false and posts nothing. A zero or negative delay posts
     * the first report at once.
     */
    public boolean startDelay(long delayMill) {
        if (!isTimeValid()) {
            return false;
        }

        if (delayMill <= 0) {
            mHandler.sendEmptyMessageDelayed(FLAG_DELAY, 0);
        } else {
            mHandler.sendEmptyMessageDelayed(FLAG_DELAY, delayMill);
        }

        return true;
    }

    /**
     * Example: timeLeft 5000, interval 2000. The start reports 5000, and ticks report 3000 and
     * then 1000. The next delay is min(1000, 2000) = 1000, and that tick drops timeLeft to -1000,
     * so onFinish runs.
     */
    private void tick() {
        timeLeft -= interval;
        if (timeLeft <= 0) {
            onFinish();
        } else {
            onTick(timeLeft);
            scheduleTick(Math.min(timeLeft, interval));
        }
    }

    /**
     * timeLeft is not reset, so a later start resumes from what remains. Once the count has
     * finished, timeLeft is at most 0 and start returns false.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public abstract void onFinish();

    public abstract void onTick(long nextMillis);
}
