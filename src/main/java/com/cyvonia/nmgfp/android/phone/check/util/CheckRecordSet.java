/*
 * Sorts check-in records newest first, in place.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckRecordSet {

	/**
	 * 按打卡时间排序，最新的在前
	 */
	public static void sort(List<CheckList> checkLists) {
		if (checkLists == null)
			return;
		Collections.sort(checkLists, new Comparator<CheckList>() {

			@Override
			public int compare(CheckList lhs, CheckList rhs) {
				// A null record compares equal to anything, so it stays roughly where it was.
				if (lhs == null || rhs == null) {
					return 0;
				}
				long t1 = lhs.getCheckTime();
				long t2 = rhs.getCheckTime();
				// The larger time sorts first. Comparing the values instead of subtracting them
				// avoids overflowing the int result on large long differences.
				return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
			}
		});
	}
}
