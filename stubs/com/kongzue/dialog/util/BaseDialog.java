// Stand-in for kongzue DialogV3's dialog base (the type the button listeners receive): the activity and the android Dialog every v3 dialog shows.
package com.kongzue.dialog.util;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog {
    protected final AppCompatActivity activity;
    protected final AppCompatDialog dialog;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
        dialog = new AppCompatDialog(activity);
    }

    protected void open() {
        if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
    }

    protected void close() {
        // a dialog whose activity is gone has no window left to remove
        if (dialog.isShowing() && !activity.isDestroyed()) dialog.dismiss();
    }

    protected int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }

    protected static void pad(View v, int px) {
        v.setPadding(px, px, px, px);
    }
}
