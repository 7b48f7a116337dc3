// Stand-in for kongzue DialogV3's CustomDialog: a Dialog showing the given layout, bound before it shows; unload() closes it.
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private static CustomDialog shown;

    private CustomDialog(AppCompatActivity a) {
        super(a);
    }

    public static CustomDialog show(AppCompatActivity a, int layout, OnBindView onBind) {
        CustomDialog d = new CustomDialog(a);
        FrameLayout frame = new FrameLayout(a);
        View v = LayoutInflater.from(a).inflate(layout, frame, false);
        frame.addView(v);
        d.dialog.setContentView(frame);
        if (onBind != null) onBind.onBind(d, v);
        unload();
        shown = d;
        d.open();
        return d;
    }

    public static void unload() {
        if (shown != null) shown.close();
        shown = null;
    }
}
