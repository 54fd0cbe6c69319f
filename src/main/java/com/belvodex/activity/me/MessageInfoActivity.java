/*
 * Shows one article. init reads the title and arrtical_id extras, then loadInfo requests the
 * article with request code 1, and onSuccess fills in the title and the HTML content. Subclasses
 * change only the request, by overriding loadInfo, and may reset the title after onCreate.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 消息详情：显示 arrtical_id 对应的文章，title 为可选的页面标题（注册协议等）
 */
public class MessageInfoActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Created in init before loadInfo runs, so overrides of loadInfo can use it.
     */
    protected HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default heading.
        titleView.setTitleText(TextUtils.isEmpty(title) ? "消息详情" : title);
        httpRequest = new HttpRequest();
        loadInfo(getIntent().getStringExtra("arrtical_id"));
    }

    protected void loadInfo(String arrticalId) {
        httpRequest.xiaoXiInfo(arrticalId, 1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (result.optInt("status") == 1) {
            JSONObject bm = result.optJSONObject("result");
            tvTitle.setText(bm.optString("title"));
            // The content arrives as HTML and is shown as styled text through Html.fromHtml rather
            // than as raw markup.
            tvContent.setText(Html.fromHtml(bm.optString("content")));
        } else {
            ToastUtils.showShortSafe(result.optString("msg"));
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

    }
}
