/*
 * Runs the balance withdrawal screen. On creation it requests the withdrawable limit and shows it
 * in the label and the input hint. The user enters an amount and picks a card through
 * BankcardsActivity. submit checks that both are present, then passes the request through
 * HttpUtils.verifyCondition, and the withdrawal is sent only from its success callback. Both
 * responses come back to onSuccess and are told apart by request code 1 or 2. A successful
 * withdrawal stores needrefresh in SPUtils and closes the screen.
 */
package com.belvodex.activity.home;

import android.content.Intent;
import android.os.Bundle;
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
import com.belvodex.activity.me.BankcardsActivity;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.BankCard;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpUtils;
import com.belvodex.http.OnVerifyPayPwd;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ApplyRefundActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_most)
    TextView tvMost;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.btn_sel_bank)
    Button btnSelBank;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private HttpRequest httpRequest;
    private LoadingDialog loadingDialog = null;

    /**
     * This stays null until a card comes back from BankcardsActivity, and submit refuses to
     * continue while it is null.
     */
    private BankCard selectedBankCard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        ButterKnife.bind(this);
        // init must run before loadData, because loadData uses the httpRequest that init creates.
        init();
        loadData();
    }

    private void init() {

        titleView.setTitleText("余额提现");
        titleView.setBtnOnClickListener("提现明细", new TitleView.OnBtnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(ApplyRefundActivity.this, TXInfoActivity.class);
                startActivity(intent);
            }
        });

        httpRequest = new HttpRequest();
        loadingDialog = new LoadingDialog(this, "");
    }

    @OnClick({R.id.btn_submit, R.id.btn_sel_bank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_sel_bank:
                toSelectBankActivity();
                break;
        }
    }

    private void toSelectBankActivity() {
        Intent intent = new Intent(this, BankcardsActivity.class);
        intent.putExtra("BeChooser", true);
        // 291 is the request code, but onActivityResult checks only the result code.
        startActivityForResult(intent, 291);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code RET_BANK_ITEM is handled, and for it the data intent is read
        // without a null check. The button then shows the bank name, four tabs and the card's tail
        // number.
        if (resultCode == BankcardsActivity.RET_BANK_ITEM) {
            selectedBankCard = (BankCard) data.getSerializableExtra("bankcard");
            btnSelBank.setText(selectedBankCard.getBank_name() + "\t\t\t\t尾号" + selectedBankCard.getCart_no2());
        }

    }

    //加载数据
    private void loadData() {
        // The reply arrives in onSuccess with request code 1, the branch that fills the limit
        // label and hint.
        httpRequest.yetx(1, 1, this);
    }


    private void submit() {
        // Only emptiness is checked here, so the amount string is sent as typed, with no check
        // against the 100 minimum or the limit.
        if (TextUtils.isEmpty(etMoney.getText()))
            ToastUtils.showShortSafe("请填写金额");
        else if (selectedBankCard == null)
            ToastUtils.showShortSafe("请选择银行卡");
        else {
            //验证密码
            HttpUtils.verifyCondition(this, btnSelBank.getRootView(), new OnVerifyPayPwd() {
                @Override
                public void verifyPayPwdSuccess() {
                    // The amount is read when the callback runs, so the text in the field at that
                    // moment is what gets sent, with request code 2.
                    httpRequest.yetxSubmit(1, selectedBankCard.getId(), etMoney.getText().toString(), 2, ApplyRefundActivity.this);
                }
            });
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                // getInt throws JSONException when status is missing; it is caught and printed,
                // and the label and hint keep their old text.
                if (result.getInt("status") == 1) {
                    String txed = result.getString("txed");
                    tvMost.setText("可提现额度" + txed + "元");
                    // For example, a txed of "350" gives a hint with a minimum of 100 and a
                    // maximum of 350 yuan.
                    etMoney.setHint("单次提现最低100, 最高" + txed + "元");
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                // optInt yields 0 for a missing status, so that case is treated as failure: the
                // screen stays open and only msg is shown.
                if (result.optInt("status") == 1) {
                    SPUtils.share().put("needrefresh", true);
                    finish();
                }
                // msg is shown on both success and failure, and on success it follows finish().
                ToastUtils.showShortSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network errors, cancellation and completion all leave the screen unchanged and show no
     * message.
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
