// Stand-in for the pickdatetime library: a date/time dialog built from the platform DatePicker and TimePicker.
package com.aitangba.pickdatetime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickDialog {

    /** Type flags, combined in {@link Builder#setTypes(int...)}. */
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 4;
    public static final int TYPE_HOUR = 8;
    public static final int TYPE_MINUTE = 16;

    public static class Builder {
        private int types;
        private Date currentDate;
        private Date startDate;
        private Date endDate;
        private OnSureListener onSureListener;

        public Builder setTypes(int... types) {
            this.types = 0;
            for (int type : types) {
                this.types |= type;
            }
            return this;
        }

        public Builder setCurrentDate(Date currentDate) {
            this.currentDate = currentDate;
            return this;
        }

        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setOnSureListener(OnSureListener onSureListener) {
            this.onSureListener = onSureListener;
            return this;
        }

        public void show(Context context) {
            final Calendar calendar = Calendar.getInstance();
            if (currentDate != null) {
                calendar.setTime(currentDate);
            }
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker;
            if ((types & (TYPE_YEAR | TYPE_MONTH | TYPE_DAY)) != 0) {
                datePicker = new DatePicker(context);
                datePicker.setCalendarViewShown(false);
                if (startDate != null) {
                    datePicker.setMinDate(startDate.getTime());
                }
                if (endDate != null) {
                    datePicker.setMaxDate(endDate.getTime());
                }
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                content.addView(datePicker);
            } else {
                datePicker = null;
            }
            final TimePicker timePicker;
            if ((types & (TYPE_HOUR | TYPE_MINUTE)) != 0) {
                timePicker = new TimePicker(context);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                content.addView(timePicker);
            } else {
                timePicker = null;
            }
            new AlertDialog.Builder(context)
                    .setView(content)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (datePicker != null) {
                                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            }
                            if (timePicker != null) {
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            }
                            if (onSureListener != null) {
                                onSureListener.onSure(calendar.getTime());
                            }
                        }
                    })
                    .show();
        }
    }
}
