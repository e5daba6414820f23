/*
 * Serializable record of one household member: summary fields for the list, the member's items and
 * a map of changed item values. The four-argument constructor leaves idcard, isLeader, items and
 * changes unset.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 家庭成员：列表显示的姓名、性别、与户主关系、身份证号，及成员的全部条目
 */
public class FamilyMember implements Serializable{
	/**
	 * Every field is serialized, so Item and ItemValue must be Serializable too, or writing this
	 * object fails with NotSerializableException.
	 */
	private String id, name, gender, relationship, idcard;
	private boolean isLeader;//是否户主
	private ArrayList<Item> items;//成员条目
	private HashMap<String, ItemValue> changes;//变更过的条目值

	public FamilyMember() {
		super();
	}

	public FamilyMember(String id, String name, String gender, String relationship) {
		super();
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.relationship = relationship;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public boolean isLeader() {
		return isLeader;
	}

	public void setLeader(boolean isLeader) {
		this.isLeader = isLeader;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	/**
	 * Stores the given list reference; items stay null until this is called.
	 */
	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public void setChanges(HashMap<String, ItemValue> changes) {
		this.changes = changes;
	}
}
