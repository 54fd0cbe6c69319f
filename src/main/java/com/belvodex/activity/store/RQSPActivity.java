/*
 * Shows a paged list of goods with pull-to-refresh and load-more. Refresh clears the list and asks
 * for page 1, while load-more asks for the page after currentPage. Each successful reply appends
 * its goods to the list behind the adapter and sets currentPage to the page the server reports.
 * Window focus starts a refresh, onFinished stops both indicators, and a tap opens ProductActivity
 * with the chosen Goods.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.store.adapter.GoodsAdapter;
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

public class RQSPActivity extends AppCompatActivity implements HttpResult,AdapterView.OnItemClickListener {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    /**
     * Shared with the adapter, which reads this same list, so changes only show after
     * notifyDataSetChanged.
     */
    private ArrayList<Goods> mData = null;
    private GoodsAdapter adapter = null;
    /**
     * The page last loaded, taken from the reply. For example, with page 2 shown, load-more asks
     * for 3, and a reply with page "3" sets it to 3.
     */
    private int currentPage = 1;

    private HttpRequest httpRequest=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zprm);
        ButterKnife.bind(this);
        initViews();
        setListener();
        // The list and adapter are created after the listeners are set, which is enough because
        // the listeners only fire once a refresh starts.
        initData();
    }

    private void initViews() {
        titleView.setTitleText("人气商品");
        SinaRefreshView headerView = new SinaRefreshView(this);
        LoadingView bottomView = new LoadingView(this);
        refresh.setHeaderView(headerView);
        refresh.setBottomView(bottomView);

        httpRequest=new HttpRequest();
    }

    private void setListener() {
        listContent.setOnItemClickListener(this);
        // 刷新监听
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                currentPage = 1;
                // Clearing before the request means a failed refresh leaves the list empty.
                mData.clear();
                adapter.notifyDataSetChanged();
                httpRequest.loadRQSPLIst(currentPage, 1, RQSPActivity.this);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // currentPage is not advanced here, so after a failed load the next load-more asks
                // for the same page again.
                httpRequest.loadRQSPLIst(currentPage+1, 1, RQSPActivity.this);
            }
        });
    }

    private void initData() {
       mData=new ArrayList<>();
       adapter=new GoodsAdapter(mData);
       listContent.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires each time the window regains focus, for example on returning from ProductActivity,
        // so the list reloads from page 1 each time.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // A null reply is ignored and only the indicators stop, in onFinished.
        if(result!=null)
        {
            if(requestCode==1)
            {
                try {
                    if (result.getInt("status") == 1){
                        currentPage=Integer.parseInt(result.getString("page"));
                        JSONArray data=result.getJSONArray("result");
                        for(int i=0;i<data.length();i++)
                        {
                            JSONObject goodsInfo=data.getJSONObject(i);
                            Goods goodsItem=new Goods(goodsInfo);
                            // Goods are appended, so load-more pages add to what is shown and
                            // refresh relies on the clear done before its request.
                            mData.add(goodsItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.showLongSafe(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        // Both are stopped whichever gesture started the request, after success, error or cancel
        // alike.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductActivity.class);
        // position indexes mData directly, and the Goods travels as a serializable extra under the
        // key ProductInfoFragment reads.
        intent.putExtra(ProductActivity.GOODS, mData.get(position));
        startActivity(intent);
    }
}
