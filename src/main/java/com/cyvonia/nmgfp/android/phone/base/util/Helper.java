/*
 * Static helpers shared across the app's screens: reading the retcode and explanation fields of a
 * server JSON reply, showing and dismissing progress dialogs and the soft keyboard, formatting
 * numbers, money and timestamps, checking a phone number and a location fix, and registering
 * receivers limited to this app's broadcasts. The period-text methods form a chain:
 * getPeriodDayString asks getType4DateDelta for a case code, then renders either one friendly date
 * through getFriendlyTime or a "start到end" range through DatePeriodUtil formatters. No state is
 * kept between calls, and each date and number formatter is built fresh inside the method that
 * uses it.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.BDLocation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务逻辑处理类
 */
public class Helper {
    public final static int LIST_PAGE_SIZE = 20;

    /**
     * 根据json字符串来获取操作提示语
     */
    public static String getErrReason(JSONObject json) {
        // A missing or null "explanation" key throws JSONException, which turns into a generic
        // message carrying the fixed code 1007.
        try {
            return json.getString("explanation");
        } catch (JSONException e) {
            return "无法连接到服务器(错误代码1007)";
        }
    }

    /**
     * 根据json字符串来获取操作提示语，获取不到时返回带错误代码的提示
     */
    public static String getErrReason(JSONObject json, int errCode) {
        // Same lookup as the one-argument form, but the fallback message embeds the caller's code,
        // so a caller can pass getErrCode(json) to show the server code.
        try {
            return json.getString("explanation");
        } catch (JSONException e) {
            return "无法连接到服务器(错误代码" + String.valueOf(errCode) + ")";
        }
    }

