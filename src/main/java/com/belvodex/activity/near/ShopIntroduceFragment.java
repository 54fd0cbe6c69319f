/*
 * Shows a shop's phone, address and description on one tab of the shop detail page. onCreateView
 * inflates and binds the views, then onActivityCreated reads the shop id from the arguments and
 * requests the shop info. The answer fills the three text views and stores the phone and the
 * location string in fields. The click handler then uses those fields: the address row opens a map
 * screen with the location, the phone row opens the dialer, and the pay button opens a payment
 * screen with the shop id.
 */
package com.belvodex.activity.near;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;

import org.json.JSONObject;

/**
 * 商家详细页的商家简介
 */
public class ShopIntroduceFragment extends Fragment {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    private Unbinder unbinder;
    private View rootView;
    /**
     * Read from the "shop_id" argument in onActivityCreated, so the fragment must be created with
     * an arguments Bundle holding that key.
     */
    private String shopId;

    /**
     * Set by the shop info answer and null until it arrives.
     */
    private String shopPhone;
    /**
     * Latitude and longitude text from the "j_w_du" field, passed as it is to ShowAddressActivity;
     * empty until the answer arrives.
     */
    private String location = "";
    @BindView(R.id.ly_wz)
    LinearLayout lyWz;
    @BindView(R.id.ly_call_phone)
    LinearLayout lyCallPhone;
    @BindView(R.id.btn_pay)
    Button btnPay;

    private BasePopupWindow setMoneyWindow;
    private View setMoneyView;
    private Button btnOk, btnCancel;
    private EditText etMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_shop_introduct, container, false);
        // The Unbinder is kept so that onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views already exist when the request is started.
        shopId = getArguments().getString("shop_id");
        HttpRequest httpRequest = new HttpRequest();
        // Request code 2 is handed to HttpRequest, and the anonymous HttpResultImpl overrides only
        // handleSuccess.
        httpRequest.shopInfo(shopId, 2, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // An answer that comes after the page's view is gone is dropped: its views are
                // unbound in onDestroy.
                if (getView() == null) {
                    return;
                }
                // The shop fields are read from the "shop" object of the answer, and optString
                // yields an empty string for any absent field.
                JSONObject resultJsonObject = result.optJSONObject("shop");
                //商家电话
                String phoneStr = resultJsonObject.optString("phone");
                shopPhone = phoneStr;
                //商家地址
                String address = resultJsonObject.optString("address");
                //商家简介
                String businessStr = resultJsonObject.optString("business");
                // optString turns a JSON null into the text "null", so that case is shown as an
                // empty description instead.
                if (businessStr.equals("null")) {
                    businessStr = "";
                }
                //商家所在位置 经纬度
                location = resultJsonObject.optString("j_w_du");

                tvPhone.setText("电话：" + phoneStr);
                tvAddress.setText("地址：" + address);
                tvIntroduce.setText("" + businessStr);
            }
        });
    }


    /**
     * Dispatches on the view id, and each case starts a new screen with data from the shop info
     * answer or from the argument.
     */
    @OnClick({R.id.address_layout, R.id.ly_call_phone, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.address_layout:
                Intent intent = new Intent(getActivity(), ShowAddressActivity.class);
                // The raw location string is passed on, and it is empty if the answer has not come
                // yet.
                intent.putExtra("location", location);
                startActivity(intent);
                break;
            case R.id.ly_call_phone:
                toCall();
                break;
            case R.id.btn_pay:
                Intent businessIntent = new Intent(getActivity(), NearPayActivity.class);
                // The payment screen receives the shop id under the key "businessId".
                businessIntent.putExtra("businessId", shopId);
                startActivity(businessIntent);
                break;
        }
    }

    //拨打电话
    private void toCall() {
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + shopPhone));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views that were bound in onCreateView.
        unbinder.unbind();
    }
}
