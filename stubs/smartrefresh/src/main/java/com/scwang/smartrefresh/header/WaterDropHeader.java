// Stand-in for SmartRefreshHeader's WaterDropHeader (library not available); only the members this app calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends View implements RefreshHeader {

    public WaterDropHeader(Context context) {
        super(context);
    }
}
