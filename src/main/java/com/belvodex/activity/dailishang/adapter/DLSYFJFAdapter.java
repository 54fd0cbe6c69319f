package com.belvodex.activity.dailishang.adapter;

import com.belvodex.activity.shangjia.adapter.SJYFJFAdapter;
import com.belvodex.entity.BusinessJFData;

import java.util.ArrayList;

/**
 * The agent's points paid out; rows as in SJYFJFAdapter.
 */
public class DLSYFJFAdapter extends SJYFJFAdapter {
    public DLSYFJFAdapter(ArrayList<BusinessJFData> businessJFDatas) {
        super(businessJFDatas);
    }
}
