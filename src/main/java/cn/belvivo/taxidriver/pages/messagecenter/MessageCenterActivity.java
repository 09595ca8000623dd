/*
 * Driver message list with pull-to-refresh and paged load-more. Each onResume calls autoRefresh,
 * which clears mDatas and fetches again from the start, while load-more passes the current list
 * size so new messages are appended. The server returns date groups whose messages are flattened
 * into mDatas, and the adapter shows a date header wherever the date changes. The isRefresh flag
 * decides which panels a result or failure shows and which refresh animation is closed. The retry
 * buttons on the error and no-network panels hide the panel and start a new refresh.
 */
package cn.belvivo.taxidriver.pages.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.MessageListDTO;
import cn.belvivo.taxidriver.pages.account.AccountActivity;
import cn.belvivo.taxidriver.utils.CollectionsUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private List<MessageListDTO.Message> mDatas;
    private LinearLayoutManager mLinearLayoutManager;
    private MessageCenterActivity.MessageAdapter mAdapter;

    private View mEmptyContainer;
    private View mErrorContainer;
    private View mNoNetworkContainer;

    /**
     * Does nothing for a null activity, which getActivity() can return from a fragment that is not
     * attached.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MessageCenterActivity.class));
        }
    }

    /**
     * Inner class, so convert and isTitleVisible read the activity's mDatas list directly.
     */
    class MessageAdapter extends CommonRCAdapter<MessageListDTO.Message> {

        public MessageAdapter(Context context, int layoutResId, List<MessageListDTO.Message> dataList) {
            super(context, layoutResId, dataList);
        }

        @Override
        public void convert(ViewHolder holder, MessageListDTO.Message item, int position) {

            MessageListDTO.Message messageInfo = mDatas.get(position);
            holder.setText(R.id.item_message_tv_title, messageInfo.title);
            holder.setText(R.id.item_message_tv_time, messageInfo.datetime);
            holder.setText(R.id.item_message_tv_content, messageInfo.content);


            // The arrow is shown on every bind and hidden again below for non-pay types, because
            // RecyclerView reuses holders and a holder that last showed a pay message would
            // otherwise keep the wrong state.
            ViewUtil.visible(holder.getView(R.id.item_message_iv_arrow));
            TextView tv = holder.getView(R.id.item_message_tv_grouptitle);

            if (isTitleVisible(position)) {
                ViewUtil.setTextAndShow(tv, messageInfo.getDateStr());
            } else {
                ViewUtil.gone(tv);
            }

            switch (messageInfo.messageType) {
                // Only type 1 messages open the account page
                case MessageListDTO.TYPE_PAY:
                    holder.setItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchAccountPage();
                        }
                    });
                    break;
                default:
                    ViewUtil.gone(holder.getView(R.id.item_message_iv_arrow));
                    // Clears the listener so a reused holder does not keep a pay message's click
                    // action.
                    holder.setItemClickListener(null);
                    break;
            }
        }

        /**
         * A header is shown at position 0 and wherever the date string differs from the previous
         * item; for dates A, A, B it shows at positions 0 and 2. This only groups correctly if
         * messages with the same date are next to each other in mDatas.
         */
        private boolean isTitleVisible(int position) {
            if (position == 0) {
                return true;
            } else if (!mDatas.get(position).getDateStr().equals(mDatas.get(position - 1).getDateStr())) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back into view, for example on returning
        // from the account page.
        mSmartRefreshLayout.autoRefresh();
    }

    private void launchAccountPage() {
        AccountActivity.launch(mActivity);
    }

    @Override
    protected void initField() {
        mDatas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new MessageCenterActivity.MessageAdapter(mContext, R.layout.item_message, mDatas);
    }

    @Override
    protected void getServerData() {
    }

    @Override
    protected View[] clickableViews() {
        return new View[0];
    }

    @Override
    protected void initView() {
        mRecyclerView = f(R.id.messagecenter_recycleview);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = f(R.id.messagecenter_rootview);

        mEmptyContainer = f(R.id.common_empty_container);
        mErrorContainer = f(R.id.common_error_container);
        mNoNetworkContainer = f(R.id.common_no_network_container);
        f(R.id.common_error_confirm).setOnClickListener(this);
        f(R.id.common_no_network_confirm).setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        //越大拉动的越慢
        mSmartRefreshLayout.setDragRate(0.5f);
        //弹性动画
        mSmartRefreshLayout.setReboundDuration(200);
        mSmartRefreshLayout.setHeaderMaxDragRate(2.0f);
        mSmartRefreshLayout.setFooterMaxDragRate(2.0f);
        mSmartRefreshLayout.setHeaderHeight(80);
        mSmartRefreshLayout.setFooterHeight(80);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // Load-more starts only when the user pulls up, not when the list is scrolled to the end.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnablePureScrollMode(false);
        mSmartRefreshLayout.setEnableOverScrollBounce(true);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(false);
        mSmartRefreshLayout.setEnableFooterTranslationContent(true);
        // Lets the user pull for more even when a short first page does not fill the screen.
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // The list cannot be touched while a refresh or load-more is running and mDatas is being
        // cleared or appended.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setDisableContentWhenLoading(true);
        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setColorSchemeColors(Color.parseColor("#FF00BF30")));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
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

    private void loadMore() {
        getMessageList(false);
    }

    private void refresh() {
        // The list is cleared and the adapter notified before the request, so the next request
        // asks from size 0 and no stale rows are bound meanwhile.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        getMessageList(true);
    }

    private void getMessageList(final boolean isRefresh) {
        // The current list size is passed to the server: 0 after a refresh, and 20 when 20
        // messages are already shown and the user loads more.
        Server.getMessageList(mDatas.size())
                .bind(this)
                .subscribe(new TaxiSubscriber<MessageListDTO[]>(true) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    protected void onCCSuccess(MessageListDTO[] data) {
                        ViewUtil.gone(mErrorContainer, mNoNetworkContainer);

                        // An empty result marks the footer as having no more data. On a refresh it
                        // also shows the empty panel, while on load-more the existing rows stay.
                        if (data == null || CollectionsUtil.isEmpty(data)) {
                            if (isRefresh)
                                ViewUtil.visible(mEmptyContainer);
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            for (MessageListDTO group : data) {
                                // Each group's messageList is appended in order, which gives the
                                // flat list the adapter groups by date.
                                mDatas.addAll(group.messageList);
                            }
                            ViewUtil.gone(mEmptyContainer);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // Only a failed refresh replaces the list with a panel: code -1002 shows
                        // the no-network panel and any other code shows the generic error.
                        if (isRefresh) {
                            // -1002: no network connection
                            if (code == -1002) {
                                ViewUtil.visible(mNoNetworkContainer);
                            } else {
                                ViewUtil.visible(mErrorContainer);
                            }
                        } else {
                            // A failed load-more keeps the current rows and leaves the failure to
                            // the base subscriber's handling.
                            super.onFailed(code, message);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Closes the animation that started this request, the header for a refresh
                        // and the footer for a load-more.
                        if (isRefresh) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }

                });
    }


    @Override
    protected int title() {
        return R.string.message_center;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_messagecenter;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        // The retry buttons hide their panel first and then start a new refresh, which clears the
        // list and fetches again from size 0.
        if (v.getId() == R.id.common_error_confirm) {
            ViewUtil.gone(mErrorContainer);
            mSmartRefreshLayout.autoRefresh();
        } else if (v.getId() == R.id.common_no_network_confirm) {
            ViewUtil.gone(mNoNetworkContainer);
            mSmartRefreshLayout.autoRefresh();
        }
    }

}
