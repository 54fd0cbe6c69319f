package com.belvodex.activity.shangjia.adapter;

import com.belvodex.entity.BusinessJFData;

import java.util.ArrayList;

/**
 * Points not yet paid out; rows as in SJYFJFAdapter.
 */
public class SJWFJFAdapter extends SJYFJFAdapter {
    public SJWFJFAdapter(ArrayList<BusinessJFData> businessJFDatas) {
        super(businessJFDatas);
    }
}
