package cn.belvivo.taxidriver.common.pages.main;

import cn.belvivo.taxidriver.common.socket.dto.MessagePushedEvent;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.IndexDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.socket.SocketUtils;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives MainActivity: the push socket and OrderManager started as pages.main.MainActivity starts
 * them, http.Server requests bound to the activity, and the pay messages the socket posts on
 * greenrobot's default bus.
 */
public class MainPresenter {
    private final MainActivity activity;

    public MainPresenter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens and binds the push socket and sets up the order store.
     */
    public void start() {
        SocketUtils.initSocket(activity);
        SocketUtils.bindSocket(activity);
        OrderManager.init();
    }

    /**
     * The figures are reloaded each time the screen comes back to the front.
     */
    public void resume() {
        listenIndexData();
    }

    /**
     * Undoes start() and listenMessages(); the requests bound to the activity end with it.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        SocketUtils.closeSocket(activity);
    }

    public void listenMessages() {
        EventBus.getDefault().register(this);
    }

    /**
     * A payment changes the income, so the figures are reloaded; the message is spoken and put on
     * top of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayMessageEvent event) {
        MessagePushedEvent message = MessagePushedEvent.Companion.fromPayMessage(event);
        listenIndexData();
        SpeakStrategyManager.getInstance().speak(message.getBroadcast(), 1);
        activity.addMessage(message);
    }

    /**
     * An order still in service is stored and offered for recovery.
     */
    public void listenOrderStatus() {
        Server.getOrderInService().bind(activity).subscribe(new TaxiSubscriber<OrderDetailDTO>() {
            @Override
            protected void onCCSuccess(OrderDetailDTO data) {
                if (data != null) {
                    OrderManager.get().updateOrderInService(data);
                    activity.showOrderInServiceDialog();
                }
            }
        });
    }

    public void listenIndexData() {
        Server.getIndexInfo().bind(activity).subscribe(new TaxiSubscriber<IndexDTO>() {
            @Override
            protected void onCCSuccess(IndexDTO data) {
                activity.showIndexData(data);
            }
        });
    }

    /**
     * The button shows loading until the reply; a failure puts it back to offline.
     */
    public void goOnline() {
        Server.onLine().bind(activity).subscribe(new TaxiSubscriber(true) {
            @Override
            public void onStart() {
                super.onStart();
                activity.setStatusBusy();
            }

            @Override
            protected void onCCSuccess(Object data) {
                UserConfig.setOnLine(true);
                activity.setStatusServing();
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                activity.setStatusIdle();
            }
        });
    }

    /**
     * The button turns offline only when the server agrees.
     */
    public void goOffline() {
        Server.offLine().bind(activity).subscribe(new TaxiDialogSubscriber(activity, true) {
            @Override
            protected void onCCSuccess(Object data) {
                UserConfig.setOnLine(false);
                activity.setStatusIdle();
            }
        });
    }
}
