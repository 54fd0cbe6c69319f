/*
 * Keeps one lazily created instance over the private preferences file named belvodex, taken from
 * x.app(), so xUtils must be initialised before first use.
 */
package com.belvodex.utils.mutils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * The app's preferences, kept in one SharedPreferences file.
 */
public class SPUtils {

    private static SPUtils instance;
    private SharedPreferences sp;

    private SPUtils() {
        sp = x.app().getSharedPreferences("belvodex", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SPUtils share() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public static boolean getIsIdentityVerify() {
        return share().getBoolean("isIdentityVerify", false);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
