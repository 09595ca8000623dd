/*
 * Turns an HTTP response body into the value Retrofit expects for a call: the whole body is read
 * into one string, then parsed by Gson into the target type. When parsing throws, the fallback
 * depends on the target type. A String target gets the raw text. A BaseEntity target is parsed
 * again without its type argument, and for a String type argument data is filled with the raw JSON
 * text of the data field. Other parse failures, and an empty body, give null.
 */
package com.belvivo.rxretrofit.convert;

import android.text.TextUtils;

import com.belvivo.rxretrofit.BaseEntity;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * class_describe:转换http返回数据为实体类
 */

public class CCResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    /**
     * The full target type of the call, which may be parameterized, as in BaseEntity with a type
     * argument.
     */
    private Type type;

    CCResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Stays null for an empty body and for a failed parse whose target is neither String nor
        // BaseEntity, so callers must accept a null result.
        T t = null;
        String response = getResponse(value);
        if (!TextUtils.isEmpty(response)) {
            try {
                t = gson.fromJson(response, type);
            } catch (Exception e) {
                //解析失败时：泛型为String则直接返回原始字符串，为BaseEntity则尝试修复
                if ($Gson$Types.getRawType(type) == String.class) {
                    // A body that is plain text is not valid JSON for a String target, so the text
                    // itself becomes the result.
                    t = (T) response;
                } else if ($Gson$Types.getRawType(type) == BaseEntity.class) {
                    t = repairBaseEntity(response);
                }
            }
        }
        return t;
    }

    //重新解析BaseEntity并清空data字段
    private T repairBaseEntity(String response) {
        // Parsing against the raw class does not apply the call's type argument to data; data is
        // then cleared so only the other fields carry over.
        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
        baseEntity.data = null;
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        if (actualTypeArguments != null || actualTypeArguments.length != 0) {
            Type arg = actualTypeArguments[0];
            if ($Gson$Types.getRawType(arg) == String.class) {
                //String泛型类型时,直接对data字段toString()
                try {
                    // Example: for {"code":0,"data":{"id":1}} data becomes the text {"id":1}; a
                    // body without a data key makes get throw JSONException and leaves data null.
                    baseEntity.data = new JSONObject(response).get("data").toString();
                } catch (JSONException e) {
                    baseEntity.data = null;
                }
            }
        }
        return (T) baseEntity;
    }

    /**
     * readLine drops line terminators, so lines are joined without separators. A read error
     * fails the call rather than returning the part read so far. The body is closed either way.
     */
    private String getResponse(ResponseBody value) throws IOException {
        BufferedReader br = new BufferedReader(value.charStream());
        StringBuffer sb = new StringBuffer();
        String s = null;
        try {
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            br.close();
        }
        return sb.toString();
    }
}
