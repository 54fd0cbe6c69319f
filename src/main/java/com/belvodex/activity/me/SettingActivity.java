/*
 * A settings menu with three buttons. Two of them open the change-login-password and
 * set-pay-password screens through Tools.toActivity. The third shows a popup telling the user to
 * contact customer service to change the bound phone. The popup is built the first time it is
 * needed and kept in popupWindow, and later taps show that same window again.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.customeviews.TitleView;
import com.belvodex.utils.Tools;

public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;

    /**
     * Stays null until the first bind-phone tap. After that it holds the single popup for the life
     * of the activity.
     */
    private BasePopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(SettingActivity.this);
        initViews();
    }

    private void initViews() {
        titleView.setTitleText("设置");
    }

    @OnClick({R.id.btn_change_login_pwd, R.id.btn_set_pay_pwd, R.id.btn_change_bind_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_change_login_pwd:
                Tools.toActivity(SettingActivity.this, ChangeloginPwdActivity.class);
                break;
            case R.id.btn_set_pay_pwd:
                Tools.toActivity(SettingActivity.this, SetPayPwdActivity.class);
                break;
            case R.id.btn_change_bind_phone:
                showChangeBindPhoneView();
                break;
        }
    }

    private void showChangeBindPhoneView() {
        // The layout, the OK listener and the text are set up only once. Later taps skip straight
        // to showing the window.
        if (popupWindow == null) {
            popupWindow = new BasePopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_about_us, null);
            Button btnOk = view.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only hides the popup, so the same instance can be shown again on
                    // the next tap.
                    popupWindow.dismiss();
                }
            });
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText("更换绑定手机请联系客服\n客服电话\n13800000000");
            popupWindow.setContentView(view);
        }
        // The popup is shown centred with zero offsets. The button view is passed as the parent
        // view for the window.
        popupWindow.showAtLocation(findViewById(R.id.btn_change_bind_phone), Gravity.CENTER, 0, 0);
    }
}
