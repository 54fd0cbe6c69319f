/*
 * Lists the agent's earnings as groups in an expandable list, with pull-to-refresh paging. Gaining
 * window focus starts a refresh, whose listener clears the groups and asks agentShou for page 1.
 * Load-more asks for the page after the last one the server reported. Replies reach onSuccess
 * under request code 1, which appends one group per key of the "result" object; onFinished then
 * stops both refresh indicators. Separately, each onResume resets the page counter and fetches the
 * available balance through agentCenter into a one-off callback.
 */
package com.belvodex.activity.dailishang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.shangjia.SQTXActivity;
import com.belvodex.activity.shangjia.adapter.DPSYAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.DealData;
import com.belvodex.entity.DealGroupData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class DLSSYActivity extends AppCompatActivity implements HttpResult {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ExpandableListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.dpsy_money_tv)
    TextView moneyTv;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * The adapter holds this same list object. onSuccess only appends to it and a refresh empties
     * it, so the adapter sees every change.
     */
    private ArrayList<DealGroupData> dealGroupDatas=null;
    private DPSYAdapter adapter=null;
    private HttpRequest httpRequest=null;
    /**
     * The last page number the server returned; load-more requests this plus one.
     */
    private int currentPage=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpsy);
        ButterKnife.bind(this);
        init();
        setListener();

    }
    private void init(){
        httpRequest=new HttpRequest();
        dealGroupDatas=new ArrayList<>();
        SinaRefreshView sinaRefreshView=new SinaRefreshView(this);
        LoadingView loadingView=new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        // Null removes the default expand/collapse arrow from group rows.
        listContent.setGroupIndicator(null);
        adapter=new DPSYAdapter(dealGroupDatas);
        listContent.setAdapter(adapter);
        tvTitle.setText("代理商收益");
    }
    private void setListener(){
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage=1;
                // Clearing and notifying before the request empties the list at once, so page 1 is
                // not appended after the old rows.
                dealGroupDatas.clear();
                adapter.notifyDataSetChanged();
                loadData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData(currentPage+1);
            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns when another window or activity on top goes away, so each return to
        // this screen reloads from page 1.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }
    private void loadData(int page){
        // Request code 1 sends the reply to this activity's onSuccess branch.
        httpRequest.agentShou(page,1,this);
    }
    private void openAll(){
        for(int i=0;i<dealGroupDatas.size();i++){
            listContent.expandGroup(i);
        }
    }

    /**
     * Uses its own HttpRequest and an HttpResultImpl callback, so the balance reply never reaches
     * this activity's onSuccess; request code 2 is passed to agentCenter.
     */
    private void getDLSSY(){
        HttpRequest centerRequest=new HttpRequest();
        centerRequest.agentCenter(2, new HttpResultImpl(){
            @Override
            public void handleSuccess(JSONObject result) {
                moneyTv.setText(result.optString("kyye"));
            }
        });
    }
    @OnClick(R.id.sqtx_bt)
    public void onViewClicked() {
        Tools.toActivity(this,SQTXActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重置page
        currentPage=1;
        getDLSSY();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if(requestCode==1){
            try {
                if(result.getInt("status")==1){
                    // Taken from the server rather than counted locally, e.g. after a reply with
                    // page 3 the next load-more asks for page 4.
                    currentPage=result.getInt("page");
                    JSONObject bm = result.getJSONObject("result");

                    // Each key of "result" becomes one group header, and its array becomes
                    // DealData children. Groups appear in the order the JSONObject iterator yields
                    // the keys.
                    Iterator<String> it = bm.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray data = bm.getJSONArray(key);
                        ArrayList<DealData> dealDatas=new ArrayList<>();
                        for (int i=0;i<data.length(); i++) {
                            DealData dealData=new DealData(data.getJSONObject(i));
                            dealDatas.add(dealData);
                        }
                        DealGroupData dealGroupData=new DealGroupData(key,dealDatas);
                        dealGroupDatas.add(dealGroupData);
                    }
                    // Setting the same adapter again makes the list rebuild from the updated
                    // groups. Only the first group is then expanded, with animation.
                    listContent.setAdapter(adapter);
                    listContent.expandGroup(0,true);
                }else {
                    // Any status other than 1 shows the server's "msg" text as a short toast.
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
        // Both indicators are closed for every request this activity finishes, so the header or
        // footer stops spinning after success, error or cancel alike.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }



}
