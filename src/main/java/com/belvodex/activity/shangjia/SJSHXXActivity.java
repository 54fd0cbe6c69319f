/*
 * Lets a merchant review and edit a shop application. On creation it loads the stored shop record
 * into the form, and the user can then change text fields, pick an address on a map screen, choose
 * an industry and add or replace shop photos before submitting. Industry choices come from
 * getGoodsType, and the picked index maps back into goodsTypes to set industyID. showShopInfo also
 * fills industyID, selLatLng, city and imgData. imgData backs the horizontal image list, and
 * selImgPosition, set on each tap, decides in takeSuccess whether the cropped photo is uploaded as
 * new or replaces an existing entry. openShop sends the form only after every field and the
 * coordinates are present.
 */
package com.belvodex.activity.shangjia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.baidu.mapapi.model.LatLng;
import com.belvodex.R;
import com.belvodex.activity.shangjia.adapter.OnItemClickListener;
import com.belvodex.activity.shangjia.adapter.UploadImgAdapter;
import com.belvodex.customeviews.LoadingDialog;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.GoodsType;
import com.belvodex.entity.Industry;
import com.belvodex.entity.OpenShopImageData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements View.OnClickListener so the activity itself handles the three buttons of the
 * photo-source dialog built in selectPic; TakePhotoActivity supplies getTakePhoto and the
 * takeSuccess callback.
 */
