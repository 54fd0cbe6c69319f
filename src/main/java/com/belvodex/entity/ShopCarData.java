/*
 * Holds one cart line's id, image, name, two prices and quantity as received strings. It also
 * holds a local selection flag that the constructor never reads from the JSON.
 */
package com.belvodex.entity;

import org.json.JSONObject;

/** A cart line; chosen by default, as the cart's choose-all starts selected. */
public class ShopCarData {
    private String id;
    private String img;
    private String goods_name;
    private String market_price;
    private String goods_price;
    private String goods_num;
    /**
     * Stays true until setChoosed changes it, so a freshly loaded cart counts every line as
     * chosen.
     */
    private boolean choosed = true;

    public ShopCarData(JSONObject json) {
        id = json.optString("id");
        img = json.optString("img");
        goods_name = json.optString("goods_name");
        market_price = json.optString("market_price");
        goods_price = json.optString("goods_price");
        goods_num = json.optString("goods_num");
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    /**
     * Takes the new quantity as text. Nothing here checks that it is a number or above zero.
     */
    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
