/*
 * Shows one shop's earnings detail for the agent: getDetail fetches a summary once, and getList
 * fetches a paged list of records. The "user_id" intent extra picks the shop, and both requests
 * send it. Both requests use HttpResultImpl callbacks rather than the activity itself. init must
 * run before the requests, because it reads the extra and creates the list and adapter that
 * getList fills.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.dailishang.adapter.QXSJXQAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.DealData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.DateUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPSYXQActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_benyue_sy)
    TextView tvBenyueSy;
    @BindView(R.id.tv_jrsy)
    TextView tvJrsy;
    @BindView(R.id.tv_cj_num)
    TextView tvCjNum;
    @BindView(R.id.tv_sy_all)
    TextView tvSyAll;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.tv_date)
    TextView tvDate;
    private HttpRequest httpRequest;
    private QXSJXQAdapter adapter;
    private List<DealData> qxsjDatas;
    private int currentPage=1;
    /**
     * Overwritten in init by the "user_id" extra, which becomes null when the extra was not
     * supplied.
     */
    private String user_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpsyxq);
        ButterKnife.bind(this);
        init();
        // Created after init but before either request, since getDetail and getList both use it.
        httpRequest=new HttpRequest();
        // The summary is fetched only here, so pull-to-refresh reloads the list but not the
        // totals.
        getDetail();
        getList();
    }
    private void init(){
        titleView.setTitleText("旗下商家详情");
        user_id=getIntent().getStringExtra("user_id");

        SinaRefreshView sinaRefreshView=new SinaRefreshView(this);
        LoadingView loadingView=new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);

        qxsjDatas=new ArrayList<>();
        adapter=new QXSJXQAdapter(this,qxsjDatas);
        listContent.setAdapter(adapter);
        refresh.setOnRefreshListener(
         new RefreshListenerAdapter() {
             @Override
             public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                 super.onRefresh(refreshLayout);
                 currentPage=1;
                 qxsjDatas.clear();
                 adapter.notifyDataSetChanged();
                 // Runs with currentPage already reset to 1.
                 getList();
             }

             @Override
             public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                 super.onLoadMore(refreshLayout);
                 // Incremented before the request, unlike the other screens. The response's "page"
                 // value then overwrites it with the server's number.
                 currentPage=currentPage+1;
                 getList();
             }
        });
    }

    private void getDetail(){
        httpRequest.getAgentShopDetail(user_id, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // optDouble gives 0 for an absent, empty, null or non-numeric amount.
                double bysy_double=result.optDouble("bysy",0);
                double jrsy_double=result.optDouble("jrsy",0);
                tvBenyueSy.setText(String.format("%.2f",bysy_double ));
                tvJrsy.setText(String.format("%.2f",jrsy_double ));
                tvCjNum.setText("次数: "+result.optString("count"));
                tvSyAll.setText(result.optString("result"));
                // DateUtils.stampToStr converts the "kdrq" timestamp text before it is shown.
                tvDate.setText("开店日期: "+ DateUtils.stampToStr(result.optString("kdrq")));

            }
        });

    }

    private void getList(){
        // The refresh layout is handed to the callback along with the request.
        httpRequest.getAgentShopList(currentPage, user_id, new HttpResultImpl(refresh) {
            @Override
            public void handleSuccess(JSONObject result) {
                // The server's page value decides below whether the list is rebuilt or only
                // notified.
                currentPage=Integer.parseInt(result.optString("page"));
                JSONArray data=result.optJSONArray("result");
                for(int i=0;i<data.length();i++){
                    DealData dealData=new DealData(data.optJSONObject(i));
                    qxsjDatas.add(dealData);
                }
                // On page 1, e.g. after pull-to-refresh, a new adapter over the same list is set.
                // Later pages only notify, e.g. page 2 appends to the page 1 rows.
                if(1==currentPage){
                    adapter=new QXSJXQAdapter(DPSYXQActivity.this,qxsjDatas);
                    listContent.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
