/*
 * Shows the user's bank cards and can also act as a picker that returns one card to the caller.
 * The data comes from HttpRequest.bankCardList with request code 1 and is reloaded whenever the
 * window gains focus. onSuccess stores the smrz flag from the reply and rebuilds mData, which the
 * BankCardAdapter shares. The add button uses that flag to choose between the add-card screen and
 * MeInfoActivity, and onFinished hides the button once any card is listed.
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
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.BankCardAdapter;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.BankCard;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class BankcardsActivity extends AppCompatActivity implements HttpResult {


    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;

    private ArrayList<BankCard> mData = null;
    private BankCardAdapter adapter = null;
    /**
     * Set when the starting intent carries a BeChooser extra, whatever its value; only then does
     * tapping a row return a result.
     */
    private boolean isBeChooser = false;
    private HttpRequest httpRequest = null;
    /**
     * Copied from each list reply. It is 0 until the first reply arrives, and any value other than
     * 1 or 2 makes the add button do nothing.
     */
    private int smrz;

    /**
     * Result code handed to setResult when a card is picked, so callers receive 4387 as the result
     * code instead of RESULT_OK.
     */
    public static int RET_BANK_ITEM = 4387;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcards);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            loadData();
        }
    }

    private void init() {
        titleView.setTitleText("我的银行卡");
        isBeChooser = getIntent().hasExtra("BeChooser");
        mData = new ArrayList<>();
        // The adapter holds this same list object, so clearing and refilling mData in onSuccess
        // shows up after notifyDataSetChanged.
        adapter = new BankCardAdapter(mData);
        listContent.setAdapter(adapter);
        httpRequest = new HttpRequest();
    }

    private void setListener() {
        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isBeChooser) {
                    BankCard bankCard = mData.get(position);
                    Intent intent = new Intent();
                    // The BankCard is passed as an intent extra, which requires it to be
                    // Serializable or Parcelable.
                    intent.putExtra("bankcard", bankCard);
                    setResult(RET_BANK_ITEM, intent);
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.ibtn_add)
    public void addBankCards() {
        if (smrz == 1) {
            Tools.toActivity(this, AddBankCardActivity.class);
        } else if (smrz == 2) {
            Tools.toActivity(this, MeInfoActivity.class);
            ToastUtils.showLongSafe("请先实名认证");
        }

    }

    private void loadData() {
        httpRequest.bankCardList(1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // optInt yields 0 when smrz is absent. It is read before the status check, so a reply
            // with a failing status still updates the flag.
            smrz = result.optInt("smrz");
            if (result.getInt("status") == 1) {
                mData.clear();
                JSONArray data = result.getJSONArray("result");
                for (int i = 0; i < data.length(); i++) {
                    BankCard bankCard = new BankCard(data.getJSONObject(i));
                    mData.add(bankCard);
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
        // Once one or more cards have loaded, the add button is hidden and nothing on this screen
        // shows it again; an empty list leaves its visibility unchanged.
        if (mData.size() > 0) {
            findViewById(R.id.ibtn_add).setVisibility(View.GONE);
        }
    }
}
