// Stand-in for kongzue DialogV3's InputDialog: a MessageDialog with a text field whose text goes to the ok listener.
package com.kongzue.dialog.v3;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;

public class InputDialog extends MessageDialog {
    private final EditText input;

    private InputDialog(AppCompatActivity a) {
        super(a);
        input = new EditText(a);
        box.addView(input, box.getChildCount() - 1);
    }

    public static InputDialog build(AppCompatActivity a) {
        return new InputDialog(a);
    }

    @Override
    public InputDialog setTitle(String s) {
        super.setTitle(s);
        return this;
    }

    @Override
    public InputDialog setMessage(String s) {
        super.setMessage(s);
        return this;
    }

    public InputDialog setOkButton(String text, OnInputDialogButtonClickListener l) {
        super.setOkButton(text, l == null ? null : (d, v) -> l.onClick(d, v, input.getText().toString()));
        return this;
    }

    @Override
    public InputDialog setCancelButton(String text) {
        super.setCancelButton(text);
        return this;
    }

    public InputDialog setHintText(String hint) {
        input.setHint(hint);
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean b) {
        super.setCancelable(b);
        return this;
    }
}
