/*
 * Holds an image's id and address, built either from a JSON object or directly from two strings.
 * Only the address can change afterwards, through setImage_url, while the id stays fixed.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** An uploaded image of a shop application. */
public class OpenShopImageData {
    private String id;
    private String image_url;

    public OpenShopImageData(String id, String image_url) {
        this.id = id;
        this.image_url = image_url;
    }

    public OpenShopImageData(JSONObject json) {
        id = json.optString("id");
        image_url = json.optString("image_url");
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
