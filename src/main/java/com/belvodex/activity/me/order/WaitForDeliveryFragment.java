/*
 * Awaiting-delivery tab of the order list, which passes state code "2" to OrderStateFragment.
 */
package com.belvodex.activity.me.order;

/**
 * 待发货
 */
public class WaitForDeliveryFragment extends OrderStateFragment {

    public WaitForDeliveryFragment() {
        super("2");
    }
}
