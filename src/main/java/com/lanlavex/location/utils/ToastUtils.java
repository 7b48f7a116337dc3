/*
 * Short toasts use the application context, while long toasts use whatever context the caller
 * supplies.
 */
package com.lanlavex.location.utils;

import android.content.Context;
import android.widget.Toast;

import com.lanlavex.location.config.MyApplication;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
