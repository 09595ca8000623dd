package cn.belvivo.map.api.maps.handler;

/**
 * Called once the map has loaded.
 */
public interface OnMapLoadedListener {

    void onMapLoaded();
}
