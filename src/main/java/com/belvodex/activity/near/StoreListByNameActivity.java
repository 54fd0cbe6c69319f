/*
 * Shows the shops found by a name search in a list paged with pull-to-refresh and load-more. The
 * search text comes from the content_type extra. A refresh clears the list and requests page 1,
 * and a load-more requests the page after currentPage. onSuccess appends the shops from the
 * answer's "result" array and stores the server's page number. The first load starts when the
 * window gains focus, and tapping a row opens StoreInfoActivity for that shop.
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
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 搜索后的商家列表
 */
public class StoreListByNameActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, HttpResult {


    @BindView(R.id.titleView)
    TitleView titleView;

    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    public static final String CONTEN_TYPE = "content_type";
    public static final String CONTEN_ID = "content_id";

    /**
     * Search text sent with each request; empty when the extra is missing.
     */
    private String contentType = "";
    /**
     * Last page a successful answer reported; load-more asks for the one after it, e.g. page 3
     * after page 2 has arrived.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        ButterKnife.bind(this);

        // init creates httpRequest, and initData creates the list and adapter, before setListener
        // installs the callbacks that use them; the first refresh fires later, on focus.
        init();
        initData();
        setListener();
    }

    private void init() {
        contentType = getIntent().getStringExtra(CONTEN_TYPE);
        if (TextUtils.isEmpty(contentType)) {
            contentType = "";
        }
        httpRequest = new HttpRequest();
    }

    private void initData() {
        titleView.setTitleText("搜索结果");
        storeDatas = new ArrayList<>();
        adapter = new StoreListAdapter(storeDatas);
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(this);

    }

    private void setListener() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        BallPulseView ballPulseView = new BallPulseView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(ballPulseView);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Clearing and notifying first keeps the adapter in step with the emptied list
                // while page 1 loads.
                storeDatas.clear();//清楚缓存数据
                adapter.notifyDataSetChanged();
                currentPage = 1;
                // Request code 1 is the only code onSuccess handles.
                httpRequest.searchShopByName(currentPage, contentType, 1, StoreListByNameActivity.this);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage advances only in onSuccess, from the answer's page number.
                httpRequest.searchShopByName(currentPage + 1, contentType, 1, StoreListByNameActivity.this);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Also fires on return from a shop page, which reloads from page 1 because onRefresh
            // clears the list.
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
        try {
            // Unlike the category list, a status other than 1 is passed over with no message here,
            // and the rows are read from "result" rather than "data".
            if (requestCode == 1 && result.getInt("status") == 1) {
                currentPage = result.getInt("page");
                JSONArray array = result.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StoreData data = new StoreData(object);
                    storeDatas.add(data);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A missing status, page or result array ends up here, and rows parsed before the
            // failure stay in storeDatas.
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
        // Ends whichever animation is running, since refresh and load-more share this callback.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
