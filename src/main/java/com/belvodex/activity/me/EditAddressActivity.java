/*
 * Reuses the add-address form to edit an existing address passed in the address_data extra. After
 * the parent has bound the views, onCreate fills the fields and the three region strings from that
 * address. newParams switches the endpoint and adds the address id, so submit sends the same
 * fields plus that id.
 */
package com.belvodex.activity.me;

import android.os.Bundle;

import com.belvodex.entity.AddressData;

import org.xutils.http.RequestParams;

/**
 * 编辑收货地址（address_data），表单同 AddAddressActivity
 */
public class EditAddressActivity extends AddAddressActivity {

    private AddressData addressData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent binds the views first; the title and field values set below overwrite its
        // defaults.
        super.onCreate(savedInstanceState);
        titleView.setTitleText("编辑收货地址");
        addressData = (AddressData) getIntent().getSerializableExtra("address_data");
        // Presetting the region strings lets the user submit without opening the pickers again.
        province = addressData.getProvince();
        city = addressData.getCity();
        district = addressData.getDistrict();
        etName.setText(addressData.getConsignee());
        etPhone.setText(addressData.getMobile());
        btnSelProvince.setText(province);
        btnSelCity.setText(city);
        btnSelCounty.setText(district);
        etAddress.setText(addressData.getAddress());
        cbDefault.setChecked(addressData.is_default());
    }

    @Override
    protected RequestParams newParams() {
        RequestParams params = new RequestParams("https://www.shopmall.example/index.php/Api/User1/edit_address");
        params.addParameter("address_id", addressData.getAddress_id());
        return params;
    }
}
