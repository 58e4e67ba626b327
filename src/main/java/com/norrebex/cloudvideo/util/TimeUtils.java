/*
 * Static helpers that turn seconds, milliseconds and date strings into display text, compare and
 * parse dates, read fields of the current time, and show a date picker. Most methods build a fresh
 * SimpleDateFormat per call in the default locale and time zone. The one shared field is the
 * picker last built by dateShow, which its button handlers read back to return the date and close
 * the dialog; each dateShow call replaces it. Depending on the method, a parse failure is either
 * logged and turned into 0, false or null, or passed on as an exception.
 */
package com.norrebex.cloudvideo.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.norrebex.cloudvideo.wasu.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * The click handlers are created inside the builder chain before build returns, so they reach
     * the picker through this field; it always holds the most recently built one.
     */
    private static TimePickerView pvCustomLunar;

    /**
     * 秒转时分秒
     */
    public static String secToTime(int second) {
        int hour, minute;
        String time;
        // Zero and negative input both give "00:00".
        if (second <= 0)
            return "00:00";
        else {
            minute = second / 60;
            // Under an hour the result is mm:ss, for example 125 gives "02:05"; from an hour on it
            // is hh:mm:ss, for example 3725 gives "01:02:05".
            if (minute < 60) {
                second %= 60;
                time = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Hours are capped at two digits: 360000 seconds or more returns "99:59:59".
                if (hour > 99)
                    return "99:59:59";
                minute %= 60;
                second = second - hour * 3600 - minute * 60;
                time = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return time;
    }

    public static String unitFormat(int i) {
        String retStr;
        // Only 0 to 9 are padded to two digits; negative values and values of 10 or more are
        // printed as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * @param oldTime 较小的时间
     * @param newTime 较大的时间
     * @return 相差天数（不足一天返回1，为负或解析失败返回0）
     */
    public static long dateDiff(String oldTime, String newTime, String mDateTime) {
        // Both strings are parsed with the caller's pattern in mDateTime.
        SimpleDateFormat sd = new SimpleDateFormat(mDateTime);
        long day = 0;
        try {
            Date now = sd.parse(newTime);
            Date date = sd.parse(oldTime);
            long l = now.getTime() - date.getTime();
            // Integer division truncates toward zero, so 1.5 days gives 1, and minus half a day
            // gives 0.
            day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + s + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Example: a 30-hour gap returns 1, and a 3-hour gap also returns 1 because day is 0; a
        // negative gap shorter than a day returns 1 too, while minus two days returns 0.
        if (day >= 1) {
            return day;
        } else if (day == 0) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * 第一个时间大于第二个时间，返回true
     */
    public static boolean isDateOneBigger(String DATE1, String DATE2) {
        // Only the year-month-day part is compared, so two times on the same day give false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean b = false;
        Date dt1 = null;
        Date dt2 = null;
        try {
            // A date that does not parse is logged, and the first is then not taken as bigger.
            dt1 = sdf.parse(DATE1);
            dt2 = sdf.parse(DATE2);
        } catch (ParseException e) {
            e.printStackTrace();
            return b;
        }

        if (dt1.getTime() <= dt2.getTime()) {
            return false;
        } else if (dt1.getTime() > dt2.getTime()) {
            return true;
        }
        return b;
    }

    /**
     * 时间转换 yyyy/MM/dd 字符串转date
     */
    public static Date ConverToDate(String strDate) throws Exception {
        // Parse errors reach the caller as ParseException.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        return df.parse(strDate);
    }


    public static String LongToString(Long dat, String mDateTime) {

        // dat is unboxed, so null throws NullPointerException.
        Date date = new Date(dat);
        SimpleDateFormat sdf = new SimpleDateFormat(mDateTime);
        return sdf.format(date);
    }


    public static String getWeek(long millis) {
        String weekName = null;

        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers the days from Sunday = 1 to Saturday = 7, and each of these values has
        // a name below.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) weekName = "周日";
        else if (dayOfWeek == 2) weekName = "周一";
        else if (dayOfWeek == 3) weekName = "周二";
        else if (dayOfWeek == 4) weekName = "周三";
        else if (dayOfWeek == 5) weekName = "周四";
        else if (dayOfWeek == 6) weekName = "周五";
        else if (dayOfWeek == 7) weekName = "周六";
        return weekName;
    }

    public static int getYear() {
        //获取年份
        return Calendar.getInstance().get(Calendar.YEAR);//年份

    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1.
     */
    public static int getMonth() {
        //获取月份
        return Calendar.getInstance().get(Calendar.MONTH) + 1;//月份

    }

    public static int getDay() {
        //获取多少日
        return Calendar.getInstance().get(Calendar.DATE);

    }

    /**
     * Calendar.HOUR is the 12-hour clock field, giving 0 to 11.
     */
    public static int getHour() {
        //获取多少小时
        return Calendar.getInstance().get(Calendar.HOUR);

    }

    public static int getMinute() {
        //获取多少分钟
        return Calendar.getInstance().get(Calendar.MINUTE);

    }

    /**
     * 获取当前时间戳
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前系统时间  格式化(MM/dd/yyyy HH:mm:ss)
     */
    public static String getCurrentSysTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return sdf.format(c.getTime());
    }


    /**
     * 获取t个月之前的系统时间 格式化 MM/dd/yyyy HH:mm:ss
     */
    public static String getAddSysTime(int t) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        // A negative t moves forward instead; Calendar clamps the day, so stepping from a 31st
        // into a shorter month lands on its last day.
        c.add(Calendar.MONTH, -t);
        return sdf.format(c.getTime());
    }


    /**
     * 将字符串转为时间戳
     *
     * @param date 时间字符串
     * @param dGeshi 时间格式
     * @throws ParseException
     */
    public static Long dateToStamp(String date, String dGeshi) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dGeshi);
        Date d = sdf.parse(date);
        // Parse errors reach the caller as ParseException.
        return d.getTime();
    }

    /**
     * 弹出时间选择器
     */

    public static void dateShow(Calendar mSelectDate, Context mContext, final OnTimeSelectListener mTimeSelectListener) {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from the 23rd of the second month to
        // the 28th of the third; the time of day is left at the current time.
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);


        // setType shows only the year, month and day columns, and the custom layout supplies its
        // own confirm and cancel buttons.
        pvCustomLunar = new TimePickerBuilder(mContext, mTimeSelectListener)
                .setSubmitText("确定")//确定按钮文字
                .setDate(mSelectDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {


                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.tv_finish);
                        Button ivCancel = (Button) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // returnData hands the selected date to the listener given to the
                                // builder; only then is the dialog closed.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Cancel closes the dialog without passing any date on.
                                pvCustomLunar.dismiss();

                            }
                        });
                    }

                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2.0f)
                .build();
        pvCustomLunar.show();
    }

    /**
     * Same picker as above, plus a title text view; tapping the title runs the optional callback
     * and closes the picker without returning a date.
     */
    public static void dateShow(Calendar mSelectDate, Context mContext, final OnTimeSelectListener mTimeSelectListener,
                                final String title, final customOptionTextOnClickListener customOptionTextOnClickListener) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);


        pvCustomLunar = new TimePickerBuilder(mContext, mTimeSelectListener)
                .setSubmitText("确定")//确定按钮文字
                .setDate(mSelectDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {


                    @Override
                    public void customLayout(View v) {
                        final Button tvSubmit = (Button) v.findViewById(R.id.tv_finish);
                        Button ivCancel = (Button) v.findViewById(R.id.iv_cancel);
                        final TextView customOptionViewId = (TextView) v.findViewById(R.id.customOptionViewId);

                        customOptionViewId.setText(title);

                        customOptionViewId.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callback may be null; the picker is closed either way.
                                if (customOptionTextOnClickListener != null) {
                                    customOptionTextOnClickListener.customOptionTextOnClick();
                                }

                                pvCustomLunar.dismiss();

                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                pvCustomLunar.dismiss();

                            }
                        });
                    }

                })
                .setType(new boolean[]{true, true, true, false, false, false})//类型
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.RED)//设置分割线的颜色
                .setGravity(Gravity.CENTER)//居中
                .setLineSpacingMultiplier(2.0f)
                .build();
        pvCustomLunar.show();

    }

    public interface customOptionTextOnClickListener {
        public void customOptionTextOnClick();
    }


    /**
     * 将时间戳字符串转为日期字符串
     *
     * @param date 毫秒时间戳，结果格式 "yyyy-MM-dd"
     */

    public static String getDateToString(String date) {
        // yyyy-MM-dd
        // A non-numeric or empty string throws NumberFormatException. This applies to all the
        // timestamp-string methods below.
        long i = Long.valueOf(date);
        Date d = new Date(i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }


    /**
     * 将时间戳字符串转为日期字符串
     *
     * @param date 毫秒时间戳，结果格式 MM/dd HH:mm
     */

    public static String getDateToStringReoprt(String date) {
        long i = Long.valueOf(date);
        Date d = new Date(i);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

        return sdf.format(d);
    }

    /**
     * 将时间戳字符串转为日期字符串
     *
     * @param date 毫秒时间戳，结果格式 yyyyMMddHHmmss
     */

    public static String getDateToStringLeo(String date) {
        long i = Long.valueOf(date);
        Date d = new Date(i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        return sdf.format(d);
    }

    /**
     * 将时间戳字符串转为日期字符串
     *
     * @param date 毫秒时间戳，结果格式 yyyy.MM.dd  HH:mm
     */

    public static String getDateToGreen(String date) {
        long i = Long.valueOf(date);
        Date d = new Date(i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");

        return sdf.format(d);
    }


    /**
     * 获取时间戳，解析失败返回0
     */
    public static long getTimeStamp(String timeString, String formatString){
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);//参数时间格式 如"yyyy-MM-dd"
        Date d;
        // Stays 0 when parsing fails, since the exception is only logged.
        long l = 0;
        try {
            d = sdf.parse(timeString);
            l = d.getTime();//获取时间戳
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }



    /**
     * 毫秒转为时长文字
     */
    public static String getTimeStr(long l) {
        long second = l / 1000;
        long min = second / 60;
        long hour = min / 60;
        int day = (int) (hour / 24);
        int h = (int) (hour % 24);
        int m = (int) (min % 60);
        int s = (int) (second % 60);
        // Example: 90061000 ms gives "1 天 1 时 1 分", and 61000 ms gives "1 分 1 秒"; leading zero
        // units are left out, and seconds are dropped once days appear.
        if (day == 0) {
            if (h == 0) {
                if (m == 0) {
                    return s + " 秒";
                } else {
                    return m + " 分 " + s + " 秒";
                }

            } else {
                return h + " 时 " + m + " 分 " + s + " 秒";
            }
        } else {
            return day + " 天 " + h + " 时 " + m + " 分";
        }

    }

    /**
     * 进度条时间
     */

    public static String getScaleTime(long l) {
        // Treats l as seconds.
        // For example, 125 gives "02 : 05".
        int minutes = (int) (l / 60);
        int seconds = (int) (l % 60);
        String minuteText;
        String secondText;
        if (seconds <= 9) {
            secondText = "0" + seconds;
        } else {
            secondText = "" + seconds;
        }
        // Minutes are not wrapped into hours, so 3600 gives "60 : 00".
        if (minutes <= 9) {
            minuteText = "0" + minutes;
        } else {
            minuteText = "" + minutes;
        }
        return minuteText + " : " + secondText;
    }

    /**
     * 格式化时间
     * 格式化显示时间（如：刚刚、1分钟前、1小时前、今天 10:06）
     */
    public static String getTimesToNow(String timestamp) {
        if (TextUtils.isEmpty(timestamp))
            return "";
        String time = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and parsed back at whole seconds, which drops its
        // milliseconds before the difference is taken.
        String nowS = df.format(new Date());// new Date()为获取当前系统时间
        // timestamp must be a millisecond count; non-numeric text throws NumberFormatException.
        long timesamps = Long.parseLong(timestamp);
        Date date;
        try {
            long dateS = df.parse(nowS).getTime() - timesamps;
            // Days are counted in elapsed 24-hour blocks. Example: 90 minutes gives "1小时前", 30
            // hours gives "昨天" with the clock time, and 400 days gives the full date; a time a day
            // or more in the future makes days negative and lands in the MM-dd HH:mm branch.
            int days = (int) (dateS / (24 * 60 * 60 * 1000));
            if (days == 0) {
                int hours = (int) (dateS / (60 * 60 * 1000));
                if (hours == 0) {
                    int m = (int) (dateS / (60 * 1000));
                    // Timestamps in the future give a negative m or hours and show "刚刚".
                    if (m == 0) {
                        time = "刚刚";
                    } else if (m >= 0) {
                        time = m + "分钟前";
                    }else {
                        time = "刚刚";
                    }
                } else if (hours >= 0) {
                    time = hours + "小时前";
                }else {
                    time = "刚刚";
                }
            } else if (days == 1) {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                time = "昨天"+sdf.format(date);
            } else if (days >= 365) {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time = (sdf.format(date));
            } else {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                time = (sdf.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getTimesToChat(String timestamp) {
        if (TextUtils.isEmpty(timestamp))
            return "";
        String time = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowS = df.format(new Date());// new Date()为获取当前系统时间
        long timesamps = Long.parseLong(timestamp);
        Date date;
        try {
            // Same day count as getTimesToNow, but coarser text: clock time within 24 hours, "昨天"
            // for the next block, otherwise the date only.
            long dateS = df.parse(nowS).getTime() - timesamps;
            int days = (int) (dateS / (24 * 60 * 60 * 1000));
            if (days == 0) {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                time = (sdf.format(date));
            } else if (days == 1) {
                time = "昨天";
            } else if (days >= 365) {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                time = (sdf.format(date));
            } else {
                date = new Date(timesamps);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                time = (sdf.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将时间戳字符串格式化为 MM-dd HH:mm
     */
    public static String getTimesToNowMouth(String timestamp) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date());// new Date()为获取当前系统时间
        // There is no empty check here, so empty or non-numeric input throws
        // NumberFormatException.
        long timesamps = Long.parseLong(timestamp);
        Date date = new Date(timesamps);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

        time = (sdf.format(date));
        return time;
    }


}
