/*
 * Adds no behaviour to ScrollView; both constructors pass through, and the attribute one lets
 * layouts inflate it.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the store page.
 */
public class LJScrollview extends ScrollView {

    public LJScrollview(Context context) {
        super(context);
    }

    public LJScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
