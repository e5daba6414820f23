/*
 * Constants shared by the bar chart code: a palette of nine parsed colors, one of which the
 * horizontal chart uses as its default bar fill, and the string keys under which each row's
 * HashMap stores its fields.
 */
package com.cyvonia.nmgfp.android.phone.home.view.tableview;

import android.graphics.Color;

/**
 * 柱状图常量
 *
 */
public interface BarChartConst {
    int[] COLORS = new int[]{
        Color.parseColor("#FA9B9B"), Color.parseColor("#71EAD0"),
        Color.parseColor("#FFE582"), Color.parseColor("#FF5529"),
        Color.parseColor("#FFD1C6"), Color.parseColor("#F9C6C2"),
        Color.parseColor("#BAF3FD"), Color.parseColor("#B7C6FD"),
        Color.parseColor("#76E9FF")};

    String TYPE = "type";
    String TITLE = "title";
    /**
     * The value key is read by BarChartUtil.getMaxValue and, as the same literal, by the
     * horizontal chart's drawBar.
     */
    String VALUE = "value";
    String COLOR = "color";
    String NUM = "num";
    String CANCLICK = "canclick";

    /**
     * 员工id对应key
     */
    String STAFF_ID = "staffid";
}
