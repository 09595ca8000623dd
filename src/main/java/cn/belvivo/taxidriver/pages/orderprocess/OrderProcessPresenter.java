/*
 * Runs the in-service order screen: it fetches the current order from the server, walks it through
 * the driver-arrived, customer-on-board and destination steps, and draws a driving route on the
 * map. start() registers for location events and order-update callbacks, and finished() drops them
 * and clears the activity and order references, so every other call belongs between these two.
 * getOrderInService fills mOrderInService, and the step methods, callCustomer and handleBizError
 * all read its orderNo or fields. Each step posts to the server and, on success, sets the local
 * status, plays a voice prompt and moves the view on. Business errors go through handleBizError,
 * which maps server codes to a status and a screen change.
 */
package cn.belvivo.taxidriver.pages.orderprocess;

import android.app.Activity;

import cn.belvivo.taxidriver.BasePresenter;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.config.VoiceFactory;
import cn.belvivo.taxidriver.dto.LocationChangeEvent;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.receipt.ReceiptActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.DeviceUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.DrivingRouteOverlay;
import cn.belvivo.taxidriver.utils.ToastUtil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A must be both an Activity and an OrderProcessView, so one object serves as the Android context
 * for route search, dialogs and launches, and also receives the view callbacks.
 */
public class OrderProcessPresenter<A extends Activity & OrderProcessView> extends BasePresenter implements OrderManager.OrderInServiceUpdateListener {

    private static final String TAG = "OrderProcessPresenter";

    /**
     * Set in the constructor and set to null in finished(); onDriveRouteSearched checks for null
     * before it touches the view.
     */
    private A mActivity;

    /**
     * Replaced by a new instance on each calculateDriveRoute call, retries included, so only the
     * latest search is held.
     */
    private RouteSearch mCalculateDriveRouteSearch;

    /**
     * The one route drawn on the map. A successful overlay search removes the old one before
     * adding its own, and clearPath takes it off the map but keeps the reference.
     */
    private DrivingRouteOverlay mRouteOverlay;

    /**
     * Null until getOrderInService gets a non-null order, and null again after finished(). The
     * step methods and callCustomer dereference it, so an order must be loaded first.
     */
    private OrderDetailDTO mOrderInService;

    /** Failed route searches retried in a row, at most 3. */
    private int mRouteRetries;

    public OrderProcessPresenter(A activity) {
        mActivity = activity;
    }

    @Override
    public void start() {
        // Both registrations are undone in finished(); calling start twice without finished in
        // between would register twice.
        EventBus.getDefault().register(this);
        OrderManager.get().addOrderInServiceUpdateListener(this);
    }

    @Override
    public void finished() {
        super.finished();
        // Unregistering comes before mActivity is cleared, so onEvent, which dereferences it, is
        // no longer delivered.
        EventBus.getDefault().unregister(this);
        OrderManager.get().removeOrderInServiceUpdateListener(this);
        mActivity = null;
        mOrderInService = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangeEvent event) {
        // The event is used only as a trigger; the position comes from UserConfig's stored
        // location, read on the main thread.
        mActivity.showCar(UserConfig.getLocationInfo());
    }

    public OrderDetailDTO getOrder() {
        return mOrderInService;
    }

