/*
 * Sets a payment password after checking an SMS code sent to the phone number held in SPUtils.
 * Both network calls go through one HttpRequest with this activity as the HttpResult callback.
 * Request code 1 asks for the phone code and code 2 sets the password, and onSuccess branches on
 * that code. When the code is sent successfully, TimeCount starts a 120-second countdown on the
 * code button. When the password is set, isSetPayPwd is stored as true and the screen closes. The
 * timer is cancelled in onDestroy.
 */
package com.belvodex.activity.me;

import android.content.Intent;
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

public class SetPayPwdActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.btn_get_auth_code)
    Button btnGetAuthCode;

    private String phoneCode = "";
    private HttpRequest httpRequest = null;
    /**
     * Created once in init and restarted after each successful code request.
     */
    private TimeCount timeCount;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        ButterKnife.bind(this);
        init();
        // init must run before initViews, because initViews shows the phone number that init
        // loads.
        initViews();
    }

    private void init() {
        phone = SPUtils.share().getString("phone");
        // The countdown lasts 120000 ms and ticks every 1000 ms. onTick shows the whole seconds
        // left, cut down by integer division, so 45500 ms shows as 45秒.
        timeCount = new TimeCount(120000, 1000);// 构造CountDownTimer对象
        httpRequest = new HttpRequest();
    }

    private void initViews() {
        titleView.setTitleText("设置支付密码");
        tvPhone.setText("需要验证手机号：" + phone);
    }

    @OnClick({R.id.btn_submit, R.id.btn_get_auth_code, R.id.forget_pay_pwd_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.forget_pay_pwd_tv:
                Intent intent = new Intent(this, ForgetPayPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The checks run in this order: password empty, password under 6 characters, confirmation
     * empty, confirmation different. The first check that fails shows a toast and stops. The auth
     * code is not checked here and is sent as typed.
     */
    private void submit() {
        if (TextUtils.isEmpty(etPwd.getText())) {
            ToastUtils.showShortSafe("请输入密码");
        } else if (etPwd.getText().length() < 6) {
            ToastUtils.showShortSafe("密码长度不能小于6位");
        } else if (TextUtils.isEmpty(etPwdAgain.getText())) {
            ToastUtils.showShortSafe("请输入确认密码");
        } else if (!etPwdAgain.getText().toString().equals(etPwd.getText().toString())) {
            ToastUtils.showShortSafe("两次输入的密码不一致");
        } else {
            // Request code 2 sends the reply to the second branch of onSuccess. Both password
            // fields go to the server along with the code.
            httpRequest.setPayPwd(etAuthCode.getText().toString(), etPwd.getText().toString(), etPwdAgain.getText().toString(), 2, this);
        }
    }

    private void getAuthCode() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortSafe("手机号获取失败");
        } else {
            // Request code 1 marks this as the code request for onSuccess.
            httpRequest.getPhoneCode(phone, 1, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    // The countdown starts only when the server reports status 1. The message is
                    // toasted whatever the status is.
                    timeCount.start();
                }
                ToastUtils.showShortSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    // finish only schedules the close, so the isSetPayPwd flag on the next line is
                    // still written.
                    finish();
                    SPUtils.share().put("isSetPayPwd", true);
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
        // Cancelling here stops ticks from touching the button after the activity is destroyed.
        timeCount.cancel();
    }

    /**
     * An inner class rather than a static one, so that it can reach btnGetAuthCode.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            btnGetAuthCode.setText("重新获取");
            btnGetAuthCode.setBackgroundColor(Color.WHITE);
            btnGetAuthCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Clicks are turned off on every tick, so no new code request can start until onFinish
            // turns them back on and restores the white background.
            btnGetAuthCode.setClickable(false);
            btnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
            btnGetAuthCode.setBackgroundColor(Color.GRAY);
        }
    }
}
