// Stand-in for tkrefreshlayout's header.bezierlayout.BezierLayout, with the members the app calls:
// a header whose wave bulges as it is pulled.
package com.lcodecore.tkrefreshlayout.header.bezierlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * startAnim only draws the wave at its full bulge; the library's BezierLayout runs its ripple and
 * spinning progress animation at this point.
 */
public class BezierLayout extends View implements IHeaderView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float fraction;

    public BezierLayout(Context context) {
        this(context, null);
    }

    public BezierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF0C64AD);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float edge = h * (1 - 0.3f * Math.min(fraction, 1f));
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, edge);
        path.quadTo(w / 2f, 2 * h - edge, w, edge);
        path.lineTo(w, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    public void startAnim() {
        onPullingDown(1);
    }

    @Override
    public void reset() {
        onPullingDown(0);
    }
}
