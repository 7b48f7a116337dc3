// Stand-in for kongzue DialogV3's TipDialog: a mark in the type's colour and the text, closing itself after 1.5 s.
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
    public enum TYPE { SUCCESS, WARNING, ERROR }

    private TipDialog(AppCompatActivity a, String text, TYPE type) {
        super(a);
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        pad(box, dp(24));
        TextView mark = new TextView(a);
        mark.setTextSize(36);
        mark.setText(type == TYPE.SUCCESS ? "✓" : type == TYPE.WARNING ? "!" : "✕");
        mark.setTextColor(type == TYPE.SUCCESS ? 0xFF2E7D32 : type == TYPE.WARNING ? 0xFFF57F17 : 0xFFC62828);
        TextView t = new TextView(a);
        t.setText(text);
        box.addView(mark);
        box.addView(t);
        dialog.setContentView(box);
    }

    public static TipDialog show(AppCompatActivity a, String text, TYPE type) {
        // a tip ends the wait before it (MineFragment shows a WaitDialog and then only a tip)
        WaitDialog.dismiss();
        TipDialog d = new TipDialog(a, text, type);
        d.open();
        new Handler(Looper.getMainLooper()).postDelayed(d::close, 1500);
        return d;
    }
}
