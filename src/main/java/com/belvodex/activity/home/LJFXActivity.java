/*
 * Lists the user's rebate records page by page and converts an entered amount through jfzye,
 * showing the current total in tvAmount. A pull refresh reloads page 1 into an emptied list.
 * Load-more asks for the page after currentPage, and the reply then sets currentPage from its
 * "page" field. Every request reports back to this activity's onSuccess, which tells the replies
 * apart by request code, while onFinished ends any running refresh or load. Typing in the amount
 * field trims it to two decimals and previews 0.88 times the amount once it reaches 100.
 */
package com.belvodex.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.home.adapter.ZHMXAdapter;
import com.belvodex.customeviews.ProgressBarView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.JLRecord;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.SPUtils;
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

/**
 * 累计分销
 */
public class LJFXActivity extends AppCompatActivity implements TextWatcher, HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_yizhuan)
    TextView tvYizhuan;
    @BindView(R.id.tv_weizhuan)
    TextView tvWeizhuan;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.iv_divide)
    ImageView ivDivide;
    @BindView(R.id.et_calculate_before)
    EditText etCalculateBefore;
    @BindView(R.id.et_calculate_after)
    TextView etCalculateAfter;
    @BindView(R.id.btn_calculate)
    Button btnCalculate;
    @BindView(R.id.iv_progress_view)
    ImageView ivProgressView;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.pbv)
    ProgressBarView pbv;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;

    /**
     * The adapter wraps the same jlRecords list, so the code changes the list and then calls
     * notifyDataSetChanged instead of setting a new adapter.
     */
    private ZHMXAdapter adapter;
    private ArrayList<JLRecord> jlRecords;
    /**
     * Holds the last yfye value parsed from a reply and displayed in tvAmount.
     */
    private double yfjf;

    /**
     * Holds the page number from the latest list reply, which the next load-more builds on.
     */
    private int currentPage = 1;
    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ljfx);
        ButterKnife.bind(this);

        // initView must run before init only for the refresh views. The listeners use jlRecords
        // and adapter, which init creates before any refresh can fire.
        initView();
        init();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, for example on return from another screen, a full
            // refresh of page 1 starts.
            refresh.startRefresh();
        }
    }

    private void initView() {
        SinaRefreshView headerView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(headerView);
        refresh.setBottomView(loadingView);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                loadListData(currentPage);
                // The list is emptied so page 1 rows from the new reply are not added after the
                // old ones.
                jlRecords.clear();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage is not changed here. It changes only when the reply's "page" value
                // is read.
                loadListData(currentPage + 1);

            }
        });
    }

    private void initData() {
    }

    private void init() {
        httpRequest = new HttpRequest();

        etCalculateBefore.addTextChangedListener(this);

        jlRecords = new ArrayList<>();
        adapter = new ZHMXAdapter(jlRecords);
        listContent.setAdapter(adapter);
    }

    @OnClick(R.id.btn_calculate)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_calculate:
                // 确认转入
                doCalculate();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        //保留两位小数
        String text = editable.toString();
        // A dot at index 0, or no dot at all, skips the trimming. For "12.345" the dot is at 2 and
        // three digits follow it, so the character at index 5 is deleted, leaving "12.34". The
        // change fires this watcher again, and that pass finds only two decimals.
        int posDot = text.indexOf(".");
        if (posDot <= 0) {
        } else {
            if (text.length() - posDot - 1 > 2) {
                editable.delete(posDot + 3, posDot + 4);
            }
        }

        // The preview is cleared first, so empty input, a lone dot or amounts below 100 leave it
        // blank.
        etCalculateAfter.setText("");
        // A lone "." is no number yet, so it shows no preview.
        if (TextUtils.isEmpty(etCalculateBefore.getText().toString()) || ".".equals(etCalculateBefore.getText().toString())) {

        } else {
            double numBefore = Double.parseDouble(etCalculateBefore.getText().toString());
            if (numBefore < 100) {
            } else {
                double numAfter = numBefore * 0.88;
                // The double is joined to an empty string, so 100 shows "88.0".
                etCalculateAfter.setText(numAfter + "");
            }
        }
    }

    private void doCalculate() {
        // These are the same checks as the preview. Here they end in toasts instead of silence.
        if (TextUtils.isEmpty(etCalculateBefore.getText().toString()) || ".".equals(etCalculateBefore.getText().toString())) {
            ToastUtils.showShortSafe("请输入数额");
        } else {
            double numBefore = Double.parseDouble(etCalculateBefore.getText().toString());
            if (numBefore < 100) {
                ToastUtils.showShortSafe("余额不足");
            } else {
                double numAfter = numBefore * 0.88;

                // Both values are cut to int before sending. An input of 150.5 sends 150 and 132,
                // since 150.5 × 0.88 ≈ 132.44.
                httpRequest.jfzye(1, (int) numBefore, (int) numAfter, 2, this);

            }
        }
    }

    private void loadListData(int page) {
        // Only the page varies between calls. The other two arguments are fixed.
        httpRequest.yfjfList(page, 1, 3, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // This branch only updates the displayed total.
            if (requestCode == 1) {
                if (result.getInt("status") == 1) {
                    yfjf = Double.parseDouble(result.optString("yfye"));
                    tvAmount.setText(String.format("%.2f", yfjf));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 2) {
            try {
                if (result.getInt("status") == 1) {
                    // After a successful conversion the list is reloaded, and "needrefresh" is
                    // stored as true through SPUtils.
                    ToastUtils.showShortSafe(result.getString("msg"));
                    refresh.startRefresh();
                    initData();
                    SPUtils.share().put("needrefresh",true);
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 3) {
            try {

                if (result.getInt("status") == 1) {

                    yfjf = Double.parseDouble(result.optString("yfye"));
                    tvAmount.setText(String.format("%.2f", yfjf));
                    JSONArray data = result.getJSONArray("result");

                    // The page comes from the server reply, not from the page that was requested.
                    currentPage = result.getInt("page");

                    // Rows are appended to the list. Only a refresh empties it first.
                    for (int i = 0; i < data.length(); i++) {
                        JLRecord jlRecord = new JLRecord(data.getJSONObject(i));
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
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {
        // Both calls are made on every finish, so whichever of refresh or load-more is running
        // gets stopped, even after replies this class leaves unhandled.
        refresh.finishRefreshing();
        refresh.finishLoadmore();
    }
}
