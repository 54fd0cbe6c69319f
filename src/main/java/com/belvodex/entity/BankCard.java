/*
 * Reads a bound card's id, bank name and two card number fields from a JSON object with optString,
 * which gives an empty string for a missing key. Being Serializable, the object can be put whole
 * into an Intent or a Bundle.
 */
package com.belvodex.entity;

import java.io.Serializable;
import org.json.JSONObject;

/** A bank card bound by the user; cart_no2 is the card number's tail. */
public class BankCard implements Serializable {
    private String id;
    private String bank_name;
    private String cart_no;
    private String cart_no2;

    public BankCard(JSONObject json) {
        id = json.optString("id");
        bank_name = json.optString("bank_name");
        cart_no = json.optString("cart_no");
        cart_no2 = json.optString("cart_no2");
    }

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCart_no() {
        return cart_no;
    }

    public String getCart_no2() {
        return cart_no2;
    }
}
