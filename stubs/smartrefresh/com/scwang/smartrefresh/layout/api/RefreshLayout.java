// Stand-in for SmartRefreshLayout's RefreshLayout interface, written for this project: the layout as
// handed to an OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishRefresh(int delayed);
}
