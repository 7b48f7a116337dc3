/*
 * Wraps one private SharedPreferences file, reopened through the application context on every
 * call, so that settings live under string keys. Writes use apply(), which returns before the disk
 * write finishes.
 */
package com.lanlavex.location.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlavex.location.config.MyApplication;

/**
 * The app's one preferences file; UserUtils keeps its values here too, so removeData() logs out.
 */
public class SPUtil {

    private static final String FILE_NAME = "location_sp";

    /**
     * Package-private so that UserUtils can read and write ints, longs and strings directly, where
     * this class has no typed helper.
     */
    static SharedPreferences sp() {
        return MyApplication.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never saved reads as false.
        return sp().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void removeData() {
        sp().edit().clear().apply();
    }
}
