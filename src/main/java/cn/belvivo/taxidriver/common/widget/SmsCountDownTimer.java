package cn.belvivo.taxidriver.common.widget;

import android.os.CountDownTimer;

/**
 * The countdown of the send-code button: onTick gets the millis left every interval, onFinish
 * runs once when total has passed; cancel stops it.
 */
public abstract class SmsCountDownTimer extends CountDownTimer {

    public SmsCountDownTimer(long total, long interval) {
        super(total, interval);
    }
}
