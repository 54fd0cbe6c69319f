/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits that
 * code and the new password twice. Both buttons share one click handler, which checks the phone
 * number first. Request code 1 is the code request and 2 is the reset, and onSuccess closes the
 * screen only after a successful 2. A 120-second countdown keeps the code button disabled between
 * requests.
 */
package com.belvodex.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.ClearEditText;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.RegexUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_auth_code)
    ClearEditText etAuthCode;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.et_password_again)
    ClearEditText etPasswordAgain;
    @BindView(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    private HttpRequest httpRequest = new HttpRequest();

    /**
     * Counts down 120 seconds in one-second ticks. While it runs the button is unclickable and
     * gray and shows the seconds left, for example 119 after the first tick. When it finishes, the
     * button turns white and offers a retry.
     */
    private CountDownTimer timeCount = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetAuthCode.setClickable(false);
            btnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
            btnGetAuthCode.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onFinish() {
            btnGetAuthCode.setText("重新获取");
            btnGetAuthCode.setBackgroundColor(Color.WHITE);
            btnGetAuthCode.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_get_auth_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        String phone = etPhone.getText().toString();
        // The phone check runs for both buttons, so neither the code request nor the reset is sent
        // with a malformed number.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShortSafe("请输入正确的手机号码");
        } else if (view.getId() == R.id.btn_get_auth_code) {
            // The countdown starts as soon as the request is sent, before any reply has arrived.
            timeCount.start();
            httpRequest.getPhoneCode(phone, 1, this);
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
            httpRequest.forgetPwd(phone, etAuthCode.getText().toString(), etPassword.getText().toString(),
                    etPasswordAgain.getText().toString(), 2, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // Any status other than 1 shows the server message for either request; a status-1
            // reply to the code request (code 1) gives no feedback.
            if (result.getInt("status") != 1) {
                ToastUtils.showShortSafe(result.getString("msg"));
            } else if (requestCode == 2) {
                ToastUtils.showLongSafe("密码修改成功");
                finish();
            }
        } catch (JSONException e) {
            // A reply that lacks the status or msg field is logged and otherwise ignored.
            e.printStackTrace();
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

    }
}
