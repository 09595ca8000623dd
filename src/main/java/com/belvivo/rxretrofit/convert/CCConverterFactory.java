/*
 * Plugs the reply-body conversion into Retrofit: every reply body, whatever the method's declared
 * type, is turned into an object by a CCResponseConverter.
 */
package com.belvivo.rxretrofit.convert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every reply body to a CCResponseConverter for the method's declared return type.
 */
public class CCConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CCConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CCConverterFactory create() {
        return new CCConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A new converter per call, each sharing this factory's one Gson.
        return new CCResponseConverter<>(gson, type);
    }
}
