/*
 * Shows a merchant list in a scroll-only refresh layout. The rows are filled once from the
 * getShopList reply through a shared list and adapter.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.FansListAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.FansData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    /**
     * Kept so that onDestroy can release the ButterKnife bindings.
     */
    Unbinder unbinder;
    private ArrayList<FansData> fansDatas;
    private FansListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop);
        unbinder = ButterKnife.bind(this);
        init();
        // init runs first so that the list and adapter exist before the asynchronous reply appends
        // to them.
        getShopList();
    }

    private void init() {
        titleView.setTitleText("我的商家");
        fansDatas = new ArrayList<>();
        adapter = new FansListAdapter(fansDatas);

        // No refresh or load-more listener is set here; the layout only provides its scroll
        // behaviour.
        refresh.setPureScrollModeOn();
        listContent.setAdapter(adapter);
    }
    private void getShopList(){
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.getShopList(new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // optJSONArray returns null when result is absent or not an array, and the length
                // call in the loop then throws.
                JSONArray data = result.optJSONArray("result");
                for (int i = 0; i<data.length();i++){
                    // optJSONObject returns null for elements that are not objects; that null is
                    // passed to FansData as it is.
                    FansData fansData = new FansData(data.optJSONObject(i));
                    fansDatas.add(fansData);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
