// Stand-in for SmartRefreshLayout's RefreshFooter (library not available); only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Marks a view as a load-more footer.
 */
public interface RefreshFooter {
}
