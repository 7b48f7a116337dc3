// Stand-in for kongzue DialogV3's MessageDialog: title, message, optional custom view and ok/cancel buttons in a plain Dialog; setters also update it while it shows.
package com.kongzue.dialog.v3;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    protected final LinearLayout box;
    private final TextView title, message;
    private final FrameLayout custom;
    private final LinearLayout buttons;
    private final Button ok, cancel;
    private OnDialogButtonClickListener okListener, cancelListener;
    private DialogSettings.STYLE style = DialogSettings.style;

    protected MessageDialog(AppCompatActivity a) {
        super(a);
        box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        pad(box, dp(20));
        title = new TextView(a);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        message = new TextView(a);
        message.setPadding(0, dp(10), 0, dp(10));
        custom = new FrameLayout(a);
        buttons = new LinearLayout(a);
        cancel = new Button(a, null, android.R.attr.borderlessButtonStyle);
        ok = new Button(a, null, android.R.attr.borderlessButtonStyle);
        for (View v : new View[]{title, message, custom, buttons}) box.addView(v);
        buttons.addView(cancel);
        buttons.addView(ok);
        ok.setOnClickListener(v -> tap(okListener, v));
        cancel.setOnClickListener(v -> tap(cancelListener, v));
        setTitle(null).setMessage(null).setOkButton("确定", null).setCancelButton((String) null);
        dialog.setContentView(box);
    }

    private void tap(OnDialogButtonClickListener l, View v) {
        if (l == null || !l.onClick(this, v)) close();
    }

    private static void text(TextView v, String s) {
        v.setText(s);
        v.setVisibility(s == null ? View.GONE : View.VISIBLE);
    }

    public static MessageDialog build(AppCompatActivity a) {
        return new MessageDialog(a);
    }

    public static MessageDialog show(AppCompatActivity a, String title, String message, String ok) {
        return show(a, title, message, ok, null);
    }

    public static MessageDialog show(AppCompatActivity a, String title, String message, String ok, String cancel) {
        MessageDialog d = build(a).setTitle(title).setMessage(message).setOkButton(ok, null).setCancelButton(cancel);
        d.show();
        return d;
    }

    public static MessageDialog show(AppCompatActivity a, int title, int message, int ok) {
        return show(a, a.getString(title), a.getString(message), a.getString(ok));
    }

    public MessageDialog setTitle(String s) {
        text(title, s);
        return this;
    }

    public MessageDialog setMessage(String s) {
        text(message, s);
        return this;
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener l) {
        text(ok, text == null ? "确定" : text);
        okListener = l;
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener l) {
        return setOkButton(ok.getText().toString(), l);
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener l) {
        return setOkButton(l);
    }

    public MessageDialog setCancelButton(String text) {
        text(cancel, text);
        return this;
    }

    public MessageDialog setCancelButton(OnDialogButtonClickListener l) {
        cancelListener = l;
        return setCancelButton(cancel.getVisibility() == View.VISIBLE ? cancel.getText().toString() : "取消");
    }

    public MessageDialog setCustomView(int layout, OnBindView onBind) {
        View v = LayoutInflater.from(activity).inflate(layout, custom, false);
        custom.removeAllViews();
        custom.addView(v);
        if (onBind != null) onBind.onBind(this, v);
        return this;
    }

    public MessageDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public MessageDialog setStyle(DialogSettings.STYLE s) {
        style = s;
        return this;
    }

    public void show() {
        // Style only sets alignment in this stub: STYLE_IOS centres the title, message and
        // buttons, and any other style puts the text at the start and the buttons at the end.
        // kongzue DialogV3 instead draws each style with its own layout.
        int g = style == DialogSettings.STYLE.STYLE_IOS ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        title.setGravity(g);
        message.setGravity(g);
        buttons.setGravity(g == Gravity.START ? Gravity.END : g);
        open();
    }
}
