/*
 * Helpers that start an activity through an explicit Intent carrying no extras, two strings, one
 * boolean, or several long extras.
 */
package com.lanlavex.location.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivitySwitchUtil {

    // Puts no extras: TrackSearchActivity tells its own track from a member's by getExtras() == null.
    public static void skipAnotherActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Two String extras; WebActivity, for one, reads url and title. Passing the same key twice
     * keeps only the second value.
     */
    public static void skipStringActivity(Activity activity, Class<?> cls, String k1, String v1, String k2, String v2) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(k1, v1);
        intent.putExtra(k2, v2);
        activity.startActivity(intent);
    }

    public static void skipBooleanActivity(Activity activity, Class<?> cls, String key, boolean value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    /**
     * Two long extras plus one String; the reader must use getLongExtra, since an int read does
     * not find a long value.
     */
    public static void skipLongActivity(Activity activity, Class<?> cls, String k1, long v1, String k2, long v2, String k3, String v3) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(k1, v1);
        intent.putExtra(k2, v2);
        intent.putExtra(k3, v3);
        activity.startActivity(intent);
    }

    /**
     * Four long extras; if a key repeats among them, the last value wins.
     */
    public static void skipLong4Activity(Activity activity, Class<?> cls, String k1, long v1, String k2, long v2,
                                         String k3, long v3, String k4, long v4) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(k1, v1);
        intent.putExtra(k2, v2);
        intent.putExtra(k3, v3);
        intent.putExtra(k4, v4);
        activity.startActivity(intent);
    }
}
