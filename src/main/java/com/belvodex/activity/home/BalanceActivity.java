/*
 * Shows the account balance. It fetches three amounts with getAccountBalance and shows the
 * available one to two decimals. The fetch and a 3-second endless spin of the centre logo run on
 * creation and again whenever the window regains focus, so the figures reload after a return from
 * withdrawal, recharge or detail screens. The title button opens the balance detail screen, and
 * two buttons open withdrawal and recharge.
 */
package com.belvodex.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.BalancePercentView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;

import org.json.JSONObject;

public class BalanceActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.bpv_precent)
    BalancePercentView bpvPrecent;
    @BindView(R.id.iv_center_logo)
    ImageView ivCenterLogo;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_cz)
    TextView tvCz;
    @BindView(R.id.tv_zz)
    TextView tvZz;

    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        titleView.setTitleText("账户余额");
        titleView.setBtnOnClickListener("余额明细", new TitleView.OnBtnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(BalanceActivity.this, BalanceInfoActivity.class);
                startActivity(intent);
            }
        });
        httpRequest = new HttpRequest();

        // The first focus gain after creation calls initData again, so opening the screen normally
        // sends two balance requests.
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after another activity or a dialog closes, which is what makes the balance
        // reload on return.
        if (hasFocus) {
            initData();
        }
    }

    private void initData() {
        httpRequest.getAccountBalance(new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                String kyye = result.optString("kyye");
                String czye = result.optString("czye");
                String yfye = result.optString("yfye");
                // optString returns "" for a missing kyye, and parseDouble throws
                // NumberFormatException on "" or any non-numeric text.
                double kyye_dou = Double.parseDouble(kyye);

                // "%.2f" rounds to two places, so 12.5 becomes "12.50". It uses the default
                // locale, so the decimal mark follows the device setting.
                tvAmount.setText(""+String.format("%.2f", kyye_dou));
                tvCz.setText(""+czye);
                tvZz.setText(""+yfye);
                bpvPrecent.setPercent(0, 1);

            }
        });

        // The logo turns 0 to 360 degrees about its own centre. startAnimation replaces the view's
        // current animation, so repeated focus gains restart the spin rather than stacking it.
        Animation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        ivCenterLogo.startAnimation(animation);
    }

    @OnClick({R.id.btn_tui_e, R.id.btn_cz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // btn_tui_e opens ApplyRefundActivity, and btn_cz opens XFCZActivity.
            case R.id.btn_tui_e:
                toApplyRefundActivity();
                break;
            case R.id.btn_cz:
                toXFCZActivity();
                break;
        }
    }

    private void toXFCZActivity() {
        Intent intent = new Intent(this, XFCZActivity.class);
        startActivity(intent);
    }


    private void toApplyRefundActivity() {
        Intent intent = new Intent(this, ApplyRefundActivity.class);
        startActivity(intent);
    }
}
