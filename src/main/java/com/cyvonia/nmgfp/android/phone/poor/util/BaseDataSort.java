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
				// Null beans or null codes compare as equal to anything, so they never throw;
				// otherwise codes follow String.compareTo order.
				if (lhs == null || rhs == null) {
					return 0;
				} else {
					// 按code排序
					if (lhs.code == null || rhs.code == null) {
						return 0;
					} else {
						return lhs.code.compareTo(rhs.code);
					}
				}
			}
		});
	}

}
