/*
 * Runs the driver's screen for an order in service: a map showing the car, the pickup and
 * destination markers, a slide button that moves the trip through three steps, and buttons to call
 * the customer, recenter the map and open turn-by-turn navigation. onCreate marks the driver as in
 * service, and initWidgets builds the views and adds the map fragment. initData creates and starts
 * the presenter. Once the map loads, onMapLoaded stores the AMap, draws the car and asks the
 * presenter for the in-service order. From then on, initViewByStatus, showCar, setScrollShrinkStep
 * and updatePathInfo refresh the screen. Finishing a slide sends that step back to the presenter
 * as a trip action, and the markers are created once and then reused.
 */
package cn.belvivo.taxidriver.common.pages.orderprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.SizeUtil;
import cn.belvivo.map.api.maps.core.CaocaoMapManager;
import cn.belvivo.map.api.maps.core.CaocaoMapFragment;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.smoothmovement.SmoothmovementUtil;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.GlideUtil;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.pages.navi.NaviActivity2;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessPresenter;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessView;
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
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;

/**
 * Acts as the presenter's view, listens for the map fragment's load and camera-touch events, and
 * receives the slide button's finish callback.
 */
public class OrderProcessActivity extends BaseActivity implements OrderProcessView, OnMapLoadedListener, OnTouchCameraListener, ScrollShrinkView.ScrollShrinkListener {

    /**
     * Created in initWidgets, and its load callback is what hands the AMap to this class.
     */
    CaocaoMapFragment mapFragment;

    private ScrollShrinkView slideButton;

    private ImageView avatarImage;

    private TextView startPoiText;
    private TextView endPoiText;

    private TextView customerNameText;

    private TextView navigateText;

    private TextView distanceText;
    private TextView minutesText;

    private ImageView callImage;

    private View navigateLine;

    private ImageView gpsImage;

    private View routeLine;
    private View customerInfoLine;
    private View addressInfoLine;
    private View indicatorLine;
    private View destinationInfoLine;

    private TextView endPoiView;

    //Presenter
    private OrderProcessPresenter<OrderProcessActivity> presenter;

    /**
     * Runs the 5-second route refresh loop started in initCustomerGetIn, and onDestroy clears
     * every callback on it.
     */
    private Handler handler;

    /**
     * Taken from the navigation SDK's getInstance in onCreate and destroyed in onDestroy.
     */
    private AMapNavi aMapNavi;

    /**
     * Stays null until onMapLoaded runs. onMapLoaded uses that null to do its setup only once,
     * showCar returns early while it is null, and onClick skips recentering until it is set.
     */
    private AMap aMap;

    /**
     * Each marker is created on first need and then reused. fitMapToMarkers frames whichever ones
     * are not null at the time.
     */
    private Marker carMarker;

    private Marker originMarker;

    private Marker destinationMarker;

    private Polyline routePolyline;

