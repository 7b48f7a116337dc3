// Stand-in for kongzue DialogV3's BottomMenu: a list of items at the bottom of the screen; a pick closes it and reports text and index.
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Builds a plain list with a cancel row and never reads DialogSettings.style, while DialogV3's
 * BottomMenu takes its look from that setting.
 */
public class BottomMenu extends BaseDialog {
    private final LinearLayout box;
    private final TextView title;

    private BottomMenu(AppCompatActivity a, String[] items, OnMenuItemClickListener l) {
        super(a);
        box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        title = item("");
        title.setTextSize(13);
        title.setVisibility(TextView.GONE);
        for (int i = 0; i < items.length; i++) {
            int index = i;
            item(items[i]).setOnClickListener(v -> {
                close();
                if (l != null) l.onClick(items[index], index);
            });
        }
        item("取消").setOnClickListener(v -> close());
        dialog.setContentView(box);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView item(String text) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextSize(16);
        t.setGravity(Gravity.CENTER);
        pad(t, dp(14));
        box.addView(t);
        return t;
    }

    public static BottomMenu show(AppCompatActivity a, String[] items, OnMenuItemClickListener l) {
        BottomMenu m = new BottomMenu(a, items, l);
        m.open();
        return m;
    }

    public BottomMenu setTitle(String s) {
        title.setText(s);
        title.setVisibility(s == null ? TextView.GONE : TextView.VISIBLE);
        return this;
    }
}