    /**
     * Starts an asynchronous search and returns at once; results come back to the listener below.
     * An end point of exactly (0,0) is taken as unset and ignored. With both flags false there is
     * nothing to apply, so no search runs. For example, a distance-only request (true, false) only
     * calls updatePathInfo, and if it fails it is just logged.
     */
    public void calculateDriveRoute(final LatLng start, final LatLng end, final boolean needDistanceInfo, final boolean needRouteOverlay) {

        if (end.longitude == 0 && end.latitude == 0) {
            return;
        }

        if (!needDistanceInfo && !needRouteOverlay) {
            return;
        }

        mCalculateDriveRouteSearch = new RouteSearch(mActivity);
        mCalculateDriveRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int code) {
                // A search that finishes after the screen has closed is dropped.
                if (mActivity == null) {
                    return;
                }
                // 1000 is the only code taken as success. It resets the retry count even when the
                // result has no paths, and only the first path is ever used.
                if (code == 1000) {
                    mRouteRetries = 0;
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        final DrivePath drivePath = result.getPaths().get(0);

                        if (needDistanceInfo) {
                            mActivity.updatePathInfo(drivePath.getDistance(), drivePath.getDuration());
                        }

                        if (needRouteOverlay) {
                            // Lines and markers of the old route are removed first, so only one
                            // route is ever shown.
                            if (mRouteOverlay != null) {
                                mRouteOverlay.removeLines();
                                mRouteOverlay.removeFromMap();
                            }

                            // Start and target markers come from the result's own positions, not
                            // from the start and end arguments.
                            mRouteOverlay = new DrivingRouteOverlay(
                                    mActivity, mActivity.getAMap(), drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);
                            mRouteOverlay.setUseColor(false);
                            mRouteOverlay.setThroughPointIconVisibility(false);
                            mRouteOverlay.setNodeIconVisibility(false);//隐藏转弯的节点
                            mRouteOverlay.addToMap();
                        }
                    }
                } else {
                    LogUtil.w(TAG, "onDriveRouteSearched failed:" + code);
                    // The counter is compared before it is raised. Failures at 0, 1 and 2 retry;
                    // at 3 the test fails, so a fourth failure stops. Only a success resets it.
                    // Distance-only failures never touch it, because of the && short-circuit.
                    if (needRouteOverlay && mRouteRetries++ < 3) {
                        // Only overlay requests are retried, with the same arguments and at most 3
                        // times in a row; a distance-only request that fails is just logged. Each
                        // retry replaces mCalculateDriveRouteSearch with a new RouteSearch.
                        calculateDriveRoute(start, end, needDistanceInfo, needRouteOverlay);//retry
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        // LatLonPoint takes latitude and then longitude, the same order as the LatLng fields read
        // here.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(start.latitude, start.longitude),//起点经纬度
                new LatLonPoint(end.latitude, end.longitude));//终点经纬度

        // Strategy 5, with no via points, no avoided areas and an empty avoided-road name.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo,//传入起始点及终止点经纬度
                5,//路径规划策略
                null,//途经点
                null,//回避区域
                "");//避让道路名称

