package com.belvodex.activity.home.adapter;

import com.belvodex.entity.JLRecord;

import java.util.ArrayList;

/**
 * Rows of the reward records, drawn as the transfer records are.
 */
public class LJJLAdapter extends ZHMXAdapter {

    public LJJLAdapter(ArrayList<JLRecord> jlRecords) {
        super(jlRecords);
    }
}
