/*
 * Hosts an AMap MapView inside a support Fragment, forwards the fragment lifecycle to it, and
 * offers helpers for camera moves, a rotating my-location marker, reverse geocoding and an
 * orientation sensor. Map touches, camera changes and listener-less reverse-geocode results are
 * each offered first to a main handler. They reach the module handler only when the main one is
 * absent or returns false. Touch state kept by the map touch listener (finger down, move seen,
 * last touch time) decides whether camera events go to the touch-aware or the plain camera
 * listeners, and a camera finish that arrives while a finger is down is held until the finger
 * lifts. The view, map and sensor manager are all created in onCreate, so the public methods
 * expect that to have run first.
 */
package cn.belvivo.map.api.maps.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.map.R;
import cn.belvivo.map.api.maps.handler.OnCameraListener;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.handler.OnRegeoListener;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.maps.handler.OnTouchHandler;
import cn.belvivo.map.api.maps.handler.OrientationChangeListener;
import cn.belvivo.map.api.maps.smoothmovement.MapElementDelegate;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.LinkedList;
import java.util.List;

/**
 * Registers itself as the default reverse-geocode receiver and as the map's camera change
 * listener; setCameraInvalid can detach the camera side.
 */
public class CaocaoMapFragment extends Fragment implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    private View rootView;
    private MapView mapView;
    private AMap mAmap;
    private UiSettings uiSettings;
    private Marker locationMarker;
    /**
     * Reused for every animated marker move and cleaned before each use, so animations from an
     * earlier call do not pile up.
     */
    private AnimationSet set;
    /**
     * Boxed flag; when false every showMyLocationMarker variant returns at once, and
     * setMyLocationEnable(false) also removes the marker.
     */
    private Boolean FLAG_MY_LOCATION_ENABLE = true;
    private AMapLocationClientOption locationOption;

    //成员变量
    private boolean mTouchFlagDown;//触摸标志  Down
    /**
     * Set by the first ACTION_MOVE and cleared only at the end of a dispatched camera finish, so a
     * drag and the camera movement that follows it count as touch-driven, within the 900 ms
     * window. The down flag above stays true between ACTION_DOWN and ACTION_UP and holds camera
     * finishes meanwhile.
     */
    private boolean mTouchFlagMove;//触摸标志 Move
    /**
     * Holds the last reported heading, already negated; it starts at 0.
     */
    private float preDegree;//手机方向传感器 角度
    private LatLng mCurrentRegeocodeLatlng;//记录最后一次地理逆编码成功的Latlng 坐标
    /**
     * Updated only when a finish is actually dispatched, not while it is held during a touch.
     */
    private LatLng mCurrentCameraLatLng;//记录最后一次渐变结束位置的 Latlng
    private CameraPosition mCurrentCameraPosition;//记录最后一次渐变的 CameraPosition
    private boolean isMapLoaded;//地图是否加载成功
    private SensorManager sm;//手机方向传感器 管理对象
    private Sensor oritationSensor;//手机方向传感器
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment, normally the main thread.
     */
    private Handler mHandler = new Handler();//用于 在 可能出现 子线程操作地图的情况下 在主线程中执行
    private boolean mFlagOritatinSensor;// 是否启动 手机方向
    private boolean isCameraChangeFinishAllreadyInvoked;// 标记渐变结束方法是否被调用；
    /**
     * Wall-clock millis of the latest touch event of any action; camera events within 900 ms of it
     * count as touch-driven when a move was seen.
     */
    private long mTouchTime;
    private int locationResId;
    private int locationRes;
    /**
     * These three flags each hold the boolean last returned by the main handler for that kind of
     * event; false means the module handler is offered the same event.
     */
    private boolean mFLAG_TOUCH;
    private boolean mFLAG_CAMERA_CHANGE;
    private boolean mFLAG_CAMERA_FINISH;
    private boolean MFLAG_REGEOCODE_SEARCH;//主接口是否已处理逆编码结果

    //接口变量
    private OrientationChangeListener oritationChangeListener;//手机方向回调 接口变量
    private OnRegeoListener mainRegeoListener;//地理逆编码回调 接口变量 主接口
    private OnRegeoListener moduleRegeoListener;//地理逆编码回调 接口变量 模块接口
    private OnCameraListener mainCameraListener;//渐变过程中 接口变量 主接口
    private OnCameraListener moduleCameraListener;//渐变过程中 接口变量 模块接口
    private OnTouchCameraListener mainTouchCameraListener;//渐变过程中 接口变量 主接口 与 OnCameraListener  区别，加入了 是否触摸事件引起的 检测
    private OnTouchCameraListener moduleTouchCameraListener;//渐变过程中 接口变量 模块接口 与 OnCameraListener  区别，加入了 是否触摸事件引起的 检测
    private OnTouchHandler mainTouchHandler;//触摸事件 接口变量 主接口
    private OnTouchHandler moduleTouchHandler;//触摸事件 接口变量 模块接口
    /**
     * Collects callbacks added before the map finished loading; the load callback runs them in the
     * order they were added.
     */
    private LinkedList<OnMapLoadedListener> mLoadedListenersContainer = new LinkedList<>();

    public static final int LOCATION_TYPE_ONCE = 291;
    public static final int LOCATION_TYPE_INTERVAL = 292;

    //地理逆编码回调 状态码 what= 2236961 网络异常
    public static final int WHAT_REGEOCODESEARCH_NETWORK_FAILED = 2236961;
    //地理逆编码回调 状态码 what= 2236962 服务异常
    public static final int WHAT_REGEOCODESEARCH_ERROR = 2236962;

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //获取方向
            float degree = -event.values[0];
            // Changes of one degree or less are dropped. For example, with preDegree -90, a
            // reading of 90.5 gives -90.5 (difference 0.5, ignored), while 92 gives -92
            // (difference 2, stored and reported).
            if (Math.abs(degree - preDegree) > 1) {
                preDegree = degree;
                if (oritationChangeListener != null) {
                    oritationChangeListener.onOrientationChange(preDegree);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * When false, listener-less reverse-geocode results skip the main listener and go straight to
     * the module listener.
     */
    private boolean isMainSensitive = true; //是否回调逆地理编码主接口

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here, without a parent, so that the map, its settings and its
        // listeners exist as soon as the fragment is created; onCreateView only hands back this
        // same view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.map_view,null);
        mapView = rootView.findViewById(R.id.mapView);
        // MapView needs its own onCreate before getMap; the lifecycle callbacks below forward to
        // it the same way.
        mapView.onCreate(savedInstanceState);
        mAmap = mapView.getMap();
        String customStylePath = CaocaoMapManager.getStylePath();
        // The custom style is applied only when CaocaoMapManager.getStylePath returns a non-empty
        // path.
        if (!TextUtils.isEmpty(customStylePath)){
            mAmap.setCustomMapStylePath(customStylePath);
            mAmap.setMapCustomEnable(true);
        }
        uiSettings = mAmap.getUiSettings();
        initTouchEvent();
        mAmap.setOnCameraChangeListener(this);
        initMap();
        mAmap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The flag is set before the queued listeners run, so any addOnMapLoadedListener
                // call from then on fires immediately instead of queuing.
                isMapLoaded=true;
                for(OnMapLoadedListener li:mLoadedListenersContainer){
                    li.onMapLoaded();
                }
            }
        });
        sm = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
        // onResume, onPause and startOritationSensor all use sm and this sensor, so they must not
        // run before onCreate.
        oritationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-registers only if the last startOritationSensor call asked for it, so a pause/resume
        // cycle keeps that choice.
        if(mFlagOritatinSensor)
            sm.registerListener(sensorListener, oritationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Unregisters whatever the flag says, so no sensor events arrive while paused; the flag
        // itself is kept for the next resume.
        sm.unregisterListener(sensorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        MapElementDelegate.removeInstance(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    //region 逆地理编码
    /**
     * 地理逆编码搜索
     *
     * @param des
     * @param search_radio 米
     */
    public void regeocodeSearch(LatLng des, float search_radio) {
        regeocodeSearch(des.latitude, des.longitude, search_radio);
    }

    /**
     * 地理逆编码搜索
     *
     * @param des      搜索坐标
     * @param listener 逆编码回调监听事件
     */
    public void regeocodeSearch(LatLng des, float search_radio, OnRegeoListener listener) {
        regeocodeSearch(des.latitude, des.longitude, search_radio, listener);
    }

    /**
     * 地理逆编码搜索
     *
     * @param des      搜索坐标
     * @param listener 逆编码回调监听事件
     */
    public void regeocodeSearch(LatLng des, OnRegeoListener listener) {
        regeocodeSearch(des.latitude, des.longitude, listener);
    }

    /**
     * 地理逆编码搜索
     *
     * @param des 搜索坐标
     */
    public void regeocodeSearch(LatLng des) {
        regeocodeSearch(des.latitude, des.longitude);
    }

    /**
     * 地理逆编码搜索
     *
     * @param lat
     * @param lon
     * @param search_radio 米
     */
    public void regeocodeSearch(double lat, double lon, float search_radio) {
        regeocodeSearch(lat, lon, search_radio, null);
    }

    /**
     * 地理逆编码搜索
     *
     * @param lat      搜索坐标
     * @param lon      搜索坐标
     * @param listener 逆编码回调监听事件
     */
    public void regeocodeSearch(double lat, double lon, OnRegeoListener listener) {
        // Overloads without a radius use 200 metres. Those without a listener pass null, so the
        // result goes to this fragment's own onRegeocodeSearched.
        regeocodeSearch(lat, lon, 200, listener);
    }

    /**
     * 地理逆编码搜索  搜索半径 200米
     *
     * @param lat 搜索坐标
     * @param lon 搜索坐标
     */
    public void regeocodeSearch(double lat, double lon) {
        regeocodeSearch(lat, lon, 200, null);
    }

    /**
     * 地理逆编码搜索
     *
     * @param lat
     * @param lon
     * @param search_radio 米
     * @param listener     逆编码回调监听事件
     */
    public void regeocodeSearch(double lat, double lon, float search_radio, OnRegeoListener listener) {
        // Does nothing while the fragment is detached, since the search needs the application
        // context; no callback fires in that case.
        if (getActivity() != null) {
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), search_radio, GeocodeSearch.AMAP);
            // A fresh GeocodeSearch per call gives each request its own listener, so a later
            // search with a different callback does not replace an earlier one's.
            GeocodeSearch tempGeocoderSearch = new GeocodeSearch(getActivity().getApplicationContext());
            if (listener == null) {
                // With no listener, the fragment receives the result, records
                // mCurrentRegeocodeLatlng on success and applies the main/module chain.
                tempGeocoderSearch.setOnGeocodeSearchListener(CaocaoMapFragment.this);
            } else {
                final OnRegeoListener onRegeoListener = listener;
                tempGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {

                        // On failure or a null result the caller's listener still fires, with an
                        // empty title. The title is passed for both string arguments, and the
                        // listener's boolean return is not used here.
                        String title = "";
                        if (regeocodeResult != null && resultCode == AMapException.CODE_AMAP_SUCCESS) {
                            title = getAddressInfoTitle(regeocodeResult);
                        }
                        onRegeoListener.onRegeocodeSearched(regeocodeResult, resultCode, title, title);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
            }
            // Returns at once; the chosen listener runs when the geocode service answers.
            tempGeocoderSearch.getFromLocationAsyn(query);
        }
    }


    /**
     * 未传入监听时的逆地理编码回调，先交给主接口，主接口未处理时交给模块接口
     *
     * @param regeocodeResult
     * @param resultCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // Stays empty when the search failed, so both listeners then receive an empty title
        // together with the failing result code.
        String title = "";
        // Resets the handled flag for every result so that a stale true from an earlier search
        // cannot suppress the module listener.
        MFLAG_REGEOCODE_SEARCH = false;
        if (regeocodeResult != null && resultCode == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
            // Only successful listener-less searches update this coordinate, and it comes from the
            // query point rather than from the returned address.
            mCurrentRegeocodeLatlng = new LatLng(query.getPoint().getLatitude(), query.getPoint().getLongitude());
            title = getAddressInfoTitle(regeocodeResult);
        }
        // The main listener's return decides the module call. If main returns true, the module is
        // skipped; if main is absent, returns false, or isMainSensitive is false, the module
        // listener gets the result.
        if (mainRegeoListener != null && isMainSensitive) {
            MFLAG_REGEOCODE_SEARCH = mainRegeoListener.onRegeocodeSearched(regeocodeResult, resultCode, title, title);
        }
        if (!MFLAG_REGEOCODE_SEARCH) {
            if (moduleRegeoListener != null) {
                moduleRegeoListener.onRegeocodeSearched(regeocodeResult, resultCode, title, title);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public void setMainOnRegeoListener(OnRegeoListener onRegeoListener) {
        mainRegeoListener = onRegeoListener;
    }

    public void setModuleOnRegeoListener(OnRegeoListener onRegeoListener) {
        moduleRegeoListener = onRegeoListener;
    }

    //endregion


    /**
     * 添加地图加载完成后的回调监听
     *
     * @param li
     */
    public void addOnMapLoadedListener(OnMapLoadedListener li) {
        // Once the map has loaded, the listener is called synchronously and is not stored.
        if (isMapLoaded) {
            li.onMapLoaded();
        } else {
            mLoadedListenersContainer.add(li);
        }
    }


    public void clear(boolean isMarkerClear) {
        // isMarkerClear true keeps the location marker. Its position and angle are saved before
        // AMap.clear removes every overlay, and it is then redrawn without animation. With false,
        // the marker is simply dropped.
        LatLng mylocation = null;
        float rotateAngle = 0;
        if (isMarkerClear) {
            if (locationMarker != null) {
                mylocation = locationMarker.getPosition();
                rotateAngle = locationMarker.getRotateAngle();
            }
        }
        if (mAmap != null) {
            mAmap.clear();
            // The old Marker object belonged to the cleared map, so the reference is dropped and
            // the next show creates a new marker.
            locationMarker = null;
        }

        if (isMarkerClear) {
            if (mylocation != null) {
                // Redrawn only if a marker existed before; showMyLocationMarker returns early when
                // my-location is disabled, and then nothing is redrawn.
                showMyLocationMarker(mylocation.latitude, mylocation.longitude, rotateAngle, false, 0);
            }
        }

    }


    //region 地图触摸相关
    private void initTouchEvent() {

        mAmap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Updated for every action, including UP, so the 900 ms window in the camera
                // callbacks counts from the last touch event.
                mTouchTime = System.currentTimeMillis();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchFlagDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mTouchFlagDown) {
                            mTouchFlagDown = false;
                            // A finish held while the finger was down is replayed here with the
                            // stored position. mTouchFlagDown is already false, so the replay is
                            // dispatched normally.
                            if (isCameraChangeFinishAllreadyInvoked) {
                                CaocaoMapFragment.this.onCameraChangeFinish(mCurrentCameraPosition);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mTouchFlagMove) mTouchFlagMove = true;
                        break;
                    default:
                        break;
                }
                // Reset before each event so a true from an earlier touch cannot block the module
                // handler; the main handler returns true to consume the event.
                mFLAG_TOUCH = false;
                if (mainTouchHandler != null) {
                    mFLAG_TOUCH = mainTouchHandler.onTouch(motionEvent);
                }
                if (!mFLAG_TOUCH) {
                    if (moduleTouchHandler != null) {
                        moduleTouchHandler.onTouch(motionEvent);
                    }
                }

            }
        });
    }

    public void setMainOnTouchHandler(OnTouchHandler onTouchHandler) {
        mainTouchHandler = onTouchHandler;
    }

    public void setModuleOnTouchHandler(OnTouchHandler onTouchHandler) {
        moduleTouchHandler = onTouchHandler;
    }

    //endregion


    //region 地图渐变相关

    /**
     * 地图移动监听
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mFLAG_CAMERA_CHANGE = false;
        // Treated as touch-driven only when a move was seen and the last touch event is under 900
        // ms old. For example, a last touch at 10,000 ms and a change at 10,500 ms gives 500 <
        // 900, so the touch-aware listeners get it; at 11,000 ms the plain ones do.
        if (mTouchFlagMove && (System.currentTimeMillis() - mTouchTime < 900)) {
            if (mainTouchCameraListener != null) {
                mFLAG_CAMERA_CHANGE = mainTouchCameraListener.onTouchCameraChange(cameraPosition);
            }
            if (!mFLAG_CAMERA_CHANGE) {
                if (moduleTouchCameraListener != null) {
                    moduleTouchCameraListener.onTouchCameraChange(cameraPosition);
                }
            }
        } else {
            if (mainCameraListener != null) {
                mFLAG_CAMERA_CHANGE = mainCameraListener.onCameraChange(cameraPosition);
            }
            if (!mFLAG_CAMERA_CHANGE) {
                if (moduleCameraListener != null) {
                    moduleCameraListener.onCameraChange(cameraPosition);
                }
            }
        }
    }

    /**
     * 地图移动结束后的监听
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Stored before the early return so the ACTION_UP replay has the latest position.
        mCurrentCameraPosition = cameraPosition;
        // While a finger is down the finish is only noted; nothing is dispatched and
        // mTouchFlagMove stays set.
        if (mTouchFlagDown) {
            isCameraChangeFinishAllreadyInvoked = true;
            return;
        }
        isCameraChangeFinishAllreadyInvoked = false;
        if (cameraPosition != null) {
            // A null position leaves the last known target unchanged.
            mCurrentCameraLatLng = cameraPosition.target;
        }
        mFLAG_CAMERA_FINISH = false;
        if (mTouchFlagMove && System.currentTimeMillis() - mTouchTime < 900) {
            if (mainTouchCameraListener != null) {
                mFLAG_CAMERA_FINISH = mainTouchCameraListener.onTouchCameraChangeFinish(cameraPosition);
            }
            if (!mFLAG_CAMERA_FINISH) {
                if (moduleTouchCameraListener != null) {
                    moduleTouchCameraListener.onTouchCameraChangeFinish(cameraPosition);
                }
            }
        } else {
            if (mainCameraListener != null) {
                mFLAG_CAMERA_FINISH = mainCameraListener.onCameraChangeFinish(cameraPosition);
            }
            if (!mFLAG_CAMERA_FINISH) {
                if (moduleCameraListener != null) {
                    moduleCameraListener.onCameraChangeFinish(cameraPosition);
                }
            }
        }
        // Cleared only after a dispatched finish, so the next programmatic camera move is classed
        // as non-touch.
        mTouchFlagMove = false;
    }

    public void setMainOnCameraListener(OnCameraListener onTouchCameraListener) {
        this.mainCameraListener = onTouchCameraListener;
    }

    public void setModuleOnCameraListener(OnCameraListener onTouchCameraListener) {
        this.moduleCameraListener = onTouchCameraListener;
    }

    public void setMainOnTouchCameraListener(OnTouchCameraListener onTouchCameraListener) {
        this.mainTouchCameraListener = onTouchCameraListener;
    }

    public void setModuleOnTouchCameraListener(OnTouchCameraListener onTouchCameraListener) {
        this.moduleTouchCameraListener = onTouchCameraListener;
    }

    /**
     * Affects only markers created after this call, because the icon is set only when a marker is
     * added.
     */
    public void setMyLocationMarkerRes(int res){
        locationResId = res;
    }

    /**
     * Order of choice: the id from setMyLocationMarkerRes if positive, else
     * CaocaoMapManager.getMyLocationMarkerRes if positive, else R.mipmap.my_location.
     */
    private int getLocationRes() {
        int resId;
        if (locationResId > 0) {
            resId = locationResId;
        } else {
            resId = CaocaoMapManager.getMyLocationMarkerRes();
            if (resId <= 0) {
                resId = R.mipmap.my_location;
            }
        }
        return resId;
    }

    /**
     * 地图上 显示我的位置  带方向
     */
    public void showMyLocationMarker(double lat, double lon, float rotate, boolean isNeedAnim, long time) {
        if (!FLAG_MY_LOCATION_ENABLE) {
            return;
        }
        if (isNeedAnim) {
            // Animation needs an existing, visible marker; otherwise a new marker is placed
            // directly at the target with no animation.
            if (locationMarker != null && locationMarker.isVisible()) {
                if (set == null) set = new AnimationSet(true);
                set.cleanAnimation();
                // A time of 0 or less uses 1500 ms.
                if (time <= 0) {
                    set.setDuration(1500);
                } else {
                    set.setDuration(time);
                }
                TranslateAnimation ta = new TranslateAnimation(new LatLng(lat, lon));
                set.addAnimation(ta);
                // A rotate of 0 keeps the current angle instead of turning to zero; any other
                // value animates from the marker's present angle.
                if (rotate != 0) {
                    RotateAnimation ra = new RotateAnimation(locationMarker.getRotateAngle(), rotate);
                    set.addAnimation(ra);
                }
                locationMarker.setAnimation(set);
                locationMarker.startAnimation();
            } else {
                MarkerOptions option = new MarkerOptions();
                locationMarker = mAmap.addMarker(option);
                locationMarker.setIcon(BitmapDescriptorFactory.fromResource(getLocationRes()));
                locationMarker.setAnchor(0.5f, 0.5f);
                locationMarker.setVisible(true);
                // Drawn above overlays with a lower z-index, centred on the point through the
                // 0.5/0.5 anchor, and not clickable.
                locationMarker.setZIndex(9999);
                locationMarker.setClickable(false);
                // In this creation path the angle is applied even when rotate is 0.
                locationMarker.setRotateAngle(rotate);
                locationMarker.setPosition(new LatLng(lat, lon));
            }
        } else {
            // A missing or hidden marker leads to a new marker being added before the position is
            // set.
            if (locationMarker == null || !locationMarker.isVisible()) {
                MarkerOptions option = new MarkerOptions();
                locationMarker = mAmap.addMarker(option);
                locationMarker.setIcon(BitmapDescriptorFactory.fromResource(getLocationRes()));
                locationMarker.setAnchor(0.5f, 0.5f);
                locationMarker.setVisible(true);
                locationMarker.setZIndex(9999);
                locationMarker.setClickable(false);
            }
            locationMarker.setPosition(new LatLng(lat, lon));
            // A rotate of 0 leaves the current angle untouched.
            if (rotate != 0) {
                locationMarker.setRotateAngle(rotate);
            }
        }
    }

    /**
     * 地图上 显示我的位置  带方向
     */
    public void showMyLocationMarker(AMapLocation lo, float rotate, boolean isNeedAnim, long time) {
        // A null location is ignored.
        if (lo != null)
            showMyLocationMarker(lo.getLatitude(), lo.getLongitude(), rotate, isNeedAnim, time);
    }

    /**
     * 地图上 显示我的位置  带方向
     */
    public void showMyLocationMarker(AMapLocation lo, float rotate, boolean isNeedAnim) {
        // Time 0 selects the default 1500 ms duration when animating.
        showMyLocationMarker(lo, rotate, isNeedAnim, 0);
    }

    public void showMyLocationMarker(AMapLocation lo, float rotate) {
        showMyLocationMarker(lo, rotate, false);
    }

    /**
     * Only turns an existing visible marker and never creates one.
     */
    public void showMyLocationMarker(float rotate) {
        if (!FLAG_MY_LOCATION_ENABLE) {
            return;
        }
        if (locationMarker != null && locationMarker.isVisible()) {
            locationMarker.setRotateAngle(rotate);
        }

    }

    /**
     * Disabling removes the marker from the map; enabling only lets later showMyLocationMarker
     * calls draw it again.
     */
    public void setMyLocationEnable(Boolean isEnable) {
        this.FLAG_MY_LOCATION_ENABLE = isEnable;
        if (!isEnable) {
            if (locationMarker != null) {
                locationMarker.setVisible(false);
                locationMarker.remove();
                locationMarker = null;
            }
        }
    }


    /**
     * 通过经纬度移动地图
     * <p>
     * 当经纬度发生变化 意味着 触发   地图渐变方法
     *
     * @param lat
     * @param lon
     */
    public void moveTo(double lat, double lon) {
        // changeLatLng keeps the current zoom, and the move is posted, so it takes effect after
        // this method returns.
        moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
    }

    /**
     * 通过经纬度移动地图 设置zoom 值
     *
     * @param lat
     * @param lon
     */
    public void moveTo(double lat, double lon, float zoom) {
        moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
    }

    /**
     * 通过LatLng 移动地图
     * <p>
     * 当经纬度发生变化 意味着 触发   地图渐变方法
     *
     * @param des
     */
    public void moveTo(LatLng des) {
        // The LatLng overloads silently ignore a null target.
        if (des != null) {
            moveCamera(CameraUpdateFactory.changeLatLng(des));
        }
    }

    public void moveTo(LatLng des, float zoom) {
        if (des != null) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(des, zoom));
        }
    }

    public void moveTo(float zoom) {
        moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    /**
     * Animated counterpart of moveTo with the same zoom rules; a null target is ignored.
     */
    public void animateTo(LatLng des) {
        if (des != null) {
            animateCamera(CameraUpdateFactory.changeLatLng(des));
        }
    }

    public void animateTo(LatLng des, float zoom) {
        if (des != null) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(des, zoom));
        }
    }


    public void animateTo(double lat, double lon) {
        animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
    }

    public void animateTo(double lat, double lon, float zoom) {
        animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
    }


    public void animateTo(float zoom) {
        animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    /**
     * 通过 Handler 直接移动地图（无动画）
     *
     * @param cu
     */
    private void moveCamera(final CameraUpdate cu) {
        // Skipped when there is no map; otherwise posted, so the camera call runs on the handler's
        // thread even when moveTo is called from another thread.
        if (mAmap != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAmap.moveCamera(cu);
                }
            });
        }
    }

    /**
     * 通过 Handler 以动画方式移动地图
     *
     * @param cu
     */
    private void animateCamera(final CameraUpdate cu) {
        if (mAmap != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAmap.animateCamera(cu);
                }
            });
        }

    }


    public AMap getAmap() {
        return mAmap;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * 获取 当前 地图中心点坐标
     *
     * @return
     */
    public LatLng getCurrentCameraTargetLatlng() {
        // Null until the first dispatched camera finish with a non-null position; finishes held
        // during a touch do not update it.
        return mCurrentCameraLatLng;
    }


    /**
     * 获取 当前的地理编码坐标
     *
     * @return
     */
    public LatLng getCurrentRegeoSuccessLatlng() {
        // Only searches made without a listener update this, and only when they succeed.
        return mCurrentRegeocodeLatlng;
    }


    /**
     * 设置 方向变化回调
     *
     * @param ori
     */
    public void setOnOritationChangeListener(OrientationChangeListener ori) {
        oritationChangeListener = ori;
    }

    /**
     * Records the choice so onResume honours it. The listener reports through
     * oritationChangeListener and does nothing visible while that is null.
     */
    public void startOritationSensor(boolean isStart) {
        mFlagOritatinSensor = isStart;
        if(isStart){
            sm.registerListener(sensorListener, oritationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }else{
            sm.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears a leftover down flag, for example after the fragment stopped between DOWN and UP,
        // which would otherwise hold every camera finish.
        mTouchFlagDown = false;
    }

    public void initMap() {
        // Sets up gestures: drag allowed, tilt and rotation off, no scale or zoom controls, and
        // zooming by buttons or pinch centred on the screen.
        if (uiSettings != null) {
            //设置地图是否可以倾斜
            uiSettings.setTiltGesturesEnabled(false);
            //设置地图是否可以旋转
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setScaleControlsEnabled(false);
            //设置缩放按钮是否显示
            uiSettings.setZoomControlsEnabled(false);
            // 设置缩放是否中心不中心，true就是中心
            uiSettings.setZoomInByScreenCenter(true);
            // 设置手势缩放是中心还是手势操作点，这里 true 是中心
            uiSettings.setGestureScaleByMapCenter(true);
        }
    }

    /**
     * true unhooks the fragment from camera events, so none of the four camera listeners fire and
     * the stored camera position stops updating; false reattaches it.
     */
    public void setCameraInvalid(boolean isInvalid) {
        if (isInvalid) {
            mAmap.setOnCameraChangeListener(null);
        } else {
            mAmap.setOnCameraChangeListener(this);
        }
    }


    /**
     * 获得 逆编码  地址信息名字
     *
     * @param result
     * @return
     */
    public String getAddressInfoTitle(RegeocodeResult result) {
        RegeocodeAddress add = result.getRegeocodeAddress();
        String title = null;
        // Name choice runs in order: the first AOI name if present; else the nearest POI title;
        // else street plus number; else the formatted address; else a fixed fallback label.
        if (add == null || add.getAois().size() <= 0 || TextUtils.isEmpty(add.getAois().get(0).getAoiName())) {
            List<PoiItem> items = add == null ? null : add.getPois();
            int distance = 0;
            if (add != null && items.size() > 0) {
                // Keeps the smallest distance seen. For example, POIs at 120, 45 and 80 metres
                // give 120 then 45 (smaller, taken) and 80 (not smaller, skipped), so the 45-metre
                // title wins.
                for (PoiItem item : items) {
                    if (distance == 0) {
                        distance = item.getDistance();
                        title = item.getTitle();
                    } else {
                        if (distance > item.getDistance()) {
                            distance = item.getDistance();
                            title = item.getTitle();
                        }
                    }
                }
            } else {
                if (add != null && add.getStreetNumber() != null && !TextUtils.isEmpty(add.getStreetNumber().getStreet())) {
                    // Street and number are joined with no separator.
                    title = add.getStreetNumber().getStreet() + add.getStreetNumber().getNumber();
                } else if (add != null && !TextUtils.isEmpty(add.getFormatAddress())) {
                    title = add.getFormatAddress();
                } else {
                    title = "当前位置";
                }
            }
        } else {
            title = add.getAois().get(0).getAoiName();
        }
        return title;
    }

    /**
     * See isMainSensitive: false routes every listener-less reverse-geocode result to the module
     * listener only.
     */
    public void setMainRegeolistenerSensitive(boolean isMainSensitive) {
        this.isMainSensitive = isMainSensitive;
    }
}
