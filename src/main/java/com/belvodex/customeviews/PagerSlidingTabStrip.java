/*
 * Shows one clickable title per page of a ViewPager and follows that pager as its page change
 * listener. setViewPager builds the tabs from the adapter, and a tab click sets the pager's
 * current item. onPageScrolled stores a fractional position, which onDraw turns into a sliding
 * indicator, and onPageSelected recolours the selected tab. Tabs are built only in setViewPager,
 * so setShouldExpand must be called before it, and a change in page count needs another
 * setViewPager call.
 */
package com.belvodex.customeviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.R;

/**
 * Row of tabs titled by the pager's page titles, with an indicator under the current page.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint();
    private ViewPager pager;
    private boolean shouldExpand;
    private int indicatorHeight;
    private int indicatorColor;
    private int textColor;
    private int textColorHot;
    private int dividerColor = Color.LTGRAY;
    private int textSize;
    /**
     * Index of the tab drawn in textColorHot; it changes only when a page is selected, not during
     * a drag.
     */
    private int selected;
    /**
     * Page index plus scroll fraction, for example 1.4 while 40% of the way from page 1 to page 2;
     * it drives the indicator.
     */
    private float position;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this call the indicator and dividers would
        // never be drawn.
        setWillNotDraw(false);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // By default the indicator and the selected tab's text share one theme colour.
        indicatorColor = textColorHot = getResources().getColor(R.color.ThemeColorRed);
        textColor = getResources().getColor(R.color.textColor1);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Removing first keeps repeated calls from registering this listener twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            // The final copy gives each click listener its own page index.
            final int item = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(item);
                }
            });
            // With shouldExpand, each tab gets weight 1 over zero width, so the tabs share the
            // width equally; otherwise each tab is as wide as its title.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Places the indicator on the current page without waiting for a scroll callback.
        selected = pager.getCurrentItem();
        position = selected;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selected ? textColorHot : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Clamps to the last tab if position runs past the tab count; the int cast truncates 1.4
        // to 1.
        int index = Math.min((int) position, count - 1);
        float offset = position - index;
        View tab = getChildAt(index);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab by the fraction. At 1.4, with tab 1 at 100–200 and
        // tab 2 at 200–350, the indicator spans 140–260.
        if (offset > 0 && index + 1 < count) {
            View next = getChildAt(index + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        paint.setColor(indicatorColor);
        // The indicator runs along the bottom edge and is indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        paint.setColor(dividerColor);
        // Each divider is a 1-pixel line at a tab's left edge over the middle half of the height;
        // the first tab gets none.
        for (int i = 1; i < count; i++) {
            float x = getChildAt(i).getLeft();
            canvas.drawRect(x, getHeight() / 4f, x + 1, getHeight() * 3 / 4f, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only redraws here; text colours wait for onPageSelected.
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Takes effect only for tabs built by a later setViewPager call.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * The text setters reapply to every tab through updateTabs, while the indicator and divider
     * setters only redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    public void setTextColorHot(int textColorHot) {
        this.textColorHot = textColorHot;
        updateTabs();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabs();
    }
}
