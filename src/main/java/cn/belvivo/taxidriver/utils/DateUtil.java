/*
 * Formats timestamps for display and speech by how many calendar days they lie from today.
 * getDayDelta turns both now and the given time into local day numbers. Each helper then compares
 * that difference or picks a relative day word from it.
 */
package cn.belvivo.taxidriver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Standard offset of the default zone, read once at class load; it does not include daylight
     * saving.
     */
    public static final long UTC_DELTA = TimeZone.getDefault().getRawOffset();

    public static boolean isToday(long time){
        return getDayDelta(time) == 0;
    }

    public static boolean isNextDay(long time){
        return getDayDelta(time) == 1;
    }

    public static boolean isThirdDay(long time){
        return getDayDelta(time) == 2;
    }

    /**
     * Shifts both instants into local time and divides by the milliseconds in a day to get day
     * numbers. In UTC+8, 23:30 today and a current time of 10:00 fall on the same day number and
     * give 0, while 00:30 next morning gives 1; positive means future.
     */
    private static int getDayDelta(long  millsecond) {
        long currentDay = (System.currentTimeMillis() + UTC_DELTA) / 1000 / 60 / 60 / 24;
        long inDay = (UTC_DELTA + millsecond) / 1000 / 60 / 60 / 24;
        return (int) (inDay - currentDay);
    }

    public final static boolean isYesterday(long time) {
        return getDayDelta(time) == -1;
    }

    public final static boolean isTheDayBeforeYesterday(long time) {
        return getDayDelta(time) == -2;
    }


    /**
     * Returns {day, time}. Within two days of today, day is a relative word and time is HH:mm;
     * further away, day is a month-day date and time is empty.
     */
    public static String[] getDateFriendly(long millsecond) {
        String[] res = new String[2];
        Date date = new Date(millsecond);
        res[1] = new SimpleDateFormat("HH:mm").format(date);
        switch (getDayDelta(millsecond)) {
            case -2:
                res[0] = "前天";
                break;
            case -1:
                res[0] = "昨天";
                break;
            case 0:
                res[0] = "今天";
                break;
            case 1:
                res[0] = "明天";
                break;
            case 2:
                res[0] = "后天";
                break;
            default:
                res[0] = new SimpleDateFormat("MM月dd日").format(date);
                res[1] = "";
                break;
        }
        return res;
    }
    /**
     * Picks the day the same way as getDateFriendly, but always appends the hour and minute in
     * spoken form, with no separator.
     */
    public static String getVoiceDateFriendly(long millsecond) {
        String day = "";
        Date date = new Date(millsecond);
        String time = new SimpleDateFormat("HH点mm分").format(date);
        switch (getDayDelta(millsecond)) {
            case -2:
                day = "前天";
                break;
            case -1:
                day = "昨天";
                break;
            case 0:
                day = "今天";
                break;
            case 1:
                day = "明天";
                break;
            case 2:
                day = "后天";
                break;
            default:
                day = new SimpleDateFormat("MM月dd日").format(date);
                break;
        }

        return day+time;
    }

    public static String getHM(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
