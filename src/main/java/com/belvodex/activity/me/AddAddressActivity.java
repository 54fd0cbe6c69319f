/*
 * Form for a new delivery address. The name, phone and street come from text fields, while
 * province, city and district come from three cascading single-choice pickers fed by AddressUtils.
 * Picking a higher level clears the levels below it, which keeps the three strings consistent.
 * Submit checks the fields and posts them with the current user's id. newParams supplies the
 * endpoint and is overridden by EditAddressActivity, and the screen closes only on a status-1
 * reply.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.AddressUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 添加收货地址；保存成功后关闭，地址列表获得焦点时重新加载
 */
public class AddAddressActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_sel_province)
    Button btnSelProvince;
    @BindView(R.id.btn_sel_city)
    Button btnSelCity;
    @BindView(R.id.btn_sel_county)
    Button btnSelCounty;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;

    /**
     * These are protected so that the edit subclass can preset them from an existing address; an
     * empty string means that level has not been picked yet.
     */
    protected String province = "";
    protected String city = "";
    protected String district = "";
    private AddressUtils addressUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        titleView.setTitleText("添加收货地址");
        addressUtils = new AddressUtils(this);
    }

    @OnClick({R.id.btn_sel_province, R.id.btn_sel_city, R.id.btn_sel_county, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sel_province:
                // Choosing a province resets the city and district and their button labels,
                // because the old city may not belong to the new province.
                showPicker(addressUtils.getProvinces(), new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        province = item;
                        city = "";
                        district = "";
                        btnSelProvince.setText(item);
                        btnSelCity.setText("请选择");
                        btnSelCounty.setText("请选择");
                    }
                });
                break;
            case R.id.btn_sel_city:
                // Without a province there is no city list to show, so the tap is ignored without
                // a message; the district button likewise needs both higher levels.
                if (TextUtils.isEmpty(province))
                    return;
                // The city list is looked up by the province name stored in province.
                showPicker(addressUtils.getCities(province), new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        city = item;
                        district = "";
                        btnSelCity.setText(item);
                        btnSelCounty.setText("请选择");
                    }
                });
                break;
            case R.id.btn_sel_county:
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city))
                    return;
                showPicker(addressUtils.getDistricts(province, city), new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        district = item;
                        btnSelCounty.setText(item);
                    }
                });
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Builds a new single-choice picker each time, starting at the first item; the listener
     * receives the chosen string and its index.
     */
    private void showPicker(ArrayList<String> items, OnItemPickListener<String> listener) {
        SinglePicker<String> picker = new SinglePicker<>(this, items);
        picker.setTextSize(18);
        picker.setSelectedIndex(0);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setOnItemPickListener(listener);
        picker.show();
    }

    private void submit() {
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showShortSafe("请输入收货人");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showShortSafe("请输入手机号");
        } else if (TextUtils.isEmpty(district)) {
            ToastUtils.showShortSafe("请选择省市区");
        } else if (TextUtils.isEmpty(etAddress.getText())) {
            ToastUtils.showShortSafe("请输入详细地址");
        } else {
            // newParams is called first so that a subclass can add its own parameters, such as an
            // address id, before the common fields are added.
            RequestParams params = newParams();
            params.addParameter("user_id", SPUtils.share().getString("user_id"));
            params.addParameter("consignee", etName.getText().toString());
            params.addParameter("mobile", etPhone.getText().toString());
            params.addParameter("province", province);
            params.addParameter("city", city);
            params.addParameter("district", district);
            params.addParameter("address", etAddress.getText().toString());
            // The default flag is sent as the string "1" or "0".
            params.addParameter("is_default", cbDefault.isChecked() ? "1" : "0");
            new HttpRequest().modifyCustomAddress(params, this);
        }
    }

    protected RequestParams newParams() {
        return new RequestParams("https://www.shopmall.example/index.php/Api/User1/add_address");
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        ToastUtils.showShortSafe(result.optString("msg"));
        // The server message is shown for every reply, but only status 1 closes the form.
        if (result.optInt("status") == 1) {
            finish();
        }
    }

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
