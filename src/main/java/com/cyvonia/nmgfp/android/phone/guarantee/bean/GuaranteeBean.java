/*
 * Holds one household's guarantee data as built by GuaranteeTask, storing each yes/no answer as an
 * int code and offering getters that turn a code into Chinese display text. The worry fields use
 * NO (0) and YES (1), while the danger-house and water fields use YES (1) and FOU (2) for no. Any
 * other code gives an empty string, and the boolean overloads return 无 instead when passed true.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GuaranteeBean implements Serializable{
	//无
	public static final int EMPTY = -1;
	
	//是否
	public static final int YES = 1;
	/**
	 * 0 means no only for the two worry fields; the house and water getters treat 0 as an unmapped
	 * code and show it as empty.
	 */
	public static final int NO = 0;
	//危房、饮水字段的"否"
	public static final int FOU = 2;
	
	///////////////////////查询关联主体时有的字段

	//对吃穿是否有担心 0否   1是
	public int worriedeat;
	/**
	 * parseBean sets both worry fields to EMPTY (-1) when the key is missing, so they display as
	 * empty, or as 无 through the boolean overloads.
	 */
	public int worriedwear;
	///////////////////////查询单个精准扶贫户时有的字段
	/**
	 * 户主姓名
	 */
	public String name;
	public String poorcode;
	/**
	 * parseBean never fills year; modify sends it as a string, so it must be set before saving.
	 */
	public int year;
	//房屋面积
	public double houseArea;
	//房屋结构
	public String houseStructure;
	//是否危房
	public int isDanger;
	//具体危险级别
	public String dangerLevel;
	//水利是否困难
	public int waterDiff;
	//水利是否安全
	public int waterSafety;
	//义务教育
	public ArrayList<G_ChildBean> educations;
	//就医保障
	public ArrayList<G_ChildBean> medicals;
	
	//以下为上面字段对应含义的中文
	
	public String getWorriedeat() {
		String info = "";
		switch (worriedeat) {
		case NO:
			info ="否";
			break;
		case YES:
			info = "是";
			break;
		default:
			break;
		}
		return info;
	}
	
	public String getWorriedwear() {
		String info = "";
		switch (worriedwear) {
		case NO:
			info ="否";
			break;
		case YES:
			info = "是";
			break;
		default:
			break;
		}
		return info;
	}
	
	/**
	 * With empty true, a code other than 0 or 1 (for example EMPTY from a missing key) shows as 无;
	 * with false it behaves like getWorriedeat().
	 */
	public String getWorriedeat(boolean empty) {
		String info = "";
		switch (worriedeat) {
		case NO:
			info ="否";
			break;
		case YES:
			info = "是";
			break;
		default:
			if (empty)
				info = "无";
			break;
		}
		return info;
	}
	
	public String getWorriedwear(boolean empty) {
		String info = "";
		switch (worriedwear) {
		case NO:
			info ="否";
			break;
		case YES:
			info = "是";
			break;
		default:
			if (empty)
				info = "无";
			break;
		}
		return info;
	}
	
	/**
	 * A value of 0, which parseBean stores when isdanger is absent, falls to the default branch
	 * and yields an empty string.
	 */
	public String getIsDangerHouse() {
		String info = "";
		switch (isDanger) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			break;
		}
		return info;
	}
	
	public String getWaterDiff() {
		String info = "";
		switch (waterDiff) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			break;
		}
		return info;
	}
	
	public String getWaterSafe() {
		String info = "";
		switch (waterSafety) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			break;
		}
		return info;
	}
	
	public String getIsDangerHouse(boolean empty) {
		String info = "";
		switch (isDanger) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			if (empty)
				info = "无";
			break;
		}
		return info;
	}
	
	public String getWaterDiff(boolean empty) {
		String info = "";
		switch (waterDiff) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			if (empty)
				info = "无";
			break;
		}
		return info;
	}
	
	public String getWaterSafe(boolean empty) {
		String info = "";
		switch (waterSafety) {
		case YES:
			info = "是";
			break;
		case FOU:
			info ="否";
			break;
		default:
			if (empty)
				info = "无";
			break;
		}
		return info;
	}
}
