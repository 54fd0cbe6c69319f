/*
 * Resets the payment password for the phone number saved in SPUtils, using an SMS code. Two
 * requests share onSuccess and are told apart by request code. Code 1 asks for an SMS code, and on
 * status 1 it starts a countdown that locks the code button. Code 2 sends the code and the new
 * password twice, and on status 1 it stores isSetPayPwd as true and closes the screen. submit
 * validates the fields locally first, and onDestroy cancels the timer.
 */
package com.belvodex.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ForgetPayPwdActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.btn_get_auth_code)
    Button btnGetAuthCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;

    private String phoneCode = "";
    private TimeCount timeCount;

    private HttpRequest httpRequest = null;

    /**
     * Read once in init; getAuthCode refuses to send a request while it is empty.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_pwd);
        ButterKnife.bind(this);
        init();
        initViews();
    }

    private void init() {
        phone = SPUtils.share().getString("phone");
        // 1 * 60 * 2000 = 120000 ms, so the button counts down for two minutes with one tick each
        // 1000 ms.
        timeCount = new TimeCount(1 * 60 * 2000, 1000);
        httpRequest = new HttpRequest();
    }

    private void initViews() {
        titleView.setTitleText("找回支付密码");
        tvPhone.setText("需要验证手机号：" + phone);
    }

    /**
     * One handler serves both buttons and dispatches on the view id.
     */
    @OnClick({R.id.btn_submit, R.id.btn_get_auth_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
        }
    }

    private void submit() {
        // The code must be exactly 4 characters, so "123" and "12345" are both rejected. Checks
        // run in order and only the first failing message is shown.
        if (etAuthCode.getText().toString().length() != 4) {
            ToastUtils.showShortSafe("请检查验证码");
        } else if (TextUtils.isEmpty(etPwd.getText())) {
            ToastUtils.showShortSafe("请输入密码");
        } else if (etPwd.getText().length() < 6) {
            ToastUtils.showShortSafe("密码长度不能小于6位");
        } else if (TextUtils.isEmpty(etPwdAgain.getText())) {
            ToastUtils.showShortSafe("请确认密码");
        } else if (!etPwdAgain.getText().toString().equals(etPwd.getText().toString())) {
            ToastUtils.showShortSafe("两次输入的密码不一致");
        } else {
            // Request code 2 sends the reply to the second branch of onSuccess.
            httpRequest.findPayPwd(phone, etAuthCode.getText().toString(), etPwd.getText().toString(), etPwdAgain.getText().toString(), 2, this);
        }
    }

    private void getAuthCode() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortSafe("手机号获取失败");
        } else {
            // Request code 1; the countdown starts only after the server answers with status 1, so
            // the button stays clickable until then.
            httpRequest.getPhoneCode(phone, 1, this);
        }

    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {

        if (requestCode == 1) {
            try {
                // getInt throws JSONException when status is missing or not a number; the catch
                // then skips both the timer and the toast.
                if (result.getInt("status") == 1) {
                    timeCount.start();
                }
                // The server's msg is shown whether the status was 1 or not.
                ToastUtils.showShortSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    // Persisted flag recording that a payment password now exists.
                    SPUtils.share().put("isSetPayPwd", true);
                    finish();
                }
                ToastUtils.showShortSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        timeCount.cancel();
    }

    /**
     * Inner class, not static, so it can reach btnGetAuthCode of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btnGetAuthCode.setText("重新获取");
            btnGetAuthCode.setBackgroundColor(Color.WHITE);
            btnGetAuthCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is cleared on every tick and given back only in onFinish.
            btnGetAuthCode.setClickable(false);
            // Integer division drops the fraction, so 65400 ms remaining shows as "65秒".
            btnGetAuthCode.setText((millisUntilFinished / 1000) + "秒");
            btnGetAuthCode.setBackgroundColor(Color.GRAY);
        }
    }
}
