package com.belvodex.customeviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs spread evenly over the width under a ViewPager.
 */
public class TabSlideView extends PagerSlidingTabStrip {

    public TabSlideView(Context context) {
        this(context, null);
    }

    public TabSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
    }
}
