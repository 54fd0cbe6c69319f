/*
 * Guards a balance payment behind the pay password. verifyCondition asks the server whether a
 * password is set, then either opens SetPayPwdActivity or shows a popup that collects it. The
 * popup sends the entry to verifyPayPwd and calls OnVerifyPayPwd only when that answer has status
 * 1, closing itself at the same time. A rejected password leaves the popup open with the server's
 * message.
 */
package com.belvodex.http;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvodex.R;
import com.belvodex.activity.me.SetPayPwdActivity;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

/**
 * The pay-password check before a balance payment.
 */
public class HttpUtils {

    /**
     * Sends a user without a pay password to set one; otherwise asks for it in a popup over
     * rootView and calls back once the server accepts it.
     */
    public static void verifyCondition(final Activity activity, final View rootView, final OnVerifyPayPwd onVerifyPayPwd) {
        new HttpRequest().isSetPayPwd(new HttpResultImpl() {
            @Override
            public void onSuccess(int requestCode, JSONObject result) {
                // super shows the popup through handleSuccess for status 1 and toasts msg for any
                // other status. The check below then also opens SetPayPwdActivity in that case.
                super.onSuccess(requestCode, result);
                if (result.optInt("status") != 1) {
                    Tools.toActivity(activity, SetPayPwdActivity.class);
                }
            }

            @Override
            public void handleSuccess(JSONObject result) {
                showPayPwdPopup(activity, rootView, onVerifyPayPwd);
            }
        });
    }

    private static void showPayPwdPopup(Activity activity, View rootView, final OnVerifyPayPwd onVerifyPayPwd) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_pay_pwd, null);
        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etPayPwd = view.findViewById(R.id.et_pay_pwd);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payPwd = etPayPwd.getText().toString();
                // Only the length is checked here. Anything else about the entry is left to the
                // server's answer.
                if (payPwd.length() != 6) {
                    ToastUtils.showShort("请输入6位支付密码");
                    return;
                }
                // HttpResultImpl toasts any non-1 status, and the popup stays open for another
                // try.
                new HttpRequest().verifyPayPwd(payPwd, new HttpResultImpl() {
                    @Override
                    public void handleSuccess(JSONObject result) {
                        popupWindow.dismiss();
                        onVerifyPayPwd.verifyPayPwdSuccess();
                    }
                });
            }
        });
        // rootView only supplies the window to attach to. Gravity.CENTER places the popup in the
        // middle of that window.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
