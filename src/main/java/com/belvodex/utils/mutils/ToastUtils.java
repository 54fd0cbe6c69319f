/*
 * Shows toasts in the xUtils application context; showShort builds the toast on the calling
 * thread, while the Safe forms post the work to the main looper through one shared Handler.
 */
package com.belvodex.utils.mutils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

/**
 * Toasts; the "Safe" forms may be called from any thread.
 */
public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortSafe(CharSequence text) {
        showSafe(text, Toast.LENGTH_SHORT);
    }

    public static void showLongSafe(CharSequence text) {
        showSafe(text, Toast.LENGTH_LONG);
    }

    /**
     * The toast is built when the main looper runs the posted Runnable, not at call time.
     */
    private static void showSafe(final CharSequence text, final int duration) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(x.app(), text, duration).show();
            }
        });
    }
}
