package belvivo.cn.lib_base.utils;

public class NullUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
