/*
 * Draws a rounded track, theme red when opened and light gray otherwise, with a white knob at the
 * right or left end. The opened flag starts false and flips only in performClick.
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
 * On/off switch: a click toggles it before the click listener runs.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public boolean performClick() {
        // Flipping before super.performClick means click listeners already see the new state
        // through isOpened.
        opened = !opened;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48×28 dp; resolveSize replaces this with an exact size from the parent, or caps
        // it at an at-most size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(opened ? getResources().getColor(R.color.ThemeColorRed) : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the active end, and its radius is 0.8 of half
        // the height. A 96×56 view puts the centre at 68 or 28, with radius 22.4.
        canvas.drawCircle(opened ? getWidth() - r : r, r, r * 0.8f, paint);
    }
}
