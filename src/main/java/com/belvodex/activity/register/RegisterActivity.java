/*
 * Registration screen: the user requests an SMS code for a phone number, fills in the form and
 * submits it. Both network calls go through HttpRequest with this activity as the HttpResult
 * callback, and the request codes 1 (get code) and 2 (register) route each reply to its branch in
 * onSuccess. A 120-second TimeCount disables the get-code button while it counts down. The loading
 * dialog is shown only before registering, and onFinished dismisses it after every request. The
 * agreement checkbox controls whether the register button can be clicked.
 */
package com.belvodex.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.me.MessageInfoActivity;
import com.belvodex.customeviews.ClearEditText;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.RegexUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_auth_code)
    ClearEditText etAuthCode;
    @BindView(R.id.et_tuijianren_code)
    ClearEditText etTuijianrenCode;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_password_again)
    ClearEditText etPasswordAgain;
    @BindView(R.id.btn_get_auth_code)
    Button btnGetAuthCode;
    @BindView(R.id.btn_rigister)
    Button btnRigister;
    @BindView(R.id.btn_accepet)
    CheckBox btnAccepet;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * Filled from the "data" field of a successful code reply (request code 1).
     */
    private String phoneCode = "";

    /**
     * Started when a code is requested and cancelled in onDestroy, so no ticks touch the button
     * after the screen is gone.
     */
    private TimeCount timeCount;

    private HttpRequest httpRequest = null;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // 120000 ms in 1000 ms steps, so the button label counts down in whole seconds from about
        // 120 before onFinish re-enables it.
        timeCount = new TimeCount(120000, 1000);
        // Starts checked, and acceptProtocol runs only when the box is clicked, so the register
        // button stays clickable until the user unchecks the box.
        btnAccepet.setChecked(true);
        loadingDialog = new LoadingDialog(this);
        httpRequest = new HttpRequest();
    }

    /**
     * A single handler covers all five views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_accepet, R.id.btn_xieyi, R.id.btn_get_auth_code, R.id.btn_rigister,R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_accepet:
                acceptProtocol(btnAccepet.isChecked());
                break;
            case R.id.btn_xieyi:
                Intent intent = new Intent(this, MessageInfoActivity.class);
                // MessageInfoActivity receives the page title and the article id of the agreement
                // to show.
                intent.putExtra("title","示例平台消费者注册协议");
                intent.putExtra("arrtical_id","1254");
                startActivity(intent);
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_rigister:
                rigisterNow();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the register button's color and clickability in step with the checkbox: red and
     * clickable when it is checked, gray and not clickable when it is not.
     */
    private void acceptProtocol(boolean accepted) {
        if (accepted) {
            btnRigister.setBackgroundColor(getResources().getColor(R.color.ThemeColorRed));
        } else {
            btnRigister.setBackgroundColor(Color.GRAY);
        }
        btnRigister.setClickable(accepted);
    }

    /**
     * The checks run in order and only the first failure is shown. For example, a valid phone with
     * the code "123" (length 3) stops at the second check, and "12345" as the password stops at
     * the length check.
     */
    private void rigisterNow() {
        //check all info is true and then request the server
        if (!RegexUtils.isMobileExact(etPhone.getText().toString())) {
            ToastUtils.showShortSafe("请输入正确的手机号码");
        } else if (etAuthCode.getText().toString().length() != 4) {
            ToastUtils.showShortSafe("请检查验证码");
        } else if (TextUtils.isEmpty(etPassword.getText())) {
            ToastUtils.showShortSafe("请输入密码");
        } else if (etPassword.getText().length() < 6) {
            ToastUtils.showShortSafe("密码长度不能小于6位");
        } else if (TextUtils.isEmpty(etPasswordAgain.getText())) {
            ToastUtils.showShortSafe("请确认密码");
        } else if (!etPassword.getText().toString().equals(etPasswordAgain.getText().toString())) {
            ToastUtils.showShortSafe("两次输入的密码不一致");
        } else {

            loadingDialog.show();

            // The referral code is optional; an empty field is sent as "".
            String tuijianrenCode = "";
            if (!TextUtils.isEmpty(etTuijianrenCode.getText().toString()))
                tuijianrenCode = etTuijianrenCode.getText().toString();

            // Request code 2 sends the reply to the registration branch of onSuccess. The
            // confirmation password is sent too, after the local check that it matches.
            httpRequest.register(etPhone.getText().toString(),
                    etAuthCode.getText().toString(), tuijianrenCode, etPassword.getText().toString(),
                    etPasswordAgain.getText().toString(), 2, this);

        }

    }

    private void getAuthCode() {

        //check the phone number is true and then request the code from server
        if (!RegexUtils.isMobileExact(etPhone.getText().toString())) {
            ToastUtils.showShortSafe("请输入正确的手机号码");
        } else {
            // The countdown starts as soon as the request is sent, whatever the server replies, so
            // the button stays locked for the full period even when the code request fails.
            timeCount.start();
            httpRequest.getPhoneCode(etPhone.getText().toString(), 1, this);
        }

    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    phoneCode = result.getString("data");
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    ToastUtils.showLongSafe("注册成功");
                    // Closes the screen after a successful registration.
                    finish();
                } else {
                    ToastUtils.showLongSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeCount.cancel();
    }

    /**
     * An inner class, so its callbacks can reach btnGetAuthCode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            btnGetAuthCode.setText("重新获取");
            btnGetAuthCode.setBackgroundColor(Color.WHITE);
            btnGetAuthCode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-disables the button and writes the remaining seconds, for example 45000
            // ms left shows "45秒".
            btnGetAuthCode.setClickable(false);
            btnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
            btnGetAuthCode.setBackgroundColor(Color.GRAY);
        }
    }
}
