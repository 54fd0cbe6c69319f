/*
 * Backs a fragment pager over one shared goods list. The page count is the list size divided by
 * three, rounded up, and each page's fragment is built from the whole list plus its page index.
 */
package com.belvodex.activity.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvodex.activity.store.StoreItemFragment;
import com.belvodex.entity.Goods;

import java.util.ArrayList;

/**
 * StoreFragment's goods pagers: each page a StoreItemFragment of three goods.
 */
public class StoreViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Goods> mData = null;

    public StoreViewPagerAdapter(FragmentManager fm, ArrayList<Goods> mData) {
        super(fm);
        this.mData = mData;
    }

    @Override
    public Fragment getItem(int position) {
        return new StoreItemFragment().newInstance(mData, position);
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages of three: 7 goods give (7 + 2) / 3 = 3 pages, 6 give 2, and 0
        // give 0.
        return (mData.size() + 2) / 3;
    }
}
