/*
 * Drives the in-trip map screen for a driver with an active order: heading to the pickup point,
 * waiting there, then carrying the passenger to the destination. Once the map reports loaded, the
 * activity takes the AMap, places the car marker from the stored location and asks the presenter
 * for the order in service. initViewByStatus then picks one of three stage setups. Each stage sets
 * the slide control's step, adds or removes the pickup and destination markers, reframes the
 * camera and may request a drive route. Finishing a slide reports the stage change to the
 * presenter, and while the passenger is aboard a handler re-requests the route every five seconds.
 */
package cn.belvivo.taxidriver.pages.orderprocess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.map.api.maps.core.CaocaoMapFragment;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.maps.smoothmovement.SmoothmovementUtil;
import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.pages.navi.NaviActivity2;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.GlideUtil;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.ScrollShrinkView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;

/**
 * Serves as the presenter's view and as listener for map load, map touch and slide completion; the
 * order itself is always read through mPresenter.getOrder(), while this class holds only map
 * objects and widgets.
 */
public class OrderProcessActivity extends BaseActivity implements OrderProcessView, OnMapLoadedListener, OnTouchCameraListener, ScrollShrinkView.ScrollShrinkListener {
    private static final String TAG = "OrderProcessActivity";
    private AMap mAMap;

    /**
     * The markers are created lazily and stay null until a stage first needs them;
     * animateToService frames only the ones that are non-null.
     */
    private Marker mMarkerDestination;
    private Marker mMarkerCar;
    private Marker mMarkerOrigin;

    private ImageView mIvAvatar;
    private ImageView mIvCall;
    private ImageView mIvGps;
    private TextView mTvAddrOrigin;
    private TextView mTvAddrDestination;

    private TextView mTvDistance;
    private TextView mTvMinutes;

    private TextView mTvCustomerName;
    private TextView mTvNavigateText;

    private View mLinePathInfo;
    private TextView mTvAddrDestination2;

    /**
     * Set in initField and nulled in onDestroy; the delayed route tick checks it for null before
     * each use.
     */
    private OrderProcessPresenter<OrderProcessActivity> mPresenter;
    private ScrollShrinkView mScrollShrinkView;
    private Handler mHandler;
    private View mNavigate;

    /**
     * 启动方法
     * 无务单号，无订单号
     */
    public static void launch(Activity fromActivity) {
        // A bare intent: handleIntent reads nothing, and the order is fetched by the presenter
        // only once the map has loaded.
        Intent starter = new Intent(fromActivity, OrderProcessActivity.class);
        fromActivity.startActivity(starter);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the driver as in service in the shared config as soon as the screen is created,
        // before the map or the order is ready.
        UserConfig.setInService(true);
    }

    @Override protected void initField() {
        // Handler() binds to the looper of the thread running initField; it carries the
        // five-second route ticks that onDestroy clears.
        mHandler = new Handler();
        mPresenter = new OrderProcessPresenter<>(this);
        mPresenter.start();
    }

