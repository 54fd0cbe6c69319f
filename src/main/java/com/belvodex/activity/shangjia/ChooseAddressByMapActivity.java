/*
 * Lets the user type an address and a latitude and longitude, with the address field prefilled
 * from the "city" extra, and returns them on confirm. The button handler checks the address, then
 * parses both numbers into a Baidu LatLng. Only when both steps succeed does it set RESULT_OK with
 * the "address" and "latLng" extras.
 */
package com.belvodex.activity.shangjia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.utils.mutils.ToastUtils;

/**
 * Picks the shop's place: the address and coordinates typed in are handed back.
 */
public class ChooseAddressByMapActivity extends AppCompatActivity {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_lat)
    EditText etLat;
    @BindView(R.id.et_lng)
    EditText etLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address_by_map);
        ButterKnife.bind(this);
        titleView.setTitleText("选择地址");
        etAddress.setText(getIntent().getStringExtra("city"));
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Only the address is checked for emptiness here; blank coordinate fields are caught by
        // the parse below.
        if (TextUtils.isEmpty(etAddress.getText())) {
            ToastUtils.showShort("请输入地址");
            return;
        }
        LatLng latLng;
        try {
            // Double.parseDouble throws NumberFormatException on text such as "" or "abc", so if
            // either field fails, the method stops with a toast and sets no result.
            latLng = new LatLng(Double.parseDouble(etLat.getText().toString()), Double.parseDouble(etLng.getText().toString()));
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入经纬度");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("address", etAddress.getText().toString());
        intent.putExtra("latLng", latLng);
        setResult(RESULT_OK, intent);
        finish();
    }
}
