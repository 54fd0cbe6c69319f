/*
 * Cycles its text through an item array by posting itself as a Runnable on the view. startScroll
 * shows the current item and schedules run, and each run advances one item and reschedules itself.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows its items one after another, changing every 3 seconds.
 */
public class ScrollTextView extends TextView implements Runnable {

    private String[] items;
    private int currentPosition;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items) {
        this.items = items;
        currentPosition = 0;
    }

    public void startScroll() {
        // Clearing any pending run first means repeated startScroll calls keep a single timer.
        removeCallbacks(this);
        // setItems must come first; startScroll throws when items is null or empty.
        setText(items[currentPosition]);
        postDelayed(this, 3000);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void run() {
        // Wraps around: with 3 items, position 2 moves to 0.
        currentPosition = (currentPosition + 1) % items.length;
        setText(items[currentPosition]);
        postDelayed(this, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle once the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
