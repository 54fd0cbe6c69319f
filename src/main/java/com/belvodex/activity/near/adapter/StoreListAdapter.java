package com.belvodex.activity.near.adapter;

import com.belvodex.entity.StoreData;

import java.util.ArrayList;

/**
 * Rows of StoreListActivity and StoreListByNameActivity: the same store rows as the near list.
 */
public class StoreListAdapter extends NearStoreListAdapter {

    public StoreListAdapter(ArrayList<StoreData> storeDatas) {
        super(storeDatas);
    }
}
