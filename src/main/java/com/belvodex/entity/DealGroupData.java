package com.belvodex.entity;

import java.util.ArrayList;

/** A titled group of DealData rows (the title is e.g. a date). */
public class DealGroupData {
    private String key;
    private ArrayList<DealData> dealDatas;

    public DealGroupData(String key, ArrayList<DealData> dealDatas) {
        this.key = key;
        this.dealDatas = dealDatas;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<DealData> getDealDatas() {
        return dealDatas;
    }
}
