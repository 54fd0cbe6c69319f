/*
 * Turns a part and a total into a whole percent for the inherited ring, rounded to the nearest
 * value.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring around the balance showing the share part/total.
 */
public class BalancePercentView extends ProgressBarView {

    public BalancePercentView(Context context) {
        super(context);
    }

    public BalancePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int part, int total) {
        // Computes in float, so 1 of 3 gives round(33.33) = 33. A total of 0 gives 0 for part 0
        // and Integer.MAX_VALUE for a positive part.
        setProgress(Math.round(100f * part / total));
    }
}
