package cn.belvivo.map.api.maps.handler;

import com.amap.api.maps.model.CameraPosition;

/**
 * Camera moves of the map caused by the user's touch.
 */
public interface OnTouchCameraListener {
    /**
     * return true end event
     */
    boolean onTouchCameraChange(CameraPosition cameraPosition);

    /**
     * return true end event
     */
    boolean onTouchCameraChangeFinish(CameraPosition cameraPosition);
}
