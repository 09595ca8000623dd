package cn.belvivo.react;

import android.app.Activity;

/**
 * What the charging pages ask of the host app: its location and city, and its navigation and
 * State Grid screens.
 */
public interface ReactHelper {

    double latitude();

    double longitude();

    /**
     * "0000" when the city is not known.
     */
    String cityCode();

    /**
     * @param naviEndLatLngs the destination as "lat,lng"
     */
    void navigate(Activity activity, String naviEndLatLngs);

    void openStateGrid(Activity activity, String cityCode);
}
