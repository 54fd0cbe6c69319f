/*
 * Shows a screen titled 分红权 with totals and a list of records for one user type, and opens a
 * detail screen when a row is tapped. init sends two requests through HttpRequest, with this
 * activity as the callback. Code 1 fills the totals, progress bar and percentage. Code 2 appends
 * parsed rows to fhqDatas, the list the adapter shares. Tapping a row passes utype and that row's
 * fhq_id to FHQXQActivity, and onFinished ends the refresh layout's animations only for the list
 * request.
 */
package com.belvodex.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.FHAdapter;
import com.belvodex.customeviews.DHTextView;
import com.belvodex.customeviews.ProgressBarView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.FHQData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FHQActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, HttpResult {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.pbv)
    ProgressBarView pbv;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.tv_fenhong)
    TextView tvFenhong;
    @BindView(R.id.tv_yizhuan)
    DHTextView tvYizhuan;
    @BindView(R.id.tv_weizhuan)
    DHTextView tvWeizhuan;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.iv_progress_view)
    ImageView ivProgressView;
    /********************************************************* 类型 *****************************************************/

    public static final String UTYPE = "utype";
    /**
     * Read from the UTYPE extra in init, falling back to 1; the same value goes to both requests
     * and to the detail screen.
     */
    private int utype = 1;
    /********************************************************* 数据 *****************************************************/

    private HttpRequest httpRequest = null;
    /**
     * Created in init and handed to FHAdapter in initData, so rows appended in onSuccess appear
     * after notifyDataSetChanged without replacing the adapter's list.
     */
    private ArrayList<FHQData> fhqDatas = null;
    private FHAdapter fhAdapter = null;
    /********************************************************* 辅助 *****************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fhq);
        // Views must be bound before init and the other setup steps touch them.
        ButterKnife.bind(this);
        // init must run before initData because the adapter wraps the list that init creates; the
        // code 2 response also calls fhAdapter, so the adapter has to exist before that response
        // is handled.
        init();
        initViews();
        initData();
        setListener();
    }

    private void setListener() {
        // Both callbacks only call the base implementation and start no request; initViews also
        // turns on pure scroll mode for this layout.
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });
    }

    private void init() {
        utype = getIntent().getIntExtra(UTYPE, 1);
        httpRequest = new HttpRequest();
        fhqDatas = new ArrayList<>();
        // Request code 1 asks for the totals and code 2 for the list; onSuccess and onFinished
        // branch on these codes.
        httpRequest.fhq(utype, 1, FHQActivity.this);
        httpRequest.fhq_list(utype, 2, FHQActivity.this);
    }


    private void initViews() {
        titleView.setTitleText("分红权");
        refresh.setPureScrollModeOn();
        listContent.setOnItemClickListener(this);
    }

    private void initData() {
        fhAdapter = new FHAdapter(fhqDatas);
        listContent.setAdapter(fhAdapter);
    }

    /********************************************************* end init *************************************************/

    private void loadData() {
        // Uses code 2, so the results are appended to fhqDatas rather than replacing it.
        httpRequest.fhq_list(utype, 2, FHQActivity.this);
    }

    /********************************************************* end load *************************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FHQActivity.this, FHQXQActivity.class);
        intent.putExtra(FHQXQActivity.UTYPE, utype);
        // position indexes fhqDatas directly because no header view is added to listContent.
        intent.putExtra(FHQXQActivity.ID, fhqDatas.get(position).getFhq_id());
        startActivity(intent);
    }
    /********************************************************* end click ************************************************/

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (requestCode == 1) {
            try {
                // Any status other than 1 shows the server's msg as a toast and leaves the header
                // views unchanged.
                if (result.getInt("status") == 1) {
                    String fhqz = result.getString("fhqz");
                    String kyfhqz = result.getString("kyfhqz");
                    String yffhqz = result.getString("yffhqz");
                    tvFenhong.setText(fhqz);
                    tvYizhuan.setText("已分红" + yffhqz);
                    tvWeizhuan.setText("未分红" + kyfhqz);
                    // Share already paid out is yffhqz / fhqz * 100, rounded by Math.rint (half to
                    // even) and then cast. "30" of "120" gives 25, and "1" of "8" gives 12.5,
                    // which rounds to 12. If fhqz is "0", the quotient is infinite or NaN, and the
                    // cast gives Integer.MAX_VALUE or 0.
                    int p = (int) (Math.rint(Float.parseFloat(yffhqz) / Float.parseFloat(fhqz) * 100));
                    pbv.setProgress(p);
                    tvPercent.setText(p + "%");
                } else {
                    ToastUtils.showLongSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            try {
                // A status other than 1 adds nothing and shows no message; each element of result
                // becomes one FHQData appended after the existing rows.
                if (result.getInt("status") == 1) {
                    JSONArray data = result.getJSONArray("result");
                    for (int i = 0; i < data.length(); i++) {
                        FHQData fhqData = new FHQData(data.getJSONObject(i));
                        fhqDatas.add(fhqData);
                    }
                    // Needed because rows were added to the shared list behind the adapter's back.
                    fhAdapter.notifyDataSetChanged();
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
        // Only the list request ends the refresh and load-more animations; completion of the
        // summary request is ignored here.
        if (requestCode == 2) {
            refresh.finishLoadmore();
            refresh.finishRefreshing();
        }
    }

    /********************************************************* end result ***********************************************/
}
