/*
 * Runs AMap location requests through one shared static client, either as a single fix or as
 * repeated fixes at an interval. Each start call first tears down any previous client through
 * stopLocation. It then builds a new client and option set from its arguments, attaches the
 * caller's listener and starts the client, so one start call's client at most is held at a time.
 * The mock flag is read only when a start call builds its options, so it takes effect from the
 * next start. Callers end updates with stopLocation.
 */
package cn.belvivo.map.api.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class CaocaoLocationManager {
    /**
     * Shared by the start and stop calls; null when no client has been started or after
     * stopLocation.
     */
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption locationOption;
    /**
     * Kept so that stopLocation can unregister the same listener that the last start call
     * attached.
     */
    private static AMapLocationListener locationListener;
    /**
     * Copied into each new option set at start time; changing it does not alter a client already
     * running.
     */
    private static boolean mockEnable = false;

    public static void setLocationMockEnable(boolean mockenable) {
        mockEnable = mockenable;
    }

    public static void startLocationOnce(Context context, boolean isNeedAddress, boolean isWaitWifiRefresh,
                                         boolean isUseCache,
                                         boolean isGpsFirst, boolean isUseSencor,
                                         long httpTimeOut, AMapLocationListener listener) {
        // Fails fast with an unchecked exception instead of building a client without a context.
        if (context == null) {
            throw new RuntimeException("启动定位的时候Context为null");
        }
        // Releases the previous client and its listener first; otherwise the old client would keep
        // delivering results after its reference is overwritten.
        stopLocation();
        // The application context is passed, so the client keeps no reference to an Activity given
        // as context.
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        // 初始化AMLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);//单次定位
        locationOption.setNeedAddress(isNeedAddress);            //设置是否需要与地图相关的地址信息
        locationOption.setOnceLocationLatest(isWaitWifiRefresh);//设置是否等待WIFI刷新
        locationOption.setLocationCacheEnable(isUseCache);        //设置是否使用缓存
        locationOption.setGpsFirst(isGpsFirst);//设置是否优先使用GPS
        locationOption.setSensorEnable(isUseSencor); //设置是否获取传感器参数（地磁航向等）
        //设置等待定位结果的超时时间
        locationOption.setHttpTimeOut(httpTimeOut);
        locationOption.setMockEnable(mockEnable);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(locationOption);
        locationListener = listener;
        mlocationClient.setLocationListener(listener);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 单次定位，超时时间为30秒
     * @param isWaitWifiRefresh 单次定位是否等待wifi刷新
     */
    public static void startLocationOnce(Context context, boolean isNeedAddress, boolean isWaitWifiRefresh,
                                         boolean isUseCache,
                                         boolean isGpsFirst, boolean isUseSencor,
                                         AMapLocationListener mCallback) {
        // Fills in a timeout of 30000 ms, the value handed on to setHttpTimeOut.
        startLocationOnce(context, isNeedAddress, isWaitWifiRefresh, isUseCache, isGpsFirst, isUseSencor, 30000L, mCallback);
    }

    /**
     * Unlike startLocationOnce, this leaves once-location off, so fixes repeat at the given
     * interval until stopLocation; the GPS-first and WiFi-wait options are not set here.
     */
    public static void startLocationInterval(Context context, long interval, boolean isNeedAddress, boolean isUseCache,
                                             boolean isUseSencor, long httpTimeOut,
                                             AMapLocationListener mCallback) {

        if (context == null) {
            throw new RuntimeException("启动定位的时候Context为null");
        }
        stopLocation();
        mlocationClient = new AMapLocationClient(context.getApplicationContext());
        // 初始化AMLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 初始化定位参数
        locationOption.setInterval(interval);
        locationOption.setNeedAddress(isNeedAddress);            //设置是否需要与地图相关的地址信息
        locationOption.setLocationCacheEnable(isUseCache);        //设置是否使用缓存
        locationOption.setSensorEnable(isUseSencor); //设置是否获取传感器参数（地磁航向等）
        //设置等待定位结果的超时时间
        locationOption.setHttpTimeOut(httpTimeOut);
        locationOption.setMockEnable(mockEnable);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(locationOption);
        locationListener = mCallback;
        mlocationClient.setLocationListener(mCallback);
        //启动定位
        mlocationClient.startLocation();
    }

    public static void startLocationInterval(Context context, long interval, boolean isNeedAddress, boolean isUseCache, boolean isUseSencor, AMapLocationListener mCallback) {
        // Uses the same 30000 ms default timeout as the single-fix overload.
        startLocationInterval(context, interval, isNeedAddress, isUseCache, isUseSencor, 30000L, mCallback);
    }

    /**
     * Does nothing when no client exists; otherwise it stops updates, detaches the stored
     * listener, destroys the client and clears the reference so the next start builds a fresh one.
     */
    public static void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            if (locationListener != null) {
                mlocationClient.unRegisterLocationListener(locationListener);
            }
            mlocationClient.onDestroy();
            mlocationClient = null;

        }
    }

}
