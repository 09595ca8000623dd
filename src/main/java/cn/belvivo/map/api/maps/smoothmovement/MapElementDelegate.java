/*
 * Manages nearby-element markers on one map fragment's AMap. A static registry hands out one
 * delegate per fragment. Each delegate holds the fragment's application context, its AMap, a
 * main-thread Handler and a single-thread executor. updateElements wraps the incoming elements in
 * a NearbyTask whose work runs on that executor, so successive updates run one after another in
 * call order. Markers are taken off the map through removeElement, either directly or after a
 * lookup by a key/value pair in each marker's attached JSON data.
 */
package cn.belvivo.map.api.maps.smoothmovement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.belvivo.map.api.maps.core.CaocaoMapFragment;
import cn.belvivo.map.api.maps.dto.ServiceElement;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps one delegate per map fragment, created on the first getInstance call and reused
 * afterwards, until the fragment is destroyed.
 */
public class MapElementDelegate {

    private long DURATION_ALPHA_REMOVE = 1000L;
    private long DURATION_ALPHA_ADD = 1000L;
    private long DURATION_TRANSLATE = 10000L;
    private static final long DEFAULT_UPDATE_NEARBY_TIME_INTERVAL = 10000L;
    private CaocaoMapFragment mapFragment;
    private Context context;
    private AMap aMap;
    /**
     * Registry keyed by fragment; an entry, with its fragment, map and executor, stays until
     * removeInstance removes it.
     */
    private static HashMap<CaocaoMapFragment, MapElementDelegate> instances = new HashMap<>();
    private Handler mMainHandler;
    private ExecutorService mSingleThreadExecutor;
    private Random mRandom;
    /**
     * Set through setUpdateNearbyInterval; defaults to 10000 ms.
     */
    private long mTimeInterval = DEFAULT_UPDATE_NEARBY_TIME_INTERVAL;
    //显示中的司机图标
    private ArrayList<Marker> mNearbyMarkers = new ArrayList<>();
    private MapElementDelegate(){

    }
    private MapElementDelegate(CaocaoMapFragment mapFragment){
        this.mapFragment = mapFragment;
        // The fragment must already be attached to an Activity, because getActivity() is
        // dereferenced here; only the application context is kept.
        this.context = mapFragment.getActivity().getApplicationContext();
        this.aMap=mapFragment.getAmap();
        mMainHandler = new Handler(Looper.getMainLooper());
        // One worker thread per delegate, so NearbyTask runs execute one at a time in submission
        // order.
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        mRandom = new Random();
    }
    public static MapElementDelegate getInstance(CaocaoMapFragment mapFragment){
        // The first call for a fragment creates and stores its delegate; later calls return the
        // stored one.
        if(instances.get(mapFragment)==null){
            instances.put(mapFragment,new MapElementDelegate(mapFragment));
        }
        return instances.get(mapFragment);
    }
    /**
     * Called when the fragment is destroyed: drops its delegate and ends the delegate's worker thread.
     */
    public static void removeInstance(CaocaoMapFragment mapFragment){
        MapElementDelegate delegate = instances.remove(mapFragment);
        if(delegate!=null){
            // shutdown lets an already queued NearbyTask finish but makes the executor refuse new
            // tasks.
            delegate.mSingleThreadExecutor.shutdown();
        }
    }
    public void setUpdateNearbyInterval(long timeInterval){
        mTimeInterval = timeInterval;
    }

    public void updateElements(ArrayList<ServiceElement> nearbyElements,int topHeight, int bottomHeight, boolean autoZoom){
        // Each call gets its own task holding that call's element list, which the worker reads
        // later.
        NearbyTask nearbyTask = new NearbyTask(nearbyElements);
        nearbyTask.process();
    }
    //总动画时长，默认10s
    public void setAnimationDurationTotal(long animationDuration){

    }
    //移除动画时长 默认1s
    public void setAnimationDurationRemove(){

    }
    //显示动画时长 默认1s
    public void setAnimationDurationShow(){

    }
    private class NearbyTask {
        ArrayList<ServiceElement> currentNearbyElements;
        public NearbyTask(ArrayList<ServiceElement> nearbyElements) {
            currentNearbyElements = nearbyElements;
        }

        public void process() {
            // The work is queued on the delegate's single worker thread instead of running on the
            // caller's thread.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 遍历显示中的图标与新的元素集合
                    for (Marker preShowMarker : mNearbyMarkers){
                        for (ServiceElement nearbyCarInfo : currentNearbyElements) {
                            preShowMarker.getObject();
                        }
                    }
                }
            });
        }

    }

    /**
     * 移除地图元素
     * @param removeMarker
     * @param isAnimate 是否使用渐隐动画
     */
    private void removeElement(Marker removeMarker,boolean isAnimate){

        if (removeMarker != null) {
            // Only a visible marker is faded; a hidden marker, or isAnimate false, takes the
            // immediate branch.
            if(isAnimate &&removeMarker.isVisible()){

                // Fades alpha from 1 to 0 over DURATION_ALPHA_REMOVE, 1000 ms by default.
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(DURATION_ALPHA_REMOVE);
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        // The marker may already have been removed by the time the fade ends, so
                        // removal is checked before destroy.
                        if (!removeMarker.isRemoved()) {
                            removeMarker.remove();
                        }
                        removeMarker.destroy();
                    }
                });
                removeMarker.setAnimation(aa);
                removeMarker.startAnimation();
            }else{
                if (!removeMarker.isRemoved()) {
                    removeMarker.remove();
                }
                removeMarker.destroy();
            }
            // The marker leaves the list at once, even while its fade is still running, so later
            // lookups no longer find it.
            if (mNearbyMarkers != null) {
                mNearbyMarkers.remove(removeMarker);
            }
        }
    }
    private void removeElement(String key,String objectJsonStr,boolean isAnimate){
        // Finds the marker whose data maps key to objectJsonStr; nothing happens when no marker
        // matches.
        Marker appointedMarker = findAppointedMarker(key,objectJsonStr);
        if(appointedMarker!=null){
            removeElement(appointedMarker,isAnimate);
        }
    }
    private void addElement(String imgSource,Object object,boolean isAnimate){

    }
    private void addElement(int imgSource,Object object,boolean isAnimate){

    }
    private void addElement(Object imgSource,Object object,boolean isAnimate){

    }
    /**
     * Returns the first marker whose attached object, read as a JSON string, has a string value
     * under key equal to jsonStr. For example, with key "id" and jsonStr "7", a marker holding
     * {"id":"7"} matches. Returns null when key or jsonStr is empty or when no marker matches.
     */
    private Marker findAppointedMarker (String key,String jsonStr) {
        Marker appointedMarker = null;
        if (mNearbyMarkers != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(jsonStr)) {
            // Holds the delegate's lock while the list is walked.
            synchronized (this) {
                for (Marker marker : mNearbyMarkers) {
                    try {
                        // A marker whose object is not a String, is not valid JSON or lacks the
                        // key throws here; it is skipped and the search goes on.
                        String data = (String) marker.getObject();
                        JSONObject jsonObject = new JSONObject(data);
                        String markerValue = jsonObject.getString(key);
                        if(jsonStr.equals(markerValue)){
                            appointedMarker = marker;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appointedMarker;
    }

}
