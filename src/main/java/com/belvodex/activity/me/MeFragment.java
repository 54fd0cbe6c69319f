/*
 * The "me" tab. It shows the nickname, avatar and VIP badge from SPUtils preferences and routes
 * each button to another screen. String flags stored as "0" or "1" decide whether a tap opens a
 * screen or a popup from alertView. user_type1 gates the VIP-only items, user_type2 chooses
 * between the business center and its application screen, and user_type3 gates the agent center.
 * onResume refreshes the avatar and badge, onHiddenChanged refreshes only the badge, and the
 * nickname is read just once. Logout clears all preferences and returns to MainActivity.
 */
package com.belvodex.activity.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.dailishang.DLSChenterActivity;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.order.OrderActivity;
import com.belvodex.activity.shangjia.ApplyForBusinessActivity;
import com.belvodex.activity.shangjia.BusinessCenterActivity;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.utils.SharedUtils;
import com.belvodex.utils.Tools;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;
import com.umeng.socialize.media.UMImage;

/**
 * 我的
 */
public class MeFragment extends Fragment {
    Unbinder unbinder;

    /**
     * Both popups are created on first use and then reused; each show inflates and sets a new
     * content view.
     */
    private BasePopupWindow shareView = null;
    private BasePopupWindow alertView = null;

