/*
 * Draws a light gray full ring, then over it a theme-red arc starting at the top whose sweep is
 * 3.6 degrees per progress point.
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
 * Ring that fills clockwise from the top with the progress (0-100).
 */
public class ProgressBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, computed once from the display density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfStroke = paint.getStrokeWidth() / 2;
        // The oval is centred, and its size is the smaller side less half a stroke: a 100×100 view
        // with a 6 px stroke gets a 97 px oval.
        float diameter = Math.min(getWidth(), getHeight()) - halfStroke;
        oval.set((getWidth() - diameter) / 2, (getHeight() - diameter) / 2, (getWidth() + diameter) / 2, (getHeight() + diameter) / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.ThemeColorRed));
        // -90 degrees starts the arc at 12 o'clock; progress 25 sweeps 90 degrees, and 100 closes
        // the ring.
        canvas.drawArc(oval, -90, 3.6f * progress, false, paint);
    }
}
