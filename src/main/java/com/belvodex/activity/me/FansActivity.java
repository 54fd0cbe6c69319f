/*
 * Shows a profile header built from stored values, a follower count, and three follower lists
 * switched by radio buttons. The nickname, picture and membership come from SPUtils. They are
 * reloaded each time the window gains focus, and a fansNum request is sent with them. The three
 * FansLIstFragment instances live in fy_content under tags "1", "2" and "3". Each checked-change
 * handler hides the ones that exist and then adds or shows its own, so only the selected list is
 * left visible.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.DHTextView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class FansActivity extends AppCompatActivity implements HttpResult {
    /********************************************************* UI *****************************************************/
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.ly_1)
    LinearLayout ly1;
    @BindView(R.id.tv_fans_num)
    DHTextView tvFansNum;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.fy_content)
    FrameLayout fyContent;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    /********************************************************* 数据 *****************************************************/
    private FansLIstFragment fansLIstFragment1 = null;
    private FansLIstFragment fansLIstFragment2 = null;
    private FansLIstFragment fansLIstFragment3 = null;
    /********************************************************* end fragment *************************************************/
    private HttpRequest httpRequest = null;
    /********************************************************* 辅助 *****************************************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        // ButterKnife.bind comes first so the checked-change listeners exist when init clicks the
        // first button.
        init();
    }

    private void init() {
        httpRequest = new HttpRequest();
        // After a recreation the fragment manager has already restored the lists; take them back
        // by their tags so they are hidden and shown rather than added again.
        fansLIstFragment1 = (FansLIstFragment) getSupportFragmentManager().findFragmentByTag("1");
        fansLIstFragment2 = (FansLIstFragment) getSupportFragmentManager().findFragmentByTag("2");
        fansLIstFragment3 = (FansLIstFragment) getSupportFragmentManager().findFragmentByTag("3");
        // Clicking checks rbtn_1, which reaches showFams1 through the bound listener; a
        // RadioButton that is already checked does not toggle, so no callback fires in that case.
        findViewById(R.id.rbtn_1).performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus returns, for example after coming back from another activity or
        // closing a dialog, so the header reflects stored values changed elsewhere.
        if (hasFocus) {
            refresh();
        }
    }

    private void refresh() {
        httpRequest.fansNum(1, FansActivity.this);
        // Falls back to 暂无昵称 when no nickname is stored.
        String nickName = SPUtils.share().getString("nickname", "暂无昵称");
        tvNickname.setText(nickName);
        String headPicUrl = SPUtils.share().getString("head_pic", "");
        // A blank value or the literal text null falls back to the bundled default picture.
        if (TextUtils.isEmpty(headPicUrl) || headPicUrl.equals("null")) {
            civPhoto.setImageResource(R.drawable.bg_head_pic_man);
        } else {
            XUtilsImageUtils.displayHeadPic(civPhoto, "https://www.app-host.example/" + SPUtils.share().getString("head_pic"));
        }
        String usertype1 = SPUtils.share().getString("user_type1", "0");
        String usertype2 = SPUtils.share().getString("user_type2", "0");
        String usertype3 = SPUtils.share().getString("user_type3", "0");
        final String VIP = "1";
        // Any of the three stored types equal to "1" counts as VIP; for example, user_type1 "0"
        // and user_type2 "1" show VIP会员.
        if (usertype1.equals(VIP) || usertype2.equals(VIP) || usertype3.equals(VIP)) {
            ivVip.setSelected(true);
            tvVip.setText("VIP会员");
        } else {
            ivVip.setSelected(false);
            tvVip.setText("非会员");
        }
    }


    /********************************************************* end init *************************************************/

    @OnCheckedChanged(R.id.rbtn_1)
    public void showFams1(boolean isCheck) {
        // Checking a new button also unchecks the previous one, whose handler then receives false
        // and does nothing, so each switch commits a single transaction.
        if (isCheck) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Hiding first and showing afterwards in the same transaction leaves the selected list
            // visible, even though hideAllFragment hid it too.
            hideAllFragment(ft);
            if (fansLIstFragment1 == null) {
                fansLIstFragment1 = FansLIstFragment.newInstance("1");
                // The tag matches the lookup in init, which is how this fragment is found again
                // after the activity is recreated.
                ft.add(R.id.fy_content, fansLIstFragment1, "1");
            } else {
                ft.show(fansLIstFragment1);
            }
            ft.commit();
        }
    }

    @OnCheckedChanged(R.id.rbtn_2)
    public void showFams2(boolean isCheck) {
        if (isCheck) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideAllFragment(ft);
            if (fansLIstFragment2 == null) {
                fansLIstFragment2 = FansLIstFragment.newInstance("2");
                ft.add(R.id.fy_content, fansLIstFragment2, "2");
            } else {
                ft.show(fansLIstFragment2);
            }
            ft.commit();
        }
    }

    @OnCheckedChanged(R.id.rbtn_3)
    public void showFams3(boolean isCheck) {
        if (isCheck) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideAllFragment(ft);
            if (fansLIstFragment3 == null) {
                fansLIstFragment3 = FansLIstFragment.newInstance("3");
                ft.add(R.id.fy_content, fansLIstFragment3, "3");
            } else {
                ft.show(fansLIstFragment3);
            }
            ft.commit();
        }
    }

    /**
     * Only hides and never removes, so each list keeps its views and state between switches.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        if (fansLIstFragment1!=null) {
            ft.hide(fansLIstFragment1);
        }
        if (fansLIstFragment2!=null) {
            ft.hide(fansLIstFragment2);
        }
        if (fansLIstFragment3!=null) {
            ft.hide(fansLIstFragment3);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        try {
            // Only one request is sent, so the code is not checked; count is shown as text, and
            // other statuses leave the previous count in place.
            if (result.getInt("status")==1) {
                String fansnum = result.getString("count");
                tvFansNum.setText("我的粉丝：" + fansnum + "（人）");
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

    /********************************************************* end result ***********************************************/

}
