/*
 * Adds nothing to TextView; both constructors only pass through, and the second allows inflation
 * from XML layouts.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView for figures.
 */
public class DHTextView extends TextView {

    public DHTextView(Context context) {
        super(context);
    }

    public DHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
