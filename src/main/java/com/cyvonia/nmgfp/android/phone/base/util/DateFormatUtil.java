package com.cyvonia.nmgfp.android.phone.base.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用的日期显示格式
 */
public class DateFormatUtil {
	/** 月日（后面可直接接时间） */
	public static final SimpleDateFormat SHORT_DATE = new SimpleDateFormat("M月d日 ", Locale.CHINA);
	/** 年月日（后面可直接接时间） */
	public static final SimpleDateFormat SHORT_DATE_WITH_YEAR = new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA);
	/** 年月日 时分 */
	public static final SimpleDateFormat SHORT_DATE_WITH_TIME_YEAR = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
	/** 反馈时间 */
	public static final SimpleDateFormat SHORT_DATE_FEEDBACK = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	/** 日期 */
	public static final SimpleDateFormat LEAVE_DATE_FORMATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
}
