/*
 * Thin wrappers over the JSON class of fastjson, converting an object to JSON text and text back
 * to an object of a given class.
 */
package cn.belvivo.taxidriver.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
