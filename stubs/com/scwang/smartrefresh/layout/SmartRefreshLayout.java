// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (1.0 API), with the members the app
// calls: pulling the content down at its top calls onRefresh, pulling it up at its end calls onLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float headHeight;
    private final TextView header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing, loading;
    private float downY;
    private int dragDir;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = 60 * getResources().getDisplayMetrics().density;
        // The header and footer are plain text views. When no header or footer is set, the library
        // uses animated ones by default.
        header = edge(Gravity.TOP, "下拉可以刷新");
        footer = edge(Gravity.BOTTOM, "上拉加载更多");
    }

    private TextView edge(int gravity, String text) {
        TextView v = new TextView(getContext());
        v.setGravity(Gravity.CENTER);
        v.setText(text);
        v.setTranslationY(gravity == Gravity.TOP ? -headHeight : headHeight);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, gravity));
        return v;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Opens the header and calls onRefresh (posted, so it also works before layout). */
    public boolean autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading) beginRefresh();
            }
        });
        // Returns true even when a refresh or load is already running and nothing starts. The
        // library's autoRefresh returns false when it cannot start a refresh.
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Closes the header at once. The library's finishRefresh waits, so that the refreshing
        // state shows for about a second before the header closes.
        if (refreshing) {
            refreshing = false;
            header.setText("下拉可以刷新");
            moveTo(0, true);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (loading) {
            loading = false;
            footer.setText("上拉加载更多");
            moveTo(0, true);
        }
        return this;
    }

    private void beginRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        moveTo(headHeight, true);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void beginLoadmore() {
        loading = true;
        footer.setText("正在加载...");
        moveTo(-headHeight, true);
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) return getChildAt(i);
        }
        return null;
    }

    private void moveTo(float y, boolean animate) {
        View[] views = {getContent(), header, footer};
        float[] ys = {y, y - headHeight, y + headHeight};
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            if (animate) views[i].animate().translationY(ys[i]).setDuration(200);
            else views[i].setTranslationY(ys[i]);
        }
    }

    private int direction(float dy) {
        View content = getContent();
        if (refreshing || loading || content == null || Math.abs(dy) < touchSlop) return 0;
        if (dy > 0 && !content.canScrollVertically(-1)) return 1;
        if (dy < 0 && !content.canScrollVertically(1)) return -1;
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
                    if (dragDir > 0) header.setText(pulled < headHeight ? "下拉可以刷新" : "释放立即刷新");
                    else footer.setText(pulled < headHeight ? "上拉加载更多" : "释放立即加载");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View content = getContent();
                float pulled = content == null ? 0 : Math.abs(content.getTranslationY());
                if (dragDir > 0 && pulled >= headHeight) beginRefresh();
                else if (dragDir < 0 && pulled >= headHeight) beginLoadmore();
                else if (dragDir != 0) moveTo(0, true);
                dragDir = 0;
                break;
        }
        return true;
    }
}
