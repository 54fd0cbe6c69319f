/*
 * Shows a shop's detail screen: a banner of shop images above a tab strip and a ViewPager of
 * fragments for the shop id given in the intent. onCreate binds the views, reads the id, sets up
 * the pager and tabs, and then initData starts the banner image request. onSuccess fills the image
 * list and starts the banner. The id must be read before the adapter is created, because getItem
 * copies it into each fragment's arguments.
 */
package com.belvodex.activity.near;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.adapter.BannerImageLoader;
import com.belvodex.customeviews.PagerSlidingTabStrip;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 商家详细
 */
public class StoreInfoActivity extends AppCompatActivity implements HttpResult {


    @BindView(R.id.titleView)
    TitleView titleView;

    @BindView(R.id.store_info_psts)
    PagerSlidingTabStrip pstsTab;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.banner)
    Banner banner;

    /**
     * Intent extra key for the shop id; the same key is used for the fragment arguments that
     * ShopIntroduceFragment reads.
     */
    public static final String SHOP_ID = "shop_id";
    private String shopID = "";
    /**
     * Created in initData before the request that fills it, so it exists before any answer can
     * arrive.
     */
    private ArrayList<String> bannerData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);

        ButterKnife.bind(this);

        // Must run before the adapter is set, because getItem puts shopID into the fragment
        // arguments.
        init();

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        setTabStrip();
        // The strip reads its titles and tab count from the pager's adapter, so the adapter is set
        // first.
        pstsTab.setViewPager(viewPager);

        setClick();

        initData();
    }

    //设置指示条样式
    private void setTabStrip() {
        pstsTab.setShouldExpand(true);
        // 2dp converted to pixels for the screen density, e.g. 4px at density 2.0.
        pstsTab.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        pstsTab.setIndicatorColor(getResources().getColor(R.color.ThemeColorRed));
        pstsTab.setTextColor(getResources().getColor(R.color.textColor1));
        pstsTab.setTextColorHot(getResources().getColor(R.color.ThemeColorRed));
        pstsTab.setDividerColor(Color.TRANSPARENT);
        // 14sp in pixels, so the text follows the density and the font size setting.
        pstsTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }


    /**
     * Builds the tab fragments on demand, and each call to getItem creates a fresh fragment whose
     * own Bundle holds the shop id.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private ShopIntroduceFragment shopIntroduceFragment;
        private ShopProductFragment shopProductFragment;

        private final String[] TITLES = {"商家简介", "相关产品"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by tab position, the same index getItem switches on.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // With a count of one, the strip shows a single tab titled TITLES[0].
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1.
            Fragment fragment = null;
            // A new Bundle on each call, so no two fragments share an arguments object.
            Bundle bundle = new Bundle();
            bundle.putString(SHOP_ID, shopID);
            switch (position) {
                case 0:
                    shopIntroduceFragment = new ShopIntroduceFragment();
                    shopIntroduceFragment.setArguments(bundle);
                    fragment = shopIntroduceFragment;
                    break;
                case 1:
                    shopProductFragment = new ShopProductFragment();
                    shopProductFragment.setArguments(bundle);
                    fragment = shopProductFragment;
                    break;
            }
            return fragment;
        }
    }


    private void init() {
        // Null when the extra is absent; no empty-string fallback is applied here.
        shopID = getIntent().getStringExtra(SHOP_ID);
    }

    private void setClick() {
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // Request code 1 is the banner request started in initData, and status 1 marks a good
            // answer; any other status leaves the banner untouched.
            if (requestCode == 1 && result.getInt("status") == 1) {
                JSONArray array = result.optJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Each entry's image_url is relative and gets the fixed server base address
                    // prepended; an absent image_url leaves only the base.
                    bannerData.add("https://www.mall-server.example/" + object.optString("image_url"));
                }
                //设置图片集合
                banner.setImages(bannerData);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            }
        } catch (JSONException e) {
            // A missing or non-integer status ends up here, and the banner is left unstarted.
            e.printStackTrace();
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

    }

    private HttpRequest httpRequest = null;

    private void initData() {
        titleView.setTitleText("商家");
        bannerData = new ArrayList<>();
        // The loader has to be in place before setImages and start are called in onSuccess.
        banner.setImageLoader(new BannerImageLoader());

        httpRequest = new HttpRequest();
        // Uses request code 1, the one onSuccess checks; the answer comes back to this activity
        // through its HttpResult methods.
        httpRequest.shopInfoLbt(shopID, 1, this);
    }

}
