/*
 * Shows the shopping cart as a list where each row can change its quantity, be chosen or be
 * deleted. It keeps a total of the chosen rows and submits them for checkout. Every server call
 * goes through an HttpRequest with this activity as the callback and a request code (1 load, 2
 * checkout, 3 delete) that onSuccess switches on. The shopCarDatas list is shared by the row
 * adapter, calculateAmount, the choose-all toggle and checkout, and row clicks change its items in
 * place and then recompute the total. loadData must run before checkout or delete, because it
 * creates the HttpRequest they use.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.ShopCarData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ShopCarActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.ibtn_choose_all)
    ImageButton ibtnChooseAll;
    @BindView(R.id.tv_prive_all)
    TextView tvPriveAll;
    @BindView(R.id.btn_jiesuan)
    Button btnJiesuan;
    /**
     * Created in loadData and replaced on every load; jiesuan and deleteShopCardData use whichever
     * instance is current.
     */
    private HttpRequest httpRequest = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Created once in loadData and then refilled in place, so the adapter, calculateAmount and the
     * click handlers all read the same rows.
     */
    private ArrayList<ShopCarData> shopCarDatas = null;
    private ShopCarInnerAdapter shopCarInnerAdapter = null;
    private String kfPhone = "";
    /**
     * Last total computed by calculateAmount; it is written only there and shown in tvPriveAll.
     */
    private float amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        ButterKnife.bind(this);

        initViews();

        // The first load shows the loading dialog, and onFinished dismisses it.
        loadData(true);
    }

    private void initViews() {
        titleView.setTitleText("购物车");
        loadingDialog = new LoadingDialog(this, "");
        // The toggle starts selected, so its first tap turns it off and clears the choice on every
        // row.
        ibtnChooseAll.setSelected(true);
    }

    /**
     * The list is emptied when the load response comes, just before its rows are added, so
     * overlapping loads do not append duplicates.
     */
    private void loadData(boolean showProgress) {
        if (shopCarDatas == null) {
            shopCarDatas = new ArrayList<>();
        }

        // Reloads on window focus and after a delete pass false, so they refresh without the
        // dialog.
        if (showProgress) {
            loadingDialog.show();
        }

        httpRequest = new HttpRequest();
        httpRequest.loadCarListData(1, this);
    }

    @OnClick({R.id.ibtn_choose_all, R.id.btn_jiesuan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_choose_all:
                // The toggle is flipped first and its new state is then copied to every row:
                // selected makes all rows chosen, unselected clears them all.
                ibtnChooseAll.setSelected(!ibtnChooseAll.isSelected());
                for(ShopCarData s: shopCarDatas){
                    s.setChoosed(ibtnChooseAll.isSelected());
                }
                // The adapter is null until the first load succeeds, so a tap before then only
                // updates the rows and the total.
                if (shopCarInnerAdapter != null) {
                    shopCarInnerAdapter.notifyDataSetChanged();
                }
                calculateAmount();
                break;
            case R.id.btn_jiesuan:
                jiesuan();
                break;
        }
    }

    private void jiesuan() {
        // An empty cart stops here with a toast and sends no request.
        if(shopCarDatas.isEmpty()){
            ToastUtils.showShortSafe("购物车为空");
        }else{
            // chosenItems is only used to tell whether any item was chosen.
            ArrayList<ShopCarData> chosenItems = new ArrayList<>();

            // Flat list of alternating cart id and quantity for each chosen item
            JSONArray data = new JSONArray();
            for(ShopCarData s: shopCarDatas){
                if(s.isChoosed()){
                    chosenItems.add(s);

                    // Example: chosen rows with id "7" and quantity "2", and id "9" and quantity
                    // "1", give ["7","2","9","1"].
                    data.put(s.getId());
                    data.put(s.getGoods_num());
                }
            }

            if(chosenItems.isEmpty()){
                ToastUtils.showShortSafe("请选择商品");
            }else{
                // Code 2 routes the reply to the checkout branch of onSuccess.
                httpRequest.jiesuan(data.toString(), 2, this);
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, such as on return from another screen, the cart
        // reloads without the dialog so server-side changes show up.
        if(hasFocus){
            loadData(false);
        }
    }

    /**
     * Sums price times quantity over the chosen rows only, parsing both from strings. Example:
     * chosen rows priced "12.5" with quantity "2" and "3" with quantity "1" give 28.0, shown as
     * "总计: 28.0元". Each product is a double added into a float, and a price or quantity that is
     * not a number throws NumberFormatException out of this method.
     */
    private void calculateAmount(){
        float toatal = 0;
        for(ShopCarData s: shopCarDatas){
            if(s.isChoosed()){
                toatal += Double.parseDouble(s.getGoods_price())* Double.parseDouble(s.getGoods_num());
            }
        }

        amount = toatal;

        tvPriveAll.setText("总计: " + amount + "元");
    }

    /**
     * Reads shopCarDatas by position; getItem returns null and getItemId returns 0, so only
     * getCount and getView carry data.
     */
    private class ShopCarInnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopCarDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused, so every field and listener below is set again for
            // the new position.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_list_shop_car, viewGroup, false);
            }

            TextView tvGonghuoshang = ViewHolder.get(view, R.id.tv_gonghuoshang);
            TextView tvGoosName = ViewHolder.get(view, R.id.tv_goods_name);
            TextView tvPrice = ViewHolder.get(view, R.id.tv_price);
            TextView tvPriceOld = ViewHolder.get(view, R.id.tv_price_old);
            Button btnAdd = ViewHolder.get(view, R.id.btn_addnum);
            Button btnDesc = ViewHolder.get(view, R.id.btn_desc);
            EditText et_num = ViewHolder.get(view, R.id.tv_num);
            ImageButton ibtnDelete = ViewHolder.get(view, R.id.ibtn_delete);
            ImageButton ibtnChoose = ViewHolder.get(view, R.id.ibtn_choose);
            ImageView ivPic = ViewHolder.get(view, R.id.iv_pic);

            // Final so that the listeners below act on this row's item; they are replaced whenever
            // the row is bound again.
            final ShopCarData shopCarData = shopCarDatas.get(i);

            tvGoosName.setText(shopCarData.getGoods_name());

            tvPriceOld.setText(shopCarData.getMarket_price());
            tvPrice.setText(shopCarData.getGoods_price());
            et_num.setText(shopCarData.getGoods_num());
            ibtnChoose.setSelected(shopCarData.isChoosed());

            XUtilsImageUtils.displayInList(ivPic, shopCarData.getImg());

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity is kept as a string, so it is parsed, incremented and written back,
                    // e.g. "3" becomes "4"; the rebind then shows it in the EditText.
                    int num = Integer.parseInt(shopCarData.getGoods_num());
                    num++;
                    shopCarData.setGoods_num(""+num);
                    notifyDataSetChanged();

                    calculateAmount();
                }
            });

            btnDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.parseInt(shopCarData.getGoods_num());
                    // Quantity never goes below 1; at "1" the tap does nothing.
                    if(num > 1){
                        num--;
                        shopCarData.setGoods_num(""+num);
                        notifyDataSetChanged();
                        calculateAmount();
                    }
                }
            });

            ibtnChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopCarData.setChoosed(!shopCarData.isChoosed());
                    notifyDataSetChanged();
                    calculateAmount();
                }
            });

            ibtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only asks the server to delete; the row leaves the list when the code 3
                    // reply succeeds.
                    deleteShopCardData(shopCarData.getId());
                }
            });

            return view;
        }
    }

    private void deleteShopCardData(String cart_id) {
        httpRequest.deleteShopCardData(cart_id, 3, this);
    }

    /**
     * Only a "status" of 1 counts as success. For code 1 a failed status leaves the current rows
     * shown, while for codes 2 and 3 the server's "msg" is shown either way. A JSONException is
     * printed and stops that branch.
     */
    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            if (requestCode == 1) {
                if (result.getInt("status") == 1) {
                    JSONArray data = result.getJSONArray("result");
                    shopCarDatas.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        ShopCarData shopCarData = new ShopCarData(item);
                        shopCarDatas.add(shopCarData);
                    }

                    // A new adapter is built on each load and kept in the field, so the choose-all
                    // toggle and the delete branch can notify it.
                    listContent.setAdapter(shopCarInnerAdapter = new ShopCarInnerAdapter());
                    calculateAmount();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    // The whole reply is passed on as a JSON string under "goods_list".
                    intent.putExtra("goods_list", result.toString());
                    startActivity(intent);

                    ToastUtils.showShortSafe(result.getString("msg"));
                }else{
                    ToastUtils.showShortSafe(result.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 3) {
            try {
                if (result.getInt("status") == 1) {
                    ToastUtils.showShortSafe(result.getString("msg"));
                    // The list is cleared and redrawn first so the deleted row disappears at once,
                    // then a reload without the dialog refills it.
                    shopCarDatas.clear();
                    shopCarInnerAdapter.notifyDataSetChanged();
                    loadData(false);
                }else{
                    ToastUtils.showShortSafe(result.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures show nothing to the user here.
     */
    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        // Runs for every request code, including the reloads that never showed the dialog.
        loadingDialog.dismiss();
    }
}
