/*
 * Lists the shops under the current agent, with the agent's nickname and area in a header, a
 * pull-to-refresh list and a keyword search. The activity itself is the HttpResult for two request
 * codes: code 1 fills the header once from init, and code 2 returns a page of shops that onSuccess
 * flattens into qxsjDatas. Each time the window gains focus a refresh starts, which clears the
 * rows and reloads from page 1; load-more asks for the page after the one the server last
 * reported. A search replaces the rows through its own callback, and tapping a row opens
 * DPSYXQActivity for that shop's user.
 */
package com.belvodex.activity.dailishang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.dailishang.adapter.QXSJAdapter;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.QXSJData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.http.HttpResultImpl;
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
 * 类描述 : 旗下商家
 */
public class QXSJActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, HttpResult {
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_quyu)
    TextView tvQuyu;
    @BindView(R.id.ly_me_info)
    LinearLayout lyMeInfo;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    // 定义成员变量
    private HttpRequest httpRequest = null;
    /**
     * Set from the "page" field of each code-2 answer, so load-more asks for that value plus one;
     * refresh puts it back to 1.
     */
    private int currentPage = 1; // 服务器决定页码
    /**
     * Mutated in place and never reassigned; each change is followed by notifyDataSetChanged on
     * the adapter built from it.
     */
    private ArrayList<QXSJData> qxsjDatas = null;
    private QXSJAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qxsj);

        ButterKnife.bind(this);

        init();
        setListener();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is gained on first display and again when an opened screen closes, so the list
        // reloads each time and any search results give way to the full list; startRefresh runs
        // the onRefresh listener set in setListener.
        if (hasFocus) {
            refresh.startRefresh();
        }
    }

    // 初始化
    private void init() {
        httpRequest = new HttpRequest();

        // 获取地区名称
        httpRequest.qixia_shop(1, this);

        qxsjDatas = new ArrayList<>();

        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        LoadingView loadingView = new LoadingView(this);
        refresh.setHeaderView(sinaRefreshView);
        refresh.setBottomView(loadingView);

        adapter = new QXSJAdapter(qxsjDatas);
        listContent.setAdapter(adapter);
        // No list load happens here; the first focus gain triggers it through
        // refresh.startRefresh.
        listContent.setOnItemClickListener(this);
    }

    // 设置监听
    private void setListener() {
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                currentPage = 1;
                qxsjDatas.clear();
                adapter.notifyDataSetChanged();
                // The whole list comes back, so load-more (off while search results show) is on.
                refresh.setEnableLoadmore(true);
                loadData(currentPage);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // currentPage is not advanced here but taken from the server's answer. For
                // example, if the last answer reported page 3, this asks for page 4.
                loadData(currentPage + 1);
            }
        });
    }

    // 加载数据
    private void loadData(int page) {
        // Request code 2 routes the answer to the shop-list branch of onSuccess.
        httpRequest.qixiaShopList(page, 2, this);
    }

    @OnClick({R.id.ly_me_info, R.id.btn_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // An empty box only shows a toast and keeps the current list.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    ToastUtils.showShort("请输入手机号或关键词");
                } else {
                    // A search resets the page and drops the current rows, so the matches replace
                    // the list. The matches come in one answer, so load-more stays off until a
                    // refresh brings the whole list back.
                    currentPage = 1;
                    qxsjDatas.clear();
                    adapter.notifyDataSetChanged();
                    refresh.setEnableLoadmore(false);
                    String search = etSearch.getText().toString();
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.searchAgentShops(search, new HttpResultImpl() {
                        @Override
                        public void handleSuccess(JSONObject result) {
                            try {
                                JSONArray data = result.getJSONArray("result");
                                for (int j = 0; j < data.length(); j++) {
                                    // Unlike code 2, search results arrive as a flat array of shop
                                    // objects.
                                    QXSJData qxsjData = new QXSJData(data.getJSONObject(j));
                                    qxsjDatas.add(qxsjData);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DPSYXQActivity.class);
        // position indexes qxsjDatas directly, since no header views are added to the list in this
        // class.
        intent.putExtra("user_id", qxsjDatas.get(position).getUser_id());
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            if (requestCode == 1) {// 获取渠下商家信息
                // Only a status of 1 updates the header; any other status leaves the header text
                // as the layout set it.
                if (result.getInt("status") == 1) {
                    JSONObject bm = result.getJSONObject("result");
                    String qu = bm.getString("qu");
                    String nickname = bm.getString("nickname");

                    tvNickname.setText(nickname);
                    tvQuyu.setText(qu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (requestCode == 2) {
                if (result.getInt("status") == 1) {
                    // For example, an answer with page 2 makes the next load-more ask for page 3.
                    currentPage = result.getInt("page");
                    JSONArray data = result.getJSONArray("result");
                    // result is an array of arrays; the shops of each inner array are appended in
                    // order, so all groups end up in one flat list.
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray shops = data.getJSONArray(i);
                        for (int j = 0; j < shops.length(); j++) {
                            QXSJData qxsjData = new QXSJData(shops.getJSONObject(j));
                            qxsjDatas.add(qxsjData);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed status shows the server's message and leaves the rows unchanged.
                    ToastUtils.showShortSafe(result.getString("msg"));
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
        refresh.finishRefreshing();
        refresh.finishLoadmore();
    }
}
