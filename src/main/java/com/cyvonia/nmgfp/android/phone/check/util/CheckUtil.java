/*
 * Formats millisecond timestamps as text, and keeps only the first record per person for two
 * record types.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 打卡记录工具：时间格式化，按打卡人去重（地图上每人只显示一个头像）
 */
public class CheckUtil {

	/**
	 * 毫秒转为时间，如 2018-05-02 09:30
	 */
	public static String transferLongToTime(long millis) {
		// A new formatter is created per call, so no formatter instance is shared between threads.
		// The device's default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date(millis));
	}

	/**
	 * 毫秒转为日期，如 2018-05-02
	 */
	public static String transferLongToDate(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(new Date(millis));
	}

	/**
	 * 按打卡人去重，保留每人第一条，返回新列表，原列表不变
	 */
	public static ArrayList<CheckRecord> checkRecordDuplicateRemoval(ArrayList<CheckRecord> records) {
		ArrayList<CheckRecord> result = new ArrayList<CheckRecord>();
		if (records == null)
			return result;
		for (CheckRecord record : records) {
			// CheckRecord.equals比较打卡人ID，ID为空的记录各自保留
			if (record != null && !result.contains(record)) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * 按打卡人去重，保留每人第一条，返回新列表，原列表不变
	 */
	public static ArrayList<CheckList> checkRecordDuplicateRemoval2(ArrayList<CheckList> records) {
		ArrayList<CheckList> result = new ArrayList<CheckList>();
		if (records == null)
			return result;
		Set<String> ids = new HashSet<String>();
		for (CheckList record : records) {
			if (record == null)
				continue;
			// 打卡人ID为空的记录各自保留
			if (StringUtil.isEmpty(record.getCheckPeopleId()) || ids.add(record.getCheckPeopleId())) {
				result.add(record);
			}
		}
		return result;
	}
}
