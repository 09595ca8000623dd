/*
 * Keeps the driver's list of dispatched orders waiting to be grabbed, plus the one order in
 * service, and reacts to EventBus events delivered on the main thread. A new order detail is
 * inserted at the front of the list and opens the grab page. Grab-success, grab-failure and cancel
 * events change an entry's status, notify weakly held listeners, and remove the entry at once or
 * after a delay posted on a Handler. A scheduled confirm check asks the server for an order's
 * status and reschedules itself while the status is still initial. reset cancels pending Handler
 * work, empties the list and listener lists, clears the in-service order and finishes the
 * lifecycle that server requests are bound to.
 */
package cn.belvivo.taxidriver.manager;

import android.app.Activity;
import android.os.Handler;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.config.ConstantValue;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.OrderInRobListDTO;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.http.dto.OrderStatusDTO;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.roborder.RobOrderActivity;
import cn.belvivo.taxidriver.socket.dto.BookedOrderRemindEvent;
import cn.belvivo.taxidriver.socket.dto.OrderCancelEvent;
import cn.belvivo.taxidriver.socket.dto.OrderRobFailedEvent;
import cn.belvivo.taxidriver.socket.dto.OrderRobSuccEvent;
import cn.belvivo.taxidriver.utils.BizDialogUtil;
import cn.belvivo.taxidriver.utils.DateUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;
import com.belvivo.rxretrofit.lifecycle.LifeCycleObservable;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ILifeCycle so that requests made with bind(this) use the observable from
 * getLifeCycleObservable, which resetInternal finishes.
 */
public class OrderManager implements ILifeCycle {
    private static final String TAG = OrderManager.class.getSimpleName();

    private static OrderManager sInstance;

    /**
     * Newest first: insert always adds at index 0, and the indices passed to listeners are
     * positions in this list.
     */
    private LinkedList<OrderInRobListDTO> mOrderDispatched = new LinkedList<>();
    /**
     * Held through WeakReference so the manager alone does not keep a listener reachable; cleared
     * references are pruned only inside notifyListener.
     */
    private LinkedList<WeakReference<OrderListUpdateListener>> mOrderListListeners = new LinkedList<>();
    private LinkedList<WeakReference<OrderInServiceUpdateListener>> mOrderInServiceListeners = new LinkedList<>();
    /**
     * Created with no Looper argument, so it uses the looper of the thread that first calls get or
     * init; confirm checks and delayed removals run there.
     */
    private Handler mHandler;

    /**
     * The order currently being served; it is null when none has been set or after reset.
     */
    private OrderDetailDTO mOrderInService;

    private LifeCycleObservable lifeCycleObservable;

    public static synchronized void init() {
        if(sInstance == null) {
            sInstance = new OrderManager();
        }
    }

    /**
     * Goes through get, so calling reset before init still creates an instance. That instance
     * stays registered on EventBus and keeps handling events afterwards.
     */
    public static synchronized void reset() {
        get().resetInternal();
    }

    private void resetInternal() {
        if(lifeCycleObservable != null) {
            lifeCycleObservable.finish();
            lifeCycleObservable = null;
        }

        if(mOrderDispatched != null) {
            mOrderDispatched.clear();
        }

        if(mHandler != null) {
            // Dropping every pending callback cancels queued confirm checks and delayed removals,
            // so none of them runs against the emptied list.
            mHandler.removeCallbacksAndMessages(null);
        }

        if(mOrderInService != null) {
            mOrderInService = null;
        }

        if(mOrderListListeners != null) {
            mOrderListListeners.clear();
        }

        if(mOrderInServiceListeners != null) {
            mOrderInServiceListeners.clear();
        }
    }

    public static synchronized OrderManager get() {
        if(sInstance == null) {
            sInstance = new OrderManager();
        }

        return sInstance;
    }

