/*
 * Displays a payment QR code whose content is a JSON object holding the stored "user_id" as
 * shop_id and an amount, which starts at "0". A popup with an amount field rebuilds the code with
 * the entered value. A save button writes a snapshot of the code's layout into the device's image
 * media store. The two main buttons reach onViewClicked through ButterKnife, while the popup's
 * buttons go to this class's own onClick; that path relies on popSetMoneyView having already
 * created the popup and its views.
 */
package com.belvodex.activity.home;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.customeviews.BasePopupWindow;
import com.belvodex.customeviews.TitleView;
import com.belvodex.google.zxing.encoding.EncodingHandler;
import com.belvodex.utils.mutils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.iv_link_code)
    ImageView ivLinkCode;
    @BindView(R.id.btn_set_money)
    Button btnSetMoney;
    @BindView(R.id.btn_save_img)
    Button btnSaveImg;

    @BindView(R.id.iv_code_layout)
    RelativeLayout codeLayout;

    /**
     * Created lazily on the first tap of the set-amount button and reused afterwards, so a typed
     * amount stays in the field between openings.
     */
    private BasePopupWindow setMoneyPopWindow = null;
    private View setMoneyView = null;
    private Button btnCancel, btnOk;
    private EditText etMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);

        ButterKnife.bind(this);
        init();
        initData();
    }

    private void initData() {

        // With the amount fixed to "0", the empty check always passes and the else branch runs,
        // producing the initial zero-amount code.
        String money = "0";

        if (money == null || "".equals(money.trim())) {
            Toast.makeText(this, "文本信息不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("shop_id", SPUtils.share().getString("user_id"));
                params.put("money", money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The code is 500 by 500, and the launcher icon bitmap is handed to the encoder
            // alongside the JSON text; a null result leaves the image view unchanged.
            Bitmap mBitmap = EncodingHandler.createQRCode(params.toString(), 500, 500, BitmapFactory.decodeResource(
                    getResources(), R.mipmap.ic_launcher));
            if (mBitmap != null) {
                ivLinkCode.setImageBitmap(mBitmap);
            }

        }


    }

    private void init() {
        titleView.setTitleText("收款");

    }

    @OnClick({R.id.btn_set_money, R.id.btn_save_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_set_money:
                popSetMoneyView();
                break;
            case R.id.btn_save_img:

                // Enabling the cache first lets getDrawingCache build a bitmap of the whole code
                // layout, including whatever surrounds the QR image.
                codeLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = codeLayout.getDrawingCache();
                if (bitmap != null) {
                    // The title is the current millisecond timestamp followed by ".jpg".
                    // insertImage gives null when the image could not be saved.
                    String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, String.valueOf(System.currentTimeMillis()) + ".jpg", "");
                    Toast.makeText(this, saved != null ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
                    codeLayout.setDrawingCacheEnabled(false);
                }
                break;

        }
    }

    private void popSetMoneyView() {
        if (setMoneyPopWindow == null) {
            setMoneyPopWindow = new BasePopupWindow(this);

        }
        // Views, listeners and the input filter are set up only on first inflation; later calls
        // just show the same popup again.
        if (setMoneyView == null) {
            setMoneyView = LayoutInflater.from(this).inflate(R.layout.view_saoma_set_money, null);
            setMoneyPopWindow.setContentView(setMoneyView);
            setMoneyPopWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
            setMoneyPopWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);

            btnCancel = setMoneyView.findViewById(R.id.btn_cancel);
            btnOk = setMoneyView.findViewById(R.id.btn_ok);
            etMoney = setMoneyView.findViewById(R.id.et_money);

            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);

            etMoney.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Typing "." into an empty field inserts "0." instead, so the amount never
                    // starts with a bare dot.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    // Once the current text has two digits after its dot, every further insertion
                    // is refused wherever the cursor is, because dstart is not consulted. For
                    // example, "12.5" accepts "3" and becomes "12.53", and the next key then
                    // returns "" and is dropped. Deleting still works, since an empty source is
                    // replaced by an equally empty string.
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        String decimals = dest.toString().substring(index);
                        // decimals includes the dot, so a length of 3 means two decimals, as in
                        // ".25".
                        if (decimals.length() == 3) {
                            return "";
                        }
                    }
                    // Returning null accepts the typed text unchanged.
                    return null;
                }
            }});

        }
        setMoneyPopWindow.showAtLocation(findViewById(R.id.btn_set_money), Gravity.CENTER, 0, 0);

    }

    @Override
    public void onClick(View view) {
        // Only the popup's buttons reach this listener, so setMoneyPopWindow and etMoney are
        // already set by the time it runs.
        switch (view.getId()) {
            case R.id.btn_cancel:
                setMoneyPopWindow.dismiss();
                break;

            case R.id.btn_ok:
                try {
                    // Text is trimmed before the empty check, so an amount made only of spaces
                    // shows the empty-text toast.
                    String money = etMoney.getText().toString().trim();
                    if (money == null || "".equals(money.trim())) {
                        Toast.makeText(this, "文本信息不能为空！", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject params = new JSONObject();

                        params.put("shop_id", SPUtils.share().getString("user_id"));
                        params.put("money", money);
                        {
                            Bitmap mBitmap = EncodingHandler.createQRCode(params.toString(), 500, 500, BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.ic_launcher));
                            if (mBitmap != null) {
                                ivLinkCode.setImageBitmap(mBitmap);
                                // The popup closes only when a code was produced, so a null bitmap
                                // leaves it open for another try.
                                setMoneyPopWindow.dismiss();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
