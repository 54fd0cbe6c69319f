package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain Button used for the city and region pickers.
 */
public class DHButton extends Button {

    public DHButton(Context context) {
        super(context);
    }

    public DHButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
