/*
 * Retrofit interface with two GET endpoints. Each returns an RxJava Observable of a BaseEntity
 * wrapping a String.
 */
package belvivo.sdk.speaks.api;

import com.belvivo.rxretrofit.BaseEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SpeakAPI {

    @GET("cuckoo/config/1.0")
    Observable<BaseEntity<String>> getSpeakConfig(@Query("cityCode") String cityCode, @Query("appType") int appType);

    /**
     * Takes the same cityCode and appType as the config call, plus scene, subScene and the text to
     * voice.
     */
    @GET("cuckoo/tts/1.0")
    Observable<BaseEntity<String>> getSpeakUrl(@Query("cityCode") String cityCode, @Query("appType") int appType, @Query("scene") String scene, @Query("subScene") String subScene, @Query("text") String text);
}
