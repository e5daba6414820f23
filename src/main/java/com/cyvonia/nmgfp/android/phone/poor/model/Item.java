/*
 * Describes one form field: its display name, the input control code, the validation ItemRule and
 * the current ItemValue. Composite fields nest child Items through itemDetail, itemDetail3 and the
 * row-by-row itemDetail2, while groupInputType gives the control type used inside such a group.
 * The constructors differ only in how many of these they fill; the rest keep Java defaults.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable{
	private String id, name;
	private int inputType;//0:编辑框、1:单选、2:多选、3:日期选择、4:省市县选择框、 5:number0手机号，6number0身份证号，7:lab_edit日期控件加多个编辑框，8:btn_edit,9:text_tv带提示
	private ItemRule rule;
	private ItemValue value;
	/**
	 * An int rather than a boolean; its default of 0 applies whenever no setter runs.
	 */
	private int isvisible;//是否控制可见性
	/**
	 * parentItems holds Item references only; setting it doesn't add this item to any parent's
	 * detail list.
	 */
	private ArrayList<Item> itemDetail,parentItems,itemDetail3;//二级信息
	private ArrayList<ArrayList<Item>> itemDetail2;
	private String btnText;//按钮文字
	private int groupInputType;//组合内控件的类型 inputType控件内还有自己的控件
	/**
	 * Stays false unless setEditDisable(true) runs.
	 */
	private boolean isEditDisable = false;
	private boolean notNull;
	private String hint;
	public Item() {
		super();
	}
	/**
	 * Fills only id and value: inputType stays 0, which the field's code table lists as the edit
	 * box, and rule stays null.
	 */
	public Item(String id, ItemValue value) {
		super();
		this.id = id;
		this.value = value;
	}
	public Item(String id, String name, int inputType, ItemValue value,
			ItemRule rule) {
		super();
		this.id = id;
		this.name = name;
		this.inputType = inputType;
		this.value = value;
		this.rule = rule;
	}
	/**
	 * Same as the five-argument form plus the notNull flag and hint text, which the shorter
	 * constructors leave false and null.
	 */
	public Item(String id, String name, int inputType, ItemValue value,
			ItemRule rule,boolean notNull,String hint) {
		super();
		this.id = id;
		this.name = name;
		this.inputType = inputType;
		this.value = value;
		this.rule = rule;
		this.notNull = notNull;
		this.hint = hint;
	}
	
	public String getBtnText() {
		return btnText;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	public boolean isEditDisable() {
		return isEditDisable;
	}
	public void setEditDisable(boolean isEditDisable) {
		this.isEditDisable = isEditDisable;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public boolean isNotNull() {
		return notNull;
	}
	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getInputType() {
		return inputType;
	}
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	public ItemRule getRule() {
		return rule;
	}
	public void setRule(ItemRule rule) {
		this.rule = rule;
	}
	public ItemValue getValue() {
		return value;
	}
	public void setValue(ItemValue value) {
		this.value = value;
	}
	public int getIsvisible() {
		return isvisible;
	}
	public void setIsvisible(int isvisible) {
		this.isvisible = isvisible;
	}
	public ArrayList<Item> getItemDetail() {
		return itemDetail;
	}
	public void setItemDetail(ArrayList<Item> itemDetail) {
		this.itemDetail = itemDetail;
	}
	public ArrayList<Item> getParentItems() {
		return parentItems;
	}
	public void setParentItems(ArrayList<Item> parentItems) {
		this.parentItems = parentItems;
	}
	public int getGroupInputType() {
		return groupInputType;
	}
	public void setGroupInputType(int groupInputType) {
		this.groupInputType = groupInputType;
	}
	public ArrayList<ArrayList<Item>> getItemDetail2() {
		return itemDetail2;
	}
	public void setItemDetail2(ArrayList<ArrayList<Item>> itemDetail2) {
		this.itemDetail2 = itemDetail2;
	}
	public ArrayList<Item> getItemDetail3() {
		return itemDetail3;
	}
	public void setItemDetail3(ArrayList<Item> itemDetail3) {
		this.itemDetail3 = itemDetail3;
	}
}
