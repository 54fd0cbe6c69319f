/*
 * Lists the user's delivery addresses and links to screens for adding and editing them. Each time
 * the window gains focus, including on return from the add or edit screens, it posts the user_id
 * from SPUtils to the address endpoint with xUtils. It then replaces the shared addressDatas list
 * with the parsed AddressData objects and notifies the adapter. The inner adapter reads that same
 * list to draw each row, highlights the default address, and opens the editor with the row's
 * AddressData as an extra.
 */
package com.belvodex.activity.me;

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

public class AddressActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;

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
        titleView.setTitleText("收货地址");
        titleView.setBtnOnClickListener("添加", new TitleView.OnBtnClickListener() {
            @Override
            public void onClick() {
                Tools.toActivity(AddressActivity.this, AddAddressActivity.class);
            }
        });
    }

    /**
     * The list must exist before the adapter is attached, because getCount reads its size as soon
     * as the ListView lays out.
     */
    private void initData() {
        addressDatas = new ArrayList<>();
        adapter = new AddressAdapter();
        listContent.setAdapter(adapter);
        listContent.setOnItemLongClickListener(this);
    }

    /**
     * Reloading on focus rather than in onCreate refreshes the list after the add and edit screens
     * close. It also fires whenever another window takes focus and gives it back, issuing a new
     * request each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            loadAddressList();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtils.showLongSafe("sssss");
        return false;
    }


    private void loadAddressList() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLongSafe("请检查网络链接");
        }
        // checkCertificate wraps the params before anything is added; the only parameter is
        // user_id, read through SPUtils.
        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.api.example/index.php/Api/User1/address"));
        requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only status 1 touches the list: it is cleared and then refilled in server
                    // order, so repeated loads do not duplicate rows. Any other status leaves the
                    // previous rows on screen.
                    if (result.getInt("status") == 1) {
                        addressDatas.clear();
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject addressJson = data.getJSONObject(i);
                            AddressData address = new AddressData(addressJson);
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
                // A failed request only shows a toast; the rows already shown stay as they are.
                ToastUtils.showShortSafe("地址加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the shared list, so it matches the rows only after
            // notifyDataSetChanged has been called following each change.
            return addressDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the row positions.
            return position;
        }

        @Override
        public View getView(final int position, View contentView, final ViewGroup parent) {
            // A row is inflated only when the ListView has no recycled view to offer. A recycled
            // row still carries its previous text, colors and listener until they are overwritten
            // below.
            if (contentView == null) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_address, parent, false);
            }
            // Each child view is fetched by id from the row through ViewHolder.get.
            TextView tvName = ViewHolder.get(contentView, R.id.tv_name);
            TextView tvPhone = ViewHolder.get(contentView, R.id.tv_phone);
            TextView tvAddress = ViewHolder.get(contentView, R.id.tv_address);
            ImageButton ibtnEdit = ViewHolder.get(contentView, R.id.ibtn_edit);
            ImageView ivSelected = ViewHolder.get(contentView, R.id.iv_selected);
            TextView tvDefault = ViewHolder.get(contentView, R.id.tv_default);

            AddressData addressData = addressDatas.get(position);
            tvName.setText(addressData.getConsignee());
            tvPhone.setText(addressData.getMobile());
            tvName.setText(addressData.getConsignee());
            // Province, city, district and street are concatenated with no separator; for example,
            // parts "A", "B", "C" and "D" display as "ABCD".
            tvAddress.setText(addressData.getProvince() +
                    addressData.getCity() +
                    addressData.getDistrict() +
                    addressData.getAddress());
            // The default address shows the check mark and label and colors name and phone in the
            // theme red. Every other row hides both and sets the fixed grey, so a recycled default
            // row does not keep its styling.
            if (addressData.is_default()) {
                ivSelected.setVisibility(View.VISIBLE);
                tvDefault.setVisibility(View.VISIBLE);
                tvName.setTextColor(getResources().getColor(R.color.ThemeColorRed));
                tvPhone.setTextColor(getResources().getColor(R.color.ThemeColorRed));
            } else {
                ivSelected.setVisibility(View.GONE);
                tvDefault.setVisibility(View.GONE);
                tvName.setTextColor(Color.parseColor("#494a4a"));
                tvPhone.setTextColor(Color.parseColor("#494a4a"));
            }
            // A new listener is set on every bind so it captures this row's position. The
            // AddressData itself is placed in the intent, which requires it to be Serializable or
            // Parcelable.
            ibtnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(parent.getContext(), EditAddressActivity.class);
                    intent.putExtra("address_data", addressDatas.get(position));
                    startActivity(intent);
                }
            });
            return contentView;
        }
    }
}
