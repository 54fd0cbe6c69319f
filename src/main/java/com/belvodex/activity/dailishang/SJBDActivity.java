/*
 * Shows a merchant-change screen: a figure from the server in tvYfjf above an expandable list.
 * onCreate binds the views, then init and initView each set an adapter on the list; initView runs
 * second, so the BDSJAdapter over the empty dealGroupDatas is the one that remains. The only
 * request, subformShop, fills tvYfjf with the response's "result" string.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.dailishang.adapter.SJBDAdapter;
import com.belvodex.activity.shangjia.adapter.BDSJAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.DealGroupData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 类描述 : 商家变动
 */
public class SJBDActivity extends AppCompatActivity {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_yfjf)
    TextView tvYfjf;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.list_content)
    ExpandableListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.ly_top)
    LinearLayout lyTop;
    // 定义成员变量
    private BDSJAdapter bdsjAdapter;
    private ArrayList<DealGroupData> dealGroupDatas;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjbd);

        ButterKnife.bind(this);
        init();
        initView();
        getsjbdInfo();
    }

    private void initView() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(SJBDActivity.this);
        LoadingView loadingView = new LoadingView(SJBDActivity.this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        // Null removes the default expand arrow from the group rows.
        listContent.setGroupIndicator(null);
        dealGroupDatas = new ArrayList<>();
        bdsjAdapter = new BDSJAdapter(dealGroupDatas);
        listContent.setAdapter(bdsjAdapter);
        titleView.setTitleText("商家消费");
    }

    // 初始化
    private void init() {
        listContent.setGroupIndicator(null);
        listContent.setAdapter(new SJBDAdapter());
    }

    private void getsjbdInfo() {
        // A new HttpRequest is made for this call; none is kept in a field.
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.subformShop(new HttpResultImpl() {

            @Override
            public void handleSuccess(JSONObject result) {
                // optString leaves the text blank when "result" is missing, instead of throwing.
                tvYfjf.setText(result.optString("result"));
            }
        });
    }
}
