/*
 * Login screen: it checks the phone number and password, then posts them with request code 1 while
 * a loading dialog is shown. On a status-1 reply it stores the user's fields in shared preferences
 * before opening MainActivity. The register and forgot-password buttons only open their screens.
 * onFinished dismisses the dialog.
 */
package com.belvodex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.register.RegisterActivity;
import com.belvodex.customeviews.ClearEditText;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.mutils.RegexUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_password)
    ClearEditText etPassword;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.btn_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_forget_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // The phone is checked before the password, so an empty form reports the phone error
        // first.
        if (!RegexUtils.isMobileExact(etPhone.getText().toString())) {
            ToastUtils.showShortSafe("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(etPassword.getText())) {
            ToastUtils.showShortSafe("请输入密码");
        } else {
            loadingDialog.show();
            new HttpRequest().login(etPhone.getText().toString(), etPassword.getText().toString(), 1, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            if (result.getInt("status") == 1) {
                JSONObject user = result.getJSONObject("result");
                // MainActivity checks isLogin when it starts, so the flag has to be set before
                // MainActivity is started below.
                SPUtils.share().put("isLogin", true);
                // Each listed key is copied from the result object. optString gives an empty
                // string for a missing key, so every key is written.
                String[] keys = {"user_id", "nickname", "phone", "head_pic", "user_type1", "user_type2", "user_type3"};
                for (String key : keys) {
                    SPUtils.share().put(key, user.optString(key));
                }
                // This second request is not awaited before moving on; its callback stores whether
                // its own status was 1.
                new HttpRequest().isIdentityVerify(new HttpResultImpl() {
                    @Override
                    public void onSuccess(int requestCode, JSONObject result) {
                        SPUtils.share().put("isIdentityVerify", result.optInt("status") == 1);
                    }
                });
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                ToastUtils.showShortSafe(result.getString("msg"));
            }
        } catch (JSONException e) {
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
        // The dialog is dismissed here rather than in onSuccess so that requests which fail also
        // close the dialog opened by login.
        loadingDialog.dismiss();
    }
}
