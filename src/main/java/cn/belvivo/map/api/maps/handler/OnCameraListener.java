package cn.belvivo.map.api.maps.handler;

import com.amap.api.maps.model.CameraPosition;

/**
 * Camera moves of the map, whatever caused them.
 */
public interface OnCameraListener {
    /**
     * return true end event
     */
    boolean onCameraChange(CameraPosition cameraPosition);

    /**
     * return true end event
     */
    boolean onCameraChangeFinish(CameraPosition cameraPosition);
}
