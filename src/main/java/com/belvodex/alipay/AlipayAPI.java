package com.belvodex.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Starts an Alipay payment for an order the server made. Blocks: call it off the main thread.
 */
public class AlipayAPI {

    public static String pay(Activity activity, String out_trade_no, String subject, String body,
                             String total_fee, String notify_url) {
        String orderInfo = "out_trade_no=\"" + out_trade_no + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + total_fee + "\""
                + "&notify_url=\"" + notify_url + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
        return new PayTask(activity).pay(orderInfo, true);
    }
}
