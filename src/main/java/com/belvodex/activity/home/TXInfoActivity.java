/*
 * Lists withdrawal records as YuE entries in pages fetched through HttpRequest.txmx, using the
 * same pull-to-refresh and load-more layout as the other list screens. onCreate sets up the
 * refresh listener before initData creates the list, adapter and request object. The listener uses
 * them only once refresh starts, which first happens when the window gains focus. Refresh clears
 * the list and reloads page 1, load-more bumps the page counter and appends the reply's rows, and
 * onFinished stops both spinners.
 */
package com.belvodex.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.home.adapter.TXMXAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.YuE;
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

public class TXInfoActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    private HttpRequest httpRequest;
    private ArrayList<YuE> yuEsData;
    /**
     * Counted locally: load-more pre-increments it before sending, so it advances even when that
     * request brings back no rows.
     */
    private int currentPage = 1;
    private TXMXAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_info);

        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus gain triggers a full reload, so returning to this screen starts again at
        // page 1.
        if (hasFocus) {

            refresh.startRefresh();
        }
    }

    private void initView() {
        titleView.setTitleText("提现明细");
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                yuEsData.clear();
                // Clearing and notifying before the request keeps the list from showing stale rows
                // while page 1 loads.
                adapter.notifyDataSetChanged();

                loadListData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadListData(++currentPage);
            }
        });
    }

    private void initData() {
        httpRequest = new HttpRequest();
        yuEsData = new ArrayList<>();
        // The adapter is given yuEsData itself; onSuccess and onRefresh change that list in place
        // and then notify the adapter.
        adapter = new TXMXAdapter(yuEsData, 2);
        listContent.setAdapter(adapter);

    }

    private void loadListData(int page) {
        httpRequest.txmx(page, 1, 1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {

        // Replies carrying any other request code are ignored here.
        if (requestCode == 1) {
            try {
                // A missing status or msg throws JSONException, which is only printed; a status
                // other than 1 shows the server's msg as a toast.
                if (result.getInt("status") == 1) {

                    JSONArray data = result.optJSONArray("result");

                    for (int i = 0; i < data.length(); i++) {
                        YuE yuE = new YuE(data.optJSONObject(i));
                        yuEsData.add(yuE);
                    }

                    adapter.notifyDataSetChanged();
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
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
