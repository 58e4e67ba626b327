// Stand-in for the Android-PickerView library's time picker: a dialog with the platform DatePicker/TimePicker.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final LinearLayout content;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Here the inflated layout only sits above the pickers, while in the library it must
        // itself hold the picker wheels.
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        Calendar selected = builder.date != null ? builder.date : Calendar.getInstance();
        boolean[] type = builder.type;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(builder.context);
            datePicker.setCalendarViewShown(false);
            if (builder.startDate != null) {
                datePicker.setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                datePicker.setMaxDate(builder.endDate.getTimeInMillis());
            }
            datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(builder.context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
            content.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(content);
        dialog.getWindow().setGravity(builder.gravity);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Hands the date and time shown by the pickers to the builder's listener.
     */
    public void returnData() {
        Calendar calendar = Calendar.getInstance();
        if (builder.date != null) {
            calendar.setTime(builder.date.getTime());
        }
        if (datePicker != null) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        if (builder.timeSelectListener != null) {
            // Passes the content layout as the view, while the library passes the view whose click
            // confirmed the choice.
            builder.timeSelectListener.onTimeSelect(calendar.getTime(), content);
        }
    }
}
