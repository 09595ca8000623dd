// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the classic
// "pull up to load more" footer, here a plain view (SmartRefreshLayout's stand-in draws no footer).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends View implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
