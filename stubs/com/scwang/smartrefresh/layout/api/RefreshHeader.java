// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the type a refresh
// header is given to SmartRefreshLayout.setRefreshHeader as.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
