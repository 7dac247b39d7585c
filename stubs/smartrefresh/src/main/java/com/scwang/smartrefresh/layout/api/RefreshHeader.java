// Stand-in for SmartRefreshLayout's RefreshHeader (library not available); only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * Marks a view as a refresh header.
 */
public interface RefreshHeader {
}
