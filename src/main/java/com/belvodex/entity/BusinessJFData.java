/*
 * Holds the money, time and remark strings of one record row, read from a JSON object by
 * optString, so a missing key becomes an empty string.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** One row of a business or agent points record. */
public class BusinessJFData {
    private String money;
    private String time;
    private String remark;

    public BusinessJFData(JSONObject json) {
        money = json.optString("money");
        time = json.optString("time");
        remark = json.optString("remark");
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getRemark() {
        return remark;
    }
}
