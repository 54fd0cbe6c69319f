// Stand-in for tkrefreshlayout's RefreshListenerAdapter (TwinklingRefreshLayout), written from the app's calls.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
