/*
 * Holds one product or order line as the server's text values. Prices, count and image address are
 * never parsed here, so callers convert them as needed.
 */
package com.belvodex.entity;

import java.io.Serializable;
import org.json.JSONObject;

/** A product in the store lists, or a product line of an order. */
public class Goods implements Serializable {
    private String goods_id;
    private String goods_name;
    private String shop_price;
    private String original_img;
    private String goods_num;
    private String goods_price;

    /**
     * Copies each same-named key with optString. Keys that a given list leaves out become empty
     * strings, which lets a store item and an order line share this class.
     */
    public Goods(JSONObject json) {
        goods_id = json.optString("goods_id");
        goods_name = json.optString("goods_name");
        shop_price = json.optString("shop_price");
        original_img = json.optString("original_img");
        goods_num = json.optString("goods_num");
        goods_price = json.optString("goods_price");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
