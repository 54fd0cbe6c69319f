/*
 * Main screen that hosts four tab fragments in one container and switches between them by hiding
 * the current fragment and showing or adding the chosen one. Without the isLogin preference it
 * opens LoginActivity and finishes instead. The fragments are created once per onCreate and kept
 * in an array indexed 0 to 3 in button order; current tracks the one on screen.
 */
package com.belvodex.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.home.HomeFragment;
import com.belvodex.activity.login.LoginActivity;
import com.belvodex.activity.me.MeFragment;
import com.belvodex.activity.near.NearFragment;
import com.belvodex.activity.store.StoreFragment;
import com.belvodex.utils.mutils.SPUtils;

/**
 * 主页: four tabs shown and hidden in one container; a logged-out user goes to the login screen.
 */
public class MainActivity extends AppCompatActivity {

    @BindView(R.id.rbtn_home)
    Button rbtnHome;
    @BindView(R.id.rbtn_near)
    Button rbtnNear;
    @BindView(R.id.rbtn_store)
    Button rbtnStore;
    @BindView(R.id.rbtn_me)
    Button rbtnMe;

    private Fragment[] fragments;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew below, so the fragments of a recreated screen are not restored
        super.onCreate(null);
        // The return is needed: without it the layout would be set and the fragments built on a
        // screen that is already finishing.
        if (!SPUtils.share().getBoolean("isLogin", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragments = new Fragment[]{new HomeFragment(), new NearFragment(), new StoreFragment(), new MeFragment()};
        showFragment(0);
    }

    @OnClick(R.id.rbtn_home)
    public void showHome(View view) {
        showFragment(0);
    }

    @OnClick(R.id.rbtn_near)
    public void showNear(View view) {
        showFragment(1);
    }

    @OnClick(R.id.rbtn_store)
    public void showMyStore(View view) {
        showFragment(2);
    }

    @OnClick(R.id.rbtn_me)
    public void showMe(View view) {
        showFragment(3);
    }

    /**
     * A fragment is added the first time it is shown and only hidden after that, so each tab keeps
     * its views between switches. Example: home, then near, then home adds near and hides home,
     * then hides near and shows home again without adding it a second time.
     */
    private void showFragment(int index) {
        Fragment fragment = fragments[index];
        // Tapping the button of the tab already on screen does nothing.
        if (fragment == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            ft.hide(current);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fy_content, fragment);
        }
        ft.commit();
        current = fragment;
    }

    //HomeFragment asks for the camera through this activity, so its answer is passed on
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 0 is the HomeFragment created in onCreate.
        fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
