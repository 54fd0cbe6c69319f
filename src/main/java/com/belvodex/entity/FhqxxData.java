package com.belvodex.entity;

/** One dividend payout of a dividend right, read by JsonUtils.getList. */
public class FhqxxData {
    private String money;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
