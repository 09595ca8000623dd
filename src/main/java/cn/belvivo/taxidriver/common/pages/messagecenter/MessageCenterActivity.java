/*
 * Message centre screen: a paged list of messages, grouped under date headers, fetched from Server
 * through a SmartRefreshLayout that handles both pull-to-refresh and pull-up load-more. The
 * messages list is the shared state: its size is the offset sent with each request, a refresh
 * clears it so the request starts at 0, and load-more appends the next page after the rows already
 * there. Every onResume triggers an automatic refresh, so the list is reloaded from scratch
 * whenever the screen comes back. A failed refresh shows an error or no-network view, whose
 * confirm button hides it and refreshes again. Tapping a row opens the account screen or a web
 * page, depending on the message type.
 */
package cn.belvivo.taxidriver.common.pages.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.utils.CollectionsUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.common.h5.ActWebView;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.MessageListDTO;
import cn.belvivo.taxidriver.common.pages.account.AccountActivity;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterActivity extends BaseActivity {

    private LinearLayoutManager layoutManager;

    private RecyclerView messageRecyclerView;

    private CommonRCAdapter messageAdapter;

    /**
     * Backing rows for the adapter; convert and isFirstInGroup read them by position, and
     * loadMessages sends messages.size() as the paging offset.
     */
    private List<MessageListDTO.Message> messages;

    private SmartRefreshLayout refreshLayout;

    /**
     * The empty, error and no-network views are shown over the list by loadMessages, and hidden
     * again by onClick or by a non-empty result.
     */
    private View emptyContainer;
    private View errorContainer;

    private View noNetworkContainer;


    /**
     * A null activity is ignored and nothing is started.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MessageCenterActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh plays the header animation and fires the OnRefreshListener, so each resume
        // runs onRefresh and reloads from offset 0.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.message_center;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_messagecenter;
    }

    @Override
    protected void initData() {
        messages = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        // Binds title, time and content, adds a date header when the row starts a new date group,
        // and sets the click behaviour from messageType.
        messageAdapter = new CommonRCAdapter<MessageListDTO.Message>(context, R.layout.item_message, messages) {
            @Override
            public void convert(ViewHolder holder, final MessageListDTO.Message item, int position) {
                final MessageListDTO.Message message = messages.get(position);
                holder.setText(R.id.item_message_tv_title, message.title);
                holder.setText(R.id.item_message_tv_time, message.datetime);
                holder.setText(R.id.item_message_tv_content, message.content);
                // A recycled holder may still carry the arrow and click listener from an earlier
                // clickable row, so both are reset before the type switch decides again.
                ViewUtil.gone(holder.getView(R.id.item_message_iv_arrow));
                //清理点击事件
                holder.setItemClickListener(null);
                TextView groupTitleView = holder.getView(R.id.item_message_tv_grouptitle);
                // The header shows only on the first row of each run of equal date strings.
                if (isFirstInGroup(position)) {
                    ViewUtil.setTextAndShow(groupTitleView, message.getDateStr());
                } else {
                    ViewUtil.gone(groupTitleView);
                }

                // Types 5 (RECEIVE_MONEY) and 1 (ACTIVITY_RECEIVE_MONEY) open the account screen.
                // Type 4 (ACTIVITY_DETAILS) opens the web page only when url is non-empty. Any
                // other type, or type 4 without a url, stays without an arrow or a click action.
                switch (message.messageType) {
                    case MessageType.RECEIVE_MONEY:
                        ViewUtil.visible(holder.getView(R.id.item_message_iv_arrow));
                        holder.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAccount();
                            }
                        });
                        break;
                    case MessageType.ACTIVITY_DETAILS: {
                        if (!TextUtils.isEmpty(item.url)) {
                            ViewUtil.visible(holder.getView(R.id.item_message_iv_arrow));
                            holder.setItemClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActWebView.startWebViewSimple(activity, item.url);
                                }
                            });
                        }
                        break;
                    }
                    case MessageType.ACTIVITY_RECEIVE_MONEY:
                        ViewUtil.visible(holder.getView(R.id.item_message_iv_arrow));
                        holder.setItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAccount();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            private boolean isFirstInGroup(int position) {
                // Compares each row's date string with the previous row's. Example: rows dated A,
                // A, B get headers at positions 0 and 2 only.
                return position == 0 || !messages.get(position).getDateStr().equals(messages.get(position - 1).getDateStr());
            }
        };
    }

    private void openAccount() {
        AccountActivity.start(activity);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected View[] getClickableViews() {
        // No views are registered here; the two retry buttons get this activity as their listener
        // directly in initWidgets.
        return null;
    }

    @Override
    protected void initWidgets() {
        messageRecyclerView = findView(R.id.messagecenter_recycleview);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.setAdapter(messageAdapter);
        refreshLayout = findView(R.id.messagecenter_rootview);
        emptyContainer = findView(R.id.common_empty_container);
        errorContainer = findView(R.id.common_error_container);
        noNetworkContainer = findView(R.id.common_no_network_container);
        findView(R.id.common_error_confirm).setOnClickListener(this);
        findView(R.id.common_no_network_confirm).setOnClickListener(this);
        setupRefresh();
    }


    private void setupRefresh() {
        // 下拉刷新与上拉加载的拖动、动画参数
        refreshLayout.setDragRate(0.5f);
        refreshLayout.setReboundDuration(200);
        refreshLayout.setHeaderMaxDragRate(2f);
        refreshLayout.setFooterMaxDragRate(2f);
        refreshLayout.setHeaderHeight(80.0f);
        refreshLayout.setFooterHeight(80.0f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Auto load-more is off, so the next page loads only when the user pulls up past the
        // footer, not when scrolling reaches the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // Content is disabled during refresh and loading, which keeps taps off the rows while
        // messages is being cleared or extended.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);

        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.header.MaterialHeader(context).setColorSchemeResources(R.color.color_brand));//设置Header
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                MessageCenterActivity.this.onRefresh();
            }
        }).setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                MessageCenterActivity.this.onLoadMore();
            }
        });
    }

    private void onLoadMore() {
        // messages is left as it is, so its current size becomes the offset of the next page.
        loadMessages(false);
    }

    private void onRefresh() {
        // Clearing before the request makes messages.size() 0, so a refresh always asks for the
        // first page. Example: with 20 rows loaded, load-more asks from offset 20, while refresh
        // asks from 0.
        messages.clear();
        // Notifies right after clearing so the adapter does not bind positions from rows that no
        // longer exist while the request is pending.
        messageAdapter.notifyDataSetChanged();
        loadMessages(true);
    }


    private void loadMessages(final boolean isRefresh) {
        // The offset is read when the request is built, which is before this page's rows are
        // added.
        Server.getMessageList(messages.size()).bind(this).subscribe(new TaxiSubscriber<MessageListDTO[]>(true) {
            @Override
            protected void onCCSuccess(MessageListDTO[] data) {
                onDataLoaded(data);
            }

            @Override
            public void onStart() {

            }

            protected void onDataLoaded(MessageListDTO[] data) {
                // An empty page ends paging: the footer switches to its no-more-data state. On a
                // refresh the empty view is also shown, because the list is empty too.
                if (data == null || CollectionsUtil.isEmpty(data)) {
                    if (isRefresh) {
                        ViewUtil.visible(emptyContainer);
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Each DTO holds a messageList, and every one of them is appended in order
                    // into the single flat list.
                    for (MessageListDTO messageListDTO : data) {
                        messages.addAll(messageListDTO.messageList);
                    }
                    ViewUtil.gone(emptyContainer);
                    messageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailed(int errCode, String errInfo) {
                // A failed refresh covers the screen with a view: errCode -1002 picks the
                // no-network view, and any other code picks the generic error view. A failed
                // load-more keeps the list and falls back to TaxiSubscriber's own handling.
                if (isRefresh) {
                    if (errCode == -1002) {
                        ViewUtil.visible(noNetworkContainer);
                    } else {
                        ViewUtil.visible(errorContainer);
                    }
                } else {
                    super.onFailed(errCode, errInfo);
                }
            }

            @Override
            protected void onFinish() {
                // Ends the header or footer animation that matches this request's mode.
                if (isRefresh) refreshLayout.finishRefresh();
                else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both retry buttons hide their own view and trigger autoRefresh, which clears messages
        // and reloads from offset 0.
        if (view.getId() == R.id.common_error_confirm) {
            ViewUtil.gone(errorContainer);
            refreshLayout.autoRefresh();
        } else if (view.getId() == R.id.common_no_network_confirm) {
            ViewUtil.gone(noNetworkContainer);
            refreshLayout.autoRefresh();
        }
    }
}


/**
 * Type codes compared against messageType in the row switch; codes not listed here get no click
 * action.
 */
interface MessageType {
    int RECEIVE_MONEY = 5;
    int ACTIVITY_RECEIVE_MONEY = 1;
    int ACTIVITY_DETAILS = 4;
}