    private OrderManager(){
        mHandler = new Handler();
        // Registration happens once, here, so every @Subscribe method below starts receiving
        // events as soon as the singleton exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Starts a poll. After CONFIRM_INTERVAL the check runs; if the server still reports
     * STATUS_INIT it calls this again. The loop ends when the order has left the list or has any
     * other status.
     */
    public void scheduleConfirmRobResult(String orderNo) {
        mHandler.postDelayed(getConfirmRunnable(orderNo), ConstantValue.CONFIRM_INTERVAL);
    }

    private Runnable getConfirmRunnable(final String orderNo) {
        return new Runnable() {
            @Override
            public void run() {
                // If an event or a delayed removal has already taken the order out of the list,
                // the server call is skipped, which ends the poll.
                OrderInRobListDTO orderInRobListDTO = findOrder(orderNo);
                if(orderInRobListDTO == null) {
                    L.saveToLog("order has be removed");
                    return;
                }

                getOrderStatus(orderNo);
            }
        };
    }

    private void getOrderStatus(final String orderNo) {
        Server.getOrderStatus(orderNo)
                .bind(this)
                .subscribe(new TaxiSubscriber<OrderStatusDTO>() {
                    @Override
                    protected void onCCSuccess(OrderStatusDTO data) {
                        if(data == null) {
                            return;
                        }

                        // Looked up again after the response because the order may have been
                        // removed while the request was in flight.
                        OrderInRobListDTO dto = findOrder(orderNo);
                        if(dto == null) {
                            return;
                        }

                        switch (data.getOrderStatus()) {
                            case OrderDetailDTO.STATUS_INIT:
                                scheduleConfirmRobResult(orderNo);
                                break;
                            case OrderDetailDTO.STATUS_CANCELED:
                                remove(dto);
                                break;
                            // Any other status means the order was taken. The success dialog
                            // appears only when the current user's id equals the returned driver
                            // number, but the entry is removed either way.
                            default:
                                if(UserConfig.getUser().getId().equals(data.getDriverNo())) {
                                    BizDialogUtil.showRobSuccDialog(dto.getOrderDetail());
                                }
                                remove(dto);
                                break;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderDetailDTO orderDetailDTO) {
        // Duplicate order numbers are not checked, so the same order can appear twice; findOrder
        // then returns the newer entry.
        insert(OrderInRobListDTO.getInitDTO(orderDetailDTO));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCancelEvent event) {
        // A cancel for the order in service takes precedence: it marks it canceled, tells
        // in-service listeners and shows a dialog. The right button closes the top page only if
        // that page is OrderProcessActivity.
        if(mOrderInService != null
                && mOrderInService.orderNo.equals(event.getOrderNo())) { // 正在服务的订单被取消
            mOrderInService.orderStatus = OrderDetailDTO.STATUS_CANCELED;
            notifyOrderInServiceListener();

            BizDialogUtil.showGlobalDialog("当前服务的订单用户已取消", null, "我知道了",
                    new BizDialogUtil.GlobalDialogClickListener() {
                        @Override
                        public void onLeftClicked() {

                        }

                        @Override
                        public void onRightClicked() {
                            //已取消订单退出服务页
                            if (BaseActivity.peek() instanceof OrderProcessActivity){
                                BaseActivity.peek().finish();
                            }
                        }
                    });
            return;
        }

        // A rob-flag cancel only shows the notice and leaves the list untouched.
        if(OrderCancelEvent.FLAG_TRUE.equals(event.getRobFlag())) {
            showBookedOrderCanceledDialog();
            return;
        }

        // Otherwise an order still in the list gets a cancel status that depends on whether the
        // driver was choosing it. It stays visible for 2000 ms and is then removed.
        OrderInRobListDTO orderInRobListDTO = findOrder(event.getOrderNo());
        if(orderInRobListDTO != null) {
            if(orderInRobListDTO.getOrderStatus() == OrderInRobListDTO.STATUS_CHOOSING) {
                orderInRobListDTO.setOrderStatus(OrderInRobListDTO.STATUS_ROBBED_CANCELED);
            } else {
                orderInRobListDTO.setOrderStatus(OrderInRobListDTO.STATUS_NORMAL_CANCELED);
            }
            update(orderInRobListDTO);

            removeDelay(orderInRobListDTO, 2000);
        }
    }

    private void showBookedOrderCanceledDialog() {
        DialogUtil.showSingle(BaseActivity.peek(), "有用户已取消预约单，请注意查看", "知道了", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderRobSuccEvent event) {
        // The entry leaves the list first. A realtime order becomes the in-service order with
        // STATUS_START_SERVICE and opens the process page; any other type shows the success
        // dialog.
        OrderInRobListDTO dto = findOrder(event.orderNo);
        if(dto != null) {
            remove(dto);

            if(dto.getOrderDetail().orderType == OrderDetailDTO.TYPE_REALTIME) {
                dto.getOrderDetail().orderStatus = OrderDetailDTO.STATUS_START_SERVICE;

                get().updateOrderInService(dto.getOrderDetail());
                OrderProcessActivity.launch(BaseActivity.peek());
            } else {
                BizDialogUtil.showRobSuccDialog(dto.getOrderDetail());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderRobFailedEvent event) {
        // While choosing, the status becomes STATUS_ROB_FAILED, otherwise STATUS_ROBBED. Either
        // way the entry is shown for 2000 ms and then removed.
        OrderInRobListDTO dto = findOrder(event.getOrderNo());
        if(dto != null) {
            if(dto.getOrderStatus() == OrderInRobListDTO.STATUS_CHOOSING) {
                dto.setOrderStatus(OrderInRobListDTO.STATUS_ROB_FAILED);
            } else {
                dto.setOrderStatus(OrderInRobListDTO.STATUS_ROBBED);
            }
            update(dto);

            removeDelay(dto, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookedOrderRemindEvent event) {
        // The reminder puts the order's useTime, formatted by DateUtil.getHM, into the message.
        BizDialogUtil.showGlobalDialog(String.format("您有一个预约单即将到达服务时间%s，请尽快开始服务",
                DateUtil.getHM(event.orderDetailDTO.useTime)), null, "我知道了", null);
    }

    public synchronized void updateOrderInService(OrderDetailDTO orderInService){
        this.mOrderInService = orderInService;
    }

    public synchronized OrderDetailDTO getOrderInService() {
        return mOrderInService;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it send no listener
     * callbacks.
     */
    public LinkedList<OrderInRobListDTO> getOrderDispatched() {
        return mOrderDispatched;
    }

    public synchronized void remove(OrderInRobListDTO dto) {
        // The index is taken before removal so listeners receive the position the item had.
        // indexOf matches with equals; an item not found gives -1 and nothing happens.
        int index = mOrderDispatched.indexOf(dto);
        if(index >= 0) {
            mOrderDispatched.remove(dto);

            notifyListener(TYPE_REMOVE, index, dto);
        }
    }

    /**
     * Captures the dto itself. If it was already removed, or reset cleared the list, the later
     * remove finds no index and does nothing.
     */
    public synchronized void removeDelay(final OrderInRobListDTO dto, int millSecond) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(dto);
            }
        }, millSecond);
    }

    public synchronized void insert(OrderInRobListDTO dto) {
        mOrderDispatched.add(0, dto);

        notifyListener(TYPE_INSERT, 0, dto);

        // After the listeners are notified, the grab page is launched unless it is already the top
        // activity.
        Activity activity = BaseActivity.peek();
        if(!(activity instanceof RobOrderActivity)) {
            RobOrderActivity.launch(activity);
        }
    }

    public synchronized void update(OrderInRobListDTO dto) {
        // Passes -1 because an update does not move the item; listeners get only the item.
        notifyListener(TYPE_UPDATE, -1, dto);
    }

    /**
     * Linear scan comparing each stored detail's orderNo with equals. It returns the first
     * (newest) match, or null when none matches.
     */
    OrderInRobListDTO findOrder(String orderNo) {
        OrderInRobListDTO result = null;
        for(OrderInRobListDTO dto : mOrderDispatched) {
            if(dto.getOrderDetail().orderNo.equals(orderNo)) {
                result = dto;
                break;
            }
        }

        return result;
    }

    /**
     * Unlike notifyListener, cleared references are skipped here but left in the list.
     */
    private void notifyOrderInServiceListener() {
        for(WeakReference<OrderInServiceUpdateListener> ref : mOrderInServiceListeners) {
            if(ref.get() != null) {
                ref.get().onOrderInServiceChanged(mOrderInService);
            }
        }
    }

    /**
     * Type codes choose which callback notifyListener invokes.
     */
    private static final int TYPE_INSERT = 1;
    private static final int TYPE_REMOVE = 2;
    private static final int TYPE_UPDATE = 3;

    private void notifyListener(int type, int index, OrderInRobListDTO dto) {
        Iterator<WeakReference<OrderListUpdateListener>> iter = mOrderListListeners.iterator();
        while(iter.hasNext()) {
            WeakReference<OrderListUpdateListener> ref = iter.next();
            if(ref.get() == null) {
                // Removing through the iterator prunes the cleared reference without a
                // ConcurrentModificationException.
                iter.remove();
                continue;
            }
            switch (type) {
                case TYPE_INSERT:
                    ref.get().onOrderInsert(index, dto);
                    break;
                case TYPE_REMOVE:
                    ref.get().onOrderRemoved(index, dto);
                    break;
                case TYPE_UPDATE:
                    ref.get().onOrderStatusChanged(dto);
                    break;
            }
        }
    }

    public void addOrderListUpdateListener(OrderListUpdateListener listener) {
        mOrderListListeners.add(new WeakReference<>(listener));
    }

    public void removeOrderListUpdateListener(OrderListUpdateListener listener) {
        remove(mOrderListListeners, listener);
    }

    public void addOrderInServiceUpdateListener(OrderInServiceUpdateListener listener) {
        mOrderInServiceListeners.add(new WeakReference<>(listener));
    }

    public void removeOrderInServiceUpdateListener(OrderInServiceUpdateListener listener) {
        remove(mOrderInServiceListeners, listener);
    }


    /**
     * Finds the first reference whose referent is identical (==) to t and removes only that one.
     * The returned value is null in every case and callers ignore it.
     */
    private <T> WeakReference<T> remove(List<WeakReference<T>> list, T t) {
        WeakReference<T> ref = null;
        for(WeakReference<T> r : list) {
            if(t == r.get()) {
                ref = r;
                break;
            }
        }

        if(ref != null) {
            list.remove(ref);
        }

        return null;
    }

    /**
     * Called with the in-service order after its status changes.
     */
    public interface OrderInServiceUpdateListener {
        void onOrderInServiceChanged(OrderDetailDTO orderInService);
    }

    /**
     * Receives list positions matching mOrderDispatched at the time of each change.
     */
    public interface OrderListUpdateListener {
        void onOrderInsert(int index, OrderInRobListDTO item);

        void onOrderRemoved(int index, OrderInRobListDTO item);

        void onOrderStatusChanged(OrderInRobListDTO item);

    }

    @Override
    public LifeCycleObservable getLifeCycleObservable() {
        // Created lazily, so after reset nulls it the next bound request gets a fresh observable.
        if (lifeCycleObservable == null) {
            lifeCycleObservable = LifeCycleObservable.create();
        }
        return lifeCycleObservable;
    }

}
