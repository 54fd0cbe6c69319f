/*
 * All three methods center-crop the image into the view. displayInList turns off fade-in, and
 * displayHeadPic shows one drawable while loading and another on failure. Every call builds fresh
 * options and hands loading to x.image(), so xUtils must be initialised first.
 */
package com.belvodex.utils;

import android.widget.ImageView;

import com.belvodex.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads network images into ImageViews through xUtils' image API.
 */
public class XUtilsImageUtils {

    public static void display(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, options);
    }

    public static void displayInList(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFadeIn(false)
                .build();
        x.image().bind(imageView, url, options);
    }

    /**
     * A failed load leaves the failure drawable in place of the picture.
     */
    public static void displayHeadPic(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.bg_head_pic_man)
                .setFailureDrawableId(R.drawable.bg_head_pic_loaderr)
                .build();
        x.image().bind(imageView, url, options);
    }
}
