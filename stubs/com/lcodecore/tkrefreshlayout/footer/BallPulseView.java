// Stand-in for tkrefreshlayout's footer.BallPulseView, with the members the app calls: three dots
// that grow as the footer is pulled up.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class BallPulseView extends View implements IBottomView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFEE4B4B);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 10f * Math.min(fraction, 1f);
        for (int i = -1; i <= 1; i++) canvas.drawCircle(getWidth() / 2f + i * 4 * getHeight() / 10f, getHeight() / 2f, r, paint);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    public void startAnim() {
        // Draws three still, full-size dots; the library's view pulses them in an animation.
        onPullingUp(1);
    }

    @Override
    public void reset() {
        onPullingUp(0);
    }
}
