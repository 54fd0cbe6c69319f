/*
 * Shows one follower's details, identified by the uid and type extras. init sends a single
 * fansInfo request with code 1. A status of 1 fills the phone, spending, follower type,
 * registration date, picture and membership from the result object. The phone number also serves
 * as the nickname, and formatDate turns the seconds value in reg_time into a yyyy-MM-dd string.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.XUtilsImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FansInfoActivity extends AppCompatActivity implements HttpResult {
    /*********************************************** 控件 **********************************************/

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_xfje)
    TextView tvXfje;
    @BindView(R.id.tv_fensi_type)
    TextView tvFensiType;
    @BindView(R.id.tv_date)
    TextView tvDate;
    /*********************************************** 数据 **********************************************/
    public static final String UID = "uid";
    public static final String TYPE = "type";
    private String uid = null;
    private String type = null;
    /*********************************************** 辅助 **********************************************/
    private HttpRequest httpRequest = null;

    /*********************************************** 生命周期 **********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_info);
        ButterKnife.bind(this);
        init();
    }

    /*********************************************** end 生命周期 **********************************************/
    private void init() {
        uid = getIntent().getStringExtra(UID);
        type = getIntent().getStringExtra(TYPE);
        httpRequest = new HttpRequest();
        // uid and type are forwarded as received; either is null when the caller omits that extra.
        httpRequest.fansInfo(uid, type, 1, FansInfoActivity.this);
    }
    /********************************************************* end init *************************************************/

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            if (requestCode==1) {
                // All six values are read before any view is set, so one missing key throws
                // JSONException and leaves every view unchanged.
                if (result.getInt("status")==1) {
                    JSONObject bm = result.getJSONObject("result");
                    String mobile = bm.getString("mobile");
                    String reg_time = bm.getString("reg_time");
                    String xfje = bm.getString("xfje");
                    String type = bm.getString("type");
                    String head_pic = bm.getString("head_pic");
                    String user_type1 = bm.getString("user_type1");
                    tvPhone.setText(mobile);
                    tvXfje.setText(xfje);
                    tvFensiType.setText(type);
                    tvDate.setText(formatDate(reg_time));
                    tvNickname.setText(mobile);
                    // A blank value or the literal text null falls back to the bundled default
                    // picture.
                    if (TextUtils.isEmpty(head_pic) || head_pic.equals("null")) {
                        civPhoto.setImageResource(R.drawable.bg_head_pic_man);
                    } else {
                        XUtilsImageUtils.displayHeadPic(civPhoto, "https://www.app-host.example/" + head_pic);
                    }
                    // Unlike FansActivity, only user_type1 decides membership here.
                    if (user_type1.equals("1")) {
                        ivVip.setSelected(true);
                        tvVip.setText("VIP会员");
                    } else {
                        ivVip.setSelected(false);
                        tvVip.setText("非会员");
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

    }

    /**
     * Parses time as whole seconds since the epoch. Multiplying by 1000L makes the product a long,
     * so any int value converts without overflow: "86400" becomes 86,400,000 ms, one day after the
     * epoch, formatted in the device's default time zone. Text that is not numeric or is outside
     * the int range throws NumberFormatException.
     */
    public String formatDate(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(Integer.parseInt(time) * 1000L));
    }
    /********************************************************* end result ***********************************************/
}
