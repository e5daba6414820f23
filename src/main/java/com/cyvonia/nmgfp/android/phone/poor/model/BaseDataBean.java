/*
 * Node of a code-keyed hierarchy: each bean names its parent by parentcode, and setParentDivision
 * links the parent reference and the parent's child list both ways.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseDataBean implements Serializable{

	public String code, parentcode, name;

	public ArrayList<BaseDataBean> childdatas = new ArrayList<BaseDataBean>();

	public BaseDataBean parentdata;

	public int type; // 0:省级、1地市级、2区县级、3乡镇级、4:村级

	public boolean isSlide = false, showChilds = false, isSelect = false;

	public BaseDataBean(String code, String parentcode, String name) {
		this.code = code;
		this.parentcode = parentcode;
		this.name = name;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!StringUtil.isEmpty(code) && obj != null
				&& obj instanceof BaseDataBean) {
			return code.equals(((BaseDataBean) obj).code);
		}
		return false;
	}

	public boolean isRoot() { // 判断是否是根节点
		return StringUtil.isEmpty(parentcode) ? true : false;
	}

	/**
	 * div must be non-null. The contains check relies on equals, so a child whose code is already
	 * listed isn't added again; when this bean's code is empty nothing matches, and each call
	 * appends it once more.
	 */
	public void setParentDivision(BaseDataBean div) {
		parentdata = div;
		if (!parentdata.childdatas.contains(this)) {
			parentdata.childdatas.add(this);
		}
	}
}
