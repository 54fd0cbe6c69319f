/*
 * Shows a paged list of shops for a category id passed in the intent, loaded with pull-to-refresh
 * and load-more. The refresh layout drives the requests: a refresh clears the list and asks for
 * page 1, and a load-more asks for the page after currentPage. onSuccess appends the answer's
 * shops and stores the page number the server returned, and onFinished ends both the refresh and
 * the load-more animation. The first load starts when the window gains focus, and tapping a row
 * opens StoreInfoActivity with that shop's id.
 */
package com.belvodex.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.near.adapter.StoreListAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.StoreData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**商家列表
 */
public class StoreListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, HttpResult {


    @BindView(R.id.titleView)
    TitleView titleView;

    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    public static final String TITLE = "title";
    public static final String CONTEN_TYPE = "content_type";
    public static final String CONTEN_ID = "content_id";

    private String contentTitle = "";
    private String contentType = "";
    /**
     * Category id sent with every search; "0" when the extra is missing or empty.
     */
    private String contentID = "0";

    /**
     * Last page a successful answer reported. Load-more asks for currentPage + 1 without changing
     * it, so a failed load-more asks for the same page again; e.g. after page 2 arrives, the next
     * load-more requests page 3.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        ButterKnife.bind(this);

        // init must come first, because it creates httpRequest for the refresh listener;
        // storeDatas and adapter exist before the first refresh, which starts only on window
        // focus.
        init();
        initViews();
        initData();
    }

    private void init() {
        contentTitle = getIntent().getStringExtra(TITLE);
        contentType = getIntent().getStringExtra(CONTEN_TYPE);
        contentID = getIntent().getStringExtra(CONTEN_ID);
        // Each extra falls back to a default when it is absent or empty.
        if (TextUtils.isEmpty(contentTitle)) {
            contentTitle = "店铺列表";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "";
        }
        if (TextUtils.isEmpty(contentID)) {
            contentID = "0";
        }
        httpRequest = new HttpRequest();
    }

    private void initViews() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        BallPulseView ballPulseView = new BallPulseView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(ballPulseView);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Clearing and notifying before the request keeps the adapter in step with the
                // list, so old rows are not shown while page 1 loads.
                storeDatas.clear();//清楚缓存数据
                adapter.notifyDataSetChanged();
                currentPage = 1;
                httpRequest.searchShopByIndustry(currentPage, contentID, 1, StoreListActivity.this);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage is left as it is here; onSuccess sets it from the answer's "page".
                httpRequest.searchShopByIndustry(currentPage + 1, contentID, 1, StoreListActivity.this);
            }
        });
    }

    private void initData() {
        // The title shows contentType, which is an empty string when the extra was missing.
        titleView.setTitleText("" + contentType );
        storeDatas = new ArrayList<>();
        adapter = new StoreListAdapter(storeDatas);
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Starts a refresh each time the window regains focus, so coming back from a shop page
            // reloads the list from page 1.
            refresh.startRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StoreInfoActivity.class);
        // position indexes storeDatas directly, because the adapter is built on the same list.
        intent.putExtra(StoreInfoActivity.SHOP_ID, storeDatas.get(position).getId());
        startActivity(intent);
    }

    private HttpRequest httpRequest = null;
    private ArrayList<StoreData> storeDatas = null;
    private StoreListAdapter adapter = null;

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    // The answer's own page number replaces currentPage, so the next load-more
                    // asks for the page after it.
                    currentPage = result.getInt("page");
                    JSONArray array = result.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        StoreData data = new StoreData(object);
                        // Rows are appended, and only a refresh clears the list.
                        storeDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any status other than 1 shows the server's msg text as a short toast.
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                // A missing or malformed field ends parsing here, and rows already appended stay
                // in storeDatas.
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
        // Both are ended because refresh and load-more requests share this callback and request
        // code 1.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
