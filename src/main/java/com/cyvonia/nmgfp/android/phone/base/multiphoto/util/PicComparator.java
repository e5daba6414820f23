/*
 * Sorts FileBeans by getLastModified, newest first; a larger timestamp sorts earlier, and equal
 * timestamps give 0, so a stable sort keeps their input order.
 */
package com.cyvonia.nmgfp.android.phone.base.multiphoto.util;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.util.Comparator;

/**
 * 照片降序排列
 */
public class PicComparator implements Comparator<FileBean> {

	@Override
	public int compare(FileBean lhs, FileBean rhs) {

		if (lhs.getLastModified() > rhs.getLastModified()) {
			return -1;
		} else if (lhs.getLastModified() < rhs.getLastModified()) {
			return 1;
		} else {
			return 0;
		}
		
	}

}
