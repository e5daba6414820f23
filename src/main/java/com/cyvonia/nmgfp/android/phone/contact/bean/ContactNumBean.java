/*
 * Serializable record for one address-book entry, an organisation or a person, holding its name,
 * phone, head count and an optional list of people.
 */
package com.cyvonia.nmgfp.android.phone.contact.bean;

import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录联系人数量
 */
public class ContactNumBean implements Serializable{
	public final static int TYPE_XZQH = 0;
	public final static int TYPE_BFDW = 1;
	public final static int TYPE_RY = 2;
	public final static int TYPE_FPB = 3;
	public ArrayList<ItemBean> showinfos;
	public String name;//机构名称
	public String code;
	public ArrayList<String> codes;//格式技术点名称
	public String codesString;//拼接好的字符串
	public String phone;//电话
	public int count;//人数
	/**
	 * Defaults to false, so an entry counts as an organisation until it is set.
	 */
	public boolean isPerson = false;//是否是人员
	public String fileid;
	public boolean hasnext;
	//人员列表、ID
	public ArrayList<ContactNumBean> personList;
	public String personid;
	public String unitstring;//所在单位
}
