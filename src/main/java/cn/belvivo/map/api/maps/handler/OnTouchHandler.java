package cn.belvivo.map.api.maps.handler;

import android.view.MotionEvent;

/**
 * Touch events on the map.
 */
public interface OnTouchHandler {
    /**
     * return true end event
     */
    boolean onTouch(MotionEvent motionEvent);
}
