// Stand-in for SmartRefreshLayout 1.0's api.RefreshLayout, written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
