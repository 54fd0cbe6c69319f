/*
 * Draws a gray "×" in a square at the right end of the field while it has text, and clears the
 * text when a touch is released inside that square.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a "×" at its right edge that clears the text when tapped.
 */
public class ClearEditText extends EditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        // The mark uses the field's own text size, read once here.
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (length() > 0) {
            // Adding the scroll offsets keeps the mark fixed on screen while the text scrolls; x
            // is the centre of the height-wide square at the right end.
            canvas.drawText("×", getScrollX() + getWidth() - getHeight() / 2f,
                    getScrollY() + (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, and only inside the rightmost getHeight() pixels: x > 360 on a
        // 400×40 field.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0 && event.getX() > getWidth() - getHeight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
