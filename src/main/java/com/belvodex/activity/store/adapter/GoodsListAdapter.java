/*
 * Reuses GoodsAdapter's row binding and adds a click listener on each row that opens
 * ProductActivity with that row's Goods under ProductActivity.GOODS.
 */
package com.belvodex.activity.store.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvodex.activity.store.ProductActivity;
import com.belvodex.entity.Goods;

import java.util.ArrayList;

/**
 * Goods rows of GoodsListActivity, which sets no item listener: a tapped row opens its goods.
 */
public class GoodsListAdapter extends GoodsAdapter {

    public GoodsListAdapter(ArrayList<Goods> mData) {
        super(mData);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is set again on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens the goods it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProductActivity.class);
                intent.putExtra(ProductActivity.GOODS, mData.get(position));
                v.getContext().startActivity(intent);
            }
        });
        return view;
    }
}
