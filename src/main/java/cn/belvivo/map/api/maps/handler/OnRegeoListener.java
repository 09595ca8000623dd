/*
 * Callback that receives a reverse-geocode result with its result code and address strings.
 */
package cn.belvivo.map.api.maps.handler;

import com.amap.api.services.geocoder.RegeocodeResult;

public interface OnRegeoListener {
    /**
     * return true end event
     */
   boolean onRegeocodeSearched(RegeocodeResult result, int rCode,String address,String addressEn);
}
