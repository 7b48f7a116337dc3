// Stand-in for Android-PickerView's TimePickerView: a dialog with a DatePicker, a TimePicker and a seconds picker as the type flags ask; OK hands the Date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    private boolean on(int i) {
        return type != null && i < type.length && type[i];
    }

    @SuppressWarnings("deprecation")
    public void show() {
        Calendar c = Calendar.getInstance();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // Year, month and day share one DatePicker, and hour and minute share one TimePicker, so
        // any one of their flags shows the whole picker, unlike Android-PickerView, where each
        // flag shows or hides its own wheel.
        DatePicker date = on(0) || on(1) || on(2) ? new DatePicker(context) : null;
        TimePicker time = on(3) || on(4) ? new TimePicker(context) : null;
        NumberPicker sec = on(5) ? new NumberPicker(context) : null;
        if (date != null) box.addView(date);
        if (time != null) {
            time.setIs24HourView(true);
            box.addView(time);
        }
        if (sec != null) {
            sec.setMinValue(0);
            sec.setMaxValue(59);
            sec.setValue(c.get(Calendar.SECOND));
            box.addView(sec);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);
        new AlertDialog.Builder(context)
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    if (date != null) c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
                    if (time != null) {
                        c.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
                        c.set(Calendar.MINUTE, time.getCurrentMinute());
                    }
                    c.set(Calendar.SECOND, sec != null ? sec.getValue() : 0);
                    c.set(Calendar.MILLISECOND, 0);
                    if (listener != null) listener.onTimeSelect(c.getTime(), box);
                })
                .show();
    }
}
