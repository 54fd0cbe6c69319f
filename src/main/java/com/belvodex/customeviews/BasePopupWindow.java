package com.belvodex.customeviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup that takes input focus and closes on a tap outside. It holds a PopupWindow rather than
 * extending it, so that showAtLocation(findViewById(..), ..) has one form to choose.
 */
public class BasePopupWindow {

    private final PopupWindow window;

    public BasePopupWindow(Context context) {
        window = new PopupWindow(context);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setContentView(View contentView) {
        window.setContentView(contentView);
    }

    public void setWidth(int width) {
        window.setWidth(width);
    }

    public void setHeight(int height) {
        window.setHeight(height);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
