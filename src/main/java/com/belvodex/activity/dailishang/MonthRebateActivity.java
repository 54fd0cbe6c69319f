/*
 * Shows the current month's earnings: a total from the server's "jifen" field and a paged list of
 * DealData rows. onCreate sets up the pull-to-refresh header and footer, then loads page 1. The
 * shared page counter drives every request: refresh sets it back to 1 and clears the rows,
 * load-more raises it by one, and the response handler reads it to choose between rebuilding the
 * adapter and appending. Views are released in onDestroy.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
 * 类描述 : 本月收益页
 */

public class MonthRebateActivity extends AppCompatActivity {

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
     * Rows shown across all loaded pages; emptied on refresh and on a page-1 answer, grown by
     * later pages.
     */
    private List<DealData> dealDataList;

    /**
     * handleSuccess reads this field when the answer arrives, not the value that was sent with the
     * request.
     */
    private int page = 1;
    /**
     * Handle returned by ButterKnife.bind, kept so onDestroy can release the bound views.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_rebate);
        unbinder = ButterKnife.bind(this);
        titleView.setTitleText("本月收益");
        SinaRefreshView sinaRefreshView = new SinaRefreshView(MonthRebateActivity.this);
        LoadingView loadingView = new LoadingView(MonthRebateActivity.this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        httpRequest = new HttpRequest();
        dealDataList = new ArrayList<>();
        // Built without a data list; the first page-1 answer replaces it with an adapter over
        // dealDataList.
        todayRebateAdapter = new TodayRebateAdapter(MonthRebateActivity.this);
        listContent.setAdapter(todayRebateAdapter);

        setListener();

        // Loads page 1 for the first screen.
        getMonthRebate();
    }

    private void setListener() {
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to 1 sends the answer through the rebuild branch in handleSuccess.
                page = 1;
                dealDataList.clear();
                todayRebateAdapter.notifyDataSetChanged();
                getMonthRebate();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // For example, after page 1 a load-more asks for page 2, and its rows are appended
                // below the existing ones.
                page++;
                getMonthRebate();
            }
        });
    }

    private void getMonthRebate() {
        httpRequest.getMonthRebate(page, new HttpResultImpl(refresh) {
            @Override
            public void handleSuccess(JSONObject result) {
                // The views are unbound in onDestroy; an answer that comes after that is dropped.
                if (isDestroyed()) {
                    return;
                }
                moneyTv.setText(result.optString("jifen"));
                // If the array is absent, this is null and toString below throws; the catch logs
                // it and the rows stay as they were, though the total above is already set.
                JSONArray jsonArray = result.optJSONArray("result");
                try {
                    List<DealData> dealDatas = JsonUtils.getList(jsonArray.toString(), DealData.class);
                    if (1 == page) {
                        dealDataList.clear();
                        dealDataList.addAll(dealDatas);
                        todayRebateAdapter = new TodayRebateAdapter(MonthRebateActivity.this, dealDataList);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the views bound in onCreate. Answers that arrive after this point are
        // dropped in handleSuccess.
        unbinder.unbind();
    }
}
