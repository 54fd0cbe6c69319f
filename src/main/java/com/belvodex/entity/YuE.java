/*
 * Holds one history row's money, time and remark as raw strings read with optString, so any absent
 * key becomes an empty string.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** One row of the balance or withdrawal history. */
public class YuE {
    private String money;
    private String time;
    private String remark;

    public YuE(JSONObject json) {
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
