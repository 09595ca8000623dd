/*
 * Shows the driver's orders page by page from the server, either finished or unfinished depending
 * on a launch argument, with pull-to-refresh and pull-up loading. Each refresh resets the page
 * counter and clears mDatas, the list shared by the adapter and the fetch callbacks; each
 * non-empty page appends its orders and advances the counter. Rows show route, order type and
 * status, start a date header when the date changes, and route taps by status to the settlement,
 * in-progress or read-only receipt screens. Unfinished booked orders also get a start-service
 * button that asks for confirmation before calling the server.
 */
package cn.belvivo.taxidriver.pages.orders;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseFragment;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.http.dto.OrderListDTO;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.receipt.ReceiptActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;
import cn.belvivo.taxidriver.utils.CollectionsUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;

import com.belvivo.rxretrofit.util.LogUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment {

    private static final String TAG = "OrderListFragment";
    /**
     * Argument key read in handleArguments; true selects finished orders, which changes both the
     * server query and what each row shows after its status.
     */
    public static final String PARAMS_IS_FINISHED = "IS_FINISHED";
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    CommonRCAdapter mAdapter;
    /**
     * Refresh clears this list, and each successful page appends every order of every group in
     * server order, so rows with the same group date stay next to each other.
     */
    private List<OrderListDTO.GroupInfo.OrderInfo> mDatas;
    /**
     * Page number sent to the server. It starts at 1 and grows only after a non-empty page, so a
     * failed or empty load-more asks for the same page again.
     */
    private int mPageNum = 1;
    boolean mIsFinished;//是否为已完成订单
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Overlays: the error one after a failed refresh, the no-network one when a refresh fails with
     * code -1002, and the empty one when a refresh returns no orders.
     */
    private View mErrorContainer, mNoNetworkContainer, mEmptyContainer;

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page through the refresh listener;
        // getServerData is empty, so this is the path that fills the list.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_finished_orders;
    }

    @Override
    protected View[] clickableViews() {
        return new View[0];
    }

    @Override
    protected void initField() {
        mDatas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new CommonRCAdapter<OrderListDTO.GroupInfo.OrderInfo>(getContext(), R.layout.item_order_history, mDatas) {
            @Override
            public void convert(ViewHolder holder, OrderListDTO.GroupInfo.OrderInfo item, int position) {
                final OrderListDTO.GroupInfo.OrderInfo orderInfo = mDatas.get(position);
                holder.setText(R.id.item_orders_tv_detail_from, orderInfo.startPoi);
                holder.setText(R.id.item_orders_tv_detail_to, orderInfo.endPoi);
                holder.setText(R.id.item_orders_tv_ordertype, orderInfo.orderTypeShow);
                TextView orderStatus = holder.getView(R.id.item_orders_tv_status);
                ViewUtil.gone(holder.getView(R.id.item_orders_iv_arrow));
                // Finished orders show the paid amount after the status; other orders show the use
                // time. payAmount is in yuan and toRMB takes fen.
                ViewUtil.setText(orderStatus,
                        orderInfo.orderStatusShow + " " + (mIsFinished ? NumberFormatUtil.toRMB(orderInfo.payAmount * 100) :
                                (orderInfo.useTimeShow)));//订单状态
                // Holders are reused, so the click action and text colour are reset before the
                // switch. Statuses that match no case keep this neutral state, with the arrow
                // already hidden above.
                holder.setItemClickListener(null);
                orderStatus.setTextColor(getResources().getColor(R.color.text_12131a));
                // In-progress and finished orders open their screen without passing the order
                // number; only finished orders go to fee settlement.
                switch (orderInfo.orderStatus) {
                    case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
                    case OrderDetailDTO.STATUS_START_SERVICE:
                    case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                    case OrderDetailDTO.STATUS_FINISHED:
                        holder.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (orderInfo.orderStatus == OrderDetailDTO.STATUS_FINISHED) {
                                    FeeSettlementActivity.launch(getActivity());
                                } else {
                                    OrderProcessActivity.launch(getActivity());
                                }
                            }
                        });
                        orderStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                        ViewUtil.visible(holder.getView(R.id.item_orders_iv_arrow));
                        break;
                    // No break here: billing orders get the orange colour and then fall through to
                    // share the receipt click action, while appraised and billed orders keep the
                    // default colour.
                    case OrderDetailDTO.STATUS_BILLING:
                        orderStatus.setTextColor(getResources().getColor(R.color.text_f08418));
                    case OrderDetailDTO.STATUS_APPRAISED:
                    case OrderDetailDTO.STATUS_BILLED:
                        holder.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReceiptActivity.launch(OrderListFragment.this.getActivity(), orderInfo.orderNo, ReceiptActivity.TYPE_READ_ONLY);
                            }
                        });
                        ViewUtil.visible(holder.getView(R.id.item_orders_iv_arrow));
                        break;
                }
                //title
                TextView groupTitle = holder.getView(R.id.item_orders_tv_grouptitle);
                // Example: group dates A, A, B at positions 0 to 2 show headers at positions 0 and
                // 2 only.
                if (isTitleVisible(position)) {
                    ViewUtil.setTextAndShow(groupTitle, orderInfo.groupDate);
                } else {
                    ViewUtil.gone(groupTitle);
                }
                // Only the unfinished list sets the start-service view, and only booked orders
                // show it. In the finished list this block is skipped entirely.
                if (!mIsFinished) {
                    final View tvStartService = holder.getView(R.id.item_orders_tv_startservice);
                    if (orderInfo.orderType == OrderDetailDTO.TYPE_BOOK) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v == tvStartService) {
                                    showStartServiceDialog(orderInfo);
                                }
                            }
                        };
                        tvStartService.setOnClickListener(listener);
                        ViewUtil.visible(tvStartService);
                    } else {
                        ViewUtil.gone(tvStartService);
                    }
                }
            }

            // Position 0 returns before the previous item is read, so index -1 is never used;
            // otherwise the current date is compared with the row above.
            private boolean isTitleVisible(int position) {
                return position == 0 ||
                        !mDatas.get(position).getGroupDate().equals(mDatas.get(position - 1).groupDate);
            }
        };
    }

    /**
     * Only the right (affirm) button is handled here, so cancelling leaves the order unchanged.
     */
    private void showStartServiceDialog(final OrderListDTO.GroupInfo.OrderInfo orderInfo) {
        DialogUtil.show(getActivity(), getString(R.string.whether_start_booked_order), getString(R.string.dialog_cancel), getString(R.string.dialog_affirm), new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                startService(orderInfo);
            }
        });
    }

    /**
     * Only an accepted order calls the server; orders already arrived, boarded or in service go
     * straight to the process screen, finished ones to settlement, and any other status does
     * nothing.
     */
    private void startService(OrderListDTO.GroupInfo.OrderInfo orderInfo) {
        switch (orderInfo.orderStatus) {
            case OrderDetailDTO.STATUS_ACCEPT:
                startService(orderInfo.orderNo);
                break;
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
            case OrderDetailDTO.STATUS_START_SERVICE:
                OrderProcessActivity.launch(getActivity());
                break;
            case OrderDetailDTO.STATUS_FINISHED:
                FeeSettlementActivity.launch(getActivity());
                break;
        }
    }

    /**
     * The process screen opens only in the success callback, so a failed start-service call leaves
     * the driver on this list.
     */
    private void startService(String orderNo) {
        Server.startService(orderNo).bind(this).subscribe(new TaxiDialogSubscriber(getActivity(), true) {
            @Override
            protected void onCCSuccess(Object data) {
                OrderProcessActivity.launch(getActivity());
            }

        });
    }


    /**
     * Left empty because loading is driven by the refresh layout, started from onResume and the
     * retry buttons.
     */
    @Override
    protected void getServerData() {
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // The arguments bundle must not be null; a missing key reads as false, giving the
        // unfinished list.
        mIsFinished = arguments.getBoolean(PARAMS_IS_FINISHED);
    }

    @Override
    protected void initView() {
        mRecyclerView = f(R.id.orders_finished_recycleview);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The layout manager and adapter are created in initField, so that step must have run
        // before this one.
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = f(R.id.orders_finished_rootview);
        mEmptyContainer = f(R.id.menu_trip_error_container);
        mErrorContainer = f(R.id.common_error_container);
        // Both retry buttons are handled by this fragment's onClick.
        f(R.id.common_error_confirm).setOnClickListener(this);
        mNoNetworkContainer = f(R.id.common_no_network_container);
        f(R.id.common_no_network_confirm).setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        mSmartRefreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        mSmartRefreshLayout.setReboundDuration(200);//回弹动画时长（毫秒）
        mSmartRefreshLayout.setHeaderMaxDragRate(2);//顶部视图最大拉伸倍数
        mSmartRefreshLayout.setFooterMaxDragRate(2);//底部最大拉伸倍数
        mSmartRefreshLayout.setHeaderHeight(80);//顶部视图高度
        mSmartRefreshLayout.setFooterHeight(80);//底部视图高度
        mSmartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mSmartRefreshLayout.setEnableLoadMore(true);//开启加载功能
        // With automatic loading off, the next page is requested only when the user pulls up the
        // footer, not when the list merely reaches its end.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnablePureScrollMode(false);//是否开启纯滚动模式
        mSmartRefreshLayout.setEnableOverScrollBounce(true);//是否启用越界回弹
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        mSmartRefreshLayout.setEnableHeaderTranslationContent(false);//是否下拉Header的时候向下平移列表或者内容
        mSmartRefreshLayout.setEnableFooterTranslationContent(true);//是否上拉Footer的时候向上平移列表或者内容
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        // Refresh clears mDatas before the request returns, so blocking the content keeps the user
        // from touching the emptied list mid-load.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        mSmartRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作

        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeColors(Color.parseColor("#FF00BF30")));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * The page number is reset and the rows are cleared before the request, so a failed refresh
     * leaves an empty list under the error overlay rather than stale rows.
     */
    private void refresh() {
        LogUtil.d(TAG, "refresh");
        mPageNum = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        getOrderList(true);
    }

    /**
     * Uses the current mPageNum, which already points past the last page that returned orders.
     */
    private void loadMore() {
        LogUtil.d(TAG, "loadMore");
        getOrderList(false);
    }

    private void getOrderList(final boolean isRefresh) {
        Server.getOrderList(mIsFinished, mPageNum).bind(this).subscribe(new TaxiSubscriber<OrderListDTO>(true) {
            @Override
            public void onStart() {//不使用默认的开始处理
            }
            @Override
            protected void onCCSuccess(OrderListDTO data) {
                // Any successful reply hides both failure overlays, even when it has no orders.
                ViewUtil.gone(mErrorContainer, mNoNetworkContainer);
                // An empty or null reply appends nothing and keeps mPageNum. Example: totalRows 25
                // with 25 rows loaded marks the footer as having no more data; a null reply never
                // does.
                if (data == null || CollectionsUtil.isEmpty(data.data)) {
                    if (isRefresh) {
                        ViewUtil.visible(mEmptyContainer);
                    }
                    if (data != null && data.totalRows <= mDatas.size()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                // The groups are flattened into one list; each order carries its own groupDate for
                // the headers.
                for (OrderListDTO.GroupInfo group : data.data) {
                    mDatas.addAll(group.orderList);
                }
                ViewUtil.gone(mEmptyContainer);
                mAdapter.notifyDataSetChanged();
                // A full last page does not mark the end; the next pull fetches an empty page and
                // the totalRows check above then stops loading.
                mPageNum++;
            }

            @Override
            protected void onFailed(int code, String message) {
                // Refresh failures show a full overlay, since the list was just cleared; load-more
                // failures use the default handling and keep the rows already loaded.
                if (isRefresh) {
                    if (code == -1002) {
                        ViewUtil.visible(mNoNetworkContainer);
                    } else {
                        ViewUtil.visible(mErrorContainer);
                    }
                } else {
                    super.onFailed(code, message);
                }
            }

            @Override
            protected void onFinish() {
                // Finishes the refresh or load indicator that this request started, chosen by the
                // same isRefresh flag.
                if (isRefresh) {
                    mSmartRefreshLayout.finishRefresh();
                } else {
                    mSmartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each retry button hides its overlay and triggers a refresh, which reloads from page 1
        // through the refresh listener.
        if (v.getId() == R.id.common_error_confirm) {
            ViewUtil.gone(mErrorContainer);
            mSmartRefreshLayout.autoRefresh();
        } else if (v.getId() == R.id.common_no_network_confirm) {
            ViewUtil.gone(mNoNetworkContainer);
            mSmartRefreshLayout.autoRefresh();
        }
    }

}
