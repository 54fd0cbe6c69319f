/*
 * Shows a paged list of the merchant's undistributed points with pull-to-refresh and load-more,
 * under a header value taken from the intent extra "data". The refresh listener drives loading: a
 * refresh clears the list and asks for page 1, and load-more asks for the page after currentPage.
 * onSuccess appends the rows and takes currentPage from the server's page field. onFinished stops
 * both refresh indicators after any request ends.
 */
package com.belvodex.activity.shangjia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.shangjia.adapter.SJWFJFAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.BusinessJFData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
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
 * Receives request results through the HttpResult callbacks, each carrying a request code.
 */
public class SJWFJFActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_yfjf)
    TextView tvYfjf;
    @BindView(R.id.ly_top)
    LinearLayout lyTop;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.title_bottom)
    TextView title_bottom;
    private ArrayList<BusinessJFData> businessJFDatas = null;
    private SJWFJFAdapter adapter = null;

    private HttpRequest httpRequest = null;
    /**
     * Last page number confirmed by the server; load-more asks for one past it.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjyfjf);
        ButterKnife.bind(this);
        String data = getIntent().getStringExtra("data");
        tvYfjf.setText(data);

        initViews();
        initData();

        setListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts a refresh each time the window gains focus, so coming back to this screen clears
        // the list and reloads it from page 1.
        if (hasFocus){
            refresh.startRefresh();
        }

    }

    private void initViews() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
    }

    private void initData() {
        title_bottom.setText("未分红积分");
        businessJFDatas = new ArrayList<>();
        adapter = new SJWFJFAdapter(businessJFDatas);

        listContent.setAdapter(adapter);

        httpRequest = new HttpRequest();
    }

    private void setListener() {
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                // The list is emptied before the request, so page 1 rows are not appended to the
                // old ones.
                businessJFDatas.clear();
                adapter.notifyDataSetChanged();
                loadData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData(currentPage + 1);
            }
        });
    }

    private void loadData(int page) {
        httpRequest.ljjl(page, 2, 1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // Only request code 1 is handled; rows are always appended, never replaced, so a
            // refresh depends on the earlier clear.
            if (requestCode == 1) {
                if (result.getInt("status") == 1) {
                    currentPage = result.getInt("page");
                    JSONArray data = result.getJSONArray("result");
                    for (int i=0;i<data.length();i++){
                        BusinessJFData businessJFData =new BusinessJFData(data.getJSONObject(i));
                        businessJFDatas.add(businessJFData);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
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
        // Both calls run whatever the outcome, so the indicators also stop after errors.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
