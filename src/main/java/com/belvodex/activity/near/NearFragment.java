/*
 * Builds the nearby-stores tab from three requests started when the view is created: a summary
 * (code 1) that fills the banner, the industry list and two rows of three store images; a paged
 * store list (code 2) appended into nearStoreDatas behind NearStoreListAdapter; and a message list
 * that feeds the scrolling headline. Pull-to-refresh clears every list and repeats the first two
 * requests from page 1, and load-more moves currentPage forward. Clicks read these lists by
 * position to open detail screens, so each one checks the index first. Choosing a city through
 * ChooseCityActivity sets city and starts a refresh.
 */
package com.belvodex.activity.near;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.me.MessageActivity;
import com.belvodex.activity.me.MessageInfoActivity;
import com.belvodex.activity.near.adapter.NearStoreListAdapter;
import com.belvodex.adapter.BannerImageLoader;
import com.belvodex.constant.Constant;
import com.belvodex.customeviews.ClearEditText;
import com.belvodex.customeviews.DHButton;
import com.belvodex.customeviews.NoScrollListView;
import com.belvodex.customeviews.ScrollTextView;
import com.belvodex.entity.Industry;
import com.belvodex.entity.MessageData;
import com.belvodex.entity.StoreData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.Tools;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class NearFragment extends Fragment implements HttpResult, AdapterView.OnItemClickListener {
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.btn_dingwei)
    DHButton btnDingwei;
    Unbinder unbinder;
    @BindView(R.id.btn_1)
    Button btn1;
    @BindView(R.id.btn_2)
    Button btn2;
    @BindView(R.id.btn_3)
    Button btn3;
    @BindView(R.id.btn_4)
    Button btn4;
    @BindView(R.id.btn_5)
    Button btn5;
    @BindView(R.id.btn_6)
    Button btn6;
    @BindView(R.id.btn_7)
    Button btn7;
    @BindView(R.id.btn_8)
    Button btn8;
    @BindView(R.id.tv_kuaibao)
    ScrollTextView tvKuaibao;
    @BindView(R.id.btn_more_kuaibao)
    Button btnMoreKuaibao;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.iv_store_1)
    ImageView ivStore1;
    @BindView(R.id.iv_store_2)
    ImageView ivStore2;
    @BindView(R.id.iv_store_3)
    ImageView ivStore3;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.iv_store_4)
    ImageView ivStore4;
    @BindView(R.id.iv_store_5)
    ImageView ivStore5;
    @BindView(R.id.iv_store_6)
    ImageView ivStore6;
    @BindView(R.id.list_near_store)
    NoScrollListView listNearStore;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.banner)
    Banner banner;

    /**
     * Created in init and shared by every request this fragment sends.
     */
    private HttpRequest httpRequest = null;
    private ArrayList<String> bannerData = null;
    private ArrayList<Industry> industries = null;
    /**
     * Backs ivStore1 to ivStore3; toStoreInfoActivity maps click positions 0 to 2 onto it.
     */
    private ArrayList<StoreData> renqiDatas = null;
    /**
     * Backs ivStore4 to ivStore6; toStoreInfoActivity maps click positions 3 to 5 onto it, shifted
     * down by 3.
     */
    private ArrayList<StoreData> sirenDatas = null;
    /**
     * The same list object is handed to the adapter in init, so adding to it and calling
     * notifyDataSetChanged updates the list view; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private ArrayList<StoreData> nearStoreDatas = null;
    private NearStoreListAdapter nearStoreListAdapter = null;
    private String latitude;
    private String longitude;
    /**
     * Page of the store list last asked for or reported: load-more increments it, refresh resets
     * it to 1, and a code 2 answer overwrites it with the server's "page".
     */
    private int currentPage = 1;
    private String city = Constant.CITY;
    /**
     * Stays null until the message request answers, which is why the headline click checks it
     * before use.
     */
    private ArrayList<MessageData> messageDatas;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_near, container, false);
        // Binding has to come first, because initViews and dealJson use the bound views.
        unbinder = ButterKnife.bind(this, view);


        // City and coordinates are read again from Constant each time the view is created, so a
        // recreated view starts from those values rather than from a city chosen earlier.
        city = Constant.CITY;
        longitude = String.valueOf(Constant.LONGGITUDE);
        latitude = String.valueOf(Constant.LATITUDE);
        btnDingwei.setText(city);
        // init must run before initViews and loadData, which use the lists, the adapter and
        // httpRequest it creates.
        init();
        initViews();
        loadData();
        loadMessageData();
        return view;
    }


    private void init() {
        httpRequest = new HttpRequest();
        bannerData = new ArrayList<>();
        industries = new ArrayList<>();
        renqiDatas = new ArrayList<>();
        sirenDatas = new ArrayList<>();
        nearStoreDatas = new ArrayList<>();
        nearStoreListAdapter = new NearStoreListAdapter(nearStoreDatas);
    }

    private void initViews() {
        BezierLayout headerView = new BezierLayout(getActivity());
        headerView.setWaveColor(Color.parseColor("#dcdddd"));
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Lists are emptied before the new requests so answers are not appended to the old
                // data; the adapter is told at once so the list clears while the reload runs.
                bannerData.clear();
                industries.clear();
                renqiDatas.clear();
                sirenDatas.clear();
                nearStoreDatas.clear();
                nearStoreListAdapter.notifyDataSetChanged();
                httpRequest.shopNearInfo(city, 1, NearFragment.this);//附近商家
                // currentPage is set back to 1 before the first page is requested again.
                currentPage = 1;
                httpRequest.nearShopLoadMore(currentPage, city, latitude, longitude, 2, NearFragment.this);
            }

        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Incremented before the request, so after page 1 the next load-more asks for page
                // 2.
                ++currentPage;
                httpRequest.nearShopLoadMore(currentPage, city, latitude, longitude, 2, NearFragment.this);
            }


        });
        banner.setImageLoader(new BannerImageLoader());

        listNearStore.setAdapter(nearStoreListAdapter);

        listNearStore.setFocusable(false);

        // Row clicks go to onItemClick, which indexes nearStoreDatas directly.
        listNearStore.setOnItemClickListener(this);
    }

    private void loadData() {

        httpRequest.shopNearInfo(city, 1, this);//附近商家
        httpRequest.nearShopLoadMore(currentPage, city, latitude, longitude, 2, this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, getView() is null; the callbacks check for that before touching any
        // view.
        unbinder.unbind();
    }

    /**
     * "ad", "industry" and "user2" are read with getJSONArray. If one is missing, a JSONException
     * is thrown, onSuccess catches it, and every later step here is skipped. A missing "user1"
     * leaves its row empty.
     */
    private void dealJson(JSONObject result) throws JSONException {
        JSONArray adArr = result.getJSONArray("ad");

        for (int i = 0; i < adArr.length(); i++) {
            // Each banner URL is the fixed base with the item's "ad_code" appended.
            String adUrl = "https://www.storefront.example/" + adArr.getJSONObject(i).getString("ad_code");
            bannerData.add(adUrl);
        }
        // The whole list is given to the banner; refresh clears it first, so entries are not
        // repeated.
        banner.setImages(bannerData);
        banner.start();

        JSONArray industryArr = result.getJSONArray("industry");

        for (int i = 0; i < industryArr.length(); i++) {
            // Order matters: btn1 to btn8 open industries at indexes 0 to 7 of this list.
            Industry industry = new Industry(industryArr.getJSONObject(i));
            industries.add(industry);
        }

        JSONArray user1 = result.optJSONArray("user1");
        for (int i = 0; user1 != null && i < user1.length(); i++) {
            StoreData storeData = new StoreData(user1.getJSONObject(i));
            renqiDatas.add(storeData);
        }


        // The three image views are filled in order, as far as "user1" holds stores.
        ImageView[] renqiViews = {ivStore1, ivStore2, ivStore3};
        for (int i = 0; i < renqiViews.length && i < renqiDatas.size(); i++) {
            XUtilsImageUtils.display(renqiViews[i], renqiDatas.get(i).getMen_img());
        }


        JSONArray user2 = result.getJSONArray("user2");
        for (int i = 0; i < user2.length(); i++) {
            StoreData storeData = new StoreData(user2.getJSONObject(i));
            sirenDatas.add(storeData);
        }

        // The same applies here, as far as "user2" holds stores.
        ImageView[] sirenViews = {ivStore4, ivStore5, ivStore6};
        for (int i = 0; i < sirenViews.length && i < sirenDatas.size(); i++) {
            XUtilsImageUtils.display(sirenViews[i], sirenDatas.get(i).getMen_img());
        }


    }


    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // An answer that comes after onDestroyView finds the views unbound and is dropped; a new
        // view loads everything again.
        if (getView() == null) {
            return;
        }
        if (requestCode == 1) {
            try {
                // Any status other than 1 shows the server's "msg" and changes no data.
                if (result.getInt("status") == 1) {
                    dealJson(result);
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
                    // optInt gives 0 when "page" is missing, so the next load-more would then ask
                    // for page 1.
                    currentPage = result.optInt("page");
                    JSONArray data = result.optJSONArray("data");
                    // A missing "data" array adds nothing, but the adapter is still notified.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        StoreData storeData = new StoreData(data.optJSONObject(i));
                        nearStoreDatas.add(storeData);
                    }
                    nearStoreListAdapter.notifyDataSetChanged();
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

    /**
     * Both indicators are stopped after whichever request finishes. During a refresh that is
     * usually the first of the two requests to return. After onDestroyView there is none to stop.
     */
    @Override
    public void onFinished(int requestCode) {
        if (getView() == null) {
            return;
        }
        refresh.finishLoadmore();
        refresh.finishRefresh();
    }

    @OnClick({R.id.btn_search, R.id.btn_dingwei, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.tv_kuaibao, R.id.btn_more_kuaibao, R.id.iv_store_1, R.id.iv_store_2, R.id.iv_store_3, R.id.iv_store_4, R.id.iv_store_5, R.id.iv_store_6})
    public void onViewClicked(View view) {
        // Industry buttons btn_1 to btn_8 map to indexes 0 to 7, and store images iv_store_1 to
        // iv_store_6 to positions 0 to 5.
        switch (view.getId()) {
            case R.id.btn_search:
                searchStrore();
                break;
            case R.id.btn_dingwei:
                setContentCity();
                break;
            case R.id.btn_1:
                toIndustyStoreListActivity(0);
                break;
            case R.id.btn_2:
                toIndustyStoreListActivity(1);
                break;
            case R.id.btn_3:
                toIndustyStoreListActivity(2);
                break;
            case R.id.btn_4:
                toIndustyStoreListActivity(3);
                break;
            case R.id.btn_5:
                toIndustyStoreListActivity(4);
                break;
            case R.id.btn_6:
                toIndustyStoreListActivity(5);
                break;
            case R.id.btn_7:
                toIndustyStoreListActivity(6);
                break;
            case R.id.btn_8:
                toIndustyStoreListActivity(7);
                break;
            case R.id.tv_kuaibao:
                if (messageDatas != null && messageDatas.size() > 0) {
                    Intent intent1 = new Intent(getActivity(), MessageInfoActivity.class);
                    // The headline's current position indexes messageDatas directly, because
                    // loadMessageData sets the titles in the same order.
                    intent1.putExtra("arrtical_id", messageDatas.get(tvKuaibao.getCurrentPosition()).getArticle_id());
                    startActivity(intent1);
                }
                break;
            case R.id.btn_more_kuaibao:
                Tools.toActivity(getActivity(), MessageActivity.class);

                break;
            case R.id.iv_store_1:
                toStoreInfoActivity(0);
                break;
            case R.id.iv_store_2:
                toStoreInfoActivity(1);
                break;
            case R.id.iv_store_3:
                toStoreInfoActivity(2);
                break;
            case R.id.iv_store_4:
                toStoreInfoActivity(3);
                break;
            case R.id.iv_store_5:
                toStoreInfoActivity(4);
                break;
            case R.id.iv_store_6:
                toStoreInfoActivity(5);
                break;
        }
    }

    //选取城市
    private void setContentCity() {
        Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
        // 0x1001 is the request code that onActivityResult matches to accept the chosen city.
        startActivityForResult(intent, 0x1001);
    }

    //搜索商家
    private void searchStrore() {
        // An empty search box does nothing.
        if (!TextUtils.isEmpty(etSearch.getText())) {
            Intent intent = new Intent(getActivity(), StoreListByNameActivity.class);
            // The search text goes under "content_type", the same key toIndustyStoreListActivity
            // uses for the industry name.
            intent.putExtra("content_type", etSearch.getText().toString());
            startActivity(intent);
        }

    }

    private void toIndustyStoreListActivity(int position) {
        // Clicks do nothing until the summary has loaded, and a button past the industries it
        // lists does nothing.
        if (industries.size() > position) {

            Industry industry = industries.get(position);
            String industyID = industry.getId();
            String industyName = industry.getName();
            Intent intent = new Intent(getActivity(), StoreListActivity.class);
            intent.putExtra("content_id", industyID);
            intent.putExtra("content_type", industyName);
            startActivity(intent);
        }
    }


    private void toStoreInfoActivity(int position) {
        StoreData storeData = null;
        // Positions 0 to 2 read renqiDatas and 3 to 5 read sirenDatas at position minus 3; for
        // example iv_store_5 gives 4, which reads sirenDatas index 1.
        if (0 == position || 1 == position || 2 == position) {
            if (renqiDatas.size() > position) {
                storeData = renqiDatas.get(position);
            }
        } else if (3 == position || 4 == position || 5 == position) {
            if (sirenDatas.size() > position - 3) {
                storeData = sirenDatas.get(position - 3);
            }
        }
        if (storeData != null) {
            String shopID = storeData.getId();

            // A store with an empty id opens nothing.
            if (!TextUtils.isEmpty(shopID)) {
                Intent intent = new Intent(getActivity(), StoreInfoActivity.class);
                intent.putExtra("shop_id", shopID);
                startActivity(intent);
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city request returning CHOOSE_CITY_RET changes the city; latitude and longitude
        // keep their values.
        if (requestCode == 0x1001 && resultCode == ChooseCityActivity.CHOOSE_CITY_RET) {
            String cityName = data.getStringExtra("choose_city_name");
            city = cityName;
            btnDingwei.setText(cityName);
            // autoRefresh fires the refresh listener set in initViews, which reloads both requests
            // for the new city.
            refresh.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), StoreInfoActivity.class);
        // The row position indexes nearStoreDatas because the adapter was built on that list.
        intent.putExtra("shop_id", nearStoreDatas.get(position).getId());
        startActivity(intent);
    }

    private void loadMessageData() {
        httpRequest.xiaoxi(1, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                // A new list replaces the previous one on each answer.
                messageDatas = new ArrayList<MessageData>();
                messageDatas.clear();
                JSONArray data = result.optJSONArray("result");
                for (int i = 0; i < data.length(); i++) {
                    MessageData messageData = new MessageData(data.optJSONObject(i));
                    messageDatas.add(messageData);
                }
                // With no messages the headline is left unchanged.
                if (messageDatas.size() > 0) {
                    String[] items = new String[messageDatas.size()];
                    for (int i = 0; i < messageDatas.size(); i++) {
                        //设置数组中每个元素
                        items[i] = messageDatas.get(i).getTitle();
                    }
                    // Titles are set in messageDatas order, so the headline position maps back to
                    // the same message.
                    tvKuaibao.setItems(items);
                    tvKuaibao.startScroll();
                }
            }
        });
    }

}
