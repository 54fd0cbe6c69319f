/*
 * Holds one order's identifiers, status code and amounts as strings, plus its product lines as
 * Goods objects. Goods is also Serializable, so the whole order with its lines can be serialized.
 */
package com.belvodex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** An order with its goods; status 1 待付款, 2 待发货, 3 待收货, 4 已完成. */
public class OrderData implements Serializable {
    private String order_id;
    private String order_sn;
    private String status;
    private String total_amount;
    private String order_amount;
    /**
     * Starts empty, so an order from the no-argument constructor, or from JSON without a goodses
     * array, has zero lines rather than null.
     */
    private ArrayList<Goods> goodses = new ArrayList<>();

    public OrderData() {
    }

    public OrderData(JSONObject json) {
        order_id = json.optString("order_id");
        order_sn = json.optString("order_sn");
        status = json.optString("status");
        total_amount = json.optString("total_amount");
        order_amount = json.optString("order_amount");
        // Each element of goodses becomes one Goods, in array order. A missing array skips the
        // loop.
        JSONArray array = json.optJSONArray("goodses");
        for (int i = 0; array != null && i < array.length(); i++) {
            goodses.add(new Goods(array.optJSONObject(i)));
        }
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public ArrayList<Goods> getGoodses() {
        return goodses;
    }
}
