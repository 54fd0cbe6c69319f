/*
 * Shows the merchant centre: the head picture saved in SPUtils, and shop figures fetched by
 * sjCenter with request code 1. A status 1 reply fills the name and point views and sets canInto.
 * canInto gates the two point screens, BaodanActivity and the FHQ purchase, which otherwise show a
 * waiting-for-review toast. The SJSHXX screen opens without the check. ly_dpmc, ly_dpsy and
 * civ_photo are bound for clicks but have no case, so tapping them does nothing.
 */
package com.belvodex.activity.shangjia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.me.FHQActivity;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.Tools;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

public class BusinessCenterActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.tv_dpmc)
    TextView tvDpmc;
    @BindView(R.id.tv_dpsy)
    TextView tvDpsy;
    @BindView(R.id.tv_wfjf)
    TextView tvWfjf;
    @BindView(R.id.tv_yfjf)
    TextView tvYfjf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_center);
        ButterKnife.bind(this);


        String headPicUrl = SPUtils.share().getString("head_pic", "");

        // An empty value or the literal text "null" falls back to the default drawable.
        if (!TextUtils.isEmpty(headPicUrl) && !headPicUrl.equals("null")) {

            // The stored value is appended to the server base address to form the image URL.
            XUtilsImageUtils.displayHeadPic(civPhoto, "https://www.shop-server.example/" + SPUtils.share().getString("head_pic"));

        } else {
            civPhoto.setImageResource(R.drawable.bg_head_pic_man);
        }

        init();

    }

    private HttpRequest httpRequest = null;

    /**
     * Stays false until a status 1 reply arrives. A status -1 reply sets it back to false, and any
     * other status leaves it unchanged.
     */
    private boolean canInto = false;

    private void init() {
        httpRequest = new HttpRequest();
        httpRequest.sjCenter(1, this);
    }

    @OnClick({R.id.ly_wfjf, R.id.ly_yfjf, R.id.btn_shxx, R.id.btn_baodan, R.id.ly_dpmc, R.id.btn_fhq, R.id.ly_dpsy,R.id.civ_photo})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ly_wfjf:
                if (canInto) {

                    intent = new Intent(BusinessCenterActivity.this, SJWFJFActivity.class);
                    // Passes the figure currently on screen, which is filled from dfjf, to the
                    // next screen as "data".
                    intent.putExtra("data", tvWfjf.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请等待总部审核");
                }
                break;
            case R.id.ly_yfjf:

                if (canInto) {

                    intent = new Intent(BusinessCenterActivity.this, SJYFJFActivity.class);
                    intent.putExtra("data", tvYfjf.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("请等待总部审核");
                }
                break;
            case R.id.btn_shxx:
                Tools.toActivity(BusinessCenterActivity.this, SJSHXXActivity.class);
                break;
            case R.id.btn_baodan:
                openIfApproved(BaodanActivity.class);
                break;
            case R.id.btn_fhq:
                if (canInto) {
                    toFHQActivity();
                } else {
                    ToastUtils.showShort("请等待总部审核");
                }
                break;
        }

    }

    private void openIfApproved(Class cls) {
        if (canInto) {
            Tools.toActivity(BusinessCenterActivity.this, cls);
        } else {
            ToastUtils.showShort("请等待总部审核");
        }
    }


    /**
     * 购买返还券
     */
    private void toFHQActivity() {
        Intent intent = new Intent(BusinessCenterActivity.this, FHQActivity.class);
        // The value 2 under "utype" is the only extra sent to FHQActivity.
        intent.putExtra("utype", 2);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // requestCode is not checked, since sjCenter with code 1 is the only request this screen
        // sends. A missing "status" reads as 0 and changes nothing.
        if (result.optInt("status") == 1) {
            String yfjf = result.optString("yfjf");
            String dfjf = result.optString("dfjf");
            String jfzye = result.optString("jfzye");
            String shop_name = result.optString("shop_name");
            // The head_pic value is read but not used; the picture comes only from SPUtils in
            // onCreate.
            result.optString("head_pic");

            tvDpmc.setText(shop_name);
            tvDpsy.setText(jfzye);
            tvWfjf.setText(dfjf);
            tvYfjf.setText(yfjf);

            canInto = true;

        } else if (result.optInt("status") == -1) {
            canInto = false;
        }
    }

    /**
     * Errors are ignored, so after a failed request canInto stays false and every gated entry
     * keeps showing the review toast.
     */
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
