/*
 * Holds an article's id, title and add time as plain strings read with optString, so absent keys
 * yield empty strings. Nothing is parsed or checked.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A news or help article in a list. */
public class MessageData {
    private String article_id;
    private String title;
    private String add_time;

    public MessageData(JSONObject json) {
        article_id = json.optString("article_id");
        title = json.optString("title");
        add_time = json.optString("add_time");
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }
}
