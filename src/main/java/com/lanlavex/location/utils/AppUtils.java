/*
 * Date formatting in one app-wide pattern, dp and pixel conversion, the app label, and PNG
 * encoding of a bitmap.
 */
package com.lanlavex.location.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    // The one date format of the app and the server.
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats in the device's default time zone and locale; a null pattern falls back to
     * DATE_FORMAT. A new formatter for each call avoids sharing a SimpleDateFormat across threads.
     */
    public static String formatUTC(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? DATE_FORMAT : pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Throws NumberFormatException when the string is not a whole number of milliseconds.
     */
    public static String stampToDate(String millis) {
        return stampToDate(Long.parseLong(millis));
    }

    public static String stampToDate(long millis) {
        return formatUTC(millis, DATE_FORMAT);
    }

    public static String getStringDate(Date date) {
        return stampToDate(date.getTime());
    }

    /**
     * Adding 0.5 rounds: at density 2.75, 10 dp is 27.5 + 0.5, so 28 px.
     */
    public static int dp2Pix(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes only after compress, which needs the pixels; the bitmap cannot be drawn
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
