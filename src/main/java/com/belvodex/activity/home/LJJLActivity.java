/*
 * Shows a paged list of JLRecord entries fetched through HttpRequest.ljjl, under a headline value
 * taken first from the "ljjl" intent extra and then from the "dfye" field of each successful
 * reply. onCreate installs the refresh listener before init creates the list, adapter and request
 * object. The listener uses those only once a refresh fires, and the first refresh happens when
 * the window gains focus. Pull-to-refresh clears the list and asks for page 1, load-more asks for
 * the page after currentPage, and each successful reply appends its rows.
 */
package com.belvodex.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.home.adapter.LJJLAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.JLRecord;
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

public class LJJLActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_ljjl)
    TextView tvLjjl;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.iv_divide)
    ImageView ivDivide;
    /**
     * Holds the page number the server last reported; load-more requests currentPage + 1, so the
     * counter only moves when a reply sets it.
     */
    private int currentPage = 1;
    private HttpRequest httpRequest = null;
    private ArrayList<JLRecord> jlRecords;
    private LJJLAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ljjl);

        ButterKnife.bind(this);
        initViews();
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, not only the first, so coming back to this screen reloads
        // everything from page 1 through onRefresh.
        if (hasFocus) {

            refresh.startRefresh();
        }
    }

    private void initViews() {
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                // The list is emptied and the adapter told before the request goes out, so page 1
                // rows replace the old ones instead of extending them.
                jlRecords.clear();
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

    private void init() {

        String ljjl = getIntent().getStringExtra("ljjl");

        // Concatenating with "" turns a missing extra into the text "null" rather than handing
        // null to setText.
        tvLjjl.setText("" + ljjl);

        httpRequest = new HttpRequest();

        jlRecords = new ArrayList<>();

        adapter = new LJJLAdapter(jlRecords);

        listContent.setAdapter(adapter);

    }

    private void loadData(int page) {


        httpRequest.ljjl(page, 1, 1, this);

    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // getInt throws JSONException when status is missing, and that case, like a missing
            // msg, only prints a stack trace; requestCode is not checked, so any reply is read as
            // a page of records.
            if (result.getInt("status") == 1) {

                tvLjjl.setText(result.optString("dfye"));

                // optInt yields 0 when "page" is absent, so the next load-more would then ask for
                // page 1.
                currentPage = result.optInt("page");
                JSONArray data = result.optJSONArray("result");

                for (int i = 0; i < data.length(); i++) {

                    JLRecord jlRecord = new JLRecord(data.optJSONObject(i));
                    jlRecords.add(jlRecord);
                }

                adapter.notifyDataSetChanged();

            } else {

                ToastUtils.showShortSafe(result.getString("msg"));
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
        // Both indicators are stopped because this callback cannot tell whether a refresh or a
        // load-more was in progress.
        refresh.finishLoadmore();
        refresh.finishRefreshing();
    }
}
