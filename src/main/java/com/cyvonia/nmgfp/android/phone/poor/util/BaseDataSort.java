package com.cyvonia.nmgfp.android.phone.poor.util;

import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseDataSort {


	public static void sort(List<BaseDataBean> list) {
		Collections.sort(list, new Comparator<BaseDataBean>() {
			@Override
			public int compare(BaseDataBean lhs, BaseDataBean rhs) {
				// Null beans sort first, then beans with null codes, so they never throw;
				// otherwise codes follow String.compareTo order.
				if (lhs == null || rhs == null) {
					return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
				} else {
					// 按code排序
					if (lhs.code == null || rhs.code == null) {
						return lhs.code == rhs.code ? 0 : (lhs.code == null ? -1 : 1);
					} else {
						return lhs.code.compareTo(rhs.code);
					}
				}
			}
		});
	}

}
