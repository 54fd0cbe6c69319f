/*
 * Shows today's earnings: a total from the "jifen" field and a paged list of DealData rows.
 * onCreate sets up the refresh header and footer, an initially empty adapter, the refresh listener
 * and the first load. The page field is shared by the listener and the response handler: refresh
 * resets it to 1 and clears the rows, load-more increments it, and the handler reads it when the
 * answer arrives to pick rebuild or append.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.dailishang.adapter.TodayRebateAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.DealData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.JsonUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述 : 今日收益页
 */

public class TodayRebateActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.jrsy_money_tv)
    TextView moneyTv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    private HttpRequest httpRequest;

    private TodayRebateAdapter todayRebateAdapter;

    /**
     * Rows across every loaded page; handed to the adapter built for page 1.
     */
    private List<DealData> dealDataList;

    /**
     * Read when the answer arrives, not captured when the request is sent.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_rebate);
        ButterKnife.bind(TodayRebateActivity.this);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(TodayRebateActivity.this);
        LoadingView loadingView = new LoadingView(TodayRebateActivity.this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        titleView.setTitleText("今日收益");
        httpRequest = new HttpRequest();
        dealDataList = new ArrayList<>();
        // Single-argument adapter with no rows; the first page-1 answer swaps in one over
        // dealDataList.
        todayRebateAdapter = new TodayRebateAdapter(TodayRebateActivity.this);
        listContent.setAdapter(todayRebateAdapter);

        setListener();

        // Loads page 1 for the first display.
        getTodayRebate();
    }

    private void setListener() {
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // With page back at 1, the answer goes through the rebuild branch.
                page = 1;
                dealDataList.clear();
                todayRebateAdapter.notifyDataSetChanged();
                getTodayRebate();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is advanced before the request, so the response is appended below the
                // existing rows.
                page++;
                getTodayRebate();
            }
        });
    }

    private void getTodayRebate() {
        httpRequest.getTodayRebate(page, new HttpResultImpl(refresh) {
            @Override
            public void handleSuccess(JSONObject result) {
                // Set before the list is parsed, so the total updates even if the rows fail to
                // parse.
                moneyTv.setText(result.optString("jifen"));
                // optJSONArray returns null when "result" is missing; toString then throws, the
                // catch below logs it, and the rows stay unchanged.
                JSONArray jsonArray = result.optJSONArray("result");
                try {
                    List<DealData> dealDatas = JsonUtils.getList(jsonArray.toString(), DealData.class);
                    // On page 1 the adapter is rebuilt over dealDataList. Later pages are appended
                    // and the adapter is only notified.
                    if (1 == page) {
                        dealDataList.clear();
                        dealDataList.addAll(dealDatas);
                        todayRebateAdapter = new TodayRebateAdapter(TodayRebateActivity.this, dealDataList);
                        listContent.setAdapter(todayRebateAdapter);
                    } else {
                        dealDataList.addAll(dealDatas);
                        todayRebateAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
