/*
 * Shows a paged, pull-to-refresh list of goods and opens a product screen for a tapped row.
 * onCreate binds the views, creates the request helper and refresh styles, attaches listeners, and
 * then creates the list and its adapter. A refresh starts when the window gains focus. Refresh
 * clears the list and requests page 1, while load-more requests the page after currentPage.
 * onSuccess appends the parsed goods and takes currentPage from the response, and onFinished stops
 * the refresh and load indicators.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.store.adapter.GoodsAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.Goods;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正品热卖
 */
public class ZPRMActivity extends AppCompatActivity implements HttpResult, AdapterView.OnItemClickListener {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.list_content)
    ListView listContent;

    private ArrayList<Goods> mData = null;
    private GoodsAdapter adapter = null;

    /**
     * Last page received; onSuccess sets it from the server's "page" value, and onRefresh resets
     * it to 1.
     */
    private int currentPage = 1;

    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zprm);
        ButterKnife.bind(this);
        initViews();
        setListener();
        // initData runs after setListener, which works because the listener touches mData and
        // adapter only when a refresh fires, and that first happens later, on window focus.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductActivity.class);
        // position indexes mData directly, since mData is the list backing the adapter.
        intent.putExtra(ProductActivity.GOODS, mData.get(position));
        startActivity(intent);
    }

    private void initViews() {
        titleView.setTitleText("正品热卖");
        // 设置刷新样式
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        httpRequest = new HttpRequest();
    }

    private void setListener() {
        listContent.setOnItemClickListener(this);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Clearing and notifying before the request keeps old rows off screen while page 1
                // loads; the 1 passed after the page matches the request code onSuccess accepts.
                currentPage = 1;
                mData.clear();
                adapter.notifyDataSetChanged();
                httpRequest.loadZPRMLIst(currentPage, 1, ZPRMActivity.this);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // currentPage is not advanced here but only when a response arrives, so a failed
                // load-more asks for the same page again; e.g. after a response with page "2",
                // load-more asks for page 3.
                httpRequest.loadZPRMLIst(currentPage + 1, 1, ZPRMActivity.this);
            }
        });
    }

    private void initData() {
        mData = new ArrayList<>();
        adapter = new GoodsAdapter(mData);
        listContent.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires whenever the window regains focus, such as on returning from ProductActivity, so
        // the list is reloaded from page 1 each time.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (result != null) {
            if (requestCode == 1) {
                try {
                    if (result.getInt("status") == 1) {
                        // A status other than 1 shows the server's "msg" and adds nothing; a JSON
                        // error is only logged, leaving any goods already parsed in mData.
                        currentPage = Integer.parseInt(result.getString("page"));
                        JSONArray data = result.getJSONArray("result");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject goodsJson = data.getJSONObject(i);
                            Goods goods = new Goods(goodsJson);
                            mData.add(goods);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLongSafe(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        // Both indicators are stopped, since this one callback ends both refresh and load-more
        // requests.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
