/*
 * Walks a help type's chain of parent codes through the cached type map and joins the ancestor
 * names, root first, with "-". The static list is shared by both methods, so getParentString
 * clears it before each walk.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.util;

import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;

import java.util.ArrayList;

public class HelpMeasureUtil {

	static ArrayList<String> result = new ArrayList<String>();
	/**
	 * 获取当前帮扶类别的所有父类,并拼接成字符串
	 * @param helpTypeBean 帮扶类别
	 * @return 以"-"连接的父类名称，没有父类时返回null
	 */
	public static String getParentString(HelpTypeBean helpTypeBean) {
		StringBuilder sb = new StringBuilder();
		result.clear();
		ArrayList<String> parents = getParents(helpTypeBean);
		if (parents != null && parents.size() > 0) {
			// Names are collected nearest parent first, so reading the list backwards puts the
			// root first: for C under B under A, the list is [B, A] and the result is "A-B".
			for (int i = parents.size() -1; i >= 0; i--) {
				if (i != 0) {

					sb.append(parents.get(i) + "-");
				} else {
					sb.append(parents.get(i));
				}
				
			}
			return sb.toString();
			
		} else {
			return null;
		}
		
	}

	private static ArrayList<String> getParents(
			HelpTypeBean helpTypeBean) {
		if (helpTypeBean != null && helpTypeBean.parentcode != null
				&& !helpTypeBean.parentcode.equals("")) {
			HelpTypeBean bean = HelpTypeCache.getHelpTypeMap().get(helpTypeBean.parentcode);
			result.add(bean.name);
			getParents(bean);
		}
		return result;
	}

}
