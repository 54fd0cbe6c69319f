/*
 * Keeps the id and the two amounts of one record as text, read from a JSON object by optString, so
 * a missing key becomes an empty string.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A dividend right with its total and paid amounts. */
public class FHQData {
    private String fhq_id;
    private String fhqz;
    private String yffhqz;

    public FHQData(JSONObject json) {
        fhq_id = json.optString("fhq_id");
        fhqz = json.optString("fhqz");
        yffhqz = json.optString("yffhqz");
    }

    public String getFhq_id() {
        return fhq_id;
    }

    public String getFhqz() {
        return fhqz;
    }

    public String getYffhqz() {
        return yffhqz;
    }
}
