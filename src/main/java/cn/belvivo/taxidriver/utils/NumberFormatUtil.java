/*
 * Parses numbers leniently and formats money and discounts. The parsers return 0 instead of
 * throwing when text is null or malformed. Amounts arrive in fen, so toRMB(1234) gives "￥12.34".
 * toCoupon divides by ten, so 85 gives "8.5折".
 */
package cn.belvivo.taxidriver.utils;

/**
 * <p> 数字转换与格式化</p>
 */

public class NumberFormatUtil {

    public static long toLong(String num) {
        long result = 0;
        try {
            result = Long.parseLong(num);
        } catch (Exception e) {
        }
        return result;
    }

    public static int toInt(String num) {
        int result = 0;
        try {
            result = Integer.parseInt(num);
        } catch (Exception e) {
        }
        return result;
    }

    public static double toDouble(String num) {
        double result = 0;
        try {
            result = Double.parseDouble(num);
        } catch (Exception e) {
        }
        return result;
    }

    public static String toRMB(double number) {
        return String.format("￥%.2f", number / 100.0);
    }

    public static String toRMBMinus(double number) {
        return String.format("-￥%.2f", number / 100.0);
    }

    public static String toCoupon(double discount) {
        return String.format("%.1f折", discount / 10.0);
    }

    public static double fen2yuan(int fen) {
        return fen / 100.0;
    }

}
