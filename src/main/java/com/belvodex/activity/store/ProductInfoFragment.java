/*
 * Shows one product's details and lets the user change the quantity, buy, add to the cart, call a
 * service number or toggle the product's collect state. When the view is created it binds the
 * views, reads a Goods from the arguments and, if one is present, sends two requests through one
 * HttpRequest with this fragment as the callback. onSuccess routes each reply by request code: 1
 * fills the banner, texts and collect icon, 2 stores the phone number, 3 and 4 answer buy-now and
 * add-to-cart. The fields num and isCollect carry state between taps and replies, and the loading
 * dialog shown by buy and add is closed in onFinished.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.belvodex.activity.main.MainActivity;
import com.belvodex.adapter.BannerImageLoader;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.entity.Goods;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.ToastUtils;
import com.youth.banner.Banner;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Every reply arrives through the HttpResult callbacks, and the request code given to each
 * HttpRequest call is the only thing that tells them apart.
 */
public class ProductInfoFragment extends Fragment implements HttpResult {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_pru_title)
    TextView tvPruTitle;
    @BindView(R.id.tv_pingjia)
    TextView tvPingjia;
    @BindView(R.id.tv_store_count)
    TextView tvStoreCount;
    @BindView(R.id.tv_price_old)
    TextView tvPriceOld;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_zhqkou)
    TextView tvZhqkou;
    @BindView(R.id.tv_fanli_desc)
    TextView tvFanliDesc;
    @BindView(R.id.btn_desc)
    Button btnDesc;
    @BindView(R.id.tv_num_1)
    EditText tvNum_1;
    @BindView(R.id.btn_add_1)
    Button btnAdd;
    @BindView(R.id.tv_xiangqing_bottom)
    TextView tvXiangqingBottom;
    @BindView(R.id.btn_home)
    Button btnHome;
    @BindView(R.id.btn_kefu)
    Button btnKefu;
    @BindView(R.id.btn_collect)
    Button btnCollect;
    @BindView(R.id.btn_buy_now)
    Button btnBuyNow;
    @BindView(R.id.btn_add_shop_car)
    Button btnAddShopCar;
    @BindView(R.id.ly_bottom)
    LinearLayout lyBottom;
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.btn_to_top)
    Button btnToTop;

    /**
     * Kept for the fragment's lifetime; the unbinder from the same bind call is the handle for
     * clearing the bound fields.
     */
    private View rootView;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog = null;
    private Goods goods = null;
    private ArrayList<String> bannerData = null;
    /**
     * Filled from the detail reply and shown as the stock line; until then it is empty.
     */
    private String store_count = "";
    /**
     * The quantity sent by buy and add. It starts at 1, the minus button never takes it below 1,
     * and tvNum_1 only displays it.
     */
    private int num = 1;
    /**
     * Empty until the request-2 reply arrives, so an earlier tap on the service button dials
     * "tel:" with no number.
     */
    private String kfPhone = "";

    /**
     * Created only when the arguments carry goods, and every network call in this fragment goes
     * through it.
     */
    private HttpRequest httpRequest=null;

    /**
     * 0 means not collected and anything else means collected. The detail reply sets it, and the
     * collect callbacks flip it, which picks both the icon and the next request.
     */
    private int isCollect;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_info, container, false);
        // Binding must come before initView, which writes to the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        // Must run after initView so that the views and the dialog exist before any reply can
        // touch them.
        init();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {
        // The fragment must be created with arguments, because null arguments throw here; a
        // missing GOODS entry only leaves goods null and skips loading.
        goods = (Goods) getArguments().getSerializable(ProductActivity.GOODS);

        if (goods != null) {
            httpRequest=new HttpRequest();
            loadData();
        }
    }

    private void initView() {
        // Draws the market price with a line through it.
        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        banner.setImageLoader(new BannerImageLoader());
        // One dialog, made here, is shown by buyNow and addToShopCar and closed in onFinished.
        loadingDialog = new LoadingDialog(getActivity(), "");
    }

    private void loadData() {
        // Codes 1 and 2 pick the onSuccess branch for the detail reply and the phone-number reply.
        httpRequest.loadGoodsInfo(goods.getGoods_id(),1,this);
        httpRequest.loadKeFu(2, this);
    }


    @OnClick({R.id.tv_num_1, R.id.btn_buy_now, R.id.btn_add_shop_car, R.id.btn_desc, R.id.btn_add_1,
            R.id.btn_kefu, R.id.btn_home, R.id.btn_collect})
    public void onViewClicked(View view) {
        // Without goods there is nothing to buy, add or collect.
        if (goods == null && (view.getId() == R.id.btn_buy_now || view.getId() == R.id.btn_add_shop_car
                || view.getId() == R.id.btn_collect)) {
            ToastUtils.showShortSafe("未获取到商品信息");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_buy_now:
                buyNow();
                break;
            case R.id.btn_add_shop_car:
                addToShopCar();
                break;
            case R.id.btn_desc:
                // At num 1 the tap does nothing, so the quantity stays at least 1.
                if (num > 1) {
                    num--;
                    tvNum_1.setText("" + num);
                }
                break;
            case R.id.btn_add_1:
                num++;
                tvNum_1.setText("" + num);
                break;
            case R.id.btn_home:
                Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                // Clearing the task makes MainActivity the only activity left, so Back does not
                // return to this product.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                break;
            case R.id.btn_kefu:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + this.kfPhone));
                startActivity(intent);
                break;
            case R.id.btn_collect:
                // The flag and icon change only in the success callback, so a failed request
                // leaves both as they were, and a second tap before the reply sends the same
                // request again.
                if(isCollect==0)
                {
                    httpRequest.collectProduct(goods.getGoods_id(), new HttpResultImpl() {
                        @Override
                        public void handleSuccess(JSONObject result) {
                            Drawable collect=getActivity().getDrawable(R.drawable.ic_collect);
                            // setCompoundDrawables does not size the drawable itself, so without
                            // these bounds the icon would not show at its natural size.
                            collect.setBounds(0,0,collect.getMinimumWidth(),collect.getMinimumHeight());
                            btnCollect.setCompoundDrawables(null,collect,null,null);
                            isCollect=1;
                        }
                    });
                }
                else
                {
                    httpRequest.collectProductCancel(goods.getGoods_id(), new HttpResultImpl() {
                        @Override
                        public void handleSuccess(JSONObject result) {
                            Drawable unCollect=getActivity().getDrawable(R.drawable.ic_shoucang);
                            unCollect.setBounds(0,0,unCollect.getMinimumWidth(),unCollect.getMinimumHeight());
                            btnCollect.setCompoundDrawables(null,unCollect,null,null);
                            isCollect=0;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // 立即购买
    private void buyNow() {
        loadingDialog.show();
        // The total is rounded to the cent: shop_price "19.9" with num 3 is sent as 59.7.
        double subPrice = Math.round(Double.parseDouble(goods.getShop_price()) * num * 100) / 100.0;
        // The reply comes back as code 3, which opens the cart screen on success.
        httpRequest.buyNow(goods.getGoods_id(), subPrice, num, null, 3, this);
    }

    // 加入到购物车
    private void addToShopCar() {
        loadingDialog.show();
        // Same rounding to the cent as buyNow; the reply comes back as code 4.
        double subPrice = Math.round(Double.parseDouble(goods.getShop_price()) * num * 100) / 100.0;
        httpRequest.addToShopCar(goods.getGoods_id(), subPrice, num, null, 4, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {                 //商品详情
            try {
                // Every branch treats status 1 as success; otherwise it shows the server's msg.
                if (result.getInt("status") == 1) {
                    // The list is kept across replies and only appended to, so it grows with each
                    // successful detail reply.
                    if (bannerData == null) {
                        bannerData = new ArrayList<>();
                    }
                    JSONObject goodsJson = null;
                    JSONArray data = result.getJSONArray("result");

                    String goods_name = "";
                    String shop_price = "";
                    String market_price = "";

                    // Only the first element is used, and an empty array throws JSONException,
                    // which skips the rest of this branch and leaves the views unset.
                    goodsJson = data.getJSONObject(0);
                    goods_name = goodsJson.getString("goods_name");
                    store_count = goodsJson.getString("store_count");
                    shop_price = goodsJson.getString("shop_price");
                    market_price = goodsJson.getString("market_price");
                    goodsJson.getString("content");
                    // Read from the top-level reply rather than from goodsJson; optInt gives 0
                    // when "sc" is missing, so the product then counts as not collected.
                    isCollect=result.optInt("sc");

                    if(isCollect==0)
                    {
                        Drawable unCollect=getActivity().getDrawable(R.drawable.ic_shoucang);
                        unCollect.setBounds(0,0,unCollect.getMinimumWidth(),unCollect.getMinimumHeight());
                        btnCollect.setCompoundDrawables(null,unCollect,null,null);
                    }
                    else
                    {
                        Drawable collect=getActivity().getDrawable(R.drawable.ic_collect);
                        collect.setBounds(0,0,collect.getMinimumWidth(),collect.getMinimumHeight());
                        btnCollect.setCompoundDrawables(null,collect,null,null);
                    }

                    // Image URLs also come from the top level, one banner page per entry, in array
                    // order.
                    JSONArray imgs=result.getJSONArray("goods_img");
                    for(int i=0;i<imgs.length();i++)
                    {
                        JSONObject imgItem=imgs.getJSONObject(i);
                        String image_url=imgItem.getString("image_url");
                        bannerData.add(image_url);
                    }

                    banner.setImages(bannerData);
                    // start is called after setImages so the banner runs with the new list.
                    banner.start();
                    tvPruTitle.setText(goods_name);
                    tvPriceOld.setText("原价: ¥" + market_price);
                    tvPrice.setText("¥" + shop_price);
                    tvStoreCount.setText("库存: " + store_count);
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    // The number is the whole "result" string and is later prefixed with "tel:".
                    kfPhone = result.getString("result");
                } else {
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
                    // After the server's message, it moves on to the cart screen.
                    Tools.toActivity(getActivity(), ShopCarActivity.class);
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 4) {
            try {
                if (result.getInt("status") == 1) {
                    ToastUtils.showShortSafe("加入到购物车成功!");
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        // Runs after every request code, including 1 and 2, which never showed the dialog, and
        // also after onDestroy has dropped the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the dialog here is why onFinished checks it for null.
        loadingDialog = null;
        goods = null;
        bannerData = null;
        super.onDestroy();
    }

    /**
     * Loads each Html image source as a URL and decodes the stream on the calling thread. Any
     * exception returns null, and a loaded image is sized to its intrinsic width and height.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                return drawable;

            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}
