/*
 * Lets the user change the login password by entering the old password and the new one twice. The
 * submit button checks that all three fields are filled, then hands the values to
 * HttpRequest.changeLoginPwd with request code 1. onSuccess shows the server's message and closes
 * the screen when the status is 1.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangeloginPwdActivity extends AppCompatActivity implements HttpResult {


    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.et_pwd_old)
    EditText etPwdOld;
    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;
    @BindView(R.id.et_pwd_new_again)
    EditText etPwdNewAgain;

    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelogin_pwd);
        ButterKnife.bind(this);
        init();
        initViews();
    }

    private void init(){
        httpRequest = new HttpRequest();
    }

    private void initViews(){
        titleView.setTitleText("修改登录密码");
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // Each empty field stops the submit with its own message. The two new entries are not
        // compared here; all three values are sent exactly as typed.
        if (TextUtils.isEmpty(etPwdOld.getText())) {
            ToastUtils.showShortSafe("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(etPwdNew.getText())) {
            ToastUtils.showShortSafe("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(etPwdNewAgain.getText())) {
            ToastUtils.showShortSafe("请确认新密码");
            return;
        }
        httpRequest.changeLoginPwd(etPwdOld.getText().toString(),etPwdNew.getText().toString(),etPwdNewAgain.getText().toString(),1,this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // Only request code 1 is handled, which matches the single call this screen makes. The
        // message is shown for every status, right after finish when the status is 1.
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    finish();
                }
                ToastUtils.showShortSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures, cancellations and completion get no handling, so the screen stays as it was.
     */
    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {

    }
}
