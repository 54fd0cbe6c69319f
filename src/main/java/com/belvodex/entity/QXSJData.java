/*
 * Holds one shop row: owner id, head picture, shop name, phone and the sjdpsy value. All are
 * copied as strings with optString, so missing keys become empty strings. None of them is parsed
 * or checked here.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A shop under an agent, with its earnings. */
public class QXSJData {
    private String user_id;
    private String head_pic;
    private String shop_name;
    private String phone;
    private String sjdpsy;

    public QXSJData(JSONObject json) {
        user_id = json.optString("user_id");
        head_pic = json.optString("head_pic");
        shop_name = json.optString("shop_name");
        phone = json.optString("phone");
        sjdpsy = json.optString("sjdpsy");
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSjdpsy() {
        return sjdpsy;
    }
}
