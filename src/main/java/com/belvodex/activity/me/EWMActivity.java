/*
 * On creation it asks the server for the user's QR content (request code 1). On status 1 it
 * encodes the returned string as a 500 by 500 QR bitmap, with the launcher icon as its logo. Any
 * other status shows the server's message, and errors and cancellation do nothing.
 */
package com.belvodex.activity.me;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.google.zxing.encoding.EncodingHandler;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 我的二维码：服务器给出的推广链接编码成二维码
 */
public class EWMActivity extends AppCompatActivity implements HttpResult {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.iv_code)
    ImageView ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewm);
        ButterKnife.bind(this);
        titleView.setTitleText("我的二维码");
        new HttpRequest().qrcode(1, this);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        if (result.optInt("status") == 1) {
            // The result field is encoded as text exactly as sent; optString gives an empty string
            // if it is missing.
            ivCode.setImageBitmap(EncodingHandler.createQRCode(result.optString("result"), 500, 500,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        } else {
            ToastUtils.showShortSafe(result.optString("msg"));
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
