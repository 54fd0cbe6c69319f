/*
 * Shows the agent's total of already-distributed points above a paged list of point records.
 * Gaining window focus starts a pull-to-refresh, which empties the list and requests page 1
 * through yfjfList; load-more requests the page after the last one reported. onSuccess, under
 * request code 1, updates the total, stores the server's page number and appends the records.
 * onFinished closes both refresh indicators.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.dailishang.adapter.DLSYFJFAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.BusinessJFData;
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

public class DLSYFJFActivity extends AppCompatActivity implements HttpResult {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_yfjf)
    TextView tvYfjf;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.title_bottom)
    TextView title_bottom;
    @BindView(R.id.ly_top)
    LinearLayout lyTop;
    private DLSYFJFAdapter adapter=null;
    private HttpRequest httpRequest=null;
    /**
     * The adapter holds this same list object, so appending here and notifying is enough to show
     * new rows.
     */
    private ArrayList<BusinessJFData> businessJFDatas=null;
    private int currentPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjyfjf);
        ButterKnife.bind(this);
        init();
        setListener();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, so returning to this screen reloads from page
        // 1.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }
    private void init(){
        // The label under the total is set in code, before any data arrives.
        title_bottom.setText("已分红积分");
        httpRequest=new HttpRequest();
        businessJFDatas=new ArrayList<>();
        SinaRefreshView sinaRefreshView=new SinaRefreshView(this);
        LoadingView loadingView=new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        adapter=new DLSYFJFAdapter(businessJFDatas);
        listContent.setAdapter(adapter);
    }
    private void setListener(){
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage=1;
                businessJFDatas.clear();
                adapter.notifyDataSetChanged();
                loadData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage changes only from the "page" field of a successful response, so a
                // failed load-more asks for the same page again.
                loadData(currentPage+1);
            }
        });
    }


    private void loadData(int page){
        // The trailing 1 is the request code that onSuccess checks.
        httpRequest.yfjfList(page,3,1,this);

    }
    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if(requestCode==1){
            try {
                if(result.getInt("status")==1){
                    // The total is replaced on every successful page, not only on page 1.
                    tvYfjf.setText(result.getString("yfjf"));
                    currentPage=result.getInt("page");
                    // Records are appended, e.g. a second page of 10 after a first page of 10
                    // leaves 20 rows. Only a refresh clears them.
                    JSONArray data = result.getJSONArray("result");
                    for (int i=0;i<data.length(); i++) {
                        BusinessJFData businessJFData=new BusinessJFData(data.getJSONObject(i));
                        businessJFDatas.add(businessJFData);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Any status other than 1 shows the server's "msg" as a short toast and leaves
                    // the list as it was.
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                // A missing or mistyped field ends the method at that point and is only logged.
                // Records appended before it stay in the list.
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
        // Closing both indicators covers whichever of refresh or load-more started the request.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
