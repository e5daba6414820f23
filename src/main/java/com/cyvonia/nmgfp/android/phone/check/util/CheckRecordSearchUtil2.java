/*
 * Drops repeated check-in records from a list, in place.
 */
package com.cyvonia.nmgfp.android.phone.check.util;

import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckRecordSearchUtil2 {

	/**
	 * 去掉重复的打卡记录，保留第一次出现的，顺序不变，原地修改列表。
	 * 以查询时编的临时ID区分记录（同一人的多条打卡记录各自保留）。
	 */
	public static void removeDuplicateWithOrder(ArrayList<CheckList> list) {
		// HashSet.add returns false for an id already seen, which keeps the first record for each
		// id. Rebuilding into the same list keeps the caller's list object.
		Set<String> set = new HashSet<String>();
		List<CheckList> newList = new ArrayList<CheckList>();
		for (CheckList checkList : list) {
			if (set.add(checkList.getTempRecordId())) {
				newList.add(checkList);
			}
		}
		list.clear();
		list.addAll(newList);
	}
}
