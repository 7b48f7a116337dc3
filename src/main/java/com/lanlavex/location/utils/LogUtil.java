package com.lanlavex.location.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "location";

    public static void d(String msg) {
        // Log.d refuses a null message.
        Log.d(TAG, String.valueOf(msg));
    }
}