public class SJSHXXActivity extends TakePhotoActivity implements View.OnClickListener {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_upload)
    RecyclerView listUpload;
    @BindView(R.id.et_shop_name)
    EditText etShopName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_shop_ow)
    EditText etShopOw;
    @BindView(R.id.et_shop_address)
    EditText etShopAddress;
    @BindView(R.id.btn_sel_hangye)
    Button btnSelHangye;
    @BindView(R.id.et_desc)
    EditText etDesc;
    private static final int REQ_CODE = 291;
    private ArrayList<Industry> industries = null; // 行业数据
    private ArrayList<String> industryName = null; // 行业名字
    private String industyID = null; //行业ID
    /**
     * Images already attached to the shop, in display order; the adapter shares this list, so
     * every change must be followed by a notify call.
     */
    private ArrayList<OpenShopImageData> imgData = null;
    private UploadImgAdapter adapter = null;
    /**
     * Index tapped in the image list; a value equal to imgData.size() means add a new image, a
     * smaller value means replace the image at that index.
     */
    private int selImgPosition = 1;

    private HttpRequest httpRequest = null;

    /**
     * Industry entries filled asynchronously by getGoodsType; selHangye builds picker names in
     * this same order, so a picked index maps straight back to an entry here.
     */
    private ArrayList<GoodsType> goodsTypes = new ArrayList<>();

    /**
     * Address and coordinates returned by the map chooser; selLatLng can also be restored from the
     * server record, and openShop refuses to submit without it.
     */
    private String selAddress = "";
    private LatLng selLatLng = null;
    private Dialog mCameraDialog = null;
    /**
     * Output location for the cropped photo, replaced by a new timestamped file on every dialog
     * button press.
     */
    private Uri photoUri = null;
    /**
     * City from the loaded shop record, passed to the map chooser; it stays null until
     * showShopInfo succeeds.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop);
        ButterKnife.bind(this);
        // Binding must come before initData, which uses titleView and listUpload.
        initData();
    }

    /**
     * The address field opens the map chooser instead of being typed into; its result comes back
     * in onActivityResult under request code 258.
     */
    @OnClick({R.id.btn_submit, R.id.et_shop_address, R.id.btn_sel_hangye})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                openShop();
                break;
            case R.id.et_shop_address:
                Intent intent = new Intent(this, ChooseAddressByMapActivity.class);
                intent.putExtra("city",city);
                startActivityForResult(intent, 258);
                break;
            case R.id.btn_sel_hangye:
                selHangye();
                break;
        }
    }

    private void initData() {
        // The industry list loads asynchronously; if it has not arrived when the picker button is
        // pressed, selHangye only shows a toast.
        getGoodsType();
        titleView.setTitleText("信息审核");
        httpRequest = new HttpRequest();
        industries = new ArrayList<>();
        industryName = new ArrayList<>();
        imgData = new ArrayList<>();
        adapter = new UploadImgAdapter(imgData);
        listUpload.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listUpload.setLayoutManager(linearLayoutManager);
        // Each tapped item goes through selImage, which records the position before the
        // photo-source dialog opens.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selImage(position);
            }
        });

        // Called last because its callback adds to imgData and notifies the adapter, so both must
        // already exist.
        showShopInfo();
    }

    /**
     * 申请开店
     */
    private void openShop() {
        // Checks run top to bottom and stop at the first missing value with a single toast; no
        // request is sent unless all seven values are present.
        if (TextUtils.isEmpty(etShopName.getText())) {
            ToastUtils.showShortSafe("店铺名不能为空！");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            ToastUtils.showShortSafe("联系电话不能为空！");
        } else if (TextUtils.isEmpty(etShopOw.getText())) {
            ToastUtils.showShortSafe("店铺所有人不能为空！");
        } else if (TextUtils.isEmpty(etShopAddress.getText())) {
            ToastUtils.showShortSafe("店铺地址不能为空！");
        } else if (TextUtils.isEmpty(industyID)) {
            ToastUtils.showShortSafe("请选择行业类别！");
        } else if (TextUtils.isEmpty(etDesc.getText())) {
            ToastUtils.showShortSafe("店铺描述不能为空！");
        } else if (selLatLng == null) {
            ToastUtils.showShortSafe("店铺经纬度位置不能为空！");
        } else {
            RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop-api.example/index.php/Api/JftxUser3/up_s_shops"));
            requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
            requestParams.addParameter("shop_name", etShopName.getText().toString());
            requestParams.addParameter("phone", etPhone.getText().toString());
            requestParams.addParameter("people", etShopOw.getText().toString());
            requestParams.addParameter("address", etShopAddress.getText().toString());
            requestParams.addParameter("business", etDesc.getText().toString());
            requestParams.addParameter("industry", industyID);
            // Coordinates are sent as longitude then latitude, for example 116.40,39.90;
            // showShopInfo parses the stored value in the same order.
            requestParams.addParameter("j_w_du", selLatLng.longitude + "," + selLatLng.latitude);

            x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // On status 1 the screen closes; the server message is shown as a toast in
                        // either case.
                        if (result.getInt("status") == 1) {
                            finish();
                        }
                        ToastUtils.showLongSafe(result.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any transport failure shows a generic network toast, and the form keeps its
                    // values, so the user can submit again.
                    ToastUtils.showLongSafe("请检查网络链接");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // A position equal to the list size means a new image. With three images, tapping position
        // 3 uploads a new one, while tapping position 1 replaces imgData.get(1) using its server
        // id. Both paths send the compressed file path.
        if (selImgPosition == imgData.size()) {
            uploadImg(result.getImage().getCompressPath());
        } else {
            changeimg(imgData.get(selImgPosition).getId(), result.getImage().getCompressPath());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map chooser's result is handled, and resultCode is not checked; a null Intent
        // leaves the previous address and coordinates unchanged.
        if (requestCode == 258 && data != null) {
            selAddress = data.getStringExtra("address");
            selLatLng = data.getParcelableExtra("latLng");
            etShopAddress.setText(selAddress);
        }
    }

    /**
     * 选择图片
     */
    private void selImage(int position) {
        // Stored before the dialog opens because takeSuccess reads it only after the picker
        // returns.
        selImgPosition = position;
        selectPic();
    }

    /**
     * 选择相册
     */
    private void selectPic() {
        // The dialog is built once on first use and reused on later taps.
        if (mCameraDialog == null) {
            mCameraDialog = new Dialog(this, R.style.BottomDialog);
            LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_dialog_select, null);
            View btn_select_photo = root.findViewById(R.id.btn_photo);
            View btn_take_photo = root.findViewById(R.id.btn_take_photo);
            View btn_cancel = root.findViewById(R.id.btn_cancel);
            btn_select_photo.setOnClickListener(this);
            btn_take_photo.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);

            mCameraDialog.setContentView(root);
            Window dialogWindow = mCameraDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // measure(0, 0) passes unspecified specs, so the window gets the content's natural
            // height while its width spans the screen.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    @Override
    public void onClick(View v) {
        // A new timestamped file under the external storage directory is prepared on every button
        // press, including cancel. Its parent folder is created if missing, and photoUri then
        // points the crop output at it.
        File file = new File(Environment.getExternalStorageDirectory(), getPackageName() + "/temp/" + System.currentTimeMillis()
                + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        photoUri = Uri.fromFile(file);
        switch (v.getId()) {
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

    /**
     * 相机和相册
     */
    private void pickerPhoto(boolean isCapture) {
        // Default crop options; compression limits the result to 60 KB (60 * 1024 bytes) and 1024
        // pixels, and takeSuccess later reads the compressed path.
        CropOptions cropOptions = new CropOptions.Builder().create();
        CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(60 * 1024)
                .setMaxPixel(1024)
                .create();
        getTakePhoto().onEnableCompress(compressConfig, true);
        // Camera capture or gallery pick, both cropped into photoUri.
        if (isCapture) {
            getTakePhoto().onPickFromCaptureWithCrop(photoUri, cropOptions);
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(photoUri, cropOptions);
        }
    }


    /**
     * 上传
     */
    private void uploadImg(String imgPath) {
        // The dialog is held in a final local so onFinished can close it whatever the outcome.
        final ProgressDialog dia = new ProgressDialog(this);
        dia.setMessage("上传中....");
        dia.show();
        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop-api.example/index.php/Api/User1/upload_shops"));
        // Multipart so the image file is sent as a body part next to the user id.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("user_id", SPUtils.share().getString("user_id"));
        requestParams.addBodyParameter("images", new File(imgPath), null);
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // On status 1 the returned id and image URL become a new entry appended to
                    // imgData; changeimg later sends that id to replace the image.
                    if (result.getInt("status") == 1) {
                        String id = result.getString("id");
                        String imgUrl = result.getString("result");
                        OpenShopImageData openShopImageData = new OpenShopImageData(id, imgUrl);
                        imgData.add(openShopImageData);
                        adapter.notifyDataSetChanged();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dia.dismiss();
            }
        });


    }

    /**
     * 替换图片
     */
    private void changeimg(String id, String path) {
        // Copies selImgPosition now, so a later tap that changes the field cannot redirect where
        // the returned URL is written.
        final int position = selImgPosition;
        final ProgressDialog dia = new ProgressDialog(this);
        dia.setMessage("上传中....");
        dia.show();
        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop-api.example/index.php/Api/User1/upload_shops_update"));
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("user_id", SPUtils.share().getString("user_id"));
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("images", new File(path), null);
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only the URL of the existing entry changes; its id stays the same.
                    if (result.getInt("status") == 1) {
                        String imgUrl = result.getString("result");
                        imgData.get(position).setImage_url(imgUrl);
                        adapter.notifyDataSetChanged();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dia.dismiss();
            }
        });
    }

    /**
     * 获取行业类别
     */
    private void getGoodsType() {
        // Uses its own HttpRequest because it runs before initData assigns the httpRequest field.
        new HttpRequest().getGoodsType(new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                // Each element of the result array becomes a GoodsType appended to goodsTypes.
                JSONArray data = result.optJSONArray("result");
                for (int i = 0; i < data.length(); i++) {
                    GoodsType goodsType = new GoodsType(data.optJSONObject(i));
                    goodsTypes.add(goodsType);
                }
            }
        });
    }

    /**
     * 显示商家信息
     */
    private void showShopInfo() {
        final LoadingDialog loadingDialog = new LoadingDialog(this, "");
        loadingDialog.show();
        RequestParams params = HttpRequest.checkCertificate(new RequestParams("https://www.shop-api.example/index.php/Api/User1/up_up_shops"));
        params.addParameter("user_id", SPUtils.share().getString("user_id"));

        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("status") == 1) {
                        // Copies each stored field into the form. The industry name goes to the
                        // button text and its id to industyID, so the form can be submitted again
                        // without picking an industry.
                        JSONObject data = result.optJSONObject("result");
                        String shop_name = data.optString("shop_name");
                        String people = data.optString("people");
                        String phone = data.optString("phone");
                        String address = data.optString("address");
                        String business = data.optString("business");
                        String ind = data.optString("industry");
                        city = data.optString("city");
                        etShopName.setText(shop_name);
                        etShopOw.setText(people);
                        etPhone.setText(phone);
                        etShopAddress.setText(address);
                        etDesc.setText(business);
                        btnSelHangye.setText(ind);
                        industyID = data.optString("industry_id");
                        // Images come from the top-level images array, not from result; each one
                        // is inserted at its own index, ahead of anything already in imgData.
                        JSONArray images = result.optJSONArray("images");
                        for (int i = 0; i < images.length(); i++) {
                            OpenShopImageData openShopImageData = new OpenShopImageData(images.optJSONObject(i));
                            imgData.add(i, openShopImageData);
                            adapter.notifyDataSetChanged();
                        }
                        // The stored value is longitude,latitude. For example, 116.40,39.90 splits
                        // into jwd[0]=116.40 and jwd[1]=39.90, giving LatLng(39.90, 116.40); any
                        // other number of parts leaves selLatLng unchanged.
                        String[] jwd = data.optString("j_w_du").split(",");
                        if (jwd.length == 2) {
                            selLatLng = new LatLng(Double.parseDouble(jwd[1]), Double.parseDouble(jwd[0]));
                        }
                    }
                    ToastUtils.showShortSafe(result.optString("msg"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // onFinished also dismisses, so the dialog closes on every path.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 显示 选择行业 弹窗
     */
    private void selHangye() {
        // Names follow goodsTypes order, which keeps a picked index valid for
        // goodsTypes.get(index).
        ArrayList<String> goodsTypeNames = new ArrayList<>();
        if (goodsTypes.size() > 0) {
            for (GoodsType goodsType : goodsTypes) {
                goodsTypeNames.add(goodsType.getMobile_name());
            }
        }

        // If the industry request has not returned, or returned nothing, only a toast is shown.
        if (goodsTypeNames.size() == 0) {
            ToastUtils.showShortSafe("行业类别为空");
        } else {
            SinglePicker<String> picker = new SinglePicker<>(this, goodsTypeNames);
            picker.setCanLoop(true);//允许循环滚动
            picker.setTopBackgroundColor(0xFFEEEEEE);
            picker.setTopHeight(50);
            picker.setTopLineHeight(1);
            picker.setTitleText("请选择");
            picker.setTitleTextColor(0xFF999999);
            picker.setTitleTextSize(14);
            picker.setCancelTextColor(getResources().getColor(R.color.ThemeColorRed));
            picker.setCancelTextSize(13);
            picker.setSubmitTextColor(getResources().getColor(R.color.ThemeColorRed));
            picker.setSubmitTextSize(13);
            picker.setSelectedTextColor(0xFFEE0000);//前两位为透明度，后六位为颜色值
            picker.setUnSelectedTextColor(0xFF999999);
            LineConfig config = new LineConfig();
            config.setColor(0xFFEE0000);//线颜色
            config.setAlpha(140);//线透明度
            config.setRatio(1.0f / 8.0f);//线比率
            picker.setLineConfig(config);
            picker.setItemWidth(200);
            picker.setBackgroundColor(0xFFe1e1e1);
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    btnSelHangye.setText(item);
                    // Maps the picked index back to the GoodsType at the same position and stores
                    // its id for openShop.
                    industyID = goodsTypes.get(index).getId();
                }
            });
            picker.show();
        }
    }
}
