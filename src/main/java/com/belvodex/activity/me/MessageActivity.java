/*
 * Shows a list of messages fetched once when the screen is created. Each reply with status 1
 * appends its items to a list that the adapter shares, then refreshes the view. Tapping a row
 * opens MessageInfoActivity with that row's article id.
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

public class MessageActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.list_content)
    ListView listContent;
    @BindView(R.id.titleView)
    TitleView titleView;
    /**
     * The adapter is built on this same list instance, so adding here and calling
     * notifyDataSetChanged is enough to update the rows.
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
        titleView.setTitleText("消息");
        messageDatas = new ArrayList<>();
        adapter = new MessageDataAdapter(messageDatas);
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent  = new Intent(MessageActivity.this,MessageInfoActivity.class);
                // The extra key is used exactly as spelled.
                intent.putExtra("arrtical_id",messageDatas.get(i).getArticle_id());
                startActivity(intent);
            }
        });
        httpRequest = new HttpRequest();
        loadMessageData();
    }

    private void loadMessageData() {
        httpRequest.xiaoxi(1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // requestCode is not checked. Items are appended without clearing, so a second reply would
        // add the same items again. If one element fails to parse, the earlier ones stay in the
        // list but the notify call is skipped.
        try {
            if (result.getInt("status") == 1) {
                JSONArray data = result.getJSONArray("result");
                for (int i=0;i<data.length();i++){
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
    public void onCancelled(int requestCode, org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {

    }
}
