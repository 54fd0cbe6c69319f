package com.belvodex.activity.shangjia.adapter;

import android.view.View;

/**
 * Click on one cell of a RecyclerView.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
