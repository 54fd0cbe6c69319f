/*
 * Shows the detail of one record, identified by the id and utype extras, using the same layout as
 * FHQActivity. init sends a single fhq_info request with code 1. Its response fills the title,
 * totals and progress percentage, and builds a new FHAXQdapter over the parsed fhq_list array.
 * Pull-to-refresh and load-more are switched off, and onFinished ends both refresh animations
 * after any request.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.FHAXQdapter;
import com.belvodex.customeviews.DHTextView;
import com.belvodex.customeviews.ProgressBarView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.FhqxxData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.JsonUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FHQXQActivity extends AppCompatActivity implements HttpResult {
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
    /********************************************************* 数据 *****************************************************/
    public static final String UTYPE = "utype";
    private HttpRequest httpRequest = null;
    public static final String ID = "id";
    private String id;
    private int utype;
    private FHAXQdapter fhaxQdapter;
    /**
     * Replaced, not appended to, on each successful response, together with a new adapter built
     * over it.
     */
    private List<FhqxxData> fhqxxDataList;

    /********************************************************* end 数据 *************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as FHQActivity, so both screens bind the same view ids.
        setContentView(R.layout.activity_fhq);
        ButterKnife.bind(this);
        initViews();
        init();
    }

    private void init() {
        // getStringExtra returns null when the caller sent no ID extra; the value is passed to
        // fhq_info as received.
        id = getIntent().getStringExtra(ID);
        utype = getIntent().getIntExtra(UTYPE, 1);
        fhqxxDataList = new ArrayList<>();
        httpRequest = new HttpRequest();
        httpRequest.fhq_info(utype, id, 1, FHQXQActivity.this);
    }


    private void initViews() {
        // Placeholder title until the response replaces it with ID- followed by the record's
        // fhq_id.
        titleView.setTitleText("ID-1");
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        // Refresh and load-more are both disabled; the header and footer views set below are still
        // attached to the layout.
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadmore(false);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);
    }

    /********************************************************* end init *************************************************/
    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            if (requestCode == 1) {
                // Other request codes and statuses leave the screen as initViews set it.
                if (result.getInt("status") == 1) {
                    // Values are read with optString, so a missing key yields an empty string
                    // rather than throwing.
                    JSONObject bm = result.optJSONObject("result");
                    String id = bm.optString("id");
                    String fhqz = bm.optString("fhqz");
                    String kyfhqz = bm.optString("kyfhqz");
                    String yffhqz = bm.optString("yffhqz");
                    String fhqId = bm.optString("fhq_id");
                    titleView.setTitleText("ID-" + fhqId);
                    tvFenhong.setText(fhqz);
                    tvYizhuan.setText("已分红" + yffhqz);
                    tvWeizhuan.setText("未分红" + kyfhqz);
                    // Same rounding as in FHQActivity: yffhqz "50" of fhqz "200" gives 25%.
                    int p = (int) (Math.rint(Float.parseFloat(yffhqz) / Float.parseFloat(fhqz) * 100));
                    pbv.setProgress(p);
                    tvPercent.setText(p + "%");
                    JSONArray jsonArray = result.optJSONArray("fhq_list");
                    try {
                        // The array is turned back into text and parsed by JsonUtils into
                        // FhqxxData objects. A failure there is caught here, so the header values
                        // still show while the list keeps its previous adapter.
                        fhqxxDataList = JsonUtils.getList(jsonArray.toString(), FhqxxData.class);
                        fhaxQdapter = new FHAXQdapter(FHQXQActivity.this, fhqxxDataList);
                        listContent.setAdapter(fhaxQdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
        // Runs for every request code, unlike FHQActivity, which ends the animations only for code
        // 2.
        refresh.finishRefreshing();
        refresh.finishLoadmore();
    }
    /********************************************************* end result ***********************************************/
}
