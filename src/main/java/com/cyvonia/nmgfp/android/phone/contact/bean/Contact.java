/*
 * Holds one address-book person for display and search, as plain fields with getters and setters
 * and no logic.
 */
package com.cyvonia.nmgfp.android.phone.contact.bean;

import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A person of the address book: the divisions they serve, their unit and the spellings of their
 * name that the search uses.
 */
public class Contact implements Serializable {

	private String id;
	private String name;
	private String phone;
	private String fileid;
	private String unit;
	/**
	 * The codes list and codesString are separate fields. Setting one never updates the other, so
	 * callers have to keep them consistent.
	 */
	private ArrayList<String> codes;
	private String codesString;
	private String phonetic;
	private String wholeSpell;
	private String simpleSpell;
	/**
	 * This field is public and used directly, unlike the private fields above. It has no accessor
	 * and is 0 until assigned.
	 */
	public int helppeoplenum;
	/**
	 * This field is public with no accessor and is null until assigned. Serializing a Contact also
	 * serializes these items, so ItemBean must be Serializable when the list is filled.
	 */
	public ArrayList<ItemBean> showinfos;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public ArrayList<String> getCodes() {
		return codes;
	}

	public void setCodes(ArrayList<String> codes) {
		this.codes = codes;
	}

	public String getCodesString() {
		return codesString;
	}

	public void setCodesString(String codesString) {
		this.codesString = codesString;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getWholeSpell() {
		return wholeSpell;
	}

	public void setWholeSpell(String wholeSpell) {
		this.wholeSpell = wholeSpell;
	}

	public String getSimpleSpell() {
		return simpleSpell;
	}

	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}
}