    /**
     * Starts the screen with no extras, since handleIntent reads nothing and the order comes from
     * the presenter.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OrderProcessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserConfig.setInService(true);

        aMapNavi = AMapNavi.getInstance(this.getApplicationContext());
    }

    @Override
    protected void initData() {
        // The handler is bound to the thread that calls initData, so the delayed refresh runs
        // there.
        handler = new Handler();
        presenter = new OrderProcessPresenter<>(this);
        presenter.start();
    }

    /*┌───────────────────────────────────────────────────────────────────────────────────────────────────┐
      │  Activity
      ```````````````````````````````````````````````````````````````````````````````````````````````````*/
    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{
                callImage,
                navigateLine,
                gpsImage
        };
    }

    @Override
    protected void initWidgets() {
        slideButton = findView(R.id.orderprocess_slide_button);
        slideButton.setScrollShrinkListener(this);
        // The three messages match steps 1 to 3 of setStep and onScrollFinish, and the three colors
        // below follow the same order.
        slideButton.setMessages(new String[]{"到达上车点", "接到乘客", "到达目的地"});
        // Index i of this list colors step i + 1, matching the messages set above.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.process_one));
        colors.add(getResources().getColor(R.color.process_two));
        colors.add(getResources().getColor(R.color.process_three));
        slideButton.setColors(colors);

        // The fragment replaces whatever is in the container. The built-in location layer is
        // turned off because showCar draws the car as its own marker.
        mapFragment = CaocaoMapManager.getNewMapFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.orderprocess_map_container, mapFragment)
                .commit();
        mapFragment.setMyLocationEnable(false);
        mapFragment.addOnMapLoadedListener(this);
        mapFragment.setMainOnTouchCameraListener(this);

        avatarImage = findView(R.id.orderprocess_iv_avatar);
        startPoiText = findView(R.id.orderprocess_tv_start_poi);
        endPoiText = findView(R.id.orderprocess_tv_end_poi);
        customerNameText = findView(R.id.orderprocess_tv_customer_name);
        navigateText = findView(R.id.orderprocess_tv_navigatetext);
        distanceText = findView(R.id.orderprocess_tv_km);
        minutesText = findView(R.id.orderprocess_tv_minutes);
        callImage = findView(R.id.orderprocess_iv_call);
        navigateLine = findView(R.id.orderprocess_line_navigate);
        gpsImage = findView(R.id.orderprocess_iv_gps);

        routeLine = findView(R.id.orderprocess_line_route);
        customerInfoLine = findView(R.id.orderprocess_line_customerinfo);
        addressInfoLine = findView(R.id.orderprocess_line_addressinfo);
        indicatorLine = findView(R.id.orderprocess_line_indicator);
        destinationInfoLine = findView(R.id.orderprocess_line_destinationinfo);
        endPoiView = findView(R.id.orderprocess_tv_end_poi2);
    }

    /**
     * A null order leaves the pickup, destination, customer name and avatar views as they were.
     */
    private void bindOrderDetail(OrderDetailDTO orderDetailDTO) {
        if (orderDetailDTO != null) {
            ViewUtil.setText(endPoiText, orderDetailDTO.endPoi);
            ViewUtil.setText(startPoiText, orderDetailDTO.startPoi);
            ViewUtil.setText(customerNameText, orderDetailDTO.customerName);
            GlideUtil.show(activity, orderDetailDTO.customerPhoto, avatarImage);
        }
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orderprocess;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // Each branch also needs its own data. Calling and navigating need an order from the
        // presenter, and recentering needs aMap because fitMapToMarkers calls it directly.
        if (v == callImage && presenter.getOrder() != null) {
            // The dialog shows the customer's mobile number, and only its confirm button asks the
            // presenter to place the call.
            DialogUtil.show(activity, presenter.getOrder().customerMobile, "拨打", new DialogUtil.ClickListener() {
                @Override
                public void onRightClicked() {
                    presenter.callCustomer();
                }
            });
        } else if (v == gpsImage && aMap != null) {
            fitMapToMarkers();
        } else if (v == navigateLine && presenter.getOrder() != null) {
            launchNavigation();
        }
    }

    /*└───────────────────────────────────────────────────────────────────────────────────────────────────┘*/

    /*┌───────────────────────────────────────────────────────────────────────────────────────────────────┐
      │  事件
      ```````````````````````````````````````````````````````````````````````````````````````````````````*/
    private void launchNavigation() {
        // Without a network, the driver gets a toast and navigation does not start.
        if (!GpsAndNetWorkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showMessage(getString(R.string.networkless_remind));
            return;
        }
        NaviLatLng destination;
        // Before pickup, both while driving there and after arriving, the target is the pickup
        // point. Once the customer is in, it becomes the destination. Any other status returns
        // without launching.
        switch (presenter.getOrder().orderStatus) {
            case OrderDetailDTO.STATUS_START_SERVICE:
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                destination = new NaviLatLng(presenter.getOrder().startLt, presenter.getOrder().startLg);
                break;
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
                destination = new NaviLatLng(presenter.getOrder().endLt, presenter.getOrder().endLg);
                break;
            default:
                return;
        }

        // Without a location fix yet the origin is null, and launch opens nothing.
        NaviLatLng origin = UserConfig.getLocationInfo() == null ? null : new NaviLatLng(UserConfig.getLocationInfo().getLat(), UserConfig.getLocationInfo().getLng());
        NaviActivity2.launch(activity, origin, destination);
    }

    /*└───────────────────────────────────────────────────────────────────────────────────────────────────┘*/

    /*┌───────────────────────────────────────────────────────────────────────────────────────────────────┐
      │  将Activity，View，Fragment更新到UI的方法
      ```````````````````````````````````````````````````````````````````````````````````````````````````*/

    @Override
    public void onMapLoaded() {//mapFragment初始化后回调
        // Guarded so a repeated load callback does not add a second polyline or request the order
        // again.
        if (aMap == null) {
            aMap = mapFragment.getAmap();
            aMap.setTrafficEnabled(false);

            PolylineOptions polylineOptions = new PolylineOptions();
            // The gray textured route line is 40 dp wide and is added with no points.
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_path_gray))
                    .visible(true)
                    .width(SizeUtil.dpToPx(40, this));
            routePolyline = aMap.addPolyline(polylineOptions);
            
            if (UserConfig.getLocationInfo() != null) {
                showCar(UserConfig.getLocationInfo());
            }
            // The order is requested only after aMap exists, because the marker and camera methods
            // that follow an order's arrival call aMap directly.
            presenter.getOrderInService();
        }
    }

    /**
     * Picks the screen layout from the order's status and then fills in the order details. For
     * example, a customer-in status leads to step 3 with the destination marker. An unknown status
     * shows a toast, finishes the screen and returns before any binding.
     */
    public void initViewByStatus(int orderStatus) {
        switch (orderStatus) {
            case OrderDetailDTO.STATUS_START_SERVICE:
                initStartService();
                break;
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                initDriverArrived();
                break;
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
                initCustomerGetIn();
                break;
            default:
                ToastUtil.showMessage("订单未在行程中");
                finish();
                return;
        }
        bindOrderDetail(presenter.getOrder());
    }

    /**
     * Sets step 1, marks the pickup and frames the map. A route from the car to the pickup is
     * requested only when a location fix is stored.
     */
    public void initStartService() {
        slideButton.setStep(1);
        addOriginMarker();
        fitMapToMarkers();
        if (UserConfig.getLocationInfo() != null) {
            presenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), new LatLng(presenter.getOrder().startLt, presenter.getOrder().startLg), false, true);
        }
    }

    /**
     * Sets step 2 and clears the earlier path. No new route is requested while waiting at the
     * pickup.
     */
    public void initDriverArrived() {
        presenter.clearPath();
        slideButton.setStep(2);
        addOriginMarker();
        fitMapToMarkers();
    }

    /**
     * The destination marker is added before calculateDriveRoute, which reads its position. After
     * this, a route refresh repeats every 5 s.
     */
    public void initCustomerGetIn() {
        presenter.clearPath();
        slideButton.setStep(3);
        // Setting the field back to null lets addOriginMarker create a fresh marker if a pickup
        // step is shown again.
        if (originMarker != null) {
            originMarker.remove();
            originMarker = null;
        }
        ViewUtil.setText(navigateText, "去终点");
        addDestinationMarker();
        fitMapToMarkers();
        refreshRouteViews();
        if (UserConfig.getLocationInfo() != null) {
            presenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), destinationMarker.getPosition(), true, true);
        }
        schedulePositionRefresh();
    }

    /**
     * Switches the info panel to the trip view. It shows the route and destination rows, hides the
     * customer, address and indicator rows, and writes the order's destination name.
     */
    private void refreshRouteViews() {
        ViewUtil.visible(routeLine, destinationInfoLine);
        ViewUtil.gone(customerInfoLine, addressInfoLine, indicatorLine);
        ViewUtil.setText(endPoiView, presenter.getOrder().endPoi);

        refreshEmptyState();
    }

    private void refreshEmptyState() {

    }

    /**
     * Does nothing if the marker already exists. It needs both aMap and the presenter's order to
     * be non-null.
     */
    private void addOriginMarker() {
        if (originMarker == null) {
            originMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(presenter.getOrder().startLt, presenter.getOrder().startLg))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a06_icon_origin)));
        }
    }

    private void addDestinationMarker() {
        if (destinationMarker == null) {
            destinationMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(presenter.getOrder().endLt, presenter.getOrder().endLg))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a07_icon_terminus)));
        }
    }

    /**
     * Builds bounds from the car, pickup and destination markers that exist. For example, with
     * only the car and pickup present, the camera frames those two points. The padding is 30 dp
     * left and right, 300 dp at the top and 100 dp at the bottom, leaving room for the panels
     * drawn over the map.
     */
    void fitMapToMarkers() {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        if (carMarker != null) {
            boundsBuilder.include(carMarker.getPosition());
        }
        if (originMarker != null) {
            boundsBuilder.include(originMarker.getPosition());
        }
        if (destinationMarker != null) {
            boundsBuilder.include(destinationMarker.getPosition());
        }
        LatLngBounds bounds = boundsBuilder.build();

        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                ViewUtil.dp2px(30),
                ViewUtil.dp2px(30),
                ViewUtil.dp2px(300),
                ViewUtil.dp2px(100)));
    }

    /**
     * Each run requests a route to the destination and then posts itself again, giving one request
     * every 5000 ms. The chain ends once presenter or destinationMarker is null, for example after
     * onDestroy clears presenter.
     */
    private void schedulePositionRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null && destinationMarker != null) {
                    if (UserConfig.getLocationInfo() != null) {
                        presenter.calculateDriveRoute(UserConfig.getLocationInfo().toLatLng(), destinationMarker.getPosition(), true, false);
                    }
                    schedulePositionRefresh();
                }
            }
        }, 5000);
    }

    /**
     * The first call creates the car marker centered on the location with no rotation. Later calls
     * turn and move the same marker. A fix that comes before the map has loaded is left to
     * onMapLoaded, which shows the car at the stored location.
     */
    public void showCar(LocationInfoDTO locationInfoDTO) {
        if (aMap == null) {
            return;
        }
        LatLng carLng = new LatLng(locationInfoDTO.getLat(), locationInfoDTO.getLng());
        if (carMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            carMarker = aMap.addMarker(markerOptions);
            carMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_img_car_one));
            carMarker.setPosition(carLng);
            carMarker.setAnchor(0.5f, 0.5f);
            carMarker.setRotateAngle(0);
            carMarker.setClickable(false);
            carMarker.setVisible(true);
        } else {//有旧车标，直接更新
            carMarker.setVisible(true);
            // The angle is measured from the marker's old position to the new fix, so it must be
            // read before setPosition moves the marker.
            float carAngle = (float) SmoothmovementUtil.computeAngle(carMarker.getPosition(), carLng);
            carMarker.setRotateAngle(carAngle);//如果旋转车标，则坐标也要更新
            carMarker.setPosition(carLng);
        }
    }

    /**
     * Returns false for both camera-touch callbacks, so camera moves from touch get no special
     * handling here.
     */
    @Override
    public boolean onTouchCameraChangeFinish(CameraPosition cameraPosition) {
        return false;
    }

    @Override
    public boolean onTouchCameraChange(CameraPosition cameraPosition) {
        return false;
    }

    /*└───────────────────────────────────────────────────────────────────────────────────────────────────┘*/

    /*┌───────────────────────────────────────────────────────────────────────────────────────────────────┐
      │  scrollShrinkListener
      ```````````````````````````````````````````````````````````````````````````````````````````````````*/

    @Override
    public void onScrollFinish(int step) {
        // Maps a finished slide to a trip action: 1 means arrived at pickup, 2 means customer got
        // on, and 3 means arrived at destination. Any other step is ignored.
        switch (step) {
            case 1:
                presenter.driverArrived();
                break;
            case 2:
                presenter.customerGetOn();
                break;
            case 3:
                presenter.arriveDestination();
                break;
            default:
                break;
        }
    }

    /**
     * Steps outside 1 to 3 are ignored. For example, 0 or 4 leaves the button on its current step.
     */
    public void setScrollShrinkStep(int step) {
        if (!isValidStep(step)) {
            return;
        }
        slideButton.setStep(step);
    }

    private boolean isValidStep(int step) {
        switch (step) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
    /*└───────────────────────────────────────────────────────────────────────────────────────────────────┘*/


    /*┌───────────────────────────────────────────────────────────────────────────────────────────────────┐
      │  pesenter方法
      ```````````````````````````````````````````````````````````````````````````````````````````````````*/

    public AMap getAMap() {
        // Returns null until the map has loaded.
        return aMap;
    }

    /*└───────────────────────────────────────────────────────────────────────────────────────────────────┘*/

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops the refresh loop. Setting presenter to null below also makes
        // any runnable that is still running end its chain.
        handler.removeCallbacksAndMessages(null);//定时刷新位置
        if (presenter != null) {
            presenter.finished();
            presenter = null;
        }
        if (aMapNavi != null) {
            aMapNavi.destroy();
        }
    }

    /**
     * Distance is shown in kilometres with two decimals, and duration in whole minutes. For
     * example, 12345 m and 754 s become "12.35" and 12, because integer division drops the extra
     * 34 seconds.
     */
    public void updatePathInfo(float distanceInMeter, long durationInSecond) {
        ViewUtil.setText(distanceText, String.format("%.2f", distanceInMeter / 1000));
        ViewUtil.setText(minutesText, durationInSecond / 60);
    }
}
