/*
 * Support routines for the poor-household screens. They copy and validate form items and format
 * numbers, dates and dictionary values as display text. They also decide which tabs and entries
 * the current user sees, and build avatar file beans and text paints. Validation runs isValueLegal
 * on each item, switching on its input type, and isValuesLegal stops at the first message.
 * Permission checks read the user and role from the FPApp singleton at call time.
 */
package com.cyvonia.nmgfp.android.phone.poor.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemRule;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoorUtil {
	// 获取贫困户需要展示的成员信息
	public static ArrayList<Item> getFamilyMemberItems(ArrayList<Item> itemsDefine) {
		// Builds a new Item for each non-null definition, passing its id, name, input type,
		// current value, rule, required flag and hint. Null entries are dropped, and a null list
		// yields an empty one.
		ArrayList<Item> items = new ArrayList<>();
		if (itemsDefine != null) {
			for (int i = 0; i < itemsDefine.size(); i++) {
				Item itemTemp = itemsDefine.get(i);
				if (itemTemp != null) {
					Item item = new Item(itemTemp.getId(), itemTemp.getName(),
							itemTemp.getInputType(), itemTemp.getValue(),
							itemTemp.getRule(), itemTemp.isNotNull(), itemTemp.getHint());
					items.add(item);
				}
			}
		}
		return items;
	}

	// 获取贫困户需要展示的成员信息的默认值
	public static ArrayList<Item> getFamilyMemberItemsDefine(ArrayList<Item> itemsDefine) {
		ArrayList<Item> items = new ArrayList<>();
		if (itemsDefine != null) {
			for (int i = 0; i < itemsDefine.size(); i++) {
				Item itemTemp = itemsDefine.get(i);
				if (itemTemp != null) {
					// Same as getFamilyMemberItems but with a null value, giving blank items that
					// keep the rules isValueLegal checks.
					Item item = new Item(itemTemp.getId(), itemTemp.getName(),
							itemTemp.getInputType(), null,
							itemTemp.getRule(), itemTemp.isNotNull(), itemTemp.getHint());
					items.add(item);
				}
			}
		}
		return items;
	}

	// 成员数值校验接口
	public static String isValuesLegal(ArrayList<Item> items) {
		// Returns the first non-empty message in list order, or null when every item passes or the
		// list is null. isValueLegal reports success as "" instead.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				String result = isValueLegal(items.get(i));
				if (!StringUtil.isEmpty(result)) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Returns "" when the item passes and a message naming the item otherwise. Input type 0 or 5
	 * needs a selection, 2 a positive date, 1 a string, 3 an int and 4 a decimal; other types are
	 * not checked. Each case is an else-if chain, so only the first failing rule is reported.
	 */
	public static String isValueLegal(Item item) {
		String result = "";
		if (item == null || StringUtil.isEmpty(item.getName())) {
			result = "参数为空";
		} else {
			int inputtype = item.getInputType();
			boolean isNotNull = item.isNotNull();
			ItemValue value = item.getValue();
			ItemRule rule = item.getRule();
			switch (inputtype) {
				case 0:
				case 5:
					if (isNotNull
							&& (value == null
							|| value.getSelectedDatas() == null || value
							.getSelectedDatas().size() == 0)) {
						result = item.getName() + "不可为空";
					}
					break;
				case 2:
					if (isNotNull
							&& (value == null || value.getDate() <= 0)) {
						result = item.getName() + "不可为空";
					}
					break;
				// When a regular expression is set, it replaces the length limits, which are
				// reached only without one. With max length 10 and no expression, an 11-character
				// value gets the max-length message.
				case 1:
					if (isNotNull
							&& (value == null || StringUtil.isEmpty(value
							.getStrValue()))) {
						result = item.getName() + "不可为空";
					} else if (rule != null
							&& !StringUtil.isEmpty(rule
							.getRegularExpression()) && value != null) {
						Pattern pattern = Pattern.compile(rule
								.getRegularExpression());
						Matcher matcher = pattern.matcher(value
								.getStrValue());
						boolean isRegular = matcher.matches();
						if (!isRegular) {
							result = item.getName() + "输入格式错误";
						}
					} else if (rule != null && rule.getMaxLength() > 0
							&& value != null
							&& !StringUtil.isEmpty(value.getStrValue())
							&& value.getStrValue().length() > rule.getMaxLength()) {
						result = item.getName() + "最大长度不能超过"
								+ rule.getMaxLength();
					} else if (rule != null && rule.getMinLength() > 0
							&& value != null
							&& !StringUtil.isEmpty(value.getStrValue())
							&& value.getStrValue().length() < rule.getMinLength()) {
						result = item.getName() + "最小长度不能少于"
								+ rule.getMinLength();
					}
					break;
				case 3:
					// A negative int counts as no value. A bound of 0 or less is disabled, so max
					// 100 rejects 101 but max 0 accepts anything.
					if (isNotNull
							&& (value == null || value.getIntValue() < 0)) {
						result = item.getName() + "不可为空";
					} else if (rule != null && rule.getMaxValue() > 0 && value != null
							&& value.getIntValue() > rule.getMaxValue()) {
						result = item.getName() + "最大值不能超过"
								+ rule.getMaxValue();
					} else if (rule != null && rule.getMinValue() > 0 && value != null
							&& value.getIntValue() < rule.getMinValue()) {
						result = item.getName() + "最小值不能小于"
								+ rule.getMinValue();
					}
					break;
				case 4:
					// Decimals follow the same rules: below zero counts as empty, and a bound
					// applies only when it is above zero.
					if (isNotNull
							&& (value == null || value.getDecimal() < 0)) {
						result = item.getName() + "不可为空";
					} else if (rule != null && rule.getMaxValue() > 0 && value != null
							&& value.getDecimal() > rule.getMaxValue()) {
						result = item.getName() + "最大值不能超过"
								+ rule.getMaxValue();
					} else if (rule != null && rule.getMinValue() > 0 && value != null
							&& value.getDecimal() < rule.getMinValue()) {
						result = item.getName() + "最小值不能小于"
								+ rule.getMinValue();
					}
					break;

			}
		}
		return result;
	}

	// 获取贫困户基础字典数值
	public static String getBaseDataTextStr(ItemValue itemValue) {
		if (itemValue == null) {
			return null;
		}
		// Joins the non-empty option names with a full-width comma, so names "a", null, "b" give
		// "a，b". A null value or option list gives null, and "" results when no option has a name.
		ArrayList<BaseDataValue> basedataValues = itemValue.getOptionValues();
		if (basedataValues != null) {
			String result = "";
			for (int i = 0; i < basedataValues.size(); i++) {
				BaseDataValue value = basedataValues.get(i);
				if (value != null) {
					String name = value.getName();
					if (!StringUtil.isEmpty(name)) {
						if (StringUtil.isEmpty(result)) {
							result = name;
						} else {
							result = result + "，" + name;
						}

					}
				}
			}
			return result;
		}
		return null;
	}


	public static String getEditablDecimalTextStr(double value) {

		// Zero and negative values show as an empty field. Positive values print without grouping
		// in the default locale with at most three fraction digits, so 1234.5 prints as "1234.5".
		if (value > 0) {
			FPLog.e("poordetail", "value=" + value);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			return nf.format(value);
		} else {
			return "";
		}
	}

	// 小数数值转换为文本
	public static String getDecimalTextStr(double value, boolean isShowSeperator,
										   int decimalMax, int decimalPlaces) {

		// Values at or below zero show as "0". The pattern starts as "#0", or as "#,##0" with
		// grouping.
		if (value > 0) {
			FPLog.e("poordetail", "value=" + value + "isShowSeparator=" + isShowSeperator + "decimalMax=" + decimalMax + "decimalPlaces" + decimalPlaces);
			String squence = "#0";
			if (isShowSeperator) {
				squence = "#,##0";
			}
			// A fixed decimalPlaces wins over decimalMax. For 1234.5 with grouping, 2 places build
			// "#,##0.00" and print "1,234.50", while decimalMax 3 builds "#,##0.###" and prints
			// "1,234.5". With both at 0 the value goes through String.valueOf, which ignores
			// grouping.
			if (decimalPlaces > 0) {
				squence = squence + ".";
				for (int i = 0; i < decimalPlaces; i++) {
					squence = squence + "0";
				}
				DecimalFormat decimalFormat = new DecimalFormat(squence);
				return decimalFormat.format(value);
			} else {
				if (decimalMax > 0) {
					squence = squence + ".";
					for (int i = 0; i < decimalMax; i++) {
						squence = squence + "#";
					}
					DecimalFormat decimalFormat = new DecimalFormat(squence);
					return decimalFormat.format(value);
				}
			}
			return String.valueOf(value);
		} else {
			return "0";
		}
	}
	// 用于去掉double末尾0
	public static String subZeroAndDot(String s){
		// Only strings with a dot after the first character change: trailing zeros go, then a
		// trailing dot. So "12.500" becomes "12.5", "10.0" becomes "10", and "100" is kept.
		if(s.indexOf(".") > 0){
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}

	// 整数数值转换为文本
	public static String getIntTextStr(int value, boolean isShowSeperator) {
		String result;
		// The grouping pattern prints 1234567 as "1,234,567".
		if (isShowSeperator) {
			String squence = "#,###";
			DecimalFormat decimalFormat = new DecimalFormat(squence);
			result = decimalFormat.format(value);
		} else {
			result = String.valueOf(value);
		}
		return result;
	}

	// 获取时间的文本值
	public static String getDateTextStr(Long time, int type) {
		// Type 1 drops the time; any other type adds 24-hour time. Default locale and time zone
		// apply.
		String squence = "yyyy年M月d日 HH:mm";
		if (type == 1) {
			squence = "yyyy年M月d日";
		}
		SimpleDateFormat format = new SimpleDateFormat(squence);
		return format.format(new Date(time));
	}

	public static boolean isShowMine() {
		if (FPApp.getInstance().getUser_2()
				.isHelper()) {
			return true;
		}
		return false;
	}

	/**
	 * 如果用户的管辖区划是排除直接扶贫人的区划，那就只有我的贫困户tab页，否则展示所有贫困户和我的贫困户
	 */
	public static boolean isOnlyMyHelper() {
		return getDivisionLevelMax() == 0 && !FPApp.getInstance().getUser_2().isSecretary()
				&& !FPApp.getInstance().getUser_2().isTeamLeader() && !FPApp.getInstance().getUser_2().isTeamMember();
	}

	/**
	 * 获取根行政区划的最大级别
	 *
	 * @return
	 */
	public static int getDivisionLevelMax() {
		// Takes the highest level the level map gives for the root division codes, skipping codes
		// without a level. Since max starts at 0, the result is 0 when codes or map are missing or
		// no level is positive.
		int max = 0;
		if (FPApp.getInstance().getRootAdmDivisionCode() != null && FPApp.getInstance().getRootAdmDivisionCode().size() > 0 && FPApp.getInstance().getDivisionLevelMap() != null) {
			for (int i = 0; i < FPApp.getInstance().getRootAdmDivisionCode().size(); i++) {
				Integer level = FPApp.getInstance().getDivisionLevelMap().get(FPApp.getInstance()
						.getRootAdmDivisionCode().get(i));
				if (level != null && level > max) {
					max = level;
				}
			}
			return max;
		} else {
			return max;
		}
	}

	public static boolean isOnlyHelper() {
		// isShowSearchView returns the exact opposite of this role test.
		return FPApp.getInstance().role == 1;
	}

	/**
	 * 只有搜索框
	 *
	 * @return
	 */
	public static boolean isShowSearchView() {
		return FPApp.getInstance().role != 1;
	}

	/**
	 * 生成一个贫困户头像的fileBean
	 *
	 * @param poorFileId
	 * @return
	 */
	public static FileBean getPoorFileBean(String poorFileId) {
		FileBean result = new FileBean();
		result.setType(3);
		result.setId(poorFileId);
		return result;
	}

	/**
	 * 生成一个用户的fileBean
	 *
	 * @param checkPeopleID
	 * @return
	 */
	public static FileBean getCheckPeopleFileBean(String checkPeopleID) {
		FileBean result = null;
		// Returns null when the app, contact map or contact is missing. Otherwise the bean carries
		// the contact's file id with type 2, where a household avatar uses type 3.
		if (FPApp.getInstance() != null && FPApp.getInstance().getContactMap() != null) {
			Contact contact = FPApp.getInstance().getContactMap().get(checkPeopleID);
			if (contact != null) {
				result = new FileBean();
				result.setType(2);
				result.setId(contact.getFileid());
			}
		}
		return result;
	}

	/**
	 * 是否显示帮扶情况的入口
	 *
	 * @return
	 */
	public static boolean isShowHelplogEntry() {
		// Users who have the receive-help entry never see this one, so the two entries are never
		// shown together.
		return !hasPoorReceiveHelpEntry() && FPApp
				.getInstance().getUser_2().isHelper();
	}

	/**
	 * 获取文本的宽度
	 */
	public static int getTextWidth(String str, Paint p) {
		if (StringUtil.isEmpty(str)) {
			return 0;
		}
		int width = 0;
		Rect bounds = new Rect();
		// Uses the tight pixel bounds of the glyphs, which can be narrower than
		// Paint.measureText's advance width.
		p.getTextBounds(str, 0, str.length(), bounds);
		width = bounds.width();
		return width;
	}

	// 获取画笔
	public static Paint getPaint(int textSize) {
		Paint p = new Paint();// 创建画笔
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);// 设置实心样式
		p.setTextSize(textSize);
		p.setColor(Color.parseColor("#3E3E3E"));
		return p;
	}

	/**
	 * 收到帮扶入口
	 *
	 * @return
	 */
	public static boolean hasPoorReceiveHelpEntry() {
		// A null app or user gives false instead of throwing. Otherwise any one of the secretary,
		// team member, team leader, town or county roles grants the entry.
		if (FPApp.getInstance() == null
				|| FPApp.getInstance().getUser_2() == null) {
			return false;
		} else {
			// 当前用户为第一书记、后者各级贫困户负责管理人权限
			return FPApp.getInstance().getUser_2().isSecretary()
					|| FPApp.getInstance().getUser_2().isTeamMember()
					|| FPApp.getInstance().getUser_2().isTeamLeader()
					|| FPApp.getInstance().getUser_2().isTownRank()
					|| FPApp.getInstance().getUser_2()
					.isCountyRank();
		}
	}

	/**
	 * 用户是否有修改贫困户人脸的权限
	 */
	public static boolean hasPoorModifyFace() {
		if (FPApp.getInstance() == null
				|| FPApp.getInstance().getUser_2() == null) {
			return false;
		} else {
			//当前用户为责任人权限
			return FPApp.getInstance().getUser_2().isHelper()
					|| FPApp.getInstance().getUser_2().isTeamMember()
					|| FPApp.getInstance().getUser_2().isTeamLeader()
					|| FPApp.getInstance().getUser_2()
					.isSecretary();
		}
	}

	/**
	 * Any code other than 0 to 3 returns null.
	 */
	public static String getStateStr(int state) {
		//0：已脱贫
		//1：脱贫不稳定
		//2：边缘易致贫
		//3：突发严重困难
		switch (state) {
			case 0:
				return "已脱贫";
			case 1:
				return "脱贫不稳定";
			case 2:
				return "边缘易致贫";
			case 3:
				return "突发严重困难";
		}
		return null;
	}
}
