/*
 * Draws a light gray pill that fills the view, then over it a theme-red pill from the left edge
 * whose width is the progress share of the view width.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvodex.R;

/**
 * Horizontal bar filled from the left with the progress (0-100).
 */
public class ProgressBarView2 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressBarView2(Context context) {
        super(context);
    }

    public ProgressBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both pills round ends.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        // Progress above 100 is capped to a full bar, and 40 on a 300 px view gives right = 120.
        rect.right = getWidth() * Math.min(progress, 100) / 100f;
        paint.setColor(getResources().getColor(R.color.ThemeColorRed));
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
