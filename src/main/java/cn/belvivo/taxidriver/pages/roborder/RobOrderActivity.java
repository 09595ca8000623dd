/*
 * Lists the dispatched orders the driver can grab, using the list returned by OrderManager's
 * getOrderDispatched(). The activity registers as an OrderManager list listener in onCreate and
 * removes itself in onDestroy. Insert, removal and status-change callbacks become adapter
 * notifications, and the screen closes when the list is empty. Each row shows either an open
 * layout with grab and delete buttons or a closed layout with a status text and loading view,
 * chosen by the row's status. Grab clicks go to RobOrderPresenter, which changes the order through
 * OrderManager and so leads back to these callbacks.
 */
package cn.belvivo.taxidriver.pages.roborder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.OrderInRobListDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.tts.SpeakStrategyManager;
import cn.belvivo.taxidriver.utils.DateUtil;
import cn.belvivo.taxidriver.utils.DistanceUtils;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;
import cn.belvivo.taxidriver.widget.PointsLoadingView;

public class RobOrderActivity extends BaseActivity implements OrderManager.OrderListUpdateListener
{
    private CommonRCAdapter mAdapter;
    private RobOrderPresenter mPresenter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecycleView;
    private View mVClose;

    public static void launch(Context context)
    {
        if (context != null)
        {
            Intent intent = new Intent(context, RobOrderActivity.class);
            context.startActivity(intent);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The presenter keeps this activity to launch the order process screen after an immediate
        // order is grabbed.
        mPresenter = new RobOrderPresenter(this);
        mPresenter.start();
        // The listener must be removed in onDestroy, which is why the callbacks also check
        // isFinishing before touching the adapter.
        OrderManager.get().addOrderListUpdateListener(this);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        mPresenter.finished();
        // Calls stop on the shared SpeakStrategyManager as the screen goes away, along with
        // detaching the presenter and the listener.
        SpeakStrategyManager.getInstance().stop();
        OrderManager.get().removeOrderListUpdateListener(this);
    }

    @Override protected void initField()
    {
        // initView passes this manager and the adapter built below to the RecyclerView, so this
        // method must run before initView.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);

        mAdapter = new CommonRCAdapter<OrderInRobListDTO>(mContext, R.layout.item_rob_order, OrderManager.get().getOrderDispatched())
        {
            // Statuses 0, 1, 3 and 5 show the open layout, and 2, 4 and 6 show the closed layout.
            // Any other value changes nothing in the row, so a recycled row keeps what it showed
            // before.
            @Override public void convert(ViewHolder holder, final OrderInRobListDTO orderInRobListDTO, int position)
            {
                View containerOpen = holder.getView(R.id.item_roborder_container_open);
                View containerClose = holder.getView(R.id.item_roborder_container_close);
                int orderStatus = orderInRobListDTO.getOrderStatus();
                switch (orderStatus)
                {
                    case 0:
                        ViewUtil.visible(containerOpen);
                        ViewUtil.gone(containerClose);
                        initOpenUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 1:
                        ViewUtil.visible(containerOpen);
                        ViewUtil.gone(containerClose);
                        initOpenUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 2:
                        ViewUtil.gone(containerOpen);
                        ViewUtil.visible(containerClose);
                        initCloseUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 3:
                        ViewUtil.visible(containerOpen);
                        ViewUtil.gone(containerClose);
                        initOpenUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 4:
                        ViewUtil.gone(containerOpen);
                        ViewUtil.visible(containerClose);
                        initCloseUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 5:
                        ViewUtil.visible(containerOpen);
                        ViewUtil.gone(containerClose);
                        initOpenUI(holder, orderInRobListDTO, orderStatus);
                        break;
                    case 6:
                        ViewUtil.gone(containerOpen);
                        ViewUtil.visible(containerClose);
                        initCloseUI(holder, orderInRobListDTO, orderStatus);
                        break;
                }
            }

            // Returns without binding when the order or its detail is null. The time text joins
            // both parts that getDateFriendly returns.
            private void initCloseUI(ViewHolder holder, OrderInRobListDTO orderInRobListDTO, int status)
            {
                if (orderInRobListDTO == null || orderInRobListDTO.getOrderDetail() == null)
                {
                    return;
                }
                TextView tvStatus = holder.getView(R.id.item_roborder_tv_choosing_status);
                PointsLoadingView view = holder.getView(R.id.item_roborder_choosing_loading);
                String[] dates = DateUtil.getDateFriendly(orderInRobListDTO.getOrderDetail().useTime);
                holder.setText(R.id.item_roborder_tv_choosing_time, dates[0] + dates[1]);
                // Status 2 keeps the loading view animating. Statuses 4 and 6 call onSucc, and 6
                // also makes the loading view invisible, which keeps its space in the layout.
                switch (status)
                {
                    case 2://筛选中
                        view.startLoading();
                        ViewUtil.setText(tvStatus, "筛选中");
                        ViewUtil.visible(holder.getView(R.id.item_roborder_choosing_loading));
                        break;
                    case 4://已被抢
                        view.onSucc();
                        ViewUtil.setText(tvStatus, "已被抢");
                        ViewUtil.visible(holder.getView(R.id.item_roborder_choosing_loading));
                        break;
                    case 6://已取消
                        view.onSucc();
                        ViewUtil.setText(tvStatus, "已取消");
                        ViewUtil.invisible(holder.getView(R.id.item_roborder_choosing_loading));
                        break;
                }
            }

            // Rows are recycled, so the green background and the "抢单" text are reset on every bind
            // before statuses 3 and 5 may replace them.
            private void initOpenUI(ViewHolder holder, final OrderInRobListDTO orderInRobListDTO, int orderStatus)
            {
                final OrderDetailDTO orderDetailDTO = orderInRobListDTO.getOrderDetail();
                PointsLoadingView btnRob = holder.getView(R.id.item_roborder_plv_rob);
                btnRob.setBackgroundColor(getResources().getColor(R.color.btn_green));
                holder.setText(R.id.item_roborder_tv_area, orderDetailDTO.startDistrict);
                holder.setText(R.id.item_roborder_tv_detail_from, orderDetailDTO.startPoi);
                holder.setText(R.id.item_roborder_tv_detail_to, orderDetailDTO.endPoi);
                holder.setText(R.id.item_roborder_tv_rob, "抢单");
                holder.setText(R.id.item_roborder_tv_ordertype, OrderDetailDTO.getOrderTypeStr(orderDetailDTO.orderType));
                // For immediate orders (type 1) this shows the straight-line distance from the
                // driver's last location to the pickup point. Other types, and an immediate order
                // before any location is known, show the use time instead.
                if (orderDetailDTO.orderType == OrderDetailDTO.TYPE_REALTIME && UserConfig.getLocationInfo() != null)
                {//即刻单:显示距离
                    holder.setText(R.id.item_roborder_tv_key, "距您");
                    float distance = DistanceUtils.calculateLineDistance(
                            UserConfig.getLocationInfo().getLng(), UserConfig.getLocationInfo().getLat(), orderDetailDTO.startLg, orderDetailDTO.startLt);
                    String format;
                    // Below 1000 metres the fraction is dropped, so 850.7 shows as "850m". From
                    // 1000 up it shows kilometres with two decimals, so 2345 shows as "2.35KM".
                    if (distance < 1000)
                    {
                        format = String.format("%dm", ((int) distance));
                    }
                    else
                    {
                        format = String.format("%.2fKM", (distance / 1000));
                    }
                    holder.setText(R.id.item_roborder_tv_value, format);
                }
                else
                {//预约单:显示时间
                    String[] date = DateUtil.getDateFriendly(orderDetailDTO.useTime);
                    holder.setText(R.id.item_roborder_tv_key, date[0]);
                    holder.setText(R.id.item_roborder_tv_value, date[1]);
                }
                // One listener serves both buttons and tells them apart by view id. Its closure
                // holds this row's order, so a click acts on the order bound at that moment.
                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        switch (v.getId())
                        {
                            case R.id.item_roborder_tv_rob:
                                // The presenter sets the status to 1 as the request starts, and
                                // this row then shows the loading animation on its grab button.
                                mPresenter.robOrder(orderInRobListDTO);
                                break;
                            case R.id.item_roborder_iv_delete:
                                removeOrder(orderInRobListDTO);
                                break;
                        }
                    }
                };
                holder.setViewClickListener(R.id.item_roborder_tv_rob, listener);
                holder.setViewClickListener(R.id.item_roborder_iv_delete, listener);
                // Status 1 animates the grab button, while 3 and 5 replace its text and dim its
                // colour. Any other status, including 0, just stops the animation.
                switch (orderStatus)
                {
                    case 0:
                        btnRob.onSucc();
                        break;
                    case 1:
                        btnRob.startLoading();
                        break;
                    case 3:
                        holder.setText(R.id.item_roborder_tv_rob, "已被抢");
                        btnRob.onSucc();
                        btnRob.setBackgroundColor(getResources().getColor(R.color.btn_green_disable));
                        break;
                    case 5:
                        holder.setText(R.id.item_roborder_tv_rob, "已取消");
                        btnRob.onSucc();
                        btnRob.setBackgroundColor(getResources().getColor(R.color.btn_green_disable));
                        break;
                    default:
                        btnRob.onSucc();
                        break;
                }
            }
        };
    }

    private void removeOrder(OrderInRobListDTO orderInRobListDTO)
    {
        // Only removes the order from OrderManager. This screen does not change its adapter here.
        OrderManager.get().remove(orderInRobListDTO);
    }

    @Override protected void getServerData()
    {

    }

    @Override protected View[] clickableViews()
    {
        // onClick handles mVClose by calling onBackPressed.
        return new View[] {
                mVClose
        };
    }

    @Override protected void initView()
    {
        mRecycleView = f(R.id.rob_order_rv);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mVClose = f(R.id.rob_order_iv_close);
    }

    @Override protected int title()
    {
        return 0;
    }

    @Override protected int layoutRes()
    {
        return R.layout.activity_rob_order;
    }

    @Override protected void handleIntent(Intent intent)
    {

    }

    @Override public void onClick(View v)
    {
        if (v == mVClose)
        {
            onBackPressed();
        }
    }

    @Override public void onOrderInsert(int position, OrderInRobListDTO dto)
    {
        // Scrolls to the new position first, so the inserted row is brought into view.
        if (!isFinishing())
        {
            mLinearLayoutManager.scrollToPosition(position);
            mAdapter.notifyItemInserted(position);
        }
    }

    @Override public void onOrderRemoved(int position, OrderInRobListDTO dto)
    {
        if (!isFinishing())
        {
            // When the last order is gone the list closes. A negative position means the item was
            // not found, so no row is removed. The row is removed before the list closes, or a
            // layout before the screen goes finds a row the list no longer has.
            if (position >= 0)
            {
                mAdapter.notifyItemRemoved(position);
            }
            // Checked after any removal, including one where no row matched, so a list that is
            // already empty still closes the screen.
            if (mAdapter.getItemCount() == 0)
            {
                finish();
            }
        }
    }

    @Override public void onOrderStatusChanged(OrderInRobListDTO dto)
    {
        if (!isFinishing())
        {
            // Rebinds every row, because the callback gives the order but not its position.
            mAdapter.notifyDataSetChanged();
        }
    }
}
