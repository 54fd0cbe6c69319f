/*
 * Runs a payment screen that takes an amount and a shop id from the "info" extra and pays either
 * from the balance or through the Alipay SDK. The chosen method lives in payType: the bottom popup
 * built by selPayWay sets it, and toPay reads it when submit is pressed. Balance payment is sent
 * through HttpUtils.verifyCondition and then wantPayShop. Alipay payment first asks the server for
 * order fields through zfbwymd_1. It then runs AlipayAPI.pay on an AliPayThread, which posts the
 * result string back to mHandler for the toast and for closing the screen.
 */
package com.belvodex.activity.home;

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
import android.widget.EditText;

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
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FuKuanActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_sel_pay_way)
    Button btnSelPayWay;
    /**
     * Built on the first selPayWay call and reused afterwards, so its listeners are attached only
     * once.
     */
    private BasePopupWindow payWayDialog = null;
    private BasePopupWindow payPwdDialog = null;
    private Button btnPay1, btnPay2,btnPay3,btnCancel;
    private View setMoneyView = null;
    /**
     * Starts at 1, so the Alipay path is used until the user picks another option. The popup
     * buttons set it to 1, 2 or 3, and it is sent to the server as text.
     */
    private int payType = 1;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Both come from the "info" extra. shop_id is sent with both payment requests.
     */
    private String money,shop_id;

    /**
     * The Handler is created during field setup on the main thread, so handleMessage runs there
     * and can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by AlipayAPI.pay into a status and
                    // result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShortSafe("支付成功");

                        // Only status "9000" closes the screen. Any other status leaves it open
                        // after the toast.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShortSafe("支付结果确认中");
                        } else {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_kuan);
        ButterKnife.bind(this);

        // If "info" is missing or lacks either key, the catch only prints the trace, and the
        // fields read after that point are not set.
        String infoText = getIntent().getStringExtra("info");
        try {
            JSONObject bm = new JSONObject(infoText);
            money = bm.getString("money");
            shop_id = bm.getString("shop_id");

            // An amount of "0" lets the user type one. Any other value, for example "25", is
            // written into the field and the field is locked.
            if(money.equals("0")){
                etMoney.setEnabled(true);
            }else{
                etMoney.setEnabled(false);
                etMoney.setText(money);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        initData();
        initView();
    }

    private void initView() {
        titleView.setTitleText("付款");

    }

    private void initData() {
    }

    @OnClick({R.id.btn_submit, R.id.btn_sel_pay_way})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only emptiness is checked here. The typed text goes to the server as it is.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtils.showShortSafe("请输入金额！");
                } else {

                    toPay();

                }
                break;
            case R.id.btn_sel_pay_way:
                selPayWay();
                break;
        }
    }

    /**
     * 付款
     */
    private void toPay() {
        // Balance payment (payType 3) goes through HttpUtils.verifyCondition with the root view,
        // and pay runs only from its verifyPayPwdSuccess callback.
        if (payType == 3) {
            HttpUtils.verifyCondition(this, this.btnSubmit.getRootView(), new OnVerifyPayPwd() {
                @Override
                public void verifyPayPwdSuccess() {

                    // The amount is read when the callback fires, not when submit was pressed.
                    pay(etMoney.getText().toString());

                }
            });
        } else if (payType == 2) {

        } else if (payType == 1) {

            payByAliPay();
        }
    }

    /**
     * 付款
     */
    private void pay(String money) {
        HttpRequest httpRequest = new HttpRequest();
        // The request sends the literal "1", the amount, the shop id and payType as text. Closing
        // the screen is the only handling of success.
        httpRequest.wantPayShop(
                "1"
                , money
                , shop_id
                , payType + ""
                , new HttpResultImpl() {
                    @Override
                    public void handleSuccess(JSONObject result) {

                        finish();
                    }
                });
    }


    private void payByAliPay() {
        HttpRequest httpRequest = new HttpRequest();

        // The server builds the order from shop_id, the amount and payType. The five order fields
        // come back inside the reply's "result" object.
        httpRequest.zfbwymd_1(shop_id, etMoney.getText().toString(), String.valueOf(payType), new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                Log.e("TGA", result.toString());
                JSONObject bm = result.optJSONObject("result");
                // optString turns any missing field into an empty string rather than throwing.
                String out_trade_no = bm.optString("out_trade_no");
                String subject = bm.optString("subject");
                String body = bm.optString("body");
                String total_fee = bm.optString("total_fee");
                String notify_url = bm.optString("notify_url");

                // The SDK call runs on its own thread. The outcome reaches the main thread only
                // through mHandler.
                new AliPayThread(out_trade_no,subject,body,total_fee,notify_url).start();
            }
        });

    }

    /**
     * 支付支付宝线程
     */
    private class AliPayThread extends  Thread{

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
            // FuKuanActivity.this is the context for the SDK call. The returned string goes into
            // the Message tagged SDK_PAY_FLAG, which is the only case handleMessage acts on.
            String result = AlipayAPI.pay(FuKuanActivity.this, out_trade_no, subject, body, total_fee, notify_url);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 选择支付方式
     */
    private void selPayWay() {
        if (payWayDialog == null) {
            payWayDialog = new BasePopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_way_sel, null);

            payWayDialog.setContentView(view);
            payWayDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            btnCancel = view.findViewById(R.id.btn_cancel_1);
            btnPay1 = view.findViewById(R.id.btn_zfb);
            btnPay2 = view.findViewById(R.id.btn_wx);
            btnPay3 = view.findViewById(R.id.btn_yue);
            // The second button is hidden, so only options 1 and 3 can be picked, even though its
            // listener is still attached below.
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
                    // Each option button sets payType, shows the chosen method's name on the
                    // selector button and closes the popup.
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
        // The popup spans the full width because of MATCH_PARENT above, and it is shown at the
        // bottom of the window holding the selector button.
        payWayDialog.showAtLocation(findViewById(R.id.btn_sel_pay_way), Gravity.BOTTOM, 0, 0);
    }
}