    /**
     * 根据json字符串来获取服务器返回码，如果返回码为0，说明数据获取正确，即数据检查通过
     */
    public static boolean check(JSONObject json) {
        // equals(0) compares against an Integer, so it is true only when the stored value is an
        // Integer zero: a String "0" or a Double 0.0 gives false. A missing key also gives false.
        try {
            return json.get("retcode").equals(0);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 根据json字符串来获取服务器返回码
     */
    public static int getErrCode(JSONObject json) {
        // 1008 is returned when "retcode" is missing or cannot be read as an int. getInt also
        // accepts numeric values stored in other forms.
        int errCode = 1008;
        try {
            errCode = json.getInt("retcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * 显示进度条
     */
    public static ProgressDialog showProgress(Context activity, ProgressDialog pd, String message, boolean cancelable,
                                              boolean cancelOutside) {
        // The previous dialog is dismissed first, so at most one dialog from this helper stays on
        // screen per caller.
        if (pd != null) {
            hideProgress(pd, activity);
        }
        if (activity != null) {
            try {
                pd = new ProgressDialog(activity);
                pd.setMessage(message);
                pd.setCancelable(cancelable);
                pd.setCanceledOnTouchOutside(cancelOutside);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a null context the old pd is returned unchanged; if creation or show() throws, the
        // partly set up new dialog is returned.
        return pd;
    }


    /**
     * 隐藏进度条
     */
    public static void hideProgress(ProgressDialog pd, Context activity) {
        // Both the context and the dialog must be non-null; exceptions from dismiss(), for example
        // on a window that is gone, are only printed.
        if (activity != null) {
            if (pd != null) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 美国格式，保留两位小数
     */
    public static String getUSNumberFormat(double value) {
        // The integer instance still prints two decimals once the fraction digits are set, with US
        // grouping: 1234.5 gives "1,234.50".
        NumberFormat nf = NumberFormat.getIntegerInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        return nf.format(value);
    }


    /**
     * 显示键盘
     */
    public static void showInputMethod(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager imms = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 时间戳时间转换，当年返回MM-dd HH:mm格式，否则返回yyyy-MM-dd HH:mm格式
     */
    public static String formatTimeMMddHHmm(long time) {
        // The current year is read before setTimeInMillis overwrites the calendar. Both years use
        // the default time zone, so a time in the current year gives something like "03-07 14:05".
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat df = null;
        if (year == currentYear) {
            df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return df.format(new Date(time));

    }

    /**
     * 时间戳时间转换，当年返回MM-dd格式，否则返回yyyy-MM-dd格式
     */
    public static String formatTimeMMdd(long time) {
        // Same year test as formatTimeMMddHHmm, without the hour and minute.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat df = null;
        if (year == currentYear) {
            df = new SimpleDateFormat("MM-dd", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return df.format(new Date(time));

    }


    /**
     * 时间戳表示的时间按指定格式转换
     */
    public static String formatTime(long time, String dataFormat) {
        // The pattern is supplied by the caller; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        Date d = new Date(time);
        SimpleDateFormat df = null;
        df = new SimpleDateFormat(dataFormat, Locale.getDefault());
        return df.format(d);
    }

    /**
     * 去掉小数字符串末尾多余的0和.
     */
    public static String subZeroAndDot(String text) {
        // Only strings with a dot after position 0 are trimmed, so "100" stays "100" and ".50" is
        // left as is; a null text throws NullPointerException.
        if (text.indexOf(".") > 0) {
            // The anchor forces the lazy match to extend to the end, so the whole run of trailing
            // zeros goes: "1.500" becomes "1.5" and "2.000" becomes "2.", which the next line
            // turns into "2".
            text = text.replaceAll("0+?$", "");//去掉多余的0
            text = text.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return text;
    }

    /**
     * 转换费用
     *
     * @param isMarked 是否带有人民币标记，true代表需要，false代表不需要
     */
    public static String formatFreight(double value, boolean isMarked) {
        // 获取一个货币格式化对象
        NumberFormat usnf = NumberFormat.getCurrencyInstance(Locale.CHINA);

        String money = usnf.format(value);// 将一个数字格式化为货币形式
        // Without the mark, every U+FFE5 character is removed and the surrounding spaces are
        // trimmed.
        if (!isMarked) {
            money = money.replace("\uffe5", "").trim();
        }
        return money;
    }

    /**
     * 转换费用【不带人民币符号，当为0的时候，显示为0】
     */
    public static String formatFreightNone(double value) {
        // Anything within 0.001 of zero prints "0" instead of ".00".
        if (isZero(value)) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat();
        // The pattern has no required integer digit and no grouping, so 1234.5 gives "1234.50" and
        // 0.5 gives ".50".
        String style = "####################.00";
        df.applyPattern(style);// 将格式应用于格式化器
        String str = df.format(value);
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        // Adds the missing leading digit: ".50" becomes "0.50".
        if (str.length() > 0 && str.startsWith(".")) {
            str = "0" + str;
        }
        return str;
    }


    /**
     * 验证是否是手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1; a null argument throws NullPointerException
        // from matcher().
        Pattern pattern = Pattern.compile("^(1)\\d{10}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, EditText edt) {
        // Any failure, such as a null context or field, is printed and ignored.
        try {

            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(edt.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断定位是否失败（经纬度为0或为Double.MIN_VALUE）
     */
    public static boolean isLocFailed(double latitude, double longitude) {
        // Each coordinate gets the 0.001 tolerance of isZero, so a fix with one coordinate near
        // zero counts as failed.
        if (isZero(latitude) || isZero(longitude)) {
            return true;
        }
        if (Math.abs(latitude - Double.MIN_VALUE) < 0.001 && Math.abs(longitude - Double.MIN_VALUE) < 0.001) {
            return true;
        }
        return false;
    }

    /**
     * 判断double值是否为0
     */
    public static boolean isZero(double value) {
        // The absolute tolerance is 0.001, so 0.0009 counts as zero and 0.002 does not.
        if (Math.abs(value - 0) < 0.001) {
            return true;
        }
        return false;
    }

    /**
     * 判断两个double是否相等
     */
    public static boolean isSame(double lat1, double lat2) {
        // The tolerance is 1e-7, much finer than isZero, so two values that differ only in the
        // eighth decimal place count as equal.
        if (Math.abs(lat1 - lat2) < 1.0E-7d) {
            return true;
        }
        return false;
    }

    /**
     * 获取一个6位小数的double数据
     */
    public static double getLimitNumber(double location) {
        // Rounds to six decimals through Math.round, which rounds halves up: 1.23456789 becomes
        // 1234567.89, then 1234568, then 1.234568.
        return (double) Math.round(location * 1000000.00) / 1000000.00;
    }

    /**
     * 获取定位错误码字符串
     */
    public static String getErrCode(BDLocation b) {
        // A null location gives an empty string, so callers can append the result to a message in
        // every case.
        if (b == null) {
            return "";
        }
        return "\n错误码" + String.valueOf(b.getLocType());
    }


    /**
     * set height and width
     */
    public static void setHeightAndWidth(View view, int height, int width) {
        // The existing layout params object is changed in place, so the view must already have
        // params; the values take effect on its next layout pass.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    /**
     * get delta type of dates
     */
    public static int getType4DateDelta(Date startDate, Date endDate) {
        // Codes: 7 when both dates and now fall in one week and the day of month rises by at least
        // one, otherwise 4 for different years, 5 for different months, 6 for different days and 1
        // for the same day.
        int result = 1;//return 1 at default(same date)


        Date current = new Date(System.currentTimeMillis());
        // getDate() is the day of month, so the >= 1 test also fails when the end date falls in
        // the next month with a smaller day number.
        if (DatePeriodUtil.isSameWeek(startDate, endDate) && DatePeriodUtil.isSameWeek(endDate, current)
                && endDate.getDate() - startDate.getDate() >= 1) {//两个日期同一个周
            result = 7;
        } else {
            if (startDate.getYear() != endDate.getYear()) {
                result = 4;
            } else if (startDate.getMonth() != endDate.getMonth()) {
                result = 5;
            } else if (startDate.getDate() != endDate.getDate()) {
                result = 6;
            } else {
                result = 1;
            }
        }

        return result;
    }

    /**
     * 以当前年份获取起止时间的描述字符串
     */
    public static String getPeriodDayString(Date timefrom, Date timeEnd) {
        // Date.getYear() gives the calendar year minus 1900, and that value is passed on to
        // DatePeriodUtil.getDateString unchanged.
        int current_year = (new Date(System.currentTimeMillis())).getYear();
        return getPeriodDayString(current_year, timefrom, timeEnd);
    }

    /**
     * function for getting functional string for start and end time
     */
    public static String getPeriodDayString(int currentyear, Date timefrom, Date timeEnd) {
        StringBuffer txt_time = new StringBuffer();
        int str_type = Helper.getType4DateDelta(timefrom, timeEnd);
        // Each case builds "start到end" with a coarser end format as the dates share more: full
        // dates with years across years, month and day across months, day only within a month,
        // weekday names within a week. Case 1 shows only the start as a friendly day label.
        switch (str_type) {
            case 1: {
                txt_time.append(getFriendlyTime(timefrom.getTime(), false));
                break;
            }
            case 2: {
                txt_time.append(DatePeriodUtil.getDateString(timefrom, currentyear));
                txt_time.append("到");
                txt_time.append(DatePeriodUtil.df_date.format(timeEnd));
                break;
            }
            case 4: {
                //跨年
                txt_time.append(DatePeriodUtil.df_date_year.format(timefrom));
                txt_time.append("到");
                txt_time.append(DatePeriodUtil.df_date_year.format(timeEnd));
                break;
            }
            case 5: {
                //跨月
                txt_time.append(DatePeriodUtil.getDateString(timefrom, currentyear));
                txt_time.append("到");
                txt_time.append(DatePeriodUtil.df_date.format(timeEnd));
                break;
            }
            case 6: {
                //同月不同日
                txt_time.append(DatePeriodUtil.getDateString(timefrom, currentyear));
                txt_time.append("到");
                txt_time.append(DatePeriodUtil.df_only_date.format(timeEnd));
                break;
            }
            case 7: {
                //同一周
                txt_time.append(DatePeriodUtil.getWeekDay(timefrom));
                txt_time.append("到");
                txt_time.append(DatePeriodUtil.getWeekDay(timeEnd));
                break;
            }
        }
        return txt_time.toString();
    }

    /**
     * 返回友好时间
     */
    public static String getFriendlyTime(long l, boolean needTime) {
        String resultTime = "";
        Date current = new Date(System.currentTimeMillis());
        Date date = new Date(l);
        // The code returned here picks the label; any value other than -1, 0 or 1 falls to the
        // week and year checks below.
        int deltaDay = DatePeriodUtil.isYesterdayOrToday(date);
        switch (deltaDay) {
            case -1: {
                // With needTime the result is just the H:mm time with no day label; without it
                // only the label "今天 " is produced.
                resultTime += (needTime ? "" : "今天 ") + (needTime ? getHourAndMin(l) : "");
                break;
            }
            case 0: {
                resultTime += "昨天 " + (needTime ? getHourAndMin(l) : "");
                break;
            }
            case 1: {
                resultTime += "明天 " + (needTime ? getHourAndMin(l) : "");
                break;
            }
            default: {
                // Within the current week the weekday name is used, with a space before the time.
                if (DatePeriodUtil.isSameWeek(date, current)) {
                    resultTime += DatePeriodUtil.getWeekDay(date) + (needTime ? (" " + getHourAndMin(l)) : "");
                } else {
                    // Outside the week the short date is used, with the year added for other
                    // years; the time is appended with no separator.
                    if (DatePeriodUtil.isCurrentYear(l)) {
                        resultTime += DateFormatUtil.SHORT_DATE.format(l) + (needTime ? getHourAndMin(l) : "");
                    } else {
                        resultTime += DateFormatUtil.SHORT_DATE_WITH_YEAR.format(l) + (needTime ? getHourAndMin(l) : "");
                    }
                }
            }
        }
        return resultTime;
    }

    /**
     * 获取24小时制时间 H:mm
     */
    public static String getHourAndMin(long date) {
        // "H" has no leading zero, so 9:05 in the morning prints "9:05" and the evening "21:05".
        SimpleDateFormat df2 = new SimpleDateFormat("H:mm");
        return df2.format(new Date(date));
    }

    /**
     * 获取当前时间是否可编辑
     *
     * @return boolean true:可以编辑;false:不可编辑;
     */
    public static boolean isLogInEditTime(long login_time, int allow_change_duration) {
        boolean isEnable = false;
        // -1 means editing is always allowed and 0 never; any other value is an allowed window in
        // hours counted from login_time.
        if (allow_change_duration == -1) {
            isEnable = true;
        } else if (allow_change_duration == 0) {
            isEnable = false;
        } else {
            //当前时间-登录时间
            long delta_update_milisec = System.currentTimeMillis() - login_time;
            // Hours are turned into milliseconds: 2 hours give 2 * 3600 * 1000 = 7,200,000. A
            // login_time in the future gives a negative elapsed time, which counts as inside the
            // window.
            long allow_change_milisec = allow_change_duration * 60 * 60 * 1000L;
            if (delta_update_milisec < allow_change_milisec) {
                isEnable = true;
            } else if (Math.abs(System.currentTimeMillis() - login_time) <= allow_change_milisec) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    /**
     * Hides the keyboard only while the input method reports it is active for this process; unlike
     * hideKeyboard, nothing here catches exceptions.
     */
    public static void hideInputMethod(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

    }

    /**
     * 将yyyy-M-d格式的日期字符串转成当天零点的时间戳，解析失败返回0
     */
    public static long getLongDate(String time) {
        long longtime = 0;
        String yearstr = "";
        String monthstr = "";
        String daystr = "";
        // Needs at least three "-" separated parts; fewer throw ArrayIndexOutOfBoundsException,
        // and non-numeric month or day throw NumberFormatException, neither of which is caught.
        String[] date = time.split("-");
        yearstr = date[0];
        monthstr = date[1];
        daystr = date[2];
        // Parsing the month and day as ints drops leading zeros, so "03" becomes 3; only a
        // ParseException from the parse below is caught, leaving 0.
        int month = Integer.parseInt(monthstr);
        int day = Integer.parseInt(daystr);
        String datestr = yearstr + "/" + month + "/" + day;
        datestr = datestr + " " + "00:00:00";
        // The midnight time is parsed in the default time zone, so the result is local midnight of
        // that day.
        SimpleDateFormat formt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        //将字符串转成时间戳
        try {
            longtime = formt.parse(datestr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return longtime;
    }

    /**
     * 按固定位置截取年、月、日，转成当天零点的时间戳，解析失败返回0
     */
    public static long getLongDateByZH(String date) {
        long longtime = 0;
        String yearstr = "";
        String monthstr = "";
        String daystr = "";
        // Reads fixed positions 0-4, 5-7 and 8-10, so the text needs at least 10 characters with a
        // four-digit year and two-digit month and day; the separator characters at positions 4 and
        // 7 can be anything.
        yearstr = date.substring(0, 4);
        monthstr = date.substring(5, 7);
        daystr = date.substring(8, 10);

        int month = Integer.parseInt(monthstr);
        int day = Integer.parseInt(daystr);
        String datestr = yearstr + "/" + month + "/" + day;
        datestr = datestr + " " + "00:00:00";
        SimpleDateFormat formt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        //将字符串转成时间戳
        try {
            longtime = formt.parse(datestr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return longtime;
    }


    /**
     * SDK版本兼容设置背景
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setBackgroundOfVersion(View view, Drawable background) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable with the same effect.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * A signature permission declared in the manifest: only this app, or one signed with its key,
     * holds it.
     */
    public static final String APP_BROADCAST_PERMISSION = "com.cyvonia.nmgfp.android.phone.permission.APP_BROADCAST";

    /**
     * 注册仅接收本应用广播的接收器
     */
    @SuppressLint("NewApi")
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists from API 33. Before it, a receiver registered at run time
        // takes broadcasts from any app unless the sender must hold a permission.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // A null scheduler means onReceive runs on the main thread, the same as with the
            // single-argument registration above.
            context.registerReceiver(receiver, filter, APP_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * 判断是否开启GPS定位服务
     */
    public static boolean getGPSIsOpen(Context context) {
        //获取gps服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //判断是否开启GPS定位服务
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isOpen;
    }

    /**
     * Builds an explicit broadcast to a class in the system settings package, wraps it in a
     * PendingIntent and sends it at once; a CanceledException is only printed.
     */
    public static final void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    /**
     * Values up to 9999 are returned as plain digits; larger ones are shown in units of 万 with up
     * to two decimals: 123456 gives 12.3456, printed "12.35万", and 20000 gives "2万".
     */
    public static final String getNumByTenThousand(int value) {
        DecimalFormat df = new DecimalFormat("#.##");
        String total = "" + value;

        if (value > 9999) {
            // Dividing by 10000f keeps the fraction, and subZeroAndDot strips any trailing zeros
            // the format leaves.
            total = subZeroAndDot(df.format(value / 10000f)) + "万";
        }

        return total;
    }

    public static String formatDouble(double value, boolean decimal) {
        String result = "0";
        // NaN prints "0".
        if (Double.isNaN(value)) {
            return result;
        }
        // A fractional part under 0.0099 is dropped by casting to long, which truncates toward
        // zero: 3.005 gives "3" and -2.001 gives "-2".
        if ((Math.abs(value) % 1.0d) < 0.0099d) {
            result = Long.toString((long) value);
        } else {
            // With decimal set, one decimal is shown (3.47 gives "3.5"); otherwise Double.toString
            // prints every digit ("3.47").
            if (decimal) {
                DecimalFormat format = new DecimalFormat("#.#");
                result = format.format(value);
            } else {
                result = Double.toString(value);
            }
        }
        return result;
    }

    /**
     * 时间戳时间转换，返回yyyy-MM-dd的年-月-日格式
     */
    public static String formatTimeYYYYMMdd(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);

        SimpleDateFormat df = null;
        // Both branches use the same pattern, so the output is always yyyy-MM-dd whatever the
        // year.
        if (year == currentYear) {
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return df.format(new Date(time));
    }

}
