/*
 * Submits an amount against a chosen bank card. Each onResume fetches the available amount and
 * shows it in tvKtxed. A card is picked through BankcardsActivity, and its id is kept in cardId.
 * Submit checks the entered text against that displayed amount and against cardId before sending,
 * and a successful response closes the screen.
 */
package com.belvodex.activity.shangjia;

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
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.BankCard;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SQTXActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_ktxed)
    TextView tvKtxed;
    @BindView(R.id.btn_sel_bank_card)
    Button btnSelBankCard;
    @BindView(R.id.et_tx_jin_e)
    EditText etTxJinE;
    @BindView(R.id.tv_txsm)
    TextView tvTxsm;
    /**
     * Request codes handed to the HttpRequest calls so their responses can be told apart.
     */
    private static final int REQUEST_BALANCE_SUM = 1;
    private static final int REQUEST_SUBMIT = 2;
    private String cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqtx);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        titleView.setTitleText("申请提现 ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate refreshes the amount every time the screen returns
        // to the front, including after a card has been picked.
        getTxje();
    }

    private void getTxje() {
        new HttpRequest().yetx(3, REQUEST_BALANCE_SUM, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                try {
                    // The amount is kept only as this text; submit parses the same text as a
                    // double to compare against it.
                    tvKtxed.setText(result.getString("txed"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @OnClick({R.id.btn_submit, R.id.btn_sel_bank_card,R.id.btn_tx_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tx_all:
                // Copies the text unchanged, which is an empty string if the amount has not loaded
                // yet.
                etTxJinE.setText(tvKtxed.getText().toString());
                break;
            case R.id.btn_sel_bank_card:
                selBankCard();
                break;
            case R.id.btn_submit:
                // A lone "." is rejected here because Double.parseDouble(".") would throw a
                // NumberFormatException in the checks below.
                if (TextUtils.isEmpty(etTxJinE.getText().toString()) || ".".equals(etTxJinE.getText().toString())) {
                    ToastUtils.showShort("请输入提现金额");
                    break;
                }
                if (TextUtils.isEmpty(tvKtxed.getText().toString())) {
                    ToastUtils.showShort("可提现金额未获取到");
                    break;
                }
                // The checks run in a fixed order, so the first failure decides the message. For
                // example, with "0" entered, 80 available and no card chosen, the comparison 0 >
                // 80 fails, so the card check is the one that fires.
                if (Double.parseDouble(etTxJinE.getText().toString())> Double.parseDouble(tvKtxed.getText().toString())){
                    ToastUtils.showShort("提现金额超余额");
                    break;
                }
                if(TextUtils.isEmpty(cardId)){
                    ToastUtils.showShort("请选择银行卡");
                    break;
                }
                if (0 == Double.parseDouble(etTxJinE.getText().toString())) {
                    ToastUtils.showShort("请输入提现金额");
                    break;
                }
                // With a card chosen and 80 available, "50" passes the balance and zero checks but
                // stops here.
                if (Double.parseDouble(etTxJinE.getText().toString()) < 100){
                    ToastUtils.showShort("提现金额不能小于100");
                    break;
                }
                // The amount is sent as the entered text, not the parsed double, so "100.50" keeps
                // its trailing zero.
                new HttpRequest().yetxSubmit(3, cardId, etTxJinE.getText().toString(), REQUEST_SUBMIT, new HttpResultImpl() {
                    @Override
                    public void handleSuccess(JSONObject result) {
                        finish();
                    }
                });

                break;
        }
    }

    private void selBankCard() {
        Intent intent = new Intent(this, BankcardsActivity.class);
        intent.putExtra("BeChooser", true);
        // This request code 291 must match the one checked in onActivityResult.
        startActivityForResult(intent, 291);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 291) {
            // Only this result code carries a card, so any other result leaves the previous cardId
            // and button text in place.
            if (resultCode == BankcardsActivity.RET_BANK_ITEM) {
                BankCard bankCard = (BankCard) data.getSerializableExtra("bankcard");
                // The button shows the card number for the user, while cardId is the value submit
                // sends.
                btnSelBankCard.setText(bankCard.getCart_no());
                cardId = bankCard.getId();
            }
        }
    }
}
