/*
 * Static helpers for the bar chart. getMaxValue scans the rows for the largest numeric value entry
 * and rounds it up to an even integer for use as an axis maximum. The other methods measure text
 * width with a Paint or turn numbers into label strings, either through a supplied DecimalFormat
 * or by dropping the fraction when the value is whole.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 柱状图工具类
 *
 */
public class BarChartUtil {

    /**
     * 求取当前list中的最大值，向上取整后如果为奇数，+1
     *
     * @param datas 数据
     * @return 最大
     */
    public static int getMaxValue(ArrayList<HashMap<String, Object>> datas) {
        // Starting at 0 means a null or empty list, or rows holding only negative values, yield 0.
        double max = 0;
        if (datas != null && datas.size() > 0) {
            for (HashMap<String, Object> item : datas) {
                Object baseValue = item.get(BarChartConst.VALUE);
                if (baseValue != null) {
                    double value = 0.0;
                    // Only Double, Integer and Float boxes count; any other type, such as Long or
                    // String, makes the row be skipped.
                    if (baseValue instanceof Double) {
                        value = (Double) baseValue;
                    } else if (baseValue instanceof Integer) {
                        value = ((Integer) baseValue).intValue() * 1.0d;
                    } else if (baseValue instanceof Float) {
                        value = ((Float) baseValue).floatValue() * 1.0d;
                    } else {
                        continue;
                    }

                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // After ceil the value is a whole number, so the remainder test below sees exactly 0 or 1.
        max = Math.ceil(max);//向上取整
        // Even ceilings are returned as they are and odd ones are raised by one, e.g. 6.2 → 7 → 8,
        // 5.0 → 5 → 6, 7.9 → 8 → 8.
        if (Math.abs(max % 2) < 0.01) {
            return (int) max;
        }
        return (int) (max + 1);
    }

    /**
     * 测量字符串宽度
     *
     * @param rawPaint      画笔对象
     * @param displayString 要显示的字符串
     * @return 字符串宽度
     */
    public static float getStringWidth(Paint rawPaint, String displayString) {
        return rawPaint.measureText(displayString);
    }

    /**
     * 返回需要显示的格式化字符串
     *
     * @param df         小数格式
     * @param floatValue 浮点值
     * @return 字符串
     */
    public static String formatFloatValue(DecimalFormat df, float floatValue) {
        return df.format(floatValue);
    }

    /**
     * Whole values print without decimals (3.0f → "3"); any others get one decimal through
     * String.format in the default locale, e.g. 2.5f → "2.5".
     */
    public static String formatFloatValue(float floatValue) {
        int intValue = (int) floatValue;
        if (floatValue == intValue) {
            return String.valueOf(intValue);
        }
        return String.format("%.1f", floatValue);
    }

    /**
     * Same rule as the float version, but with two decimals: 4.0 → "4", 4.5 → "4.50".
     */
    public static String formatDoubleValue(double doubleValue) {
        int intValue = (int) doubleValue;
        if (doubleValue == intValue) {
            return String.valueOf(intValue);
        }
        return String.format("%.2f", doubleValue);
    }

    /**
     * 返回需要显示的格式化字符串
     *
     * @param df          小数格式
     * @param doubleValue 浮点值
     * @return 字符串
     */
    public static String formatDoubleValue(DecimalFormat df, double doubleValue) {
        return df.format(doubleValue);
    }
}
