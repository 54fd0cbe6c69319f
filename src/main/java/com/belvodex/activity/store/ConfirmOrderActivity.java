/*
 * Shows an order confirmation screen built from a JSON string in the launching intent: the goods
 * rows, the available balance and points, the goods total and any saved address. The user can
 * switch balance or points on, type an amount and confirm it; setMoneyData checks the amount and
 * recomputes the payable sfk as money minus the points' money value (syjf / bl) minus the balance
 * used (syye). Those three fields are shared with submit, which posts them with the address id and
 * the total. On status 1, submit opens PayActivity with the returned order and closes this screen.
 * Picking an address goes through ChooseAddressActivity, and the result comes back in
 * onActivityResult.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.me.PayActivity;
import com.belvodex.customeviews.NoScrollListView;
import com.belvodex.customeviews.SwitchView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.AddressData;
import com.belvodex.entity.OrderData;
import com.belvodex.entity.ShopCarData;
import com.belvodex.http.HttpRequest;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.XUtilsImageUtils;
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

/**
 * Description:确认订单
 */
public class ConfirmOrderActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code for the address chooser; onActivityResult only accepts a result that carries
     * this code together with ChooseAddressActivity.CHOOSE_RET.
     */
    private static final int REQ = 0x101;
    /**
     * Intent extra key for a JSON string holding the goods array under result, plus kyye, kyjf,
     * money, bl and an address object; initData reads all of these.
     */
    public static final String GOOSD_LIST = "goods_list";
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mobie)
    TextView tvMobie;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ibtn_choose)
    ImageButton ibtnChoose;
    @BindView(R.id.tv_default)
    TextView tvDefault;
    @BindView(R.id.list_content)
    NoScrollListView listContent;
    @BindView(R.id.sv_syye)
    SwitchView svSyye;
    @BindView(R.id.tv_kyye)
    TextView tvKyye;
    @BindView(R.id.et_yu_e)
    EditText etYuE;
    @BindView(R.id.btn_confirm_yu_e)
    Button btnConfirmYuE;
    @BindView(R.id.rl_syye)
    RelativeLayout rlSyye;
    @BindView(R.id.sv_syjf)
    SwitchView svSyjf;
    @BindView(R.id.tv_jifen)
    TextView tvJifen;
    @BindView(R.id.et_jifen)
    EditText etJifen;
    @BindView(R.id.btn_confirm_jifen)
    Button btnConfirmJifen;
    @BindView(R.id.rl_syjf)
    RelativeLayout rlSyjf;
    @BindView(R.id.tv_spje)
    TextView tvSpje;
    @BindView(R.id.tv_syye)
    TextView tvSyye;
    @BindView(R.id.tv_syjf)
    TextView tvSyjf;
    @BindView(R.id.tv_yunfei)
    TextView tvYunfei;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.ly_address)
    LinearLayout lyAddress;
    @BindView(R.id.tv_tx_address_sel)
    TextView tvTxAddressSel;

    @BindView(R.id.ly_bottom)
    LinearLayout lyBottom;


    /**
     * Goods rows parsed from the intent JSON; InnderAdapter reads them by position.
     */
    private ArrayList<ShopCarData> shopCarDatas = null;

    private InnderAdapter adapter = null;

    /**
     * Starts as an empty AddressData, and submit refuses to send while its id is empty; it is
     * replaced from the intent JSON, or by setAddress when an address with an id arrives.
     */
    private AddressData currentAddress = new AddressData();//当前折腾的地址

    private JSONObject currentBM = null;//后台传过来的json
    private float kyjf = 0;//可用积分
    private float kyye = 0;//可用余额
    /**
     * Goods total from the intent; every recalculation starts from it, and it is posted as zj.
     */
    private float money = 0;
    /**
     * Points divided by bl give the money they cover; e.g. with bl 10, 200 points take 20 off the
     * total.
     */
    private float bl = 0;//折换比例

    /**
     * Balance and points accepted by setMoneyData; each is reset to 0 when its switch is turned
     * off, and both are posted by submit.
     */
    float syye = 0;
    float syjf = 0;
    /**
     * Starts equal to money and is recomputed as money - syjf / bl - syye; posted as sjj.
     */
    float sfk = 0;//实付款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        // ButterKnife.bind must come first because these helpers use the bound views; listeners
        // are attached before the data is loaded.
        initViews();
        setListener();
        initData();
    }

    private void initViews() {
        titleView.setTitleText("确认订单");
    }

    private void setListener() {
        svSyye.setOnClickListener(this);
        svSyjf.setOnClickListener(this);

        etJifen.addTextChangedListener(this);
        etYuE.addTextChangedListener(this);
    }

    private void initData() {
        shopCarDatas = new ArrayList<>();
        adapter = new InnderAdapter();
        listContent.setAdapter(adapter);


        try {
            // A JSONException from any missing key stops parsing at that point, leaving later
            // fields at 0 and later labels unset.
            currentBM = new JSONObject(getIntent().getStringExtra(GOOSD_LIST));
            JSONArray data = currentBM.getJSONArray("result");
            for (int i = 0; i < data.length(); i++) {
                JSONObject bm = data.getJSONObject(i);
                ShopCarData shopCarData = new ShopCarData(bm);
                shopCarDatas.add(shopCarData);

            }
            kyye = Float.parseFloat(currentBM.getString("kyye"));
            kyjf = Float.parseFloat(currentBM.getString("kyjf"));
            money = Float.parseFloat(currentBM.getString("money"));
            bl = Float.parseFloat(currentBM.getString("bl"));
            // With no balance or points used, the payable amount equals the goods total.
            sfk = money;
            tvKyye.setText("您的可用余额" + kyye + "元");
            tvJifen.setText("您的可用积分" + kyjf);

            tvAmount.setText("实付款：￥" + money);
            tvSpje.setText("￥" + money);

            //地址部分
            JSONObject addressBM = currentBM.getJSONObject("address");
            // An address object whose address_id is null means there is no saved address, so
            // setAddress is skipped and the address views keep their layout state.
            if (!addressBM.isNull("address_id")) {//有地址
                currentAddress = new AddressData(addressBM);
                setAddress(currentAddress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the list shows whatever rows were parsed even when a later
        // key failed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 用余额或者用积分
     */
    private void setMoneyData(int viewid) {
        //如果是余额
        if (viewid == R.id.btn_confirm_yu_e) {
            // An empty field leaves syye unchanged, but the total is still recalculated below.
            if (!TextUtils.isEmpty(etYuE.getText())) {
                float v;
                try {
                    // Unparsable text returns before the recalculation, so the previous syye and
                    // sfk stay in place.
                    v = Float.parseFloat(etYuE.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortSafe("使用余额失败");
                    return;
                }
                // Rejects an amount above kyye, or one that would push the payable below zero
                // given the points already applied; e.g. with money 100, syjf 200 and bl 10, an
                // amount of 90 gives -10 and is refused, while 80 gives 0 and is accepted.
                if ((money - (syjf / bl) - v < 0) || v > kyye) {
                    ToastUtils.showShortSafe("使用余额失败");
                    return;
                }

                syye = v;
                tvSyye.setText("-￥" + syye);
            }
        }

        if (viewid == R.id.btn_confirm_jifen) { //如果用积分
            if (!TextUtils.isEmpty(etJifen.getText())) {
                float v;
                try {
                    v = Float.parseFloat(etJifen.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.showShortSafe("使用积分失败");
                    return;
                }
                // Same rule as the balance check with the roles swapped: v / bl plus syye may not
                // exceed money, and v may not exceed kyjf; e.g. money 100, syye 30 and bl 10 allow
                // at most 700 points.
                if ((money - (v / bl) - syye < 0) || v > kyjf) {
                    ToastUtils.showShortSafe("使用积分失败");
                    return;
                }

                syjf = v;
                // The label shows the money value of the points, not the point count.
                tvSyjf.setText("-￥" + (syjf / bl));
            }
        }
        // onClick also calls this with a switch id, which matches neither branch above, so after a
        // switch is turned off only this recalculation runs, using the reset amount.
        tvSpje.setText("￥" + money);
        // E.g. money 100, syjf 200, bl 10 and syye 30 give 100 - 20 - 30 = 50.
        sfk = (money - (syjf / bl) - syye);
        tvAmount.setText("实付款：￥" + sfk);
    }

    /**
     * 设置地址 信息
     */
    private void setAddress(AddressData address) {
        // An empty id shows the choose-address hint and leaves currentAddress and the shown
        // address unchanged.
        if (address.getAddress_id().length() == 0) {
            tvTxAddressSel.setVisibility(View.VISIBLE);

        } else {
            tvTxAddressSel.setVisibility(View.INVISIBLE);
            if (address != null) {
                currentAddress = address;
                tvName.setText(address.getConsignee());
                tvMobie.setText(address.getMobile());
                // The address parts are joined without separators.
                tvAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
                if (!address.is_default()) {
                    tvDefault.setVisibility(View.INVISIBLE);
                } else {
                    tvDefault.setVisibility(View.VISIBLE);

                }
            }
        }

    }

    //提交
    private void submit() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortSafe("请检查网络链接");
        } else {
            // Blocks sending until currentAddress holds a non-empty id, taken from the intent or
            // from the chooser.
            if (currentAddress.getAddress_id().length() <= 0) {
                ToastUtils.showLongSafe("请选择收货地址~");
            } else {
                RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop.example/index.php/Api/JftxUser3/order2"));
                requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
                requestParams.addParameter("user_note", "");
                requestParams.addParameter("address_id", currentAddress.getAddress_id());
                // The kyye and kyjf parameters carry the amounts used (syye, syjf), not the
                // amounts available; zj is the goods total and sjj the payable amount.
                requestParams.addParameter("kyye", syye);
                requestParams.addParameter("kyjf", syjf);
                requestParams.addParameter("zj", money);
                requestParams.addParameter("sjj", sfk);

                x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {

                            // Only status 1 opens PayActivity with the returned order and closes
                            // this screen; the server's msg is shown as a toast in either case.
                            if (result.getInt("status") == 1) {
                                OrderData orderData = new OrderData(result.getJSONObject("order"));
                                Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
                                intent.putExtra("order_data", orderData);
                                startActivity(intent);
                                finish();
                            }
                            ToastUtils.showShortSafe(result.getString("msg"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On a network error or cancellation nothing is shown, and the screen stays
                    // open.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }


    @OnClick({R.id.ly_address, R.id.ibtn_choose, R.id.btn_confirm_yu_e, R.id.btn_confirm_jifen, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // Both the address row and its button open the chooser; the chosen address comes back
            // through onActivityResult.
            case R.id.ly_address:
            case R.id.ibtn_choose:
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                startActivityForResult(intent, REQ);
                break;
            case R.id.btn_confirm_yu_e:
                setMoneyData(view.getId());
                break;
            case R.id.btn_confirm_jifen:
                setMoneyData(view.getId());
                break;
            case R.id.btn_submit://提交
                submit();
                break;
        }
    }

    /**
     * Backs the goods list with shopCarDatas; getView reuses a recycled row when one is given and
     * looks up its child views through ViewHolder.get.
     */
    private class InnderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopCarDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_confirm_order, parent, false);
            }
            ImageView ivPic = ViewHolder.get(convertView, R.id.iv_pic);//商品放大图
            TextView tvGoodsName = ViewHolder.get(convertView, R.id.tv_goods_name);
            TextView tvDesc = ViewHolder.get(convertView, R.id.tv_desc);//	商品的规格和尺码
            TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);//商品单价
            TextView tvNum = ViewHolder.get(convertView, R.id.tv_num);//商品数量

            ShopCarData shopCarData = shopCarDatas.get(position);

            XUtilsImageUtils.displayInList(ivPic, shopCarData.getImg());
            tvGoodsName.setText(shopCarData.getGoods_name());
            tvPrice.setText("￥" + shopCarData.getGoods_price());
            tvNum.setText("X" + shopCarData.getGoods_num());


            return convertView;
        }
    }

    /**
     * Turning a switch off hides its input row, sets its amount to 0 and clears its label; turning
     * it on only shows the row, and the amount applies only after its confirm button is pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_syye:
                if (svSyye.isOpened()) {
                    rlSyye.setVisibility(View.VISIBLE);
                } else {
                    rlSyye.setVisibility(View.GONE);
                    syye = 0;
                    tvSyye.setText("");
                }
                break;
            case R.id.sv_syjf:
                if (svSyjf.isOpened()) {
                    rlSyjf.setVisibility(View.VISIBLE);
                } else {
                    rlSyjf.setVisibility(View.GONE);
                    syjf = 0;
                    tvSyjf.setText("");
                }
                break;
        }
        // Recalculates sfk for both switch ids, so a reset amount leaves the payable at once.
        setMoneyData(v.getId());//重算实付款
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for REQ returned with CHOOSE_RET is taken; the address is read from the
        // choosed_address extra and passed to setAddress.
        if (requestCode == REQ && resultCode == ChooseAddressActivity.CHOOSE_RET) {
            AddressData addressData = (AddressData) data.getSerializableExtra("choosed_address");
            setAddress(addressData);
        }
    }

    //控制输入框只能输入小数点后两个数
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by both amount fields; when more than two digits follow the dot, it removes the
     * third. Deleting from the Editable runs the watcher again, so a pasted "1.23456" loses one
     * digit per pass until "1.23" remains.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        // Returns when there is no dot (index -1) or when the dot is the first character.
        if (posDot <= 0) return;
        if (temp.length() - posDot - 1 > 2) {
            // E.g. for "12.345", posDot is 2 and three decimals follow, so delete(5, 6) removes
            // the 5.
            s.delete(posDot + 3, posDot + 4);
        }
    }
}
