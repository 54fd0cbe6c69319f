/*
 * Takes an amount to pay one business, whose id arrives in the BUSINESS_ID extra, and pays it by
 * the method chosen in the radio group. An input filter limits the amount to two decimals, and
 * submit refuses an empty or zero amount. Balance payment (payCode 3) waits for
 * HttpUtils.verifyCondition to report a passed password check before calling wantPayShop. Alipay
 * (payCode 1) fetches order fields from the server, runs AlipayAPI.pay on AliPayThread, and posts
 * the result string to mHandler on the main thread, which shows the outcome and closes the screen
 * on success.
 */
package com.belvodex.activity.near;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.alipay.AlipayAPI;
import com.belvodex.alipay.PayResult;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.http.HttpUtils;
import com.belvodex.http.OnVerifyPayPwd;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

/**
 * 付款
 */
public class NearPayActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Intent extra key under which callers pass the business id read in init.
     */
    public static final String BUSINESS_ID = "businessId";

    @BindView(R.id.btn_pay_way_1)
    RadioButton btnPayWay1;
    @BindView(R.id.btn_pay_way_2)
    RadioButton btnPayWay2;
    @BindView(R.id.btn_pay_way_3)
    RadioButton btnPayWay3;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.pay_num)
    EditText payNumEt;


    private String businessId;

    /**
     * Message "what" that links AliPayThread's result to the case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Starts at 3, the value onCheckedChanged gives the balance option, so submitting without
     * changing the group pays by balance.
     */
    private int payCode = 3;



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the string AliPayThread got back from AlipayAPI.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortSafe("支付成功");
                        // Only success closes the screen; the pending and failure cases leave it
                        // open.
                        finish();
                    }
                    else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShortSafe("支付结果确认中");

                    } else {
                        ToastUtils.showShortSafe("支付失败");
                    }
                    break;


                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        businessId=getIntent().getStringExtra(BUSINESS_ID);
        titleView.setTitleText("支付");
        radioGroup.setOnCheckedChangeListener(this);
        payNumEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text has a dot followed by two digits, input typed after the dot is
                // refused. For example, "12.34" gives ".34", which has length 3. This caps the
                // amount at two decimals; the whole-number part and selections stay editable.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index && dstart == dend) {
                        return "";
                    }
                }
                // Returning null accepts the typed input unchanged.
                return null;
            }
        }});
    }


    @OnClick({R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Amounts that parse to zero, such as "0." or "0.00", are refused with the same
                // message as an empty field.
                if (!TextUtils.isEmpty(payNumEt.getText().toString())&& 0!=Double.parseDouble(payNumEt.getText().toString())){
                    toPay();
                }else {
                    ToastUtils.showShort("请输入买单金额");
                }
                break;
        }
    }

    private void toPay() {
        if (payCode==3){
            // pay is called only from the success callback, so the request waits for the password
            // check.
            HttpUtils.verifyCondition(this, btnSubmit.getRootView(), new OnVerifyPayPwd() {
                @Override
                public void verifyPayPwdSuccess() {
                    // The amount is read again when verification succeeds, not when submit was
                    // pressed.
                    pay(payNumEt.getText().toString());
                }
            });
        }else if (payCode==2) {
        } else if (payCode==1) {
            payByAliPay();
        }

    }

    private void pay(String money) {
        HttpRequest httpRequest = new HttpRequest();
        // payCode goes as a string, "3" on this path; a successful answer closes the screen.
        httpRequest.wantPayShop("0", money, businessId, "" + payCode, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                finish();
            }
        });
    }

    private void payByAliPay() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.zfbwymd(businessId, payNumEt.getText().toString(), String.valueOf(payCode), new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // The server's "result" object supplies every order field passed to AliPayThread.
                JSONObject bm = result.optJSONObject("result");
                String out_trade_no = bm.optString("out_trade_no");
                String subject = bm.optString("subject");
                String body = bm.optString("body");
                String total_fee = bm.optString("total_fee");
                String notify_url = bm.optString("notify_url");
                new AliPayThread(out_trade_no, subject, body, total_fee, notify_url).start();
            }
        });
    }
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Radio buttons map to codes: btn_pay_way_1 to 3, btn_pay_way_2 to 2, btn_pay_way_3 to 1.
        switch (checkedId){
            case R.id.btn_pay_way_1://余额支付
                payCode=3;
                break;
            case R.id.btn_pay_way_2://微信支付
                payCode=2;
                break;
            case R.id.btn_pay_way_3://支付宝支付
                payCode=1;
                break;
        }
    }

    /**
     * Calls AlipayAPI.pay off the main thread with the order fields copied from the server answer.
     */
    private class AliPayThread extends Thread {
        String out_trade_no;
        String subject;
        String body;
        String total_fee;
        String notify_url;

        public AliPayThread(String out_trade_no,
                            String subject,
                            String body,
                            String total_fee,
                            String notify_url) {
            this.out_trade_no = out_trade_no;
            this.subject = subject;
            this.body = body;
            this.total_fee = total_fee;
            this.notify_url = notify_url;
        }

        @Override
        public void run() {
            String result = AlipayAPI.pay(NearPayActivity.this, out_trade_no,
                    subject, body, total_fee, notify_url);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result goes back through mHandler so it is handled on the main thread.
            mHandler.sendMessage(msg);

        }
    }


}
