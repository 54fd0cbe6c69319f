/*
 * Opens Umeng's share panel for a web link or plain text. Both are limited to WeChat, WeChat
 * Moments, QQ, Qzone and Sina Weibo, and the outcome goes to the listener the caller passes.
 */
package com.belvodex.utils;

import android.app.Activity;

import com.belvodex.utils.mutils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing through Umeng's share panel.
 */
public class SharedUtils {

    /**
     * A ready listener callers may pass. It toasts success, failure or cancellation and ignores
     * the start.
     */
    public static UMShareListener commonShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShortSafe("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShortSafe("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShortSafe("分享已取消");
        }
    };

    /**
     * Builds a UMWeb card from the url with the given title, description and thumbnail. The panel
     * appears only after open(), and the listener hears the chosen platform's outcome.
     */
    public static void sharedLink(Activity activity, UMShareListener listener, String url, String title,
                                  String description, UMImage thumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(listener)
                .open();
    }

    /**
     * Shares only the text, with no link or image attached.
     */
    public static void sharedText(Activity activity, UMShareListener listener, String text) {
        new ShareAction(activity)
                .withText(text)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .setCallback(listener)
                .open();
    }
}
