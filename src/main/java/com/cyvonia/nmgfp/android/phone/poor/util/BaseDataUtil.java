/*
 * Helpers for dictionary entries (BaseDataBean) and administrative divisions. They link entries
 * into parent/child trees by code, flatten lists into comma-joined names or code lists, and turn
 * division codes into readable path strings. Division lookups all go through the FPApp singleton's
 * division list and map, so those must be loaded before the conversion and path methods run.
 * getDivisionAllPath relies on getAllParentType to climb parentDivision links.
 */
package com.cyvonia.nmgfp.android.phone.poor.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.Collections;

public class BaseDataUtil {

	// 字典数据分割符
	private static final String seperator = "，";

	/**
	 * 根据code和parentcode建立字典数据的父子关系
	 *
	 * @param datas
	 */
	public static void buildBaseDataTree(ArrayList<BaseDataBean> datas) {
		// Pairwise scan, O(n²). Each pair is compared once in both directions, so links form
		// whatever order parent and child appear in. A bean with code "A" before a bean whose
		// parentcode is "A" hits the first branch, and the reverse order hits the else branch.
		// Beans are linked in place and nothing is returned.
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				BaseDataBean bean = datas.get(i);
				for (int j = i + 1; j < datas.size(); j++) {
					BaseDataBean beanTemp = datas.get(j);
					if (bean.code.equals(beanTemp.parentcode)) {
						// bean是父亲节点
						bean.childdatas.add(beanTemp);
						beanTemp.parentdata = bean;
					} else if (beanTemp.code.equals(bean.parentcode)) {
						// temp是父亲节点
						beanTemp.childdatas.add(bean);
						bean.parentdata = beanTemp;
					}
				}
			}
		}
	}

	// 将字典转化为字符串
	public static String convertBaseDataList2Str(ArrayList<BaseDataBean> datas) {
		StringBuilder builder = new StringBuilder();
		if (datas != null && datas.size() > 0) {
			for (BaseDataBean bean : datas) {
				builder.append(bean.name);
				builder.append(seperator);
			}
		}
		String result = builder.toString();
		// The separator is one full-width character, so cutting one character drops exactly the
		// trailing separator. For names "a" and "b" the builder holds "a，b，" and the result is
		// "a，b"; null or empty input gives "".
		if (result.endsWith(seperator)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static ArrayList<BaseDataBean> convertDivisions2BaseDatas() {
		ArrayList<BaseDataBean> datas = new ArrayList<>();
		ArrayList<AdmDivision> divisions = FPApp.getInstance().getDivisions();
		for (AdmDivision division : divisions) {
			BaseDataBean beanTemp = new BaseDataBean(division.getCode(),
					division.getParentCode(), division.getName());
			datas.add(beanTemp);
		}
		return datas;
	}

	/**
	 * 获取list字典code数值
	 *
	 * @param
	 */
	public static ArrayList<String> getBaseDataCodeList(ArrayList<BaseDataBean> basedatas) {
		ArrayList<String> codes = new ArrayList<>();
		if (basedatas != null && basedatas.size() > 0) {
			for (BaseDataBean bean : basedatas) {
				// Null beans and empty codes are skipped, so the result can be shorter than the
				// input, and it is never null.
				if (bean != null && !StringUtil.isEmpty(bean.code)) {
					codes.add(bean.code);
				}
			}
		}
		return codes;
	}



	// 获取行政区划编号对应的所有行政区划
	public static String getDivisionAllPath(ArrayList<String> divisionCodeList, boolean isNeedRoot) {
		StringBuilder builder = new StringBuilder();
		if (divisionCodeList != null && divisionCodeList.size() > 0) {
			for (String divisionCodeTemp : divisionCodeList) {
				AdmDivision division = FPApp.getInstance().getDivisionMap().get(divisionCodeTemp);
				if (division != null) {
					// A division with no parent code counts as a root and contributes only its own
					// name, whatever isNeedRoot says.
					if (StringUtil.isEmpty(division.getParentCode())) {
						builder.append(division.getName());
						builder.append("，");
					} else {
						// With ancestors A above B above division C, isNeedRoot writes the whole
						// chain root-first with no separator, "ABC". Otherwise only the direct
						// parent is prefixed, giving "BC". Entries for different codes are split
						// by "，", and unknown codes are skipped.
						if (isNeedRoot) {
							ArrayList<AdmDivision> temps = new ArrayList<>();
							getAllParentType(temps, division);
							Collections.reverse(temps);
							for (AdmDivision divisionTemp : temps) {
								if (!StringUtil.isEmpty(divisionTemp.getName())) {
									builder.append(divisionTemp.getName());
								}
							}
							builder.append(division.getName());
						} else {
							AdmDivision parent = division.getParentDivision();
							if (parent != null && !StringUtil.isEmpty(parent.getName())) {
								builder.append(parent.getName());
							}
							builder.append(division.getName());
						}
						builder.append("，");
					}

				}
			}
		}

		String result = builder.toString();
		if (result.endsWith("，")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	// 递归获取所有父亲节点
	public static void getAllParentType(ArrayList<AdmDivision> parentlist, AdmDivision type) {
		// Collects ancestors nearest-first until getParentDivision returns null, so callers
		// reverse the list for root-first order. The starting division itself is not added.
		if (type.getParentDivision() == null) {
			return;
		} else {
			parentlist.add(type.getParentDivision());
			getAllParentType(parentlist, type.getParentDivision());
		}
	}
	/**
	 * 判断字典列表中是否包含指定code
	 *
	 * @param
	 * @return
	 */
	public static boolean isCoatainFamilyLeader(String selectedCode, ArrayList<BaseDataBean> contains) {
		// Returns true only when a non-empty selectedCode equals the code of some entry; null or
		// empty inputs give false.
		if (!StringUtil.isEmpty(selectedCode) && contains != null && contains.size() > 0) {
			for (BaseDataBean dataBean : contains) {
				if (dataBean != null && !StringUtil.isEmpty(dataBean.code)) {
					if (selectedCode.equals(dataBean.code)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
