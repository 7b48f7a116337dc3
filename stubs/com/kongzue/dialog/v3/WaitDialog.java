// Stand-in for kongzue DialogV3's WaitDialog: one spinner-and-text dialog at a time, closed by the static dismiss calls.
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog shown;

    private WaitDialog(AppCompatActivity a, String text) {
        super(a);
        LinearLayout row = new LinearLayout(a);
        row.setGravity(Gravity.CENTER_VERTICAL);
        pad(row, dp(20));
        TextView t = new TextView(a);
        t.setText(text);
        t.setPadding(dp(16), 0, 0, 0);
        row.addView(new ProgressBar(a));
        row.addView(t);
        dialog.setContentView(row);
        dialog.setCancelable(false);
    }

    public static WaitDialog show(AppCompatActivity a, String text) {
        dismiss();
        shown = new WaitDialog(a, text);
        shown.open();
        return shown;
    }

    public WaitDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public static void dismiss() {
        if (shown != null) shown.close();
        shown = null;
    }

    // closes the dialog showing now, ms later
    public static void dismiss(int ms) {
        WaitDialog w = shown;
        if (w == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            w.close();
            if (shown == w) shown = null;
        }, ms);
    }
}
