/*
 * Lists balance records (YuE) page by page inside a TwinklingRefreshLayout. A pull to refresh
 * resets to page 1, empties the shared list and reloads. Load-more asks for the page after
 * currentPage. Each response appends its records to the same list the adapter reads and sets
 * currentPage from the server's page field. A refresh starts on its own whenever the window gains
 * focus, including the first display.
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
import com.belvodex.http.HttpResultImpl;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceInfoActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.list_content)
    ListView listContent;

    private TXMXAdapter adapter;
    private ArrayList<YuE> yuEsData;
    /**
     * This holds the last page number the server reported, not the last one requested, and starts
     * at 1.
     */
    private int currentPage = 1;
    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_info);
        ButterKnife.bind(this);
        // initView sets up listeners that use yuEsData and adapter, which initData creates. No
        // refresh can fire before focus, so initData has already run by the time a listener does.
        initView();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each focus gain, such as the first display or a return from another screen, triggers
            // onRefresh and so a full reload from page 1.
            refresh.startRefresh();
        }
    }

    private void initView() {
        titleView.setTitleText("余额明细");
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);

        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);

        refresh.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                // The list is emptied and the view notified before the request, so old rows
                // disappear at once and the ListView never reads past the emptied list.
                yuEsData.clear();
                adapter.notifyDataSetChanged();
                loadListData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage is not advanced here; it changes only when a response arrives, so
                // after a failed load the next load-more asks for the same page again.
                loadListData(currentPage + 1);
            }
        });
    }

    private void initData() {
        httpRequest = new HttpRequest();
        yuEsData = new ArrayList<>();
        adapter = new TXMXAdapter(yuEsData, 1);
        listContent.setAdapter(adapter);
    }

    private void loadListData(int page) {
        httpRequest.yemx(page, new HttpResultImpl(refresh) {
            @Override
            public void handleSuccess(JSONObject result) {
                // optJSONArray returns null when result is missing or not an array, and
                // data.length() then throws.
                JSONArray data = result.optJSONArray("result");
                // A missing page gives 0, and the next load-more then requests page 1 again.
                currentPage = result.optInt("page");
                // Records are appended in server order, so page 2's rows follow page 1's.
                for (int i = 0; i < data.length(); i++) {
                    YuE yuE = new YuE(data.optJSONObject(i));
                    yuEsData.add(yuE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
