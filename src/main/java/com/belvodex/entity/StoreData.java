/*
 * Holds a nearby shop's id, front image, address, name and the ju and business values, each copied
 * as text with optString. A missing key gives an empty string, and nothing is parsed or formatted,
 * so callers show the values as received.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A shop in the nearby lists. */
public class StoreData {
    private String id;
    private String men_img;
    private String address;
    private String shop_name;
    private String ju;
    private String business;

    public StoreData(JSONObject json) {
        id = json.optString("id");
        men_img = json.optString("men_img");
        address = json.optString("address");
        shop_name = json.optString("shop_name");
        ju = json.optString("ju");
        business = json.optString("business");
    }

    public String getId() {
        return id;
    }

    public String getMen_img() {
        return men_img;
    }

    public String getAddress() {
        return address;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getJu() {
        return ju;
    }

    public String getBusiness() {
        return business;
    }
}
