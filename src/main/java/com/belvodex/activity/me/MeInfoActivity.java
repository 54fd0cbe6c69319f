/*
 * Lets the user view and edit their profile and avatar. The avatar comes from the stored head_pic
 * path appended to a fixed base URL. The profile is fetched with request code 1 on window focus
 * until mobile has been filled. Saving sends the name and ID with code 2. A bottom dialog starts
 * camera or gallery capture with a square crop into photoUri, which takeSuccess uploads with code
 * 3, and onSuccess tells the three replies apart by request code.
 */
package com.belvodex.activity.me;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.XUtilsImageUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as its own HttpResult for all three requests and as the click listener for the buttons
 * inside the photo-source dialog.
 */
public class MeInfoActivity extends TakePhotoActivity implements HttpResult, View.OnClickListener {


    @BindView(R.id.btn_change_photo)
    Button btnChangePhoto;
    private int REQUEST_CODE = 288;
    @BindView(R.id.civ_photo)
    CircleImageView civPhoto;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_identify)
    EditText etIdentify;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.rl_dj)
    RelativeLayout rlDj;
    @BindView(R.id.titleView)
    TitleView titleView;
    /**
     * Built on the first setDialog call and reused afterwards, so the layout is inflated only once
     * per activity.
     */
    private Dialog mCameraDialog = null;
    /**
     * Holds the relative avatar path returned by the last successful upload.
     */
    private String headPicUrl = "";
    /**
     * Stays empty until a profile reply with status 1 arrives; onWindowFocusChanged treats empty
     * as "not loaded yet" and requests again.
     */
    private String mobile = "";
    private String zc_regoin = "";
    private String idcode = "";
    private String real_name = "";
    /**
     * The crop output file. It is assigned in onClick before any picker starts and read back in
     * takeSuccess, so takeSuccess relies on that order.
     */
    private Uri photoUri = null;
    private HttpRequest httpRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_info);
        ButterKnife.bind(this);
        init();
        titleView.setTitleText("个人信息");
    }

    private void init() {
        titleView.setTitleText("个人信息");
        httpRequest = new HttpRequest();
        // With no stored path the request is for the bare base URL, and the placeholder drawable
        // fills in until a load succeeds.
        Glide.with(MeInfoActivity.this).load("https://www.shop.example/" + SPUtils.share().getString("head_pic")).placeholder(R.drawable.bg_head_pic_man).into(civPhoto);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);//这里不可以省略
        if (hasFocus) {
            // This local shadows the headPicUrl field, so that field is not touched here.
            String headPicUrl = SPUtils.share().getString("head_pic");
            // An empty stored path shows the default drawable instead of requesting the bare base
            // URL.
            if (TextUtils.isEmpty(headPicUrl)) {
                civPhoto.setImageResource(R.drawable.bg_head_pic_man);
            } else {
                XUtilsImageUtils.displayHeadPic(civPhoto, "https://www.shop.example/" + SPUtils.share().getString("head_pic"));
            }


            // mobile is set once the profile has loaded; a later focus (e.g. after the photo dialog)
            // must not put the server's name and ID back over the user's unsaved edits.
            if (TextUtils.isEmpty(mobile)) {
                // Request code 1 routes the reply into the first branch of onSuccess; a failed
                // request leaves mobile empty, so the next focus gain tries again.
                loadInfo();
            }
        }
    }

    /**
     * The avatar image and the change button both open the same source chooser; save goes through
     * validation first.
     */
    @OnClick({R.id.btn_save, R.id.civ_photo, R.id.btn_change_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_photo:
            case R.id.btn_change_photo:
                changeHeadPic();  //更换头像
                break;
            case R.id.btn_save:
                updataInfo();  //保存个人资料
                break;
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The image in result is not used; the upload reads the file behind photoUri, which the
        // crop step wrote to.
        updataHeadPic(photoUri.getPath());
    }

    private void changeHeadPic() {

        setDialog();
    }

    @Override
    public void onClick(View view) {
        // Every click, including cancel, makes a fresh timestamped path under external storage in
        // <package>/temp, so each capture writes a new file.
        File file = new File(Environment.getExternalStorageDirectory(), getPackageName() + "/temp/" + System.currentTimeMillis() + ".jpg");
        // Only the parent directory is created; the picker writes the file itself.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        photoUri = Uri.fromFile(file);

        switch (view.getId()) {
            case R.id.btn_cancel:
                mCameraDialog.dismiss();
                break;
            case R.id.btn_photo:
                pickerPhoto(false);
                mCameraDialog.dismiss();
                break;
            case R.id.btn_take_photo:
                pickerPhoto(true);
                mCameraDialog.dismiss();
                break;
        }
    }

    private void pickerPhoto(boolean isCapture) {
        // A 1:1 crop with a 300×300 output is written to photoUri for both camera and gallery.
        CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(300).setOutputY(300).create();
        if (isCapture) {
            getTakePhoto().onPickFromCaptureWithCrop(photoUri, cropOptions);
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(photoUri, cropOptions);
        }
    }

    //使用面板代替Intent选择通过拍照还是相册获取
    private void setDialog() {
        // The dialog is set up only once; later calls just show it again.
        if (mCameraDialog == null) {
            mCameraDialog = new Dialog(this, R.style.BottomDialog);
            LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.view_dialog_select, null);
            root.findViewById(R.id.btn_photo).setOnClickListener(this);
            root.findViewById(R.id.btn_take_photo).setOnClickListener(this);
            root.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mCameraDialog.setContentView(root);
            Window dialogWindow = mCameraDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            // The width spans the whole screen so the bottom sheet fills the width.
            lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the root reports its natural
            // height, which then becomes the window height.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f; // 透明度
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    private boolean updataHeadPic(String imgPath) {
        // The reply comes back asynchronously in onSuccess under code 3.
        httpRequest.upload_head(imgPath, 3, this);

        // Returns false whatever the outcome, since the upload has not finished when the method
        // returns.
        return false;
    }

    private void loadInfo() {
        httpRequest.meInfo(1, this);
    }

    private void updataInfo() {
        // The name is checked before the ID, so the user sees one prompt at a time, and the
        // request goes out only when both are non-empty.
        if (TextUtils.isEmpty(etName.getText())) {
            ToastUtils.showShortSafe("请输入姓名");
        } else if (TextUtils.isEmpty(etIdentify.getText())) {
            ToastUtils.showShortSafe("请输入身份证");
        } else {
            httpRequest.meInfoUpdate(etName.getText().toString(), etIdentify.getText().toString(), 2, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // Request code 1 is the profile load. getInt throws when status is missing, and the catch
        // then leaves the screen unchanged.
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    JSONObject bm = result.getJSONObject("result");
                    String headPic = bm.optString("user_head_pic");
                    // optString gives "" for a missing key, so a reply without mobile leaves it
                    // empty and another load happens on the next focus.
                    mobile = bm.optString("mobile");
                    zc_regoin = bm.optString("zc_regoin");
                    real_name = bm.optString("real_name");
                    idcode = bm.optString("idcode");
                    String level = bm.optString("dengji");

                    tvUserType.setText(level);
                    tvUserName.setText(mobile);
                    tvAddress.setText(zc_regoin);
                    etIdentify.setText(idcode);
                    etName.setText(real_name);

                    // The image is resized to 100×100 before display.
                    Glide.with(MeInfoActivity.this).load("https://www.shop.example/" + headPic).placeholder(R.drawable.bg_head_pic_man).override(100, 100).into(civPhoto);
                } else {
                    ToastUtils.showShortSafe(result.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 2) {
            // optInt returns 0 when status is absent, so a malformed reply takes the failure
            // branch and shows msg.
            if (result.optInt("status") == 1) {
                ToastUtils.showLongSafe(result.optString("msg"));
                // A verified-identity flag is stored before the screen closes.
                SPUtils.share().put("isIdentityVerify", true);
                finish();
            } else {
                ToastUtils.showShortSafe(result.optString("msg"));
            }
        }
        if (requestCode == 3) {
            try {
                if (result.getInt("status") == 1) {
                    // On success the result field is the new relative path. It is saved under
                    // head_pic so that init and onWindowFocusChanged show it later.
                    headPicUrl = result.getString("result");
                    SPUtils.share().put("head_pic", result.getString("result"));
                    ToastUtils.showShortSafe(result.getString("msg"));
                    Glide.with(this).load("https://www.shop.example/" + headPicUrl).into(civPhoto);
                    // Leaves a needrefresh flag in shared preferences for other screens to pick
                    // up.
                    SPUtils.share().put("needrefresh", true);
                } else {
                    ToastUtils.showShortSafe(result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is shown on network errors; for code 1, mobile stays empty, so the next focus gain
     * retries the load.
     */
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
