/*
 * Holds six string fields of one row read from a JSON object by optString, where a missing key
 * becomes an empty string.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** One earnings or rebate row. */
public class DealData {
    private String money;
    private String time;
    private String remark;
    private String date;
    private String jifen;
    private String gave;

    /**
     * Every field stays null here, whereas the JSON constructor gives empty strings for missing
     * keys.
     */
    public DealData() {
    }

    public DealData(JSONObject json) {
        money = json.optString("money");
        time = json.optString("time");
        remark = json.optString("remark");
        date = json.optString("date");
        jifen = json.optString("jifen");
        gave = json.optString("gave");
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

    public String getDate() {
        return date;
    }

    public String getJifen() {
        return jifen;
    }

    public String getGave() {
        return gave;
    }
}
