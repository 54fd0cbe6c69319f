/*
 * Holds an industry's id and name as read from JSON, with missing keys becoming empty strings.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** An industry of nearby shops. */
public class Industry {
    private String id;
    private String name;

    public Industry(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
