/*
 * Lists help-center articles. It reuses the message screen's layout and MessageDataAdapter, with
 * only the title changed, and loads the list with a single request. A tap opens
 * HelpCenterInfoActivity for the chosen article. onSuccess appends the parsed entries to the list
 * the adapter holds and then refreshes it. A status other than 1 is ignored silently, and JSON
 * errors are only printed.
 */
package com.belvodex.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.MessageDataAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.MessageData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;

    /**
     * The same instance is handed to the adapter, so items added here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<MessageData> messageDatas = null;
    private MessageDataAdapter adapter = null;

    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleView.setTitleText("帮助中心");
        messageDatas = new ArrayList<>();
        adapter = new MessageDataAdapter(messageDatas);
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(HelpCenterActivity.this, HelpCenterInfoActivity.class);
                // The id is taken from entry i of messageDatas, and HelpCenterInfoActivity has to
                // read it under this exact key spelling.
                intent.putExtra("arrtical_id", messageDatas.get(i).getArticle_id());
                startActivity(intent);
            }
        });
        // Created just before loadMessageData, which needs it.
        httpRequest = new HttpRequest();
        loadMessageData();
    }

    private void loadMessageData() {
        httpRequest.helpCenter(1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // getInt throws JSONException when status is missing, which lands in the catch; any
            // other status leaves the list empty with no message.
            if (result.getInt("status") == 1) {
                JSONArray data = result.getJSONArray("result");
                for (int i = 0; i < data.length(); i++) {
                    // If an element is not an object, getJSONObject throws; entries parsed before
                    // it are already in the list, but notifyDataSetChanged is skipped.
                    MessageData messageData = new MessageData(data.getJSONObject(i));
                    messageDatas.add(messageData);
                }
                adapter.notifyDataSetChanged();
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

    }
}
