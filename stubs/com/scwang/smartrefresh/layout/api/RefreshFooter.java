// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the type a load-more
// footer is given to SmartRefreshLayout.setRefreshFooter as.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
