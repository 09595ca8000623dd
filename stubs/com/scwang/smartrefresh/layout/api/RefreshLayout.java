// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the calls made on a
// RefreshLayout (the listener setters chain through it; the listeners receive it).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
