/*
 * Shows the agent's dashboard: on creation it binds views, sets the title and sends one
 * agentCenter request with request code 1. The reply arrives in onSuccess, which fills the four
 * amount fields and the title. The activity itself is the callback object, so its replies are told
 * apart only by requestCode. Taps on the two rows and three buttons open the detail screens
 * without passing them any data.
 */
package com.belvodex.activity.dailishang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.Tools;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class DLSChenterActivity extends AppCompatActivity implements HttpResult{

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_yfjf)
    TextView tvYfjf;
    @BindView(R.id.tv_dls_sy)
    TextView tvDlsSy;
    @BindView(R.id.tv_jrsy)
    TextView tvJrsy;
    @BindView(R.id.tv_benyue_sy)
    TextView tvBenyueSy;

    /**
     * Created in init and used only for the center request; the activity passes itself as the
     * listener.
     */
    private HttpRequest httpRequest=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlschenter);
        ButterKnife.bind(this);
        init();
    }
    private void init(){
        titleView.setTitleText("代理商");
        httpRequest=new HttpRequest();
        // Request code 1 is the value onSuccess checks before it reads the response.
        httpRequest.agentCenter(1,this);


    }
    /**
     * rl_dls_sy opens DLSSYActivity; rl_yfjf opens DLSYFJFActivity.
     */
    @OnClick({R.id.rl_dls_sy, R.id.rl_yfjf, R.id.btn_qxsj,R.id.btn_jrfl,R.id.btn_bdsj})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_dls_sy:
                Tools.toActivity(this,DLSSYActivity.class);
                break;
            case R.id.rl_yfjf:
                Tools.toActivity(this, DLSYFJFActivity.class);
                break;
            case R.id.btn_qxsj:
                Tools.toActivity(this,QXSJActivity.class);
                break;
            case R.id.btn_jrfl:
                // Started with a plain Intent, which carries no extras, like the other cases.
                Intent intent=new Intent(this,TodayRebateActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_bdsj:
                Tools.toActivity(this,MonthRebateActivity.class);
                break;
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // Any other request code is ignored.
        if(requestCode==1){
            // For any other status the views keep the text they had from the layout.
            if (result.optInt("status") == 1) {
                String dai=result.optString("dai");
                String head_pic=result.optString("head_pic");
                // optDouble gives 0 for an absent, empty, null or non-numeric amount, e.g. an agent
                // with no earnings yet.
                double today_d=result.optDouble("today",0);
                double month_d=result.optDouble("month",0);
                double yfjf_d=result.optDouble("kyye",0);
                // Formats to two decimal places in the default locale, e.g. 12.5 becomes "12.50".
                // The first two fields both show the "kyye" amount.
                tvYfjf.setText(String.format("%.2f",yfjf_d ));
                tvDlsSy.setText(String.format("%.2f",yfjf_d ));
                tvJrsy.setText(String.format("%.2f",today_d ));
                tvBenyueSy.setText(String.format("%.2f",month_d ));

                // Replaces the fixed title set in init with the "dai" text once the response
                // arrives.
                titleView.setTitleText(dai);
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

    }
}
