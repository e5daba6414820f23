/*
 * Links each division in a flat list to its parent by matching parent code against code, and moves
 * divisions with no parent code to the front. The same list is changed in place and returned, and
 * null or empty input yields a new empty list.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.util;

import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;

import java.util.ArrayList;

/**
 * @ClassName: GetDivisionInfo
 * @Descretion: 获取地区工具类
 */
public class GetDivisionInfo {
	public static ArrayList<AdmDivision> buildChildsTree(ArrayList<AdmDivision> dms) {
		long l = System.currentTimeMillis();
		if (dms != null && dms.size() > 0) {
			AdmDivision dm = null;
			for (int i = 0; i < dms.size(); i++) {
				dm = dms.get(i);
				if (!StringUtil.isEmpty(dm.getParentCode())) {
					for (int j = 0; j < dms.size(); j++) {
						// The first division whose code matches wins; if no code matches, the
						// parent stays unset.
						if (dm.getParentCode().equals(dms.get(j).getCode())) {
							dm.setParentDivision(dms.get(j));
							break;
						}
					}
				} else {
					// divisions without a parent are moved to the front
					dms.remove(i);
					// Only positions up to i shift, so the loop still reaches every later element.
					dms.add(0, dm);
				}
			}
			FPLog.e("buildtreetag", "buildChildsTree time=="+(System.currentTimeMillis() - l));
			return dms;
		}
		return new ArrayList<AdmDivision>();
	}
}
