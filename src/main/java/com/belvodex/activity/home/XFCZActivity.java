/*
 * Tops up an account: the user enters an amount and pays through the AlipayAPI wrapper. A popup
 * lists payment methods, but two of its three method buttons are hidden, so payType stays 1 and
 * submit always takes the payByAliPay path. That path asks the server for an order via
 * HttpRequest.zfbcz and starts a worker thread that calls AlipayAPI.pay with the returned fields.
 * The raw result string comes back through mHandler on the main thread, where PayResult parses it
 * and the screen either closes on success or shows a pending or failure toast.
 */
package com.belvodex.activity.home;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

public class XFCZActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_sel_pay_way)
    Button btnSelPayWay;
    private BasePopupWindow payWayDialog = null;
    private Button btnCancel;
    private Button btnPay1;
    private Button btnPay2;
    private Button btnPay3;
    /**
     * This what value tags the pay result message so handleMessage can tell it apart from any
     * other message.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the selected payment method: 1 comes from the first popup button, 2 and 3 from the two
     * hidden ones, and it starts at 1.
     */
    private int payType = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xfcz);

        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleView.setTitleText("消费充值");

        // Follows the same rule as the receive screen's amount popup: a leading "." becomes "0.",
        // and once two decimals exist further input is refused, so "8.99" cannot grow.
        etMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String decimals = dest.toString().substring(index);
                    if (decimals.length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});

    }


    @OnClick({R.id.btn_submit, R.id.btn_sel_pay_way})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sel_pay_way:
                selPayWay();
                break;

            case R.id.btn_submit:
                // The empty check runs first so parseDouble never sees ""; "0", "0." and "0.00"
                // all parse to 0 and get the same prompt.
                if (TextUtils.isEmpty(etMoney.getText().toString()) || 0 == (Double.parseDouble(etMoney.getText().toString()))) {
                    ToastUtils.showShort("清输入充值金额");

                } else {
                    // Only method 1 does anything; for any other value submit does nothing.
                    if (payType == 1) {
                        payByAliPay();

                    }
                }
                break;
        }
    }

    private void selPayWay() {
        // The popup and its listeners are built once and reused; later taps only show it again at
        // the bottom of the screen.
        if (payWayDialog == null) {
            payWayDialog = new BasePopupWindow(this);

            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_way_sel, null);
            payWayDialog.setContentView(view);

            payWayDialog.setWidth(ActionBar.LayoutParams.MATCH_PARENT);

            btnCancel = view.findViewById(R.id.btn_cancel_1);
            btnPay1 = view.findViewById(R.id.btn_zfb);
            btnPay2 = view.findViewById(R.id.btn_wx);
            btnPay3 = view.findViewById(R.id.btn_yue);
            // Hiding these two buttons leaves the first as the only selectable method besides
            // cancel.
            btnPay3.setVisibility(View.GONE);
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
        payWayDialog.showAtLocation(findViewById(R.id.btn_sel_pay_way), Gravity.BOTTOM, 0, 0);


    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void payByAliPay() {

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.zfbcz(etMoney.getText().toString(), "1", new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {


                // The order fields come from the "result" object, and optString gives "" for any
                // field the reply leaves out.
                JSONObject bm = result.optJSONObject("result");
                // 商户网站唯一订单号
                String out_trade_no = bm.optString("out_trade_no");
                // 商品名称
                String subject = bm.optString("subject");
                // 商品详情
                String body = bm.optString("body");
                // 商品金额
                String total_fee = bm.optString("total_fee");
                // 服务器异步通知页面
                String notify_url = bm.optString("notify_url");

                // The payment call runs on its own thread and reports back through mHandler rather
                // than touching views directly.
                new AliPayThread(out_trade_no, subject, body, total_fee, notify_url).start();
            }
        });


    }

    private class AliPayThread extends Thread {
        String out_trade_no;
        // 商品名称
        String subject;
        // 商品详情
        String body;
        // 商品金额
        String total_fee;
        // 服务器异步通知页面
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

            // AlipayAPI.pay returns its outcome as a string, which travels unchanged in msg.obj
            // for PayResult to parse on the main thread.
            String result = AlipayAPI.pay(XFCZActivity.this, out_trade_no, subject, body, total_fee, notify_url);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Created during field initialisation on the main thread, so a plain Handler() is bound to the
     * main looper and handleMessage can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortSafe("支付成功");
                        // Only success closes the screen; the other outcomes leave it open so the
                        // user sees the toast and can retry.
                        XFCZActivity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        // Status "8000" is treated as not yet final: it shows only an in-progress
                        // toast, and the screen stays open.
                        ToastUtils.showShortSafe("支付结果确认中");

                    } else {
                        // 支付失败

                        ToastUtils.showShortSafe("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


}
