package com.belvodex.http;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Callbacks of an HttpRequest call, each with the caller's request code.
 */
public interface HttpResult {

    void onSuccess(int requestCode, JSONObject result);

    void onError(int requestCode, Throwable ex, boolean isOnCallback);

    void onCancelled(int requestCode, Callback.CancelledException cex);

    void onFinished(int requestCode);
}
