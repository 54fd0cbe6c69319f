/*
 * Reads a QR code from an image the user picks instead of from the camera. onCreate opens the
 * system picker at once, and onActivityResult decodes the chosen picture with ZXing. Text that
 * parses as a JSON object with shop_id and money opens FuKuanActivity, and any other text is
 * returned to the caller. The activity finishes after every result, including a cancelled pick.
 */
package com.belvodex.google.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvodex.R;
import com.belvodex.activity.home.FuKuanActivity;
import com.belvodex.utils.mutils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

/**
 * 扫一扫: the camera is a device, so the code is read from a picked image.
 */
public class CaptureActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picker is launched before the user does anything, so this screen only waits for its
        // result.
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data);
            if (text == null) {
                ToastUtils.showShortSafe("未识别到二维码");
            } else if (isPayCode(text)) {
                Intent intent = new Intent(this, FuKuanActivity.class);
                intent.putExtra("info", text);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("qr_scan_result", text);
                // Other decoded text goes back to the starting activity under result code 161 and
                // the qr_scan_result extra.
                setResult(161, intent);
            }
        }
        // Runs on every path, so a cancelled or undecodable pick also closes the screen, after at
        // most a toast.
        finish();
    }

    private String decode(Intent data) {
        try {
            // Any failure in this block, including a stream that does not decode into a bitmap,
            // lands in the catch and gives null.
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isPayCode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return json.has("shop_id") && json.has("money");
        } catch (Exception e) {
            return false;
        }
    }
}
