/*
 * Inflates the view_title layout into itself, paints its background the theme red, and reads its
 * title from the standard android:text attribute in XML. The back control finishes the hosting
 * activity. The right button keeps its layout state until setBtnOnClickListener gives it text,
 * makes it visible and routes its clicks to the listener.
 */
package com.belvodex.customeviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.R;

/**
 * Title bar of every screen: back (finishes the activity), title text and an optional right button.
 */
public class TitleView extends RelativeLayout {

    private TextView tvTitle;
    private TextView btnRight;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        setBackgroundColor(getResources().getColor(R.color.ThemeColorRed));
        tvTitle = findViewById(R.id.title_view_text);
        btnRight = findViewById(R.id.title_view_btn);
        // Reads only android:text; getText(0) is null when the attribute is absent. recycle must
        // follow once the value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvTitle.setText(typedArray.getText(0));
        typedArray.recycle();
        // The cast needs the view's context to be an Activity; any other context makes a tap throw
        // ClassCastException.
        findViewById(R.id.title_view_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Each call replaces the previous text and listener.
     */
    public void setBtnOnClickListener(String text, final OnBtnClickListener listener) {
        btnRight.setText(text);
        btnRight.setVisibility(VISIBLE);
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface OnBtnClickListener {
        void onClick();
    }
}
