/*
 * Drives the main screen's background work. While started, it listens on EventBus, keeps a socket
 * bound and receives periodic location fixes; each fix is sent as a socket position message, saved
 * to UserConfig and re-posted as a LocationChangeEvent. Going online runs root, GPS, permission
 * and network checks, then a version check, an in-service order query and finally the online
 * request, and the activity's button state is updated along the way. start and finished must be
 * paired with the activity's creation and destruction, since finished undoes each registration
 * that start makes.
 */
package cn.belvivo.taxidriver.pages.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import belvivo.cn.lib_base.utils.L;
import belvivo.cn.lib_base.utils.RootUtils;

import cn.belvivo.map.api.location.CaocaoLocationManager;
import cn.belvivo.taxidriver.BasePresenter;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.LocationChangeEvent;
import cn.belvivo.taxidriver.dto.LocationInfoDTO;
import cn.belvivo.taxidriver.dto.RequestOnLineEvent;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.CheckVersionDTO;
import cn.belvivo.taxidriver.http.dto.IndexDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.socket.MsgFactory;
import cn.belvivo.taxidriver.socket.SocketUtils;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.socket.lib_socket.message.SocketConnectionStatus;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.msg.MsgCallback;
import cn.belvivo.taxidriver.socket.lib_socket.statusChangeListener.ConnectionStatusListener;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.AppInfosUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class MainPresenter extends BasePresenter implements AMapLocationListener {
    private static final String TAG = "MainPresenter";
    /**
     * Activity whose package-private UI methods receive every result; it is held for the
     * presenter's whole lifetime.
     */
    private final MainActivity mActivity;

    public MainPresenter(MainActivity activity) {
        super();
        mActivity = activity;
    }

    @Override
    protected void start() {
        EventBus.getDefault().register(this);
        SocketUtils.initSocket(mActivity);
        SocketUtils.bindSocket(mActivity);
        // Status changes are only written to the log file; the switch has no case that acts on
        // them.
        SocketUtils.setSocketConnectListener(new ConnectionStatusListener() {
            @Override
            public void onStatusChanged(SocketConnectionStatus status) {
                L.saveToLog(AppInfosUtil.getLogFile(),"socket status changed:" + status);
                switch (status) {
                    default:
                        break;
                }
            }
        });

        OrderManager.init();

        // Requests repeating location fixes with an interval argument of 5000, delivered to
        // onLocationChanged on this presenter.
        CaocaoLocationManager.startLocationInterval(mActivity, 5000, true, true, true, this);
    }

    @Override
    protected void finished() {
        super.finished();
        // Unregistering and clearing the socket listener stop callbacks from reaching this
        // presenter after the activity is destroyed.
        EventBus.getDefault().unregister(this);
        CaocaoLocationManager.stopLocation();
        SocketUtils.closeSocket(mActivity);
        SocketUtils.setSocketConnectListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestOnLineEvent event) {
        onLine();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayMessageEvent event) {
        getIndexInfo();
        SpeakStrategyManager.getInstance().speak(event.getMessage(), 1);
        mActivity.addPayMessage(event);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Each fix triggers a socket position message; the callbacks only log whether it was sent,
        // failed or timed out.
        SocketUtils.sendMsg(MsgFactory.createPositionMsg(), new MsgCallback() {
            @Override
            public void sendReplySuccessCallback(Msg msg) {
                LogUtil.i(TAG, "sendReplySuccessCallback");
            }

            @Override
            public void sendFailedCallback(Msg msg) {
                LogUtil.i(TAG, "sendFailedCallback");
            }

            @Override
            public void receiveTimeOut(Msg msg) {
                LogUtil.i(TAG, "receiveTimeOut");
            }
        });
        // The fix is then stored in UserConfig and re-broadcast as a LocationChangeEvent for other
        // subscribers.
        UserConfig.updateLocationInfo(LocationInfoDTO.copy(aMapLocation));
        EventBus.getDefault().post(LocationChangeEvent.from(aMapLocation));
    }

    /**
     * Checks run in the order root, GPS switch, location permission, network. The first one that
     * fails shows a toast or a settings dialog and the rest are skipped, so at most one prompt
     * appears; the method returns true only when all four pass.
     */
    boolean onlineCheck() {
        boolean result = false;
        if(RootUtils.isDeviceRooted()){
            ToastUtil.showMessage("您的手机root过了，存在安全隐患,请刷回安全版本，再上线接单！");
        }else if(! GpsAndNetWorkUtils.isGpsOpen(mActivity)){
            DialogUtil.show(mActivity, "定位权限已关闭，请前往设置中打开", "取消", "设置", new DialogUtil.ClickListener() {
                @Override
                public void onRightClicked() {
                    GpsAndNetWorkUtils.openSetting(mActivity);
                }
            });
        }else if(! GpsAndNetWorkUtils.isLocationPermissionGranted(mActivity)){
            // Same message as the GPS case, but the right button opens this app's detail settings
            // instead of the location settings.
            DialogUtil.show(mActivity, "定位权限已关闭，请前往设置中打开", "取消", "设置", new DialogUtil.ClickListener() {
                @Override
                public void onRightClicked() {
                    GpsAndNetWorkUtils.openAppDetailSetting(mActivity);
                }
            });
        }else if(! GpsAndNetWorkUtils.isNetworkAvailable(mActivity)){
            DialogUtil.show(mActivity, "网络权限已关闭，请前往设置中打开", "取消", "设置", new DialogUtil.ClickListener() {
                @Override
                public void onRightClicked() {
                    GpsAndNetWorkUtils.openNetWorkSetting(mActivity);
                }
            });
        }else{
            result = true;
        }
        return result;
    }

    void onLine(){
        if (onlineCheck() == false){
            return;
        }

        // Three-stage chain of version check, in-service order query and online request. For
        // example, a forced update stops it at stage one and an order still in service stops it at
        // stage two.
        Server.checkVersion().bind(MainPresenter.this).flatMap(new Func1<BaseEntity<CheckVersionDTO>, Observable<BaseEntity<OrderDetailDTO>>>() {
            @Override
            public Observable<BaseEntity<OrderDetailDTO>> call(BaseEntity<CheckVersionDTO> entity) {
                CheckVersionDTO checkVersionDTO = entity.data;
                if(checkVersionDTO != null){
                    // Only an update that is both available and forced blocks going online; an
                    // optional update shows no dialog here and the chain continues.
                    if(checkVersionDTO.update && checkVersionDTO.forceUpdate){
                        showUpdateDialog(checkVersionDTO);
                        mActivity.offLineUI();
                        return null;
                    }
                }
                return Server.getOrderInService().origin();

            }
        }).flatMap(new Func1<BaseEntity<OrderDetailDTO>, Observable<?>>() {

            @Override
            public Observable<?> call(BaseEntity<OrderDetailDTO> orderEntity) {
                // A driver with an order still in service stays offline and is offered the
                // recovery dialog instead of the online request being sent.
                if (orderEntity.data != null) {
                    OrderManager.get().updateOrderInService(orderEntity.data);
                    mActivity.showOrderInServiceDialog();
                    mActivity.offLineUI();
                    return null;
                }
                return Server.onLine().origin();
            }
        }).subscribe(new TaxiSubscriber(true) {
            @Override
            public void onStart() {
                super.onStart();
                // The button shows loading and stays disabled for the whole chain; onFinish
                // re-enables it.
                mActivity.startLoading();
                mActivity.disableOnLineBtn();
            }

            @Override
            protected void onCCSuccess(Object data) {
                // The online flag is saved before the UI switches, and a position is sent at once
                // rather than waiting for the next location fix.
                UserConfig.setOnLine(true);
                mActivity.onLineUI();
                SocketUtils.sendMsg(MsgFactory.createPositionMsg(), new MsgCallback() {
                    @Override
                    public void sendReplySuccessCallback(Msg msg) {
                    }

                    @Override
                    public void sendFailedCallback(Msg msg) {
                    }

                    @Override
                    public void receiveTimeOut(Msg msg) {
                    }
                });

            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mActivity.enableOnLineBtn();
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                // Any failure in the chain puts the button back to the offline state.
                mActivity.offLineUI();
            }
        });
    }


    void offLine() {
        // The button stays disabled from start to finish; the offline UI and the saved flag change
        // only on success.
        Server.offLine().bind(MainPresenter.this).subscribe(new TaxiDialogSubscriber(mActivity, true) {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.disableOnLineBtn();
            }

            @Override
            protected void onCCSuccess(Object data) {
                mActivity.offLineUI();
                UserConfig.setOnLine(false);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mActivity.enableOnLineBtn();
            }
        });
    }

    void getIndexInfo(){
        Server.getIndexInfo().bind(MainPresenter.this).subscribe(new TaxiSubscriber<IndexDTO>() {
            @Override
            protected void onCCSuccess(IndexDTO data) {
                mActivity.fillDatas(data);
            }
        });
    }

    void getOrderInService(){
        Server.getOrderInService().bind(MainPresenter.this).subscribe(new TaxiSubscriber<OrderDetailDTO>() {
            @Override
            protected void onCCSuccess(OrderDetailDTO data) {
                // A null body means no order is in service and nothing is shown.
                if(data != null){
                    OrderManager.get().updateOrderInService(data);
                    mActivity.showOrderInServiceDialog();
                }
            }
        });
    }

    void checkVersionWhenStart(){
        Server.checkVersion().bind(MainPresenter.this).subscribe(new TaxiSubscriber<CheckVersionDTO>() {
            @Override
            protected void onCCSuccess(CheckVersionDTO data) {

                // If the data is null or update is false, there is no dialog and both loads run.
                // If update is true and forceUpdate is false, the dialog shows and both loads run.
                // If both are true, only the dialog shows, and the figures and in-service order
                // are not loaded.
                if(data != null && data.update){
                    showUpdateDialog(data);
                }

                if(data == null || !data.update || !data.forceUpdate){
                    getIndexInfo();
                    getOrderInService();
                }
            }
        });
    }

    private void showUpdateDialog(final  CheckVersionDTO checkVersionDTO) {
        // A forced update with a non-empty URL gets a single-button dialog offering only the
        // update. A forced update with an empty URL, like any optional update, falls to the
        // two-button Cancel/Update dialog.
        if(checkVersionDTO.forceUpdate && ! TextUtils.isEmpty(checkVersionDTO.updateUrl)){
            DialogUtil.showSingle(mActivity, null, checkVersionDTO.updateLog, mActivity.getString(R.string.update), false, false, new DialogUtil.SingleClickListener() {
                @Override
                public void onClicked() {
                    download(checkVersionDTO.updateUrl);
                }
            }, false);
        }else{
            DialogUtil.show(mActivity, null, checkVersionDTO.updateLog, "取消", mActivity.getString(R.string.update), false, new DialogUtil.ClickListener() {
                @Override
                public void onRightClicked() {
                    download(checkVersionDTO.updateUrl);
                }
            });
        }
    }

    private void download(String updateUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(updateUrl));
        // The VIEW intent is wrapped in a chooser so the driver picks which app opens the download
        // page.
        mActivity.startActivity(Intent.createChooser(intent, "选择浏览器打开下载页面"));

    }
}
