/*
 * Hands each banner image to XUtilsImageUtils.display.
 */
package com.belvodex.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.belvodex.utils.XUtilsImageUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows a banner image from its URL.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be a String; any other type makes the cast throw ClassCastException.
        XUtilsImageUtils.display(imageView, (String) path);
    }
}
