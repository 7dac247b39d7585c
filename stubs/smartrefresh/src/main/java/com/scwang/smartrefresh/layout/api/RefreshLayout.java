// Stand-in for SmartRefreshLayout's RefreshLayout (library not available); only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    void finishRefresh();
}
