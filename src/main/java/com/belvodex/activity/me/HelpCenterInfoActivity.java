/*
 * Shows a help-center article with the layout and reply handling of MessageInfoActivity, loading
 * it through helpCenterInfo under a fixed title.
 */
package com.belvodex.activity.me;

import android.os.Bundle;

/**
 * 帮助详情：同 MessageInfoActivity，文章取自帮助中心
 */
public class HelpCenterInfoActivity extends MessageInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the parent's init, so it replaces any title extra.
        titleView.setTitleText("帮助中心");
    }

    @Override
    protected void loadInfo(String arrticalId) {
        httpRequest.helpCenterInfo(arrticalId, 1, this);
    }
}
