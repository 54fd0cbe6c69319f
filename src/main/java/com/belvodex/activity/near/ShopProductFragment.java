package com.belvodex.activity.near;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 商家详细页的相关产品 (StoreInfoActivity's pager shows only its first page, so never this one).
 */
public class ShopProductFragment extends Fragment {

    private String shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getString(StoreInfoActivity.SHOP_ID);
    }
}
