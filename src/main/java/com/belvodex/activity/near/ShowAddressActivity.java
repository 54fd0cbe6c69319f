/*
 * Shows a title bar and one text line holding the "location" extra of the launching intent.
 */
package com.belvodex.activity.near;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;

/**
 * 商家位置: shows the shop's "location" (its coordinates) as text in place of a map.
 */
public class ShowAddressActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_address);
        ButterKnife.bind(this);
        titleView.setTitleText("商家位置");
        // If the intent carries no "location" extra, getStringExtra gives null and the
        // concatenation shows the text "null" after the label.
        tvLocation.setText("经纬度：" + getIntent().getStringExtra("location"));
    }
}