    /**
     * 乘客已经上车，正在前往终点
     * 绘制路线
     * 显示路程详情
     * apply schedulePathUpdate(5s)
     */
    public void initCustomerGetIn() {
        // Clears the presenter's current path before the destination leg is drawn.
        mPresenter.clearPath();
        mScrollShrinkView.setStep(3);
        // Removing and nulling the pickup marker makes the camera frame only the car and the
        // destination, and lets a later addMarkerOrigin create a fresh marker.
        if (mMarkerOrigin != null) {
            mMarkerOrigin.remove();
            mMarkerOrigin = null;
        }
        ViewUtil.setText(mTvNavigateText, "去终点");
        addMarkerDestination();
        animateToService();
        showPathInfo();
        // The destination marker must exist before this call, because its position is read here;
        // addMarkerDestination above guarantees that. Without a location fix yet there is no route.
        if (UserConfig.getLocationInfo() != null) {
            // Passes true as the last argument here, while the periodic ticks pass false.
            mPresenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), mMarkerDestination.getPosition(), true, true);
        }
        schedulePathInfoUpdate();
    }

    //执行定时更新路线信息（5s）
    private void schedulePathInfoUpdate() {
        // Re-posts itself every 5000 ms while both the presenter and the destination marker are
        // non-null; a tick without a location fix skips the route. onDestroy removes all pending
        // callbacks and nulls the presenter, so the chain ends there.
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (mPresenter != null && mMarkerDestination != null) {
                    if (UserConfig.getLocationInfo() != null) {
                        mPresenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), mMarkerDestination.getPosition(), true, false);
                    }
                    schedulePathInfoUpdate();
                }
            }
        }, 5000);
    }

    private void startUpdateRouteInfo() {

    }

    //显示路线详情（隐藏客户详情）
    private void showPathInfo() {
        // Swaps the bottom panel from customer and address details to the route and destination
        // views, repeating the destination name in the second destination field.
        ViewUtil.visible(mLinePathInfo, mLineDestinationInfo);
        ViewUtil.gone(mLineCustomerInfo, mLineAddressInfo, mLineIndicator);
        ViewUtil.setText(mTvAddrDestination2, mPresenter.getOrder().endPoi);
        startUpdateRouteInfo();
    }

    //添加到达marker
    private void addMarkerDestination() {
        // Adding only when null keeps a repeated call, e.g. a second initCustomerGetIn, from
        // stacking markers; the position comes from the order's endLt and endLg.
        if (mMarkerDestination == null) {
            mMarkerDestination = mAMap.addMarker(new MarkerOptions().position(new LatLng(mPresenter.getOrder().endLt, mPresenter.getOrder().endLg))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a07_icon_terminus)));
        }
    }

    /**
     * 司机已经到达等待点
     * 绘制上车点
     */
    public void initDriverArrived() {
        // Clears the path and requests no new route, since the car is already at the pickup point
        // in this stage.
        mPresenter.clearPath();
        mScrollShrinkView.setStep(2);
        addMarkerOrigin();
        animateToService();
    }

    /**
     * 司机前往上车点
     * 底部交互到达上车
     * 计算到上车点的路线
     * */
    public void initStartService() {
        mScrollShrinkView.setStep(1);
        addMarkerOrigin();
        animateToService();
        // Without a location fix yet there is no route to draw.
        if (UserConfig.getLocationInfo() != null) {
            // Routes from the current fix to the order's pickup point; the third argument is false
            // here and true in the destination stage.
            mPresenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), new LatLng(mPresenter.getOrder().startLt, mPresenter.getOrder().startLg), false, true);
        }
    }

    //添加上车点marker
    private void addMarkerOrigin() {
        if (mMarkerOrigin == null) {
            mMarkerOrigin = mAMap.addMarker(new MarkerOptions().position(new LatLng(mPresenter.getOrder().startLt, mPresenter.getOrder().startLg)).icon(BitmapDescriptorFactory.fromResource(R.drawable.a06_icon_origin)));
        }
    }

    //动画缩放地图到当前状态位置
    void animateToService() {
        // Builds bounds from whichever markers exist: car plus pickup in the first two stages, car
        // plus destination after boarding.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (mMarkerCar != null) {
            builder.include(mMarkerCar.getPosition());
        }
        if (mMarkerOrigin != null) {
            builder.include(mMarkerOrigin.getPosition());
        }
        if (mMarkerDestination != null) {
            builder.include(mMarkerDestination.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        // Pads the bounds by 30 dp on left and right and by 300 dp and 100 dp on the other two
        // sides, so the markers stay clear of the overlaid panels.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, ViewUtil.dp2px(30f), ViewUtil.dp2px(30f), ViewUtil.dp2px(300f), ViewUtil.dp2px(100f)));

    }

    @Override protected void getServerData() {

    }

    @Override protected android.view.View[] clickableViews() {
        // These three views are the ones told apart in onClick.
        return new View[] { mIvCall, mNavigate, mIvGps };
    }

    @Override protected void initView() {

        // The three messages are given in stage order, step 1 arriving at pickup, 2 passenger
        // picked up, 3 arriving at destination, with one color per message.
        mScrollShrinkView = f(R.id.orderprocess_slide_button);
        mScrollShrinkView.setScrollShrinkListener(this);
        mScrollShrinkView.setMessages(new String[] { "到达上车点", "接到乘客", "到达目的地" });
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#40424d"));
        colors.add(Color.parseColor("#176DE6"));
        colors.add(Color.parseColor("#1BB31B"));
        mScrollShrinkView.setColors(colors);

        // The fragment is created and attached here, but the AMap is only taken in onMapLoaded;
        // the own-location layer is off because showCar draws the car marker instead.
        mMapFragment = CaocaoMapManager.getNewMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.orderprocess_map_container, mMapFragment).commit();
        mMapFragment.setMyLocationEnable(false);
        mMapFragment.addOnMapLoadedListener(this);
        mMapFragment.setMainOnTouchCameraListener(this);
        mIvAvatar = f(R.id.orderprocess_iv_avatar);
        mTvAddrOrigin = f(R.id.orderprocess_tv_start_poi);
        mTvAddrDestination = f(R.id.orderprocess_tv_end_poi);
        mTvCustomerName = f(R.id.orderprocess_tv_customer_name);
        mTvNavigateText = f(R.id.orderprocess_tv_navigatetext);

        mTvDistance = f(R.id.orderprocess_tv_km);
        mTvMinutes = f(R.id.orderprocess_tv_minutes);
        mIvCall = f(R.id.orderprocess_iv_call);
        mNavigate = f(R.id.orderprocess_line_navigate);
        mIvGps = f(R.id.orderprocess_iv_gps);

        mLinePathInfo = f(R.id.orderprocess_line_route);
        mLineCustomerInfo = f(R.id.orderprocess_line_customerinfo);
        mLineAddressInfo = f(R.id.orderprocess_line_addressinfo);
        mLineIndicator = f(R.id.orderprocess_line_indicator);
        mLineDestinationInfo = f(R.id.orderprocess_line_destinationinfo);
        mTvAddrDestination2 = f(R.id.orderprocess_tv_end_poi2);

    }

    private void fillBaseDatas(OrderDetailDTO order) {
        // A null order leaves every field unchanged.
        if (order != null) {
            ViewUtil.setText(mTvAddrDestination, order.endPoi);
            ViewUtil.setText(mTvAddrOrigin, order.startPoi);
            ViewUtil.setText(mTvCustomerName, order.customerName);
            GlideUtil.showRound(mActivity, order.customerPhoto, mIvAvatar);
        }
    }

    @Override protected int title() {
        return 0;
    }

    @Override protected int layoutRes() {
        return R.layout.activity_orderprocess;
    }

    @Override protected void handleIntent(Intent intent) {

    }

    @Override public void onClick(View view) {
        if (view == mIvCall) {
            // Shows the customer's mobile in a confirm dialog; only the right button places the
            // call through the presenter.
            DialogUtil.show(mActivity, mPresenter.getOrder().customerMobile, "拨打", new DialogUtil.ClickListener() {
                @Override public void onRightClicked() {
                    mPresenter.callCustomer();
                }
            });
        } else if (view == mIvGps) {
            animateToService();
        } else if (view == mNavigate) {
            navigate();
        }
    }

    //导航
    private void navigate() {
        // Checked first, so no navigation screen opens without network; the toast tells the driver
        // why.
        if (!GpsAndNetWorkUtils.isNetworkAvailable(mActivity)) {
            ToastUtil.showMessage(getString(R.string.networkless_remind));
            return;
        }
        NaviLatLng endLatlng;
        // The pickup-bound and waiting stages navigate to the pickup point, the passenger stage to
        // the destination; any other status returns without navigating.
        switch (mPresenter.getOrder().orderStatus) {
            case OrderDetailDTO.STATUS_START_SERVICE:
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                endLatlng = new NaviLatLng(mPresenter.getOrder().startLt, mPresenter.getOrder().startLg);
                break;
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
                endLatlng = new NaviLatLng(mPresenter.getOrder().endLt, mPresenter.getOrder().endLg);
                break;
            default:

                return;
        }
        // Without a location fix the start is null, and launch starts nothing.
        NaviLatLng startlatlng = UserConfig.getLocationInfo() == null ? null : new NaviLatLng(UserConfig.getLocationInfo().getLat(), UserConfig.getLocationInfo().getLng());
        NaviActivity2.launch(mActivity, startlatlng, endLatlng);
    }

    @Override public void onMapLoaded() {

        // Setup runs only on the first load callback, so a repeated callback adds no second
        // polyline and does not refetch the order.
        if (mAMap == null) {
            mAMap = mMapFragment.getAmap();
            mAMap.setTrafficEnabled(false);
            //多段线表示实际路径
            PolylineOptions polylineOptions = new PolylineOptions();
            // An empty polyline with a gray texture, 40 dp wide, is added up front and kept in
            // mPolyline.
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_path_gray)).visible(true).width(SizeUtil.dpToPx(40, this));
            mPolyline = mAMap.addPolyline(polylineOptions);
            if (UserConfig.getLocationInfo() != null) {
                showCar(UserConfig.getLocationInfo());
            }
            // Fetching the order only after mAMap is set lets the stage setups add markers and
            // animate the camera on a ready map.
            mPresenter.getOrderInService();
        }
    }

    //初始化view 根据订单数据
    public void initViewByStatus(int status) {
        switch (status) {
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
                initCustomerGetIn();
                break;
            case OrderDetailDTO.STATUS_START_SERVICE:
                initStartService();
                break;
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                initDriverArrived();
                break;
            default:
                // An unknown status shows the not-in-trip toast and closes the screen, returning
                // before fillBaseDatas.
                ToastUtil.showMessage("订单未在行程中");
                finish();
                return;
        }
        // The panel texts are filled after the stage setup, from the same order object the
        // presenter holds.
        fillBaseDatas(mPresenter.getOrder());
    }

    //show car when get car location
    public void showCar(LocationInfoDTO locationInfo) {
        // Needs mAMap, which onMapLoaded assigns before its own call here.
        LatLng newLL = new LatLng(locationInfo.getLat(), locationInfo.getLng());
        if (mMarkerCar == null) {

            // On the first fix the marker is centred on the point, not clickable and not rotated.
            MarkerOptions markerOptions = new MarkerOptions();
            mMarkerCar = mAMap.addMarker(markerOptions);
            mMarkerCar.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_img_car_one));
            mMarkerCar.setPosition(newLL);
            mMarkerCar.setAnchor(0.5f, 0.5f);
            mMarkerCar.setRotateAngle(0);
            mMarkerCar.setClickable(false);
            mMarkerCar.setVisible(true);
        } else {

            mMarkerCar.setVisible(true);
            // The heading is computed from the old position to the new one, so this must run
            // before setPosition overwrites the old position.
            mMarkerCar.setRotateAngle((float) SmoothmovementUtil.computeAngle(mMarkerCar.getPosition(), newLL));
            mMarkerCar.setPosition(newLL);
        }
    }

    //地图滑动回调
    @Override public boolean onTouchCameraChange(CameraPosition cameraPosition) {
        return false;
    }

    //地图滑动回调
    @Override public boolean onTouchCameraChangeFinish(CameraPosition cameraPosition) {
        return false;
    }

    /**
     * Since super is not called, the back key never closes this screen.
     */
    @Override public void onBackPressed() {
        //拦截返回
    }

    //1 到达上车点, 2 接到乘客, 3 到达目的地回调
    @Override public void onScrollFinish(int step) {
        // Maps each finished slide to the matching order transition at the presenter; any other
        // step value does nothing.
        switch (step) {
            case 1:
                mPresenter.driverArrived();
                break;
            case 2:
                mPresenter.customerGetOn();
                break;
            case 3:
                mPresenter.arriveDestination();
                break;
        }
    }

    /**
     * 更新交互栏位置
     */
    public void setScrollShrinkStep(int step) {
        // Values outside 1 to 3, e.g. 0 or 4, are ignored and leave the control where it is.
        if (valid(step)) {
            mScrollShrinkView.setStep(step);
        }
    }

    //验证step合法
    private boolean valid(int step) {
        return step == 1 || step == 2 || step == 3;
    }

    public AMap getAMap() {
        return mAMap;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending runnable and message on this handler, including the
        // queued route tick.
        mHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.finished();
            mPresenter = null;
        }
    }

    public void updatePathInfo(float length, long time) {
        // Divides length by 1000 and prints two decimals, e.g. 2500 gives "2.50"; time / 60 is
        // integer division, so 359 shows 5.
        ViewUtil.setText(mTvDistance, String.format("%.2f", length / 1000));
        ViewUtil.setText(mTvMinutes, time / 60);
    }

    /**
     * These fields are the panel sections toggled by showPathInfo, the map fragment built in
     * initView, and the route polyline added in onMapLoaded.
     */
    private View mLineCustomerInfo;
    CaocaoMapFragment mMapFragment;
    private View mLineAddressInfo;
    private View mLineIndicator;
    private View mLineDestinationInfo;
    private Polyline mPolyline;
}
