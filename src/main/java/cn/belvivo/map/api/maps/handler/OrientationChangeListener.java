package cn.belvivo.map.api.maps.handler;

/**
 * The phone's heading in degrees, from the orientation sensor.
 */
public interface OrientationChangeListener {

    void onOrientationChange(float degree);
}
