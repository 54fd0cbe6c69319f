/*
 * Holds one address parsed from a JSON object. Each text field is read by optString, and the
 * default flag is true only when is_default reads as 1. The empty constructor leaves address_id
 * empty and every other field null or false.
 */
package com.belvodex.entity;

import java.io.Serializable;
import org.json.JSONObject;

/** A shipping address of the user. */
public class AddressData implements Serializable {
    /**
     * Starts empty rather than null, so an address built by the empty constructor still has a
     * non-null id.
     */
    private String address_id = "";
    private String consignee;
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String address;
    private boolean is_default;

    public AddressData() {
    }

    public AddressData(JSONObject json) {
        // optString yields an empty string for a missing key, so parsed text fields are not null.
        address_id = json.optString("address_id");
        consignee = json.optString("consignee");
        mobile = json.optString("mobile");
        province = json.optString("province");
        city = json.optString("city");
        district = json.optString("district");
        address = json.optString("address");
        // optInt gives 0 when the key is missing or not numeric, so such an address is not the
        // default.
        is_default = json.optInt("is_default") == 1;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public boolean is_default() {
        return is_default;
    }
}
