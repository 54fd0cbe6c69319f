package com.belvodex.activity.dailishang.adapter;

import com.belvodex.activity.shangjia.adapter.BDSJAdapter;
import com.belvodex.entity.DealGroupData;

import java.util.ArrayList;

/**
 * Merchant changes grouped by title, starting with no groups.
 */
public class SJBDAdapter extends BDSJAdapter {
    public SJBDAdapter() {
        super(new ArrayList<DealGroupData>());
    }
}
