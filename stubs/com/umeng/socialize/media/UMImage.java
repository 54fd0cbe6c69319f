// Stand-in for Umeng's UMImage (sharing service, not rebuilt), with the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
