package com.belvodex.entity;

import org.json.JSONObject;

/** A goods category; the shop forms also offer these as industries. */
public class GoodsType {
    private String id;
    private String mobile_name;

    public GoodsType(JSONObject json) {
        id = json.optString("id");
        mobile_name = json.optString("mobile_name");
    }

    public String getId() {
        return id;
    }

    public String getMobile_name() {
        return mobile_name;
    }
}
