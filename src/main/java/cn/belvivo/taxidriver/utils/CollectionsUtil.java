/*
 * Null-tolerant emptiness checks: a null array or collection counts as empty, the same as one with
 * no elements.
 */
package cn.belvivo.taxidriver.utils;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
