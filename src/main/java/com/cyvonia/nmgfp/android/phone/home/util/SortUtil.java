/*
 * In-place sorts for lists of row maps and of PovertyReduce beans. The map sorts order by an
 * Integer under num or a Double under value, descending except in sortIntSmall2Big, and break ties
 * by the String under title in ascending order. If either element or its sort key is null, the
 * pair compares as equal.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import com.cyvonia.nmgfp.android.phone.home.bean.PovertyReduce;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 排序工具类
 * 
 */
public class SortUtil {
	public static void sortInt(List<HashMap<String, Object>> items) {
		Collections.sort(items, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				if (lhs == null || rhs == null || lhs.get("num") == null
						|| rhs.get("num") == null) {
					return 0;
				}
				// Values are cast, so num must hold an Integer and, on a tie, title a String; num
				// 5 sorts before num 3.
				int result = ((Integer) lhs.get("num"))
						.compareTo((Integer) rhs.get("num"));
				if (result < 0) {
					return 1;
				} else if (result > 0) {
					return -1;
				} else if (result == 0) {
					return ((String) lhs.get("title")).compareTo((String) rhs
							.get("title"));
				}
				return result;
			}
		});
	}
	public static void sortIntSmall2Big(List<HashMap<String, Object>> items) {
		Collections.sort(items, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				if (lhs == null || rhs == null || lhs.get("num") == null
						|| rhs.get("num") == null) {
					return 0;
				}
				// Same as sortInt but ascending: num 3 sorts before num 5, and equal nums are
				// still ordered by title.
				int result = ((Integer) lhs.get("num"))
						.compareTo((Integer) rhs.get("num"));
				if (result < 0) {
					return -1;
				} else if (result > 0) {
					return 1;
				} else if (result == 0) {
					return ((String) lhs.get("title")).compareTo((String) rhs
							.get("title"));
				}
				return result;
			}
		});
	}

	public static void sortDouble(List<HashMap<String, Object>> items) {
		Collections.sort(items, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				if (lhs == null || rhs == null || lhs.get("value") == null
						|| rhs.get("value") == null) {
					return 0;
				}
				// Here the key must hold a Double; 2.5 sorts before 1.0, and equal values fall
				// back to title.
				int result = ((Double) lhs.get("value"))
						.compareTo((Double) rhs.get("value"));
				if (result < 0) {
					return 1;
				} else if (result > 0) {
					return -1;
				} else if (result == 0) {
					return ((String) lhs.get("title")).compareTo((String) rhs
							.get("title"));
				}
				return result;
			}
		});
	}

	public static void sortActual(List<PovertyReduce> items) {
		Collections.sort(items, new Comparator<PovertyReduce>() {
			@Override
			public int compare(PovertyReduce lhs, PovertyReduce rhs) {
				if (lhs == null || rhs == null) {
					return 0;
				}
				// Descending by actual family count with no tie-breaker; Collections.sort is
				// stable, so equal counts keep their input order.
				int result = Integer.valueOf(lhs.getActualCountFamily())
						.compareTo(Integer.valueOf(rhs.getActualCountFamily()));
				if (result < 0) {
					return 1;
				} else if (result > 0) {
					return -1;
				} else {
					return result;
				}
			}
		});
	}

}