        //开始算路
        mCalculateDriveRouteSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * On success it marks the order DRIVER_ARRIVED locally, speaks the prompt and moves the view
     * on. A business error is offered to the subscriber's own handling before handleBizError. A
     * network-level failure calls setScrollShrinkStep(1); the other two steps use 2 and 3.
     */
    public void driverArrived() {
        Server.arriveStartPosition(mOrderInService.orderNo)
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(mActivity, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        mOrderInService.orderStatus = OrderDetailDTO.STATUS_DRIVER_ARRIVED;
                        SpeakStrategyManager.getInstance().speak(VoiceFactory.getArriveStartPositionVoice(), 1);

                        mActivity.initDriverArrived();
                    }

                    @Override
                    protected boolean onBizError(BaseEntity entity) {
                        // Only codes the base subscriber leaves unhandled reach handleBizError, so
                        // a code handled by both is acted on once, by the base.
                        boolean handled = super.onBizError(entity);
                        if (handled) {
                            return true;
                        }
                        return handleBizError(entity);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        mActivity.setScrollShrinkStep(1);
                    }
                });
    }

    /**
     * Same flow as driverArrived; on success the order becomes CUSTOMER_GET_IN.
     */
    public void customerGetOn() {
        Server.customerGetOn(mOrderInService.orderNo)
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(mActivity, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        mOrderInService.orderStatus = OrderDetailDTO.STATUS_CUSTOMER_GET_IN;
                        SpeakStrategyManager.getInstance().speak(VoiceFactory.getCustomerGetInVoice(), 1);
                        mActivity.initCustomerGetIn();
                    }

                    @Override
                    protected boolean onBizError(BaseEntity entity) {
                        boolean handled = super.onBizError(entity);
                        if (handled) {
                            return true;
                        }
                        return handleBizError(entity);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        mActivity.setScrollShrinkStep(2);
                    }
                });

    }

    /**
     * Same flow; on success the order becomes FINISHED and the screen hands over to fee
     * settlement.
     */
    public void arriveDestination() {
        Server.arriveDestination(mOrderInService.orderNo)
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(mActivity, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        mOrderInService.orderStatus = OrderDetailDTO.STATUS_FINISHED;
                        // The activity is finished before the voice prompt and before the
                        // settlement launch, and it is still passed as the context for that
                        // launch.
                        mActivity.finish();
                        SpeakStrategyManager.getInstance().speak(VoiceFactory.getArriveDestinationVoice(), 1);
                        FeeSettlementActivity.launch(mActivity);
                    }

                    @Override
                    protected boolean onBizError(BaseEntity entity) {
                        boolean handled = super.onBizError(entity);
                        if (handled) {
                            return true;
                        }
                        return handleBizError(entity);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        mActivity.setScrollShrinkStep(3);
                    }
                });
    }

    /**
     * Returns true for each listed code and false for any other code or a null entity, which
     * leaves the subscriber's default handling in place. Most cases set the local status to match
     * the server and then change the screen. 30015 only shows the server message, and 30003 waits
     * on a dialog.
     */
    private boolean handleBizError(BaseEntity entity) {
        boolean handled = false;
        if (entity != null) {
            switch (entity.code) {
                // Unlike the other finishing cases, the activity stays open until the driver
                // dismisses the dialog.
                case 30003: {//用户已取消
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_CANCELED;
                    handled = true;
                    showOrderCanceledDialog();
                }
                break;
                case 30020: {//已取消
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_BILLING;
                    handled = true;
                    ReceiptActivity.launch(mActivity, mOrderInService.orderNo, ReceiptActivity.TYPE_NORMAL);
                    mActivity.finish();
                }
                break;
                case 30021: {//已完单
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_APPRAISED;
                    handled = true;
                    ToastUtil.showMessage(entity.message);
                    ReceiptActivity.launch(mActivity, mOrderInService.orderNo, ReceiptActivity.TYPE_NORMAL);
                    mActivity.finish();
                }
                break;
                case 30014: {
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_CANCELED;
                    handled = true;
                    ToastUtil.showMessage(entity.message);
                    mActivity.finish();
                }
                break;
                case 30008: {//已完单
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_BILLED;
                    handled = true;
                    ToastUtil.showMessage(entity.message);
                    ReceiptActivity.launch(mActivity, mOrderInService.orderNo, ReceiptActivity.TYPE_NORMAL);
                    mActivity.finish();
                }
                break;
                case 30015: {
                    handled = true;
                    ToastUtil.showMessage(entity.message);
                }
                break;
                // There is no break, so 30016 also runs the 30017 case: initStartService and then
                // initDriverArrived are both called, and the status ends as DRIVER_ARRIVED.
                case 30016: {//顾客未上车，确认开始服务
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_START_SERVICE;
                    handled = true;
                    mActivity.initStartService();
                }
                // 继续按已到达处理
                case 30017: {//已到达(实际到达响应页面出来还没有)
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_DRIVER_ARRIVED;
                    handled = true;
                    mActivity.initDriverArrived();
                }
                break;
                // Same screen change as a successful arriveDestination, without the voice prompt.
                case 30019: {//顾客已下车，确认计费结算
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_FINISHED;
                    handled = true;
                    mActivity.finish();
                    FeeSettlementActivity.launch(mActivity);
                }
                break;
                case 30018: {//已开始服务，确认顾客上车（）
                    mOrderInService.orderStatus = OrderDetailDTO.STATUS_CUSTOMER_GET_IN;
                    handled = true;
                    mActivity.initCustomerGetIn();
                }
                break;
                default:
                    break;
            }
        }
        return handled;
    }

    public void callCustomer() {
        // Dials the number on the loaded order; this needs getOrderInService to have succeeded
        // first.
        DeviceUtil.call(mActivity, mOrderInService.customerMobile);
    }

    public void clearPath() {
        if (mRouteOverlay != null) {
            // removeLines is not called here, unlike in the overlay replacement, and the reference
            // is kept.
            mRouteOverlay.removeFromMap();
        }
    }

    @Override
    public void onOrderInServiceChanged(OrderDetailDTO dto) {
    }

    private void showOrderCanceledDialog() {
        // UserConfig's in-service flag is cleared only when the driver taps the button, and only
        // then does the screen close.
        DialogUtil.showSingle(mActivity, "当前服务的订单用户已取消", "知道了", new DialogUtil.SingleClickListener() {
            @Override
            public void onClicked() {
                UserConfig.setInService(false);
                mActivity.finish();
            }
        });
    }

    /**
     * Loads the current order and drives the screen from its status. A null order means there is
     * nothing to serve, so the screen closes, and any failure closes it as well.
     */
    public void getOrderInService() {
        Server.getOrderInService()
                .bind(this)
                .subscribe(new TaxiDialogSubscriber<OrderDetailDTO>(mActivity, true) {
                    @Override
                    protected void onCCSuccess(OrderDetailDTO data) {
                        if (data == null) {
                            mActivity.finish();
                        } else {
                            // 刷新订单状态
                            OrderManager.get().updateOrderInService(data);
                            mOrderInService = data;
                            mActivity.initViewByStatus(data.orderStatus);
                        }
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        mActivity.finish();
                    }
                });
    }
}
