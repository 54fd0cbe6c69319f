package com.belvodex.app;

import android.app.Application;

import org.xutils.x;

/**
 * Starts xUtils, whose x.app() also gives the utils their Context.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
