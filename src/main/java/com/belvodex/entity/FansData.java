/*
 * Holds one fan record built from a JSON object. Each field copies the key of the same name
 * through optString, so a missing key leaves an empty string, not null. All values stay as
 * received text, and neither the time nor the type is parsed.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A user invited by the current user (also used for its shops). */
public class FansData {
    private String user_id;
    private String mobile;
    private String reg_time;
    private String user_type1;
    private String head_pic;

    public FansData(JSONObject json) {
        user_id = json.optString("user_id");
        mobile = json.optString("mobile");
        reg_time = json.optString("reg_time");
        user_type1 = json.optString("user_type1");
        head_pic = json.optString("head_pic");
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getUser_type1() {
        return user_type1;
    }

    public String getHead_pic() {
        return head_pic;
    }
}
