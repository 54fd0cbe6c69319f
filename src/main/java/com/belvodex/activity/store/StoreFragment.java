/*
 * Builds the store home screen: a banner, three paged product carousels with tab strips, a
 * two-column paged grid with pull-to-refresh and load-more, and buttons that lead to search, other
 * store screens and the cart. onCreateView binds the views, and initData then creates the lists
 * and adapters and fires five requests whose codes 1 to 5 tell onSuccess which list to fill. The
 * banner and carousels are filled once per view, while the grid appends each page and tracks
 * currentPage, which the refresh and load-more listeners read. onFinished stops the refresh layout
 * after grid requests, and replies that arrive after the view is gone are dropped through getView
 * checks.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.store.adapter.CNXHRecycleAdapter;
import com.belvodex.activity.store.adapter.StoreViewPagerAdapter;
import com.belvodex.adapter.BannerImageLoader;
import com.belvodex.customeviews.ClearEditText;
import com.belvodex.customeviews.LJScrollview;
import com.belvodex.customeviews.ViewPagerTabView;
import com.belvodex.entity.Goods;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.SPUtils;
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

public class StoreFragment extends Fragment implements HttpResult {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.vp_jinpin_tuijian)
    ViewPager vpJinpinTuijian;
    @BindView(R.id.tab_jingpin_tuijian)
    ViewPagerTabView tabJingpinTuijian;
    @BindView(R.id.vp_xinpin)
    ViewPager vpXinpin;
    @BindView(R.id.tab_xinpin)
    ViewPagerTabView tabXinpin;
    @BindView(R.id.vp_rexiao)
    ViewPager vpRexiao;
    @BindView(R.id.tab_rexiao)
    ViewPagerTabView tabRexiao;
    @BindView(R.id.list_love)
    RecyclerView listLove;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.scroll_view)
    LJScrollview scrollView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound fields.
     */
    Unbinder unbinder;
    /**
     * Created in initData, so every request made by the listeners uses the instance from the
     * latest onCreateView.
     */
    private HttpRequest httpRequest = null;

    /**
     * These lists are created anew in initData on each onCreateView, so a recreated view starts
     * empty and later replies append to them.
     */
    private ArrayList<String> bannerData = null;
    private ArrayList<Goods> jptjData = null;
    private ArrayList<Goods> xpssData = null;
    private ArrayList<Goods> rxspData = null;
    private ArrayList<Goods> cnxhData = null;

    private StoreViewPagerAdapter storeViewPagerAdapter = null;
    private StoreViewPagerAdapter xpssAdapter = null;
    private StoreViewPagerAdapter rxspAdapter = null;
    /**
     * Given cnxhData in initData; refresh clears that list and load-more appends to it, and each
     * then notifies this adapter.
     */
    private CNXHRecycleAdapter cnxhAdapter = null;
    /**
     * The last grid page the server reported; it is 1 before any reply.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews();
        initData();
        setListener();
        return view;
    }

    private void initViews() {
        BezierLayout bezierLayout = new BezierLayout(getActivity());
        bezierLayout.setWaveColor(Color.parseColor("#dcdddd"));

        // The grid shows two columns.
        listLove.setLayoutManager(new GridLayoutManager(getActivity(), 2));


        // Banner images are loaded through BannerImageLoader from the "ad_code" strings that
        // onSuccess collects.
        banner.setImageLoader(new BannerImageLoader());
    }

    private void initData() {
        httpRequest = new HttpRequest();

        bannerData = new ArrayList<>();
        jptjData = new ArrayList<>();
        xpssData = new ArrayList<>();
        rxspData = new ArrayList<>();
        cnxhData = new ArrayList<>();

        cnxhAdapter = new CNXHRecycleAdapter(cnxhData);
        listLove.setAdapter(cnxhAdapter);

        // Reset so the first grid request asks for page 1 again when the view is recreated.
        currentPage = 1;

        // The five requests are sent without waiting on each other, and each reply finds its
        // branch in onSuccess by the code passed here.
        httpRequest.shopLBT(1, this);
        httpRequest.loadJPTJData(2, this);
        httpRequest.loadXPSSData(3, this);
        httpRequest.loadRXSPData(4, this);
        httpRequest.loadCNXHData(currentPage, 5, this);
    }

    private void setListener() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh empties the grid and resets the page counter to 1 before asking
                // for the grid again.
                cnxhData.clear();
                cnxhAdapter.notifyDataSetChanged();
                currentPage = 1;
                httpRequest.loadCNXHData(currentPage, 5, StoreFragment.this);
            }
        });

        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the page after the last one loaded; currentPage advances only when the
                // response brings its own "page".
                httpRequest.loadCNXHData(currentPage + 1, 5, StoreFragment.this);
            }
        });

        cnxhAdapter.setOnItemClickListener(new CNXHRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // The position indexes cnxhData, the list the grid adapter shows.
                intent.putExtra(ProductActivity.GOODS, cnxhData.get(position));
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.btn_search, R.id.btn_spfl, R.id.btn_zprm, R.id.btn_rqsp, R.id.btn_shop_car, R.id.btn_jptj_more,
            R.id.btn_xpss_more, R.id.btn_rxsp_more, R.id.btn_cnxh_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                toSearchListActivity();
                break;
            case R.id.btn_spfl:
                Tools.toActivity(getActivity(), SPFLActivity.class);
                break;
            case R.id.btn_zprm:
                Tools.toActivity(getActivity(), ZPRMActivity.class);
                break;
            case R.id.btn_rqsp:
                Tools.toActivity(getActivity(), RQSPActivity.class);
                break;
            case R.id.btn_shop_car:
                toShopCarActivity();
                break;
        }
    }

    private void toShopCarActivity() {
        // The cart opens only when the stored "isLogin" flag is true; otherwise the tap does
        // nothing.
        boolean isLogin = SPUtils.share().getBoolean("isLogin", false);
        if(isLogin){
            Tools.toActivity(getActivity(), ShopCarActivity.class);
        }
    }

    private void toSearchListActivity() {
        // Empty search text does nothing; otherwise the text goes to GoodsListActivity as
        // "good_type_name".
        if (!TextUtils.isEmpty(etSearch.getText())) {
            Intent intent = new Intent(getActivity(), GoodsListActivity.class);
            intent.putExtra("good_type_name", etSearch.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // A null response, or one that comes after the view is gone, is dropped for every request
        // code.
        if (result != null && getView() != null) {
            try {
                if (requestCode == 1) {
                    // Each result item's "ad_code" string becomes one banner image, added after
                    // any already in bannerData.
                    if (result.getInt("status") == 1) {
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            bannerData.add(data.getJSONObject(i).getString("ad_code"));
                        }

                        banner.setImages(bannerData);
                        banner.start();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each code has its own try, so a JSONException stops only that branch and may leave
            // its list partly filled.
            try {
                if (requestCode == 2) {
                    if (result.getInt("status") == 1) {
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            Goods goods = new Goods(data.getJSONObject(i));
                            jptjData.add(goods);
                        }

                        // Each reply builds a fresh StoreViewPagerAdapter on the child fragment
                        // manager, and the tab strip is attached only after the pager has its
                        // adapter; the same steps follow for codes 3 and 4.
                        vpJinpinTuijian.setAdapter(storeViewPagerAdapter = new StoreViewPagerAdapter(getChildFragmentManager(),
                                jptjData));

                        tabJingpinTuijian.setViewPager(vpJinpinTuijian);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (requestCode == 3) {
                    if (result.getInt("status") == 1) {
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            Goods goods = new Goods(data.getJSONObject(i));
                            xpssData.add(goods);
                        }

                        vpXinpin.setAdapter(xpssAdapter = new StoreViewPagerAdapter(getChildFragmentManager(),
                                xpssData));

                        tabXinpin.setViewPager(vpXinpin);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (requestCode == 4) {
                    if (result.getInt("status") == 1) {
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            Goods goods = new Goods(data.getJSONObject(i));
                            rxspData.add(goods);
                        }

                        vpRexiao.setAdapter(rxspAdapter = new StoreViewPagerAdapter(getChildFragmentManager(),
                                rxspData));

                        tabRexiao.setViewPager(vpRexiao);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (requestCode == 5) {
                try {
                    if (result.getInt("status") == 1) {
                        // The server's "page" replaces currentPage. Example: after page 2,
                        // load-more asks for 3, and a reply with "page" 3 sets currentPage to 3; a
                        // failed reply leaves it at 2, so the next load-more asks for 3 again.
                        currentPage = result.getInt("page");
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            Goods goods = new Goods(data.getJSONObject(i));
                            cnxhData.add(goods);
                        }

                        // New items go after those already loaded; a refresh has cleared the list
                        // before its request.
                        cnxhAdapter.notifyDataSetChanged();
                    }else{
                        // A grid reply without status 1 shows the server's "msg" and leaves both
                        // the list and currentPage unchanged.
                        ToastUtils.showShortSafe(result.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Failures are not shown to the user here.
     */
    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    /**
     * Only the grid request drives the refresh layout, while the view is there. Both finish calls
     * are made so whichever of refresh or load-more is running stops.
     */
    @Override
    public void onFinished(int requestCode) {
        if (requestCode == 5 && getView() != null) {
            refresh.finishLoadmore();
            refresh.finishRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; replies and onFinished calls that arrive later check getView
        // first and so leave them untouched.
        unbinder.unbind();
    }
}