    /**
     * Falls back to "暂无昵称" when no nickname is stored.
     */
    private String nickName = null;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.rl_me_info)
    RelativeLayout rlMeInfo;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.btn_open_vip)
    Button btnOpenVip;
    @BindView(R.id.ly_open_vip)
    LinearLayout lyOpenVip;
    @BindView(R.id.ly_me_info)
    LinearLayout lyMeInfo;


    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views, so tvNickname is ready. Runs only once per
        // activity creation, so later nickname changes are not picked up on resume.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the avatar and VIP flag whenever the fragment resumes, so values saved while
        // another screen was on top show up on return.
        refresh();
    }

    private void init() {
        nickName = SPUtils.share().getString("nickname", "暂无昵称");
        tvNickname.setText(nickName);
    }

    public void refresh() {

        String headPicUrl = SPUtils.share().getString("head_pic", "");
        // The literal text "null" counts as no picture, just like an empty value; both cases show
        // the default head image.
        if (!TextUtils.isEmpty(headPicUrl) && !headPicUrl.equals("null")) {

            // The stored value is a path added after the server base URL, so "a/b.png" loads from
            // the base URL followed by "a/b.png".
            XUtilsImageUtils.displayHeadPic(civPhoto, "https://www.shop-server.example/" + SPUtils.share().getString("head_pic"));
        } else {
            civPhoto.setImageResource(R.drawable.bg_head_pic_man);
        }
        //VIP 0不是VIP   1是VIP
        if (SPUtils.share().getString("user_type1", "0").equals("1")) {
            // This selected state is also what toOpenVipActivity checks, so it doubles as the VIP
            // flag for that button.
            ivVip.setSelected(true);
            btnOpenVip.setText("VIP会员");
        } else {
            ivVip.setSelected(false);
            btnOpenVip.setText("开通VIP会员");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler for every button; civ_photo and rl_me_info open the same screen, as do
     * ly_open_vip and btn_open_vip.
     */
    @OnClick({R.id.btn_sj_center, R.id.btn_setting, R.id.btn_open_vip, R.id.btn_fenhongquan,
            R.id.btn_dls_center, R.id.btn_wodefensi, R.id.btn_wodeshoucang, R.id.btn_erweima,
            R.id.btn_bank_card, R.id.btn_wodefenxiang, R.id.btn_wodedingdan, R.id.btn_wodedizhi,
            R.id.btn_yonghubangzhu, R.id.btn_xiaoxizhongxin, R.id.btn_logout, R.id.ly_open_vip,
            R.id.civ_photo, R.id.rl_me_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_photo:
            case R.id.rl_me_info:
                Tools.toActivity(getActivity(), MeInfoActivity.class);
                break;
            case R.id.btn_setting:
                //设置
                Tools.toActivity(getActivity(), SettingActivity.class);
                break;

            case R.id.ly_open_vip:
            case R.id.btn_open_vip:
                toOpenVipActivity();

                break;
            case R.id.btn_fenhongquan:

                //分红券
                toFHQActivity();

                break;
            case R.id.btn_sj_center:
                //商家中心
                toBusinessCenterActivity();
                break;
            case R.id.btn_dls_center:
                //代理商中心
                toDLSActivity();
                break;
            case R.id.btn_wodefensi:
                //我的粉丝
                toFansActivity();
                break;
            case R.id.btn_wodeshoucang:
                //我的收藏
                Tools.toActivity(getActivity(), MyShopActivity.class);
                break;
            case R.id.btn_erweima:
                //二维码
                toEWMACtivity();
                break;
            case R.id.btn_bank_card:
                //银行卡
                Tools.toActivity(getActivity(), BankcardsActivity.class);
                break;
            case R.id.btn_wodefenxiang:
                //我的分享
                showShare();
                break;
            case R.id.btn_wodedingdan:
                //我的订单
                Tools.toActivity(getActivity(), OrderActivity.class);
                break;
            case R.id.btn_wodedizhi:
                //我的地址
                Tools.toActivity(getActivity(), AddressActivity.class);
                break;
            case R.id.btn_yonghubangzhu:
                //帮助中心
                Tools.toActivity(getActivity(), HelpCenterActivity.class);
                break;
            case R.id.btn_xiaoxizhongxin:
                //消息
                Tools.toActivity(getActivity(), MessageActivity.class);
                break;
            case R.id.btn_logout:
                //登出
                logout();
                break;
        }
    }

    private void showShare() {

        SharedUtils.sharedLink(getActivity(),
                SharedUtils.commonShareListener, "https://www.shop-server.example/index.php/Api/index/app_load1", "优选商城",
                "优选商城下载链接", new UMImage(getActivity(), R.mipmap.ic_launcher));
    }

    /**
     * 0x104 (260) is matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    public static final int SHARE_PERMISSION_REQUEST_CODE = 0x104;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (SHARE_PERMISSION_REQUEST_CODE == requestCode) {
            // Every entry must be granted for sharing to go ahead. An empty grantResults array
            // leaves the flag true.
            boolean isAllGranted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // This path shares plain text, not the link used by showShare.
                SharedUtils.sharedText(getActivity(), SharedUtils.commonShareListener, "分享内容");
            } else {
                ToastUtils.showShortSafe("无法获取分享相关权限");
            }
        }
    }


    private void toFHQActivity() {
        Intent intent = new Intent(getActivity(), FHQActivity.class);
        // FHQActivity is opened with utype set to 1.
        intent.putExtra("utype", 1);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the VIP badge is checked again here;
        // the avatar is not refreshed on this path.
        if (!hidden) {
            if (SPUtils.share().getString("user_type1", "0").equals("1")) {
                ivVip.setSelected(true);
                btnOpenVip.setText("VIP会员");
            } else {
                ivVip.setSelected(false);
                btnOpenVip.setText("开通VIP会员");
            }
        }
    }

    private void toDLSActivity() {
        // The VIP check comes first, then user_type3. For example, user_type1 "1" with user_type3
        // "0" shows "请致电总部洽谈申请".
        if (SPUtils.share().getString("user_type1", "0").equals("0")) {
            alertView("请升级VIP会员");
        } else if (SPUtils.share().getString("user_type3", "0").equals("1")) {
            Tools.toActivity(getActivity(), DLSChenterActivity.class);
        } else {
            alertView("请致电总部洽谈申请");
        }
    }

    private void toOpenVipActivity() {
        // When the badge is selected, the tap does nothing, so this depends on refresh or
        // onHiddenChanged having set the badge.
        if (!ivVip.isSelected()) {
            Tools.toActivity(getActivity(), OpenVipActivity.class);
        }
    }

    private void toBusinessCenterActivity() {
        // A VIP whose user_type2 is not "1" goes to the application screen instead of getting an
        // alert.
        if (SPUtils.share().getString("user_type1", "0").equals("0")) {
            alertView("请升级VIP会员");
        } else if (SPUtils.share().getString("user_type2", "0").equals("1")) {
            Tools.toActivity(getActivity(), BusinessCenterActivity.class);
        } else {
            Tools.toActivity(getActivity(), ApplyForBusinessActivity.class);
        }
    }

    private void toFansActivity() {
        //如果是VIP 1
        if (SPUtils.share().getString("user_type1", "0").equals("1")) {
            Tools.toActivity(getActivity(), FansActivity.class);
        } else {
            alertView("请升级VIP会员");
        }
    }

    private void toEWMACtivity() {
        //如果是VIP 1
        if (SPUtils.share().getString("user_type1", "0").equals("1")) {
            Tools.toActivity(getActivity(), EWMActivity.class);
        } else {
            alertView("请升级VIP会员");
        }
    }

    private void logout() {
        // clear removes every stored key, login data included; firstin is written back as true
        // right after.
        SPUtils.share().clear();
        SPUtils.share().put("firstin", true);
        Tools.toActivity(getActivity(), MainActivity.class);
        // Finishing the host after starting MainActivity takes this screen off the back stack.
        getActivity().finish();

    }

    /**
     * Reuses one popup but inflates a new share layout each call and shows it full width at the
     * bottom of the screen; the cancel button only dismisses it.
     */
    private void popFenxiangView() {
        if (shareView == null) {
            shareView = new BasePopupWindow(getActivity());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_share, null);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareView.dismiss();

            }
        });

        shareView.setContentView(view);
        shareView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        shareView.showAtLocation(civPhoto, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows contentText in a reused popup with a freshly inflated layout; the OK button only
     * dismisses it.
     */
    private void alertView(String contentText) {
        if (alertView == null) {
            alertView = new BasePopupWindow(getActivity());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_about_us, null);
        Button btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertView.dismiss();

            }
        });
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(contentText);
        alertView.setContentView(view);
        // civPhoto only provides the window to attach to; Gravity.CENTER with zero offsets centres
        // the popup on screen.
        alertView.showAtLocation(civPhoto, Gravity.CENTER, 0, 0);
    }
}
