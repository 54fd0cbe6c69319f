/*
 * Shows the user's saved addresses and returns the tapped one to the caller. Each time the window
 * gains focus, loadAddressList posts the stored user_id to the address endpoint. The response's
 * "result" array rebuilds addressDatas, which AddressAdapter reads directly. Tapping a row returns
 * that AddressData under CHOOSED_ADDRESS with result code CHOOSE_RET and closes the screen. The
 * title button opens AddAddressActivity, and coming back from it regains focus, which reloads the
 * list.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.me.AddAddressActivity;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.AddressData;
import com.belvodex.http.HttpRequest;
import com.belvodex.utils.Tools;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.mutils.NetworkUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChooseAddressActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Callers compare resultCode to this value rather than RESULT_OK, and only then read
     * CHOOSED_ADDRESS from the intent.
     */
    public static final int CHOOSE_RET = 65537;
    public static final String CHOOSED_ADDRESS = "choosed_address";
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    /**
     * The list is shared by the adapter and onItemClick; with no header views added, a row
     * position indexes it directly.
     */
    private ArrayList<AddressData> addressDatas;
    private AddressAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);

        initViews();
        initData();
    }

    private void initViews() {
        titleView.setTitleText("选择收货地址");
        titleView.setBtnOnClickListener("添加", new TitleView.OnBtnClickListener() {
            @Override
            public void onClick() {
                Tools.toActivity(ChooseAddressActivity.this, AddAddressActivity.class);
            }
        });

    }

    private void initData() {
        addressDatas = new ArrayList<>();

        adapter = new AddressAdapter();
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // putExtra accepts the object, so AddressData is Serializable or Parcelable, and the
        // caller receives a copy carried in the intent.
        intent.putExtra(CHOOSED_ADDRESS, addressDatas.get(position));

        setResult(CHOOSE_RET, intent);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns after AddAddressActivity closes, and also after dialogs or after leaving
        // and returning to the app, so the list is fetched again each time.
        if (hasFocus) {
            loadAddressList();
        }
    }

    private void loadAddressList() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLongSafe("请检查网络链接");
        }

        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop-api.example/index.php/Api/User1/address"));
        // The user id is read from SPUtils storage under the key user_id and sent as a form
        // parameter.
        requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any other status leaves the current list and rows as they were.
                    if (result.getInt("status") == 1) {
                        JSONArray data = result.getJSONArray("result");
                        // Emptied when the answer comes, so the list never changes unannounced
                        // and overlapping loads add no duplicates.
                        addressDatas.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject bm = data.getJSONObject(i);
                            AddressData address = new AddressData(bm);
                            addressDatas.add(address);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the list size, so the list shows no rows until the first
            // successful load.
            return addressDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, matching how onItemClick indexes addressDatas.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // A non-null contentView is a recycled row from another position, so every view below
            // must be set again for this item.
            if (contentView == null) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_address, parent, false);
            }

            TextView tvName = ViewHolder.get(contentView, R.id.tv_name);
            TextView tvPhone = ViewHolder.get(contentView, R.id.tv_phone);
            TextView tvAddress = ViewHolder.get(contentView, R.id.tv_address);
            ImageButton ibtnEdit = ViewHolder.get(contentView, R.id.ibtn_edit);
            ImageView ivSelected = ViewHolder.get(contentView, R.id.iv_selected);
            TextView tvDefault = ViewHolder.get(contentView, R.id.tv_default);

            AddressData addressData = addressDatas.get(position);
            tvName.setText(addressData.getConsignee());

            tvPhone.setText(addressData.getMobile());
//            移动电话号码

            tvName.setText(addressData.getConsignee());
//            收货人姓名

            tvAddress.setText(addressData.getProvince() + addressData.getCity() + addressData.getDistrict() + addressData.getAddress());
//          省份，城市，地区,地址，一起打印出来

            if (addressData.is_default()) {
                // The default address gets the check mark, the default label and theme red on the
                // name and phone.
                ivSelected.setVisibility(View.VISIBLE);
                tvDefault.setVisibility(View.VISIBLE);
                tvName.setTextColor(getResources().getColor(R.color.ThemeColorRed));
                tvPhone.setTextColor(getResources().getColor(R.color.ThemeColorRed));
            } else {
                // Resetting visibility and colour here is needed because a recycled row may
                // previously have shown the default address.
                ivSelected.setVisibility(View.GONE);
                tvDefault.setVisibility(View.GONE);
                tvName.setTextColor(Color.parseColor("#494a4a"));
                tvPhone.setTextColor(Color.parseColor("#494a4a"));
            }
            // The edit button is hidden in every row, while INVISIBLE still keeps its space in the
            // row layout.
            ibtnEdit.setVisibility(View.INVISIBLE);

            return contentView;
        }
    }
}
