/*
 * Converts a stored location into a map LatLng, passing latitude first as LatLng's constructor
 * expects.
 */
package cn.belvivo.taxidriver.utils;

import cn.belvivo.taxidriver.dto.LocationInfoDTO;

import com.amap.api.maps.model.LatLng;

public class TransformUtil {

    public static LatLng Location2LatLng(LocationInfoDTO locationInfoDTO) {
        return new LatLng(locationInfoDTO.getLat(), locationInfoDTO.getLng());
    }
}
