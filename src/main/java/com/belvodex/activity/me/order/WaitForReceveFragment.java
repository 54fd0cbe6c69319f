/*
 * Awaiting-receipt tab of the order list, which passes state code "3" to OrderStateFragment.
 */
package com.belvodex.activity.me.order;

/**
 * 待收货
 */
public class WaitForReceveFragment extends OrderStateFragment {

    public WaitForReceveFragment() {
        super("3");
    }
}
