/*
 * Merchant application form. The user enters a shop name and a detailed address, picks a province,
 * city and county through cascading wheel pickers, uploads a business licence and a shop-front
 * photo, and toggles the agreement before submitting. To add an image, selImage records which
 * image is wanted in type and opens a bottom dialog. A dialog button creates a temp file Uri and
 * starts a TakePhoto crop with compression. takeSuccess then uploads the compressed file under a
 * key chosen by type. The upload callback stores the returned server path in yyzz_url or dpsh_url
 * and shows a thumbnail. submit checks every field and calls upShop with request code 1, which
 * onSuccess handles.
 */
package com.belvodex.activity.shangjia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.bumptech.glide.Glide;
import com.belvodex.R;
import com.belvodex.activity.me.MessageInfoActivity;
import com.belvodex.customeviews.DHButton;
import com.belvodex.customeviews.TitleView;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.AddressUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extending TakePhotoActivity delivers the crop result to takeSuccess; the OnClickListener is for
 * the buttons in the camera dialog, which ButterKnife does not bind.
 */
public class ApplyForBusinessActivity extends TakePhotoActivity implements HttpResult, View.OnClickListener {

    @BindView(R.id.ibtn_yyzz)
    ImageButton ibtnYyzz;
    Button btnSubmit;
    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.btn_sel_province)
    DHButton btnSelProvince;
    @BindView(R.id.btn_sel_city)
    DHButton btnSelCity;
    @BindView(R.id.btn_sel_county)
    DHButton btnSelCounty;
    @BindView(R.id.ibtn_dptp)
    ImageButton ibtnDptp;
    @BindView(R.id.et_shop_name)
    EditText etShopName;
    @BindView(R.id.et_shop_address)
    EditText etShopAddress;
    @BindView(R.id.btn_accepet)
    Button btnAccepet;

    /**
     * An empty value means nothing has been chosen yet. Picking a higher level clears the levels
     * below it, and submit rejects any level that is empty.
     */
    private String province = "";
    private String city = "";
    private String cunty = "";

    /**
     * Server-relative paths returned by the uploads; they stay null until an upload succeeds.
     */
    private String yyzz_url = null;
    private String dpsh_url = null;

    /**
     * Which image the next photo is for: 1 is the licence, 2 is the shop-front photo. selImage
     * sets it before the dialog opens, and takeSuccess reads it.
     */
    private int type = 1;


    private HttpRequest httpRequest = null;

    private Dialog mCameraDialog = null;
    /**
     * Set again on each dialog click, so every capture or pick targets a new file.
     */
    private Uri photoUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_business);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
        setListener();
    }

    private void init() {
        httpRequest = new HttpRequest();
    }

    private void initView() {
        titleView.setTitleText("申请商家");
    }

    private void initData() {
        // Goes through onViewClicked to accpect, which flips the button's selected state once; the
        // box starts selected if the layout leaves it unselected.
        btnAccepet.performClick();
    }

    private void setListener() {
    }

    @OnClick({R.id.btn_submit, R.id.btn_sel_province, R.id.btn_sel_city, R.id.btn_sel_county, R.id
            .btn_accepet, R.id.ibtn_yyzz, R.id.ibtn_dptp,R.id.btn_xieyi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_sel_province:
                popProvince();
                break;
            case R.id.btn_sel_city:
                popCity();
                break;
            case R.id.btn_sel_county:
                popCounty();
                break;
            case R.id.btn_accepet:
                accpect(view);
                break;
            case R.id.ibtn_yyzz:
                // Type 1 routes the resulting photo to the "licence" upload.
                selImage(1, 1);
                break;
            case R.id.ibtn_dptp:
                selImage(2, 2);
                break;
            case R.id.btn_xieyi:
                Intent intent = new Intent(this, MessageInfoActivity.class);
                intent.putExtra("title","示例平台商家注册协议");
                intent.putExtra("arrtical_id","1255");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // Uses the compressed path because pickerPhoto enables compression before every pick.
        if (type == 1)
            uploadImage("licence", result.getImage().getCompressPath());

        if (type == 2)
            uploadImage("men_img", result.getImage().getCompressPath());

    }

    private void pickerPhoto(boolean isCapture) {
        // Default crop options. Compression caps the file at 60 * 1024 = 61440 bytes and the image
        // at 1024 pixels.
        CropOptions cropOptions = new CropOptions.Builder().create();
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(60 * 1024)
                .setMaxPixel(1024).create();

        getTakePhoto().onEnableCompress(compressConfig, true);
        if (isCapture) {
            getTakePhoto().onPickFromCaptureWithCrop(photoUri, cropOptions);
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(photoUri, cropOptions);
        }
    }

    @Override
    public void onClick(View view) {
        // The file is <external storage>/<package name>/temp/<current millis>.jpg. Its directories
        // are created before photoUri is set, even when the user presses cancel.
        File file = new File(Environment.getExternalStorageDirectory(), getPackageName()
                + "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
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
            default:
                break;
        }
    }

    private void setDialog() {

        // The dialog is built once, on first use, and shown again on later calls.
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
            lp.x = 0;
            lp.y = 0;
            // The dialog spans the full screen width. measure(0, 0) passes an UNSPECIFIED spec in
            // both directions, so the height is the content's natural height.
            lp.width = getResources().getDisplayMetrics().widthPixels;
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    /**
     * Checks run in order and only the first missing item is reported; upShop is called only when
     * everything is present.
     */
    private void submit() {

        //check the info
        if (TextUtils.isEmpty(etShopName.getText())) {
            ToastUtils.showShortSafe("店铺名不能为空");
        } else if (TextUtils.isEmpty(province)) {
            ToastUtils.showShortSafe("请选择省份");
        } else if (TextUtils.isEmpty(city)) {
            ToastUtils.showShortSafe("请选择市");
        } else if (TextUtils.isEmpty(cunty)) {
            ToastUtils.showShortSafe("请选择县");
        } else if (TextUtils.isEmpty(etShopAddress.getText())) {
            ToastUtils.showShortSafe("请输入详细地址");
        } else if (TextUtils.isEmpty(yyzz_url)) {
            ToastUtils.showShortSafe("请上传营业执照");
        } else if (TextUtils.isEmpty(dpsh_url)) {
            ToastUtils.showShortSafe("门头照片");
        } else if (!btnAccepet.isSelected()) {
            ToastUtils.showShortSafe("请同意示例平台用户注册协议");
        } else {
            // Request code 1 routes the reply to onSuccess.
            httpRequest.upShop(etShopName.getText().toString(), province,
                    city, cunty, etShopAddress.getText().toString(), yyzz_url,
                    dpsh_url, 1, this);
        }

    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // The server's "msg" is shown on success and on failure. Only on status 1 is user_type2
        // stored as "1" and the screen closed.
        if (requestCode == 1) {
            try {
                if (result.getInt("status") == 1) {
                    SPUtils.share().put("user_type2", "1");
                    finish();
                }
                ToastUtils.showLongSafe(result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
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

    /**
     * mtype serves both as the "case" parameter and as the multipart field name of the file. The
     * progress dialog is dismissed in onFinished, which runs whatever the outcome.
     */
    private void uploadImage(final String mtype, String imgpath) {
        final ProgressDialog dia = new ProgressDialog(this);
        dia.setMessage("上传中...");
        dia.show();

        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.app.example/index.php/Api/User1/upload_shop"));
        requestParams.setMultipart(true);
        requestParams.addParameter("case", mtype);
        requestParams.addBodyParameter(mtype, new File(imgpath), null);

        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1) {
                        // "result" holds a server-relative path. It is stored as is for submit,
                        // and prefixed with the host only to load a 100x100 thumbnail into the
                        // tapped button.
                        String imgUrl = result.getString("result");

                        if ("licence".equals(mtype)) {
                            yyzz_url = imgUrl;
                            Glide.with(ApplyForBusinessActivity.this).load(
                                    "https://www.app.example/" + imgUrl).override(100, 100).into(ibtnYyzz);
                        }

                        if ("men_img".equals(mtype)) {
                            dpsh_url = imgUrl;
                            Glide.with(ApplyForBusinessActivity.this).load(
                                    "https://www.app.example/" + imgUrl).override(100, 100).into(ibtnDptp);
                        }
                    }
                    ToastUtils.showShortSafe(result.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dia.dismiss();
            }

        });
    }

    /**
     * Only type is stored; takeSuccess reads it later, when the photo comes back.
     */
    private void selImage(int type, int req) {
        this.type = type;
        setDialog();
    }

    private void accpect(View view) {
        // Each click flips the selected state, which submit reads as acceptance.
        view.setSelected(!view.isSelected());
    }

    private void popProvince() {

        // A new AddressUtils is built each time the picker opens, and it supplies the province
        // list.
        AddressUtils addressUtils = new AddressUtils(this);
        ArrayList<String> provinces = addressUtils.getProvinces();

        SinglePicker<String> picker = new SinglePicker<>(this, provinces);
        picker.setCanLoop(true);
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        // The wheel loops and starts on the first entry each time it opens.
        picker.setSelectedIndex(0);
        picker.setWheelModeEnable(true);
        picker.setWeightWidth(1.0f);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);

        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {

            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Changing the province resets city and county in both the labels and the fields,
                // so an old city cannot be submitted with a new province.
                btnSelProvince.setText(item);
                btnSelCity.setText("请选择");
                btnSelCounty.setText("请选择");
                province = item;
                city = "";
                cunty = "";
            }
        });
        picker.show();
    }

    private void popCity() {
        // Returns without opening anything until a province is chosen, because the city list
        // depends on it.
        if (TextUtils.isEmpty(province))
            return;

        AddressUtils addressUtils = new AddressUtils(this);
        ArrayList<String> cities = addressUtils.getCities(province);

        SinglePicker<String> picker = new SinglePicker<>(this, cities);
        picker.setCanLoop(true);
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        picker.setSelectedIndex(0);
        picker.setWheelModeEnable(true);
        picker.setWeightWidth(1.0f);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);

        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {

            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Picking a city clears only the county; the province is kept.
                btnSelProvince.setText(province);
                btnSelCity.setText(item);
                btnSelCounty.setText("请选择");
                city = item;
                cunty = "";
            }
        });
        picker.show();
    }

    private void popCounty() {
        // The county list depends on both the province and the city, so both must be set first.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city))
            return;

        AddressUtils addressUtils = new AddressUtils(this);
        ArrayList<String> counties = addressUtils.getDistricts(province, city);

        SinglePicker<String> picker = new SinglePicker<>(this, counties);
        picker.setCanLoop(true);
        picker.setLineVisible(true);
        picker.setShadowVisible(true);
        picker.setTextSize(18);
        picker.setSelectedIndex(0);
        picker.setWheelModeEnable(true);
        picker.setWeightWidth(1.0f);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);

        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {

            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Picking a county changes only cunty; the province and city labels are written
                // back unchanged.
                btnSelProvince.setText(province);
                btnSelCity.setText(city);
                btnSelCounty.setText(item);
                cunty = item;
            }
        });
        picker.show();
    }
}
