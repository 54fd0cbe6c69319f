/*
 * Shows a paged list of goods for a type name passed in the intent, with pull-to-refresh and
 * load-more from TwinklingRefreshLayout. A refresh empties the list and asks for page 1, and a
 * load-more asks for the page after currentPage. Both go through HttpRequest.loadGoodList with
 * request code 1 and this activity as the HttpResult callback. onSuccess appends the returned
 * goods and stores the server's page number. onFinished stops both indicators.
 */
package com.belvodex.activity.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.store.adapter.GoodsListAdapter;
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
import org.xutils.common.Callback;

/**
 * Description:商品列表
 */
public class GoodsListActivity extends AppCompatActivity implements HttpResult {
    public static final String GOOD_TYPE_NAME = "good_type_name";
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    private HttpRequest httpRequest = null;

    /**
     * Goods type from the intent, sent with every page request.
     */
    private String good_typy = "";

    private ArrayList<Goods> goodses = null;

    private GoodsListAdapter adapter = null;
    /**
     * Changed only from the page field of a successful response, so a failed load-more asks for
     * the same next page again.
     */
    private int currentPage = 1;// 当前的加载页面（取决于当前显示ListView的相）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        ButterKnife.bind(this);
        init();
        initViews();
        setListener();
        // Creates httpRequest and the goods list after the listener is set; the refresh callbacks
        // are only started once the window has focus, and both exist by then.
        initData();
    }

    private void init() {
        good_typy = getIntent().getStringExtra(GOOD_TYPE_NAME);
    }

    private void initViews() {
        titleView.setTitleText("商品列表");
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);

        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
    }

    private void setListener() {
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            /**
             * 刷新回调
             */
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Empties the list and restarts from page 1 before the request returns.
                goodses.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;

                httpRequest.loadGoodList(currentPage, good_typy, 1, GoodsListActivity.this);

            }

            /**
             * 加载更多回调
             */
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the page after the last one loaded; currentPage moves only when the
                // response arrives.
                httpRequest.loadGoodList(currentPage + 1, good_typy, 1, GoodsListActivity.this);
            }
        });
    }

    private void initData() {
        goodses = new ArrayList<>();
        adapter = new GoodsListAdapter(goodses);
        listContent.setAdapter(adapter);

        httpRequest = new HttpRequest();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts a refresh each time the window gains focus, so returning to this screen reloads
        // from page 1.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // Request code 1 matches the third argument that both refresh callbacks pass to
        // loadGoodList.
        if (result != null && requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {//成功，可以取数据
                    currentPage = result.getInt("page");
                    JSONArray data = result.getJSONArray("result");
                    for (int i = 0; i < data.length(); i++) {
                        Goods goods = new Goods(data.getJSONObject(i));
                        goodses.add(goods);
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

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        // Runs after every request, whatever its result, stopping both the refresh and the
        // load-more indicators.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
