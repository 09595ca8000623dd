// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: a FrameLayout that
// holds its content, starts a refresh (autoRefresh) or a load-more (autoLoadMore) by calling the listener,
// and keeps the refreshing / loading / no-more-data states the callers set. No drag, header or footer
// animation: the drag and look settings have no effect.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a refresh unless one is running or refresh is disabled. A refresh reloads from the
     * start, so it clears the no-more-data state.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * What pulling the footer up does: starts a load-more unless one is running, load-more is
     * disabled or no more data is left.
     */
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    // Header, footer, drag, animation and scroll settings: no effect without the drag gestures.

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        return this;
    }

    public RefreshLayout setDragRate(float rate) {
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        return this;
    }

    public RefreshLayout setHeaderMaxDragRate(float rate) {
        return this;
    }

    public RefreshLayout setFooterMaxDragRate(float rate) {
        return this;
    }

    public RefreshLayout setHeaderHeight(float heightDp) {
        return this;
    }

    public RefreshLayout setFooterHeight(float heightDp) {
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        return this;
    }

    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        return this;
    }

    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        return this;
    }
}
