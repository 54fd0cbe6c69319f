// Stand-in for com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout, with the members the app calls:
// pulling the content down at its top calls onRefresh, pulling it up at its end calls onLoadMore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A drag that starts with the content already at its top or end moves the content and the matching
 * edge view with it, and a release past the header height starts refresh or load-more until
 * finishRefreshing or finishLoadmore springs everything back. Only plain touch drags are handled:
 * unlike the library, this stub has no fling overscroll and no auto load-more, so flinging the
 * list into its end neither bounces nor loads more.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final float headHeight;
    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true, pureScroll;
    private boolean refreshing, loading;
    private float downY;
    private int dragDir;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = 60 * getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) removeView(header.getView());
        header = headerView;
        addEdge(headerView.getView(), Gravity.TOP);
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottom != null) removeView(bottom.getView());
        bottom = bottomView;
        addEdge(bottomView.getView(), Gravity.BOTTOM);
    }

    private void addEdge(View v, int gravity) {
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, gravity));
        moveTo(getContent() == null ? 0 : getContent().getTranslationY(), false);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Only the overscroll bounce: no header, footer, refresh or load-more. */
    public void setPureScrollModeOn() {
        pureScroll = true;
        enableRefresh = false;
        enableLoadmore = false;
    }

    /** Opens the header and calls onRefresh (posted, as the library does; nothing in pure scroll mode). */
    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!pureScroll && !refreshing && !loading && getContent() != null) beginRefresh();
            }
        });
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        moveTo(0, true);
        if (header != null) header.reset();
    }

    public void finishLoadmore() {
        if (!loading) return;
        loading = false;
        moveTo(0, true);
        if (bottom != null) bottom.reset();
    }

    private void beginRefresh() {
        refreshing = true;
        moveTo(headHeight, true);
        if (header != null) header.startAnim();
        if (listener != null) listener.onRefresh(this);
    }

    private void beginLoadMore() {
        loading = true;
        moveTo(-headHeight, true);
        if (bottom != null) bottom.startAnim();
        if (listener != null) listener.onLoadMore(this);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((header == null || v != header.getView()) && (bottom == null || v != bottom.getView())) return v;
        }
        return null;
    }

    private void moveTo(float y, boolean animate) {
        float edgeY = pureScroll ? 0 : y;
        View[] views = {getContent(), header == null ? null : header.getView(), bottom == null ? null : bottom.getView()};
        float[] ys = {y, edgeY - headHeight, edgeY + headHeight};
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            if (animate) views[i].animate().translationY(ys[i]).setDuration(200);
            else views[i].setTranslationY(ys[i]);
        }
    }

    private int direction(float dy) {
        View content = getContent();
        if (refreshing || loading || content == null || Math.abs(dy) < touchSlop) return 0;
        if (dy > 0 && (enableRefresh || pureScroll) && !content.canScrollVertically(-1)) return 1;
        if (dy < 0 && (enableLoadmore || pureScroll) && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDir == 0) {
            dragDir = direction(ev.getY() - downY);
        }
        return dragDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDir == 0) dragDir = direction(ev.getY() - downY);
                if (dragDir != 0) {
                    float pulled = Math.min(Math.max(0, dragDir * (ev.getY() - downY)) / 2, 2 * headHeight);
                    moveTo(dragDir * pulled, false);
                    if (pureScroll) break;
                    if (dragDir > 0 && header != null) header.onPullingDown(pulled / headHeight);
                    if (dragDir < 0 && bottom != null) bottom.onPullingUp(pulled / headHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = getContent() == null ? 0 : Math.abs(getContent().getTranslationY());
                if (dragDir > 0 && !pureScroll && pulled >= headHeight) beginRefresh();
                else if (dragDir < 0 && !pureScroll && pulled >= headHeight) beginLoadMore();
                else if (dragDir != 0) moveTo(0, true);
                dragDir = 0;
                break;
        }
        return true;
    }
}
