package com.belvodex.http;

import android.util.Log;

import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * An HttpResult that hands only answers with status 1 to handleSuccess and shows the server's msg
 * for any other status; with a refresh layout it ends the refresh and load-more when done.
 */
public class HttpResultImpl implements HttpResult {

    private TwinklingRefreshLayout refreshLayout;

    public HttpResultImpl() {
    }

    public HttpResultImpl(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void handleSuccess(JSONObject result) {
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (result.optInt("status") == 1) {
            handleSuccess(result);
        } else {
            ToastUtils.showShortSafe(result.optString("msg"));
        }
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
        Log.w("jftx", "request " + requestCode + " failed", ex);
    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {
    }

    @Override
    public void onFinished(int requestCode) {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
    }
}
