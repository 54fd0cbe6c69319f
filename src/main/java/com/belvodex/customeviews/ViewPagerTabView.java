package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs spread evenly over the width under a ViewPager.
 */
public class ViewPagerTabView extends PagerSlidingTabStrip {

    public ViewPagerTabView(Context context) {
        this(context, null);
    }

    public ViewPagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
    }
}
