/*
 * Builds its content in code: a vertical, centred layout with a ProgressBar, and below it the
 * message when there is one.
 */
package com.belvodex.customeviews;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal spinner with an optional message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The one-argument form shows a default loading message.
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String msg) {
        super(context);
        // Must come before setContentView; a window feature requested after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 20 dp in pixels, so at a density of 3 it is 60 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        // A null or empty msg leaves only the spinner.
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            layout.addView(tvMsg);
        }
        setContentView(layout);
    }
}
