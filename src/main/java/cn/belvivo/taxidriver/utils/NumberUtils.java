/*
 * Formats a double with exactly the given number of decimals: convert(3.14159, 2) builds the
 * pattern "0.00" and gives "3.14", and 0.5 gives "0.50". number must be positive.
 */
package cn.belvivo.taxidriver.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    public static String convert(double value, int number) {

        if (number <= 0) {
            throw new RuntimeException("number必须大于0");
        }

        String string = "";
        for (int i = 0; i < number; i++) {
            string += "0";
        }

        DecimalFormat format = new DecimalFormat("0." + string);
        return format.format(value);
    }

}
