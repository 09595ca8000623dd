/*
 * Tests of the date, money and distance helpers: DateUtil labels near times with day words and
 * farther ones with the date, NumberFormatUtil turns fen into yuan strings and reads bad input as
 * 0, and DistanceUtils takes longitude first.
 */
package cn.belvivo.taxidriver.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void friendlyDatesUseDayWordsWithinTwoDaysAndTheDateBeyond() {
        long now = System.currentTimeMillis();
        String hm = new SimpleDateFormat("HH:mm").format(new Date(now));
        assertArrayEquals(new String[]{"今天", hm}, DateUtil.getDateFriendly(now));
        // A day ahead is "明天" (tomorrow), two days back is "前天".
        assertEquals("明天", DateUtil.getDateFriendly(now + DAY)[0]);
        assertEquals("前天", DateUtil.getDateFriendly(now - 2 * DAY)[0]);
        long far = now + 5 * DAY;
        // Five days out gives the month and day, with an empty time part.
        assertArrayEquals(new String[]{new SimpleDateFormat("MM月dd日").format(new Date(far)), ""}, DateUtil.getDateFriendly(far));
        assertEquals(new SimpleDateFormat("MM月dd日HH点mm分").format(new Date(far)), DateUtil.getVoiceDateFriendly(far));
    }

    @Test
    public void moneyIsKeptInFenAndBadNumbersReadAsZero() {
        // 1234 fen is 12.34 yuan; a coupon value of 85 reads as 8.5折.
        assertEquals("￥12.34", NumberFormatUtil.toRMB(1234));
        assertEquals("-￥0.05", NumberFormatUtil.toRMBMinus(5));
        assertEquals("8.5折", NumberFormatUtil.toCoupon(85));
        assertEquals(12.34, NumberFormatUtil.fen2yuan(1234), 1e-9);
        assertEquals(0, NumberFormatUtil.toLong("12x"));
        assertEquals(0, NumberFormatUtil.toInt(null));
        assertEquals(2.5, NumberFormatUtil.toDouble("2.5"), 1e-9);
    }

    @Test
    public void distanceTakesLongitudeBeforeLatitude() {
        // one degree of latitude is about 111 km; one degree of longitude at 60 degrees north about half of that
        float northward = DistanceUtils.calculateLineDistance(10, 60, 10, 61);
        // Longitude 10 to 11 at latitude 60 is about 111,200 × cos 60° ≈ 55,600 m. With the
        // arguments swapped, this would be a one-degree latitude step of about 111 km and would
        // fail.
        float eastward = DistanceUtils.calculateLineDistance(10, 60, 11, 60);
        assertEquals(111_000, northward, 1_500);
        assertEquals(55_600, eastward, 1_500);
    }
}
