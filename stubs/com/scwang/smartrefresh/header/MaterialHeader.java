// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the material
// spinner header, here a plain view (SmartRefreshLayout's stand-in draws no header, so colours have no effect).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        return this;
    }

    public MaterialHeader setColorSchemeResources(int... colorIds) {
        return this;
    }
}
