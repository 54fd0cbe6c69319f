// Stand-in for the Alipay SDK's PayTask, a service not rebuilt here: payment never completes,
// so every order answers unpaid (status 4000, never 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={支付未完成};result={}";
    }
}
