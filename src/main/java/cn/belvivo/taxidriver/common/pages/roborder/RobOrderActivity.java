/*
 * Screen where the driver grabs dispatched orders. initData builds the layout manager and an
 * adapter over OrderManager's dispatched list, and initWidgets attaches both to the RecyclerView,
 * so initData has to run first. Each row is bound by its order status into either a grab view or a
 * filtering view. Grabbing goes through RobOrderPresenter and deleting through OrderManager.
 * OrderManager's insert, remove and status callbacks drive the adapter notifications. The screen
 * closes itself once the list is empty or the close icon is tapped.
 */
package cn.belvivo.taxidriver.common.pages.roborder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import belvivo.cn.lib_base.config.LibBaseConfig;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.dto.OrderInRobListDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.roborder.RobOrderPresenter;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.common.utils.ComponentInit;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.DistanceUtils;
import cn.belvivo.taxidriver.utils.DateUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;
import cn.belvivo.taxidriver.widget.PointsLoadingView;

import java.util.Date;

/**
 * Lists orders open for grabbing. The rows come from OrderManager's dispatched order list, and the
 * listener callbacks keep the adapter in step with it.
 */
public class RobOrderActivity extends BaseActivity implements OrderManager.OrderListUpdateListener {
    /**
     * Both work over OrderManager's list: the adapter reads rows from it, and the layout manager
     * scrolls to newly inserted positions.
     */
    private CommonRCAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private View closeView;

    private RobOrderPresenter robOrderPresenter;

