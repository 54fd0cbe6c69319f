/*
 * Lets the user buy a membership with Alipay or with account balance. A popup sets payType.
 * Buy-now checks the identity flag for Alipay or asks for the pay password for balance, then calls
 * buyVip. An Alipay order is paid on AliPayThread, and the SDK's result string is posted to
 * mHandler on the main thread, which reads its status code. A balance purchase marks the user type
 * and closes when the server replies.
 */
package com.belvodex.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.alipay.AlipayAPI;
import com.belvodex.alipay.PayResult;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.http.HttpUtils;
import com.belvodex.http.OnVerifyPayPwd;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

public class OpenVipActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.btn_sel_pay_way)
    Button btnSelPayWay;
    private BasePopupWindow payWayDialog = null;
    private Button btnCancel;
    private Button btnPay1;
    private Button btnPay2;
    private Button btnPay3;
    /**
     * 1 is Alipay, 2 is the option labelled 微信, 3 is balance. The default of 3 lets buy-now work
     * without opening the popup.
     */
    private int payType = 3;
    /**
     * This "what" tag ties the payment thread's message to its branch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleView.setTitleText("购买会员");
    }


    @OnClick({R.id.btn_sel_pay_way, R.id.btn_buy_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sel_pay_way:
                selPayWay();
                break;
            case R.id.btn_buy_now:
                // Only 1 and 3 take an action; payType 2 matches neither branch and does nothing.
                if (payType == 1) {
                    // Without the identity flag, the user is sent to MeInfoActivity instead of
                    // paying.
                    if (!SPUtils.getIsIdentityVerify()) {
                        ToastUtils.showShort("请先进行实名认证");
                        Intent intent = new Intent(OpenVipActivity.this, MeInfoActivity.class);
                        startActivity(intent);
                    } else {
                        buyVip();
                    }
                } else if (payType == 3) {
                    // buyVip runs only from the success callback, so a balance purchase never
                    // starts before the pay password is verified.
                    HttpUtils.verifyCondition(OpenVipActivity.this, btnSelPayWay.getRootView(), new OnVerifyPayPwd() {
                        @Override
                        public void verifyPayPwdSuccess() {
                            buyVip();
                        }
                    });
                }
                break;
        }
    }

    private void buyVip() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.buyVip(payType, 1, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // payType is read when the reply arrives, not when the request is sent, so a
                // selection changed in between decides the branch.
                if (payType == 1) {
                    Log.e("TGA", result.toString());
                    JSONObject bm = result.optJSONObject("result");
                    String out_trade_no = bm.optString("out_trade_no");
                    String subject = bm.optString("subject");
                    String body = bm.optString("body");
                    String total_fee = bm.optString("total_fee");
                    String notify_url = bm.optString("notify_url");
                    // AlipayAPI.pay runs off the main thread, and its string result returns
                    // through mHandler.
                    new AliPayThread(out_trade_no, subject, body, total_fee, notify_url).start();
                }
                if (payType == 3) {
                    // For balance, the reply alone counts as success: the user type is stored as
                    // "1" and the screen closes without a message.
                    SPUtils.share().put("user_type1", "1");
                    finish();
                }
            }
        });

    }

    private void selPayWay() {
        // The popup and its listeners are built once; later calls only show it again.
        if (payWayDialog == null) {
            payWayDialog = new BasePopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_way_sel, null);
            payWayDialog.setContentView(view);
            payWayDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            btnCancel = view.findViewById(R.id.btn_cancel_1);
            btnPay1 = view.findViewById(R.id.btn_zfb);
            btnPay2 = view.findViewById(R.id.btn_wx);
            btnPay3 = view.findViewById(R.id.btn_yue);

            // Hidden, so payType 2 cannot be chosen from this popup.
            btnPay2.setVisibility(View.GONE);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payWayDialog.dismiss();
                }
            });
            btnPay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = 1;
                    btnSelPayWay.setText("支付宝");
                    payWayDialog.dismiss();
                }
            });
            btnPay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = 2;
                    btnSelPayWay.setText("微信");
                    payWayDialog.dismiss();
                }
            });
            btnPay3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType = 3;
                    btnSelPayWay.setText("余额");
                    payWayDialog.dismiss();
                }
            });
        }
        // Anchored to the pay-way button, with bottom gravity and zero offsets.
        payWayDialog.showAtLocation(findViewById(R.id.btn_sel_pay_way), Gravity.BOTTOM, 0, 0);
    }

    /**
     * A Handler built without a Looper binds to the thread running this field initializer, the
     * main thread, so handleMessage can touch views and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw SDK string is parsed; the getResult value is thrown away and only
                    // the status is used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortSafe("支付成功");
                        SPUtils.share().put("user_type1", "1");
                        finish();
                        // 判断resultStatus 为非9000则代表可能支付失败
                    } else {
                        // For 8000 nothing is stored and the activity stays open, unlike the 9000
                        // path.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShortSafe("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.showShortSafe("支付失败");

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Carries the order fields from the buyVip reply into the background payment call.
     */
    private class AliPayThread extends Thread {
        String out_trade_no;
        String subject;
        String body;
        String total_fee;
        String notify_url;

        public AliPayThread(String out_trade_no, String subject, String body, String total_fee, String notify_url) {
            this.out_trade_no = out_trade_no;
            this.subject = subject;
            this.body = body;
            this.total_fee = total_fee;
            this.notify_url = notify_url;
        }

        @Override
        public void run() {
            String result = AlipayAPI.pay(OpenVipActivity.this, out_trade_no, subject, body, total_fee, notify_url);
            // The result string travels as obj under SDK_PAY_FLAG, which handleMessage casts back
            // to String.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }
}
