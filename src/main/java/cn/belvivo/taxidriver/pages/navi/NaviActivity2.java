/*
 * Turn-by-turn driving navigation between two points passed in the intent, using the AMap
 * navigation SDK with spoken prompts. launch packs the origin and destination into extras, and
 * handleIntent reads them back. initData wraps each point in a one-element list, registers this
 * class for navigation events and asks for a driving route. The int[] route-success callback then
 * starts GPS navigation. Spoken navigation text goes to UXSpeaksManager, and arrival, emulator-end
 * and recalculation events go to SpeakStrategyManager. Leaving through back needs a confirmation.
 * onDestroy unregisters the listeners and stops navigation.
 */
package cn.belvivo.taxidriver.pages.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import belvivo.sdk.speaks.UXSpeaksManager;
import belvivo.sdk.speaks.base.NavigationVoiceListener;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.DialogUtil;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Most of the navigation and view callbacks have empty bodies. Only route success, the
 * speech-related events and the back arrow do anything.
 */
public class NaviActivity2 extends BaseActivity implements NavigationVoiceListener, AMapNaviListener, AMapNaviViewListener {
    private AMapNaviView naviView;
    private AMapNavi aMapNavi;

    /**
     * Being static, this flag is shared by every instance of this activity in the process.
     * initData computes a route only while it is false.
     */
    private static boolean routeCalculated=false;

    private NaviLatLng origin;
    private NaviLatLng destination;


    /**
     * After initData, each list holds the single point received through the intent.
     */
    protected final List<NaviLatLng> originList = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> destinationList = new ArrayList<NaviLatLng>();

    /**
     * Returns without starting anything if the activity or either point is null. The "origin" and
     * "destination" keys must match the ones read in handleIntent.
     */
    public static void launch(Activity activity,NaviLatLng origin,NaviLatLng destination){
        if(activity==null||origin==null||destination==null){
            return;
        }

        Intent intent=new Intent(activity,NaviActivity2.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("origin",origin);
        bundle.putParcelable("destination",destination);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for voice start and stop signals. onDestroy removes the registration.
        UXSpeaksManager.getInstance().addNavigationVoiceListener(this);
    }

    @Override
    public void navigationStart() {
        // Does nothing until initData has obtained the navigation instance. Otherwise it clears
        // the TTS-playing flag and resumes the SDK's speech.
        if(aMapNavi!=null){
            AMapNavi.setTtsPlaying(false);
            aMapNavi.startSpeak();
        }
    }

    @Override
    public void navigationStop() {

    }

    @Override
    protected void initData() {

        // Needs handleIntent to have filled origin and destination first. Otherwise null points go
        // into the route request.
        originList.add(origin);
        destinationList.add(destination);

        aMapNavi= AMapNavi.getInstance(this.getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        // The emulator speed applies only to emulated navigation, while the route callback starts
        // GPS mode.
        aMapNavi.setEmulatorNaviSpeed(75);
        aMapNavi.setUseInnerVoice(true);


        if(!routeCalculated){
            // No waypoints are passed. The strategy value is mapStrategy(3), which is 5.
            aMapNavi.calculateDriveRoute(originList, destinationList, new ArrayList<NaviLatLng>(), mapStrategy(3));
        }else{
            routeCalculated=true;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    @Override
    protected void initWidgets() {
        naviView = findViewById(R.id.navi_view);
        naviView.setAMapNaviViewListener(this);
        // The view is created with no saved state, even when the activity is being restored.
        naviView.onCreate(null);
        initViews();
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_navi;
    }

    @Override
    protected void handleIntent(Intent intent) {
        origin=intent.getParcelableExtra("origin");
        destination=intent.getParcelableExtra("destination");
    }

    /**
     * Turns on cross and real-cross displays, automatic rerouting when off route or in a jam,
     * traffic and camera updates, screen always on, and car-locking.
     */
    private void initViews(){
        AMapNaviViewOptions viewOptions=new AMapNaviViewOptions();

        viewOptions.setCrossDisplayShow(true);
        viewOptions.setRealCrossDisplayShow(true);
        viewOptions.setReCalculateRouteForYaw(true);
        viewOptions.setReCalculateRouteForTrafficJam(true);
        viewOptions.setTrafficInfoUpdateEnabled(true);
        viewOptions.setCameraInfoUpdateEnabled(true);
        viewOptions.setScreenAlwaysBright(true);
        viewOptions.setAutoLockCar(true);
        naviView.setViewOptions(viewOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation view is a map view, so it needs the activity's resume and pause forwarded
        // to it.
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped and the listeners are removed before the view is destroyed and
        // navigation stops. The fields are cleared before super.onDestroy, which is why the
        // route-success callback checks for null.
        SpeakStrategyManager.getInstance().stop();
        UXSpeaksManager.getInstance().removeNavigationVoiceListener();
        naviView.setAMapNaviViewListener(null);
        naviView.onDestroy();
        aMapNavi.removeAMapNaviListener(this);


        aMapNavi.stopNavi();

        aMapNavi=null;
        naviView=null;
        super.onDestroy();
    }


    @Override
    public void onInitNaviFailure() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the saved state to the navigation view.
        naviView.onSaveInstanceState(outState);
    }


    @Override
    public void onInitNaviSuccess() {

    }
    /**
     * Maps 1 to 2, 2 to 4 and 3 to 5. Any other input gives 10.
     */
    private int mapStrategy(int strategy) {
        switch (strategy) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 5;
            default:
                return 10;
        }
    }
    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Both text callbacks speak the SDK's prompt through UXSpeaksManager with the same 5.5
        // argument.
        UXSpeaksManager.getInstance().speak(text, 5.5);
    }

    @Override
    public void onGetNavigationText(String s) {
        UXSpeaksManager.getInstance().speak(s, 5.5);
    }

    @Override
    public void onEndEmulatorNavi() {
        // Hands emulator-end, arrival and both reroute events to SpeakStrategyManager.
        SpeakStrategyManager.getInstance().onEndEmulatorNavi();
    }

    @Override
    public void onArriveDestination() {
        SpeakStrategyManager.getInstance().onArriveDestination();
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
        SpeakStrategyManager.getInstance().onReCalculateRouteForYaw();
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        SpeakStrategyManager.getInstance().onReCalculateRouteForTrafficJam();
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Navigation starts in GPS mode as soon as a route exists. The null check covers a
        // callback that arrives after onDestroy.
        if(aMapNavi!=null){
            aMapNavi.startNavi(AMapNavi.GPSNaviMode);
        }
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        // The view's back arrow goes through the same confirmation as the hardware back key.
        // Returning true marks the click as handled here.
        onBackPressed();
        return true;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // Only the dialog's confirm button passes the back press to the superclass. Dismissing it
        // keeps navigation on screen.
        DialogUtil.show(activity, "确定退出导航页面？", "确认", new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                NaviActivity2.super.onBackPressed();
            }
        });
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    /**
     * This overload does nothing, so navigation is started only by the int[] version above.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }
}
