/*
 * Lets a merchant charge a customer: it takes a phone number and an amount, shows a fee equal to
 * the amount times a rate fetched at start, and submits the payment by the chosen way. onCreate
 * binds views, installs the amount filter and watcher, then sends request code 1 for the rate;
 * onSuccess stores it in bl and recomputes fu. With payType 3, submit runs after
 * HttpUtils.verifyCondition succeeds and sends request code 2 through subformPay. With payType 1,
 * it sends zfb_subform_pay, and the order fields returned are passed to AliPayThread. That thread
 * posts the Alipay result string to mHandler, which reports the outcome.
 */
package com.belvodex.activity.shangjia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.alipay.AlipayAPI;
import com.belvodex.alipay.PayResult;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.http.HttpUtils;
import com.belvodex.http.OnVerifyPayPwd;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpResult so both the rate request (code 1) and the balance payment (code 2) report
 * back to onSuccess, told apart by request code.
 */
public class BaodanActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_bdfeiyong)
    TextView tvBdfeiyong;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_sel_pay_way)
    Button btnSelPayWay;

    /**
     * Built on the first selPayWay call and kept afterwards, so the inflate and listener setup run
     * only once.
     */
    private BasePopupWindow payWayDialog = null;
    //    支付方式：1支付宝2微信3余额
    private Button btnPay1, btnPay2, btnPay3, btnCancel;
    /**
     * Stays 0 until request code 1 returns status 1, so any fee computed before then shows as
     * 0.00 until the rate arrives; the fee of the amount typed is then computed again.
     */
    private double bl = 0;
    /**
     * Defaults to 3, so a submit made without opening the dialog goes through the pay-password
     * check and subformPay. Value 2 cannot be chosen because its button is hidden, and
     * onViewClicked has no branch for it.
     */
    private int payType=3;

    /**
     * Fee string sent with the payment. It is null until an amount is typed, and is only rewritten
     * when the field is non-empty (as it is typed, and when the rate arrives).
     */
    private String fu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baodan);
        ButterKnife.bind(this);
        initViews();
        setListener();
        loadData();


    }


    private void initViews() {
        titleView.setTitleText("会员消费");
    }

    private void setListener() {
        // The filter runs before each edit; returning a CharSequence replaces the inserted text,
        // and returning null keeps it.
        etMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading dot typed into an empty field becomes "0.", so the text passed to
                // Double.parseDouble never starts with a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");

                    // The substring from the dot holds the dot plus the decimals, so length 3
                    // means two decimals, for example ".34" in "12.34". Every further insertion is
                    // then dropped, including digits before the dot, until a character is deleted.
                    if (dest.toString().substring(index).length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This catches pasted or replaced text that the filter lets through, then refreshes
            // the fee.
            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                int posDot = temp.indexOf(".");

                // For "1.234", posDot is 1 and 5-1-1 = 3 > 2, so the character at index 4 is
                // deleted, leaving "1.23". The delete fires this watcher again with the shorter
                // text.
                if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
                // The field is read again here, after any deletion above, so the fee uses the
                // trimmed amount.
                if (!TextUtils.isEmpty(etMoney.getText().toString())) {
                    double numBefore = Double.parseDouble(etMoney.getText().toString());
                    double numAfter = numBefore * bl;
                    // With amount 100 and bl 0.05 this gives "5.00"; while bl is still 0 it gives
                    // "0.00".
                    fu = String.format("%.2f", numAfter);
                    tvBdfeiyong.setText(String.format("%.2f", numAfter));
                }
            }
        });

    }

    @OnClick({R.id.btn_submit, R.id.btn_sel_pay_way})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // A balance payment needs the check in verifyCondition to pass first; submit runs
                // only from its success callback.
                if (payType==3){
//                验证条件
                    HttpUtils.verifyCondition(this, view.getRootView(), new OnVerifyPayPwd() {
                        @Override
                        public void verifyPayPwdSuccess() {
                            submit();
                        }
                    });
                }
                else if (payType==1){
                    submit();
                }
                break;
            case R.id.btn_sel_pay_way:
                selPayWay();
                break;
        }
    }



    /**
     * Created on the main thread, so messages that AliPayThread sends from its worker thread are
     * handled there, where toasts and finish can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 closes the screen. Status 8000 and any other status only show a
                    // toast and leave the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
//                        支付成功
                        ToastUtils.showShortSafe("支付成功");
                        finish();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShortSafe("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            ToastUtils.showShortSafe("支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private HttpRequest httpRequest = null;

    /**
     * This HttpRequest instance is reused by submit, so it must be created here before any payment
     * is sent.
     */
    private void loadData() {
        httpRequest = new HttpRequest();
        httpRequest.subform(1, this);
    }


    private void selPayWay() {
        // On later calls only the show step below runs, with the buttons and listeners already in
        // place.
        if (payWayDialog == null) {
            payWayDialog = new BasePopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_way_sel, null);
            payWayDialog.setContentView(view);
            payWayDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            btnCancel = view.findViewById(R.id.btn_cancel_1);
            btnPay1 = view.findViewById(R.id.btn_zfb);
            btnPay2 = view.findViewById(R.id.btn_wx);
            btnPay3 = view.findViewById(R.id.btn_yue);
            // Hiding the WeChat button leaves Alipay (1) and balance (3) as the only choices.
            btnPay2.setVisibility(View.GONE);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payWayDialog.dismiss();
                }
            });
            // Each choice stores its code in payType and shows its name on the selector button.
            btnPay1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payType =1;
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
                    payType =3;
                    btnSelPayWay.setText("余额");
                    payWayDialog.dismiss();
                }
            });

        }

        // Anchored to the bottom of the window and shown again on every tap.
        payWayDialog.showAtLocation(findViewById(R.id.btn_sel_pay_way), Gravity.BOTTOM, 0, 0);

    }


    private void submit() {
        // Only emptiness is checked here; the input filter limits the amount to two decimals.
        // Because the amount is non-empty, the watcher has already run and fu holds a fee string.
        if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showShortSafe("请输入手机号");
        } else if (TextUtils.isEmpty(etMoney.getText())) {
            ToastUtils.showShortSafe("请输入金额");

        } else {
            if (payType==1){
                // The Alipay order request gets payType as a string ("1") and handles its reply in
                // its own callback, not through request code 2.
                httpRequest.zfb_subform_pay(etPhone.getText().toString(), etMoney.getText().toString(), payType+"", fu, new HttpResultImpl() {
                    @Override
                    public void handleSuccess(JSONObject result) {

                        // The order fields are copied out of "result" and handed to a worker
                        // thread, which starts the Alipay payment away from the main thread.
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
            else if (payType==3){
                // Request code 2 sends the balance payment reply to the code 2 branch of
                // onSuccess.
                httpRequest.subformPay(etPhone.getText().toString(), etMoney.getText().toString(), payType, fu, 2, this);
            }

        }

    }


    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                // getInt and getDouble throw JSONException when a key is missing or is not a
                // number. The catch below then logs it, and bl keeps its old value.
                if (result.getInt("status") == 1) {

                    bl = result.getDouble("result");
                    // Refreshes a fee that was computed with the old rate for an amount already
                    // typed. For example, "200" at rate 0.1 becomes "20.00".
                    if (!TextUtils.isEmpty(etMoney.getText().toString())) {
                        fu = String.format("%.2f", Double.parseDouble(etMoney.getText().toString()) * bl);
                        tvBdfeiyong.setText(fu);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (requestCode == 2) {

            try {
                // Status 1 closes the screen, and the server's "msg" is shown for any status.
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
     * Failures, cancellations and completions are ignored, so a failed rate request leaves bl at 0
     * and every fee stays 0.00.
     */
    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {

    }


    /**
     * Tags messages from AliPayThread so handleMessage can match them.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Inner class, so run can pass the activity to AlipayAPI.pay and post the result to mHandler.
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
            String result = AlipayAPI.pay(BaodanActivity.this, out_trade_no, subject, body, total_fee, notify_url);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The raw result string travels in msg.obj, and handleMessage parses it with
            // PayResult.
            mHandler.sendMessage(msg);
        }
    }
}