    /**
     * Starts the screen with no extras. A null context is ignored.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, RobOrderActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and listener set up here are undone in onDestroy, which also stops any
        // order announcement still being spoken.
        robOrderPresenter = new RobOrderPresenter(this);
        robOrderPresenter.start();
        OrderManager.get().addOrderListUpdateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        robOrderPresenter.finished();
        SpeakStrategyManager.getInstance().stop();
        OrderManager.get().removeOrderListUpdateListener(this);
    }

    @Override
    protected void initData() {
        // Built here because initWidgets hands this manager, and the adapter below, to the
        // RecyclerView.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        // The adapter shares OrderManager's list instead of a copy. Changes to it show up
        // only through the notify calls in the listener callbacks.
        adapter = new CommonRCAdapter<OrderInRobListDTO>(context, R.layout.item_rob_order, OrderManager.get().getOrderDispatched()) {
            @Override
            public void convert(ViewHolder holder, OrderInRobListDTO orderInRobListDTO, int position) {
                // Both containers are toggled on every bind, because a recycled holder may come
                // from a row that was in the other state.
                View openContainer = holder.getView(R.id.item_roborder_container_open);
                View closeContainer = holder.getView(R.id.item_roborder_container_close);

                int orderStatus = orderInRobListDTO.getOrderStatus();
                // Statuses 0, 1, 3 and 5 show the open container and the grab button, and statuses
                // 2, 4 and 6 show the close container with the filtering state. Any other status
                // changes nothing, so a recycled row keeps whatever it showed before.
                switch (orderStatus) {
                    case 0:
                    case 1:
                        // 显示抢单界面
                        ViewUtil.visible(openContainer);
                        ViewUtil.gone(new View[]{closeContainer});
                        bindRobStatus(holder, orderInRobListDTO, orderStatus);
                        break;

                    case 2:
                    case 4:
                        // 显示筛选界面
                        ViewUtil.gone(new View[]{openContainer});
                        ViewUtil.visible(closeContainer);
                        bindChoosingStatus(holder, orderInRobListDTO, orderStatus);
                        break;

                    // Statuses 3 and 5 take the same path as 0 and 1, and bindRobStatus tells them
                    // apart.
                    case 3:
                        ViewUtil.visible(openContainer);
                        ViewUtil.gone(new View[]{closeContainer});
                        bindRobStatus(holder, orderInRobListDTO, orderStatus);
                        break;

                    case 5:
                        ViewUtil.visible(openContainer);
                        ViewUtil.gone(new View[]{closeContainer});
                        bindRobStatus(holder, orderInRobListDTO, orderStatus);
                        break;

                    case 6:

                        ViewUtil.gone(new View[]{openContainer});
                        ViewUtil.visible(closeContainer);
                        bindChoosingStatus(holder, orderInRobListDTO, orderStatus);
                        break;

                }
            }

            private void bindChoosingStatus(ViewHolder viewHolder, OrderInRobListDTO orderInRobListDTO, int status) {
                // Rows without an order or an order detail are left as they are.
                if (orderInRobListDTO == null || orderInRobListDTO.getOrderDetail() == null) {
                    return;
                }

                TextView tvChoosingStatus = viewHolder.getView(R.id.item_roborder_tv_choosing_status);
                PointsLoadingView plvLoading = viewHolder.getView(R.id.item_roborder_choosing_loading);

                // getDateFriendly returns two parts, which are joined here into one time label.
                String[] timeString = DateUtil.getDateFriendly(orderInRobListDTO.getOrderDetail().useTime);
                viewHolder.setText(R.id.item_roborder_tv_choosing_time, timeString[0] + timeString[1]);

                switch (status) {
                    // Status 2 animates the loading view. Statuses 4 and 6 put it into its
                    // finished state, and 6 also makes it invisible while keeping its space.
                    case 2:
                        plvLoading.startLoading();
                        ViewUtil.setText(tvChoosingStatus, "筛选中");
                        ViewUtil.visible(viewHolder.getView(R.id.item_roborder_choosing_loading));
                        break;

                    case 4:
                        plvLoading.onSucc();
                        ViewUtil.setText(tvChoosingStatus, "已被抢");
                        ViewUtil.visible(viewHolder.getView(R.id.item_roborder_choosing_loading));
                        break;

                    case 6:
                        plvLoading.onSucc();
                        ViewUtil.setText(tvChoosingStatus, "已取消");
                        ViewUtil.invisible(viewHolder.getView(R.id.item_roborder_choosing_loading));
                        break;
                }
            }

            private void bindRobStatus(ViewHolder viewHolder, final OrderInRobListDTO orderInRobListDTO, int status) {
                // Expects a non-null order detail.
                OrderDetailDTO orderDetailDTO = orderInRobListDTO.getOrderDetail();

                PointsLoadingView robView = viewHolder.getView(R.id.item_roborder_plv_rob);
                // The background and button text are reset on every bind, because rows are
                // recycled and statuses 3 and 5 change both below.
                robView.setBackgroundColor(getResources().getColor(R.color.color_brand));

                viewHolder.setText(R.id.item_roborder_tv_area, orderDetailDTO.startDistrict);
                viewHolder.setText(R.id.item_roborder_tv_detail_from, orderDetailDTO.startPoi);
                viewHolder.setText(R.id.item_roborder_tv_detail_to, orderDetailDTO.endPoi);

                viewHolder.setText(R.id.item_roborder_tv_rob, "抢单");
                viewHolder.setText(R.id.item_roborder_tv_ordertype, OrderDetailDTO.getOrderTypeStr(orderDetailDTO.orderType));

                // Realtime orders show the straight-line distance from the driver's current
                // location info to the pickup point. Other orders show the two parts of the use
                // time as key and value.
                if (orderDetailDTO.orderType == OrderDetailDTO.TYPE_REALTIME) {
                    viewHolder.setText(R.id.item_roborder_tv_key, "距您");
                    // Both points are passed with longitude before latitude.
                    float distance = DistanceUtils.calculateLineDistance(UserConfig.getLocationInfo().getLng(), UserConfig.getLocationInfo().getLat(), orderDetailDTO.startLg, orderDetailDTO.startLt);
                    viewHolder.setText(R.id.item_roborder_tv_value, DistanceUtils.format(distance));
                } else {
                    String[] timeString = DateUtil.getDateFriendly(orderDetailDTO.useTime);
                    viewHolder.setText(R.id.item_roborder_tv_key, timeString[0]);
                    viewHolder.setText(R.id.item_roborder_tv_value, timeString[1]);
                }

                TextView billingNowView = viewHolder.getView(R.id.item_roborder_tv_billingnow);
                // Only a billingNow of 1 shows its text; any other value hides the view.
                if (orderDetailDTO.billingNow == 1) {
                    ViewUtil.setTextAndShow(billingNowView, orderDetailDTO.billingNowText);
                } else {
                    ViewUtil.gone(new View[]{billingNowView});
                }

                // One listener serves both the grab and delete buttons and branches on the clicked
                // view's id. It is set anew on each bind, so it acts on the order bound to this
                // row most recently.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.item_roborder_tv_rob:
                                // Each grab tap is logged with the local time and a stack trace
                                // before the presenter is asked to grab the order.
                                LibBaseConfig.log(String.format("抢单按钮被点击,时间%s,堆栈%s", new Date().toLocaleString(), ComponentInit.getStackTrace()));
                                robOrderPresenter.robOrder(orderInRobListDTO);
                                break;

                            case R.id.item_roborder_iv_delete:
                                removeOrder(orderInRobListDTO);
                                break;
                        }
                    }
                };
                viewHolder.setViewClickListener(R.id.item_roborder_tv_rob, listener);
                viewHolder.setViewClickListener(R.id.item_roborder_iv_delete, listener);


                // Status 0 shows the button at rest and status 1 shows it loading. Statuses 3 and
                // 5 stop it, switch to the disabled color and show grabbed or cancelled text. Any
                // other status just stops the loading.
                switch (status) {
                    case 0: {
                        robView.onSucc();
                    }
                    break;

                    case 1: {
                        robView.startLoading();
                    }
                    break;

                    case 3: {
                        viewHolder.setText(R.id.item_roborder_tv_rob, "已被抢");
                        robView.onSucc();
                        robView.setBackgroundColor(getResources().getColor(R.color.color_brand_disable));
                    }
                    break;

                    case 5:
                        viewHolder.setText(R.id.item_roborder_tv_rob, "已取消");
                        robView.onSucc();
                        robView.setBackgroundColor(getResources().getColor(R.color.color_brand_disable));
                        break;

                    default:
                        robView.onSucc();
                        break;
                }
            }
        };
    }

    private void removeOrder(OrderInRobListDTO orderInRobListDTO) {
        // Removes the order from OrderManager's shared list; no adapter notification is made here.
        OrderManager.get().remove(orderInRobListDTO);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        // Only the close icon goes through onClick, while the row buttons use the listener set in
        // bindRobStatus.
        return new View[]{closeView};
    }

    @Override
    protected void initWidgets() {
        recyclerView = findView(R.id.rob_order_rv);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        closeView = findView(R.id.rob_order_iv_close);
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rob_order;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // The close icon behaves like the back key.
        if (v == closeView) {
            onBackPressed();
        }
    }

    @Override
    public void onOrderInsert(int position, OrderInRobListDTO order) {
        // Each callback is skipped once the screen is finishing. A new order is scrolled to before
        // its insert is announced, so it comes into view.
        if (!isFinishing()) {
            layoutManager.scrollToPosition(position);
            adapter.notifyItemInserted(position);
        }
    }

    @Override
    public void onOrderRemoved(int position, OrderInRobListDTO order) {
        if (!isFinishing()) {
            // The count is read from the shared list after the removal, so removing the last order
            // closes the screen. A negative position is not announced to the adapter.
            if (adapter.getItemCount() == 0) {
                finish();
            } else {
                if (position >= 0) {
                    adapter.notifyItemRemoved(position);
                }
            }
        }
    }

    @Override
    public void onOrderStatusChanged(OrderInRobListDTO order) {
        if (!isFinishing()) {
            // The callback gives no position, so every row is rebound.
            adapter.notifyDataSetChanged();
        }
    }
}
