package com.belvodex.activity.shangjia.adapter;

import com.belvodex.entity.DealGroupData;

import java.util.ArrayList;

/**
 * Merchant consumption grouped by title; rows as in DPSYAdapter.
 */
public class BDSJAdapter extends DPSYAdapter {
    public BDSJAdapter(ArrayList<DealGroupData> dealGroupDatas) {
        super(dealGroupDatas);
    }
}
