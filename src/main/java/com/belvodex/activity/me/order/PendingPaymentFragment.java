/*
 * Pending-payment tab of the order list, which passes state code "1" to OrderStateFragment.
 */
package com.belvodex.activity.me.order;

/**
 * 待付款
 */
public class PendingPaymentFragment extends OrderStateFragment {

    public PendingPaymentFragment() {
        super("1");
    }
}
