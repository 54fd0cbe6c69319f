/*
 * Screen where the user enters a cardholder name, card number and bank name and submits them as a
 * new bank card. While the card number is typed, a watcher validates it with GetBank and fills the
 * bank-name field automatically. Submitting checks the fields in order and sends the request
 * through HttpRequest with request code 1 and this activity as the HttpResult callback. It also
 * shows a loading dialog, and onFinished is the only place that closes it.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.GetBank;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AddBankCardActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_bank_num)
    EditText etBankNum;
    @BindView(R.id.et_bank_type)
    EditText etBankType;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private LoadingDialog loadingDialog = null;
    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        ButterKnife.bind(this);
        init();
        setListner();
    }

    /**
     * The dialog and request helper are created right after binding; submit and onFinished both
     * use them, so they must exist before the first click.
     */
    private void init() {
        titleView.setTitleText("添加银行卡");
        loadingDialog = new LoadingDialog(this, "正在添加。。。");
        httpRequest = new HttpRequest();
    }

    private void setListner() {
        etBankNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lookup starts only once the text is longer than six characters, e.g. at the
                // seventh digit. Shorter input, or a number that fails checkBankCard, leaves the
                // bank field untouched, so a name the user typed is kept.
                if (editable.toString().length() > 6) {
                    if (GetBank.checkBankCard(editable.toString())) {
                        etBankType.setText(GetBank.getname(editable.toString()));
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Checks run in this order and only the first failing one is reported. The phone field is
        // never read, and an empty string is passed as the second argument.
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showShortSafe("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(etBankNum.getText())) {
            ToastUtils.showShortSafe("请输入银行卡号");
        } else if (TextUtils.isEmpty(etBankType.getText())) {
            ToastUtils.showShortSafe("请输入开户行");
        } else if (!GetBank.checkBankCard(etBankNum.getText().toString())) {
            ToastUtils.showShortSafe("银行卡格式不正确");
        } else {
            httpRequest.addBankCard(etName.getText().toString(), "", etBankNum.getText().toString(), etBankType.getText().toString(), 1, this);
            // The dialog is shown after the request is handed off; onFinished is the only place
            // that dismisses it.
            loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // Status 1 shows the server message and closes the screen; any other status shows the
            // message and keeps the form open. A missing status or msg key is only logged, so
            // nothing is shown.
            if (result.getInt("status") == 1) {
                ToastUtils.showShortSafe(result.getString("msg"));
                finish();
            } else {
                ToastUtils.showShortSafe(result.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {
        ToastUtils.showShortSafe("添加失败");
    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        loadingDialog.dismiss();
    }
}
