/*
 * Represents one household in a searchable list: identifiers, name, address, cause, counts, state,
 * flags for selection and permitted actions, plus location and a distance string. Its name also
 * feeds search keys: PinYin.transform turns the name into phonetic text and SearchUtil derives the
 * full and initial-letter spellings from it. These keys are cached in fields, but the two spell
 * getters recompute them from the current name on every call.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;

import java.io.Serializable;

public class Poor implements Serializable{
	/**
	 * lng and lat are public and set directly, unlike most fields, which go through accessors.
	 */
	public double lng, lat;
	private String poorId, code, cause, name, address, numner, phonetic, faceId,distance;
	private String wholeSpell, simpleSpell;
	private int familyNumber, state, helpCount;
	private long expecttime;
	private boolean isSelect = false,reachStandard,
			modifyEnable,delEnable,needDel;
	public int removepooryear;//脱贫销号时间

	/**
	 * Rebuilds phonetic from name before deriving the initials, so a value stored with
	 * setSimpleSpell is overwritten on the next read; calling it also refreshes phonetic.
	 */
	public String getSimpleSpell() {
		phonetic = PinYin.transform(name);
		simpleSpell = SearchUtil.getSimpleSpell(phonetic);
		return simpleSpell;
	}

	public String getWholeSpell() {
		phonetic = PinYin.transform(name);
		wholeSpell = SearchUtil.getWholeSpell(phonetic);
		return wholeSpell;
	}

	/**
	 * Returns the cached value only: it is null until setPhonetic, setName(name, true) or either
	 * spell getter has run.
	 */
	public String getPhonetic() {
		return phonetic;
	}
	
	public String getPoorId() {
		return poorId;
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	public boolean isReachStandard() {
		return reachStandard;
	}

	public void setReachStandard(boolean reachStandard) {
		this.reachStandard = reachStandard;
	}
	
	public boolean isNeedDel() {
		return needDel;
	}

	public void setNeedDel(boolean needDel) {
		this.needDel = needDel;
	}

	public boolean isModifyEnable() {
		return modifyEnable;
	}

	public void setModifyEnable(boolean modifyEnable) {
		this.modifyEnable = modifyEnable;
	}

	public boolean isDelEnable() {
		return delEnable;
	}

	public void setDelEnable(boolean delEnable) {
		this.delEnable = delEnable;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumner() {
		return numner;
	}

	public void setNumner(String numner) {
		this.numner = numner;
	}

	/**
	 * With isInit true, computes phonetic and both spellings once here; with false, only the name
	 * changes, and the cached spellings keep the previous name's values until a spell getter runs.
	 */
	public void setName(String name, boolean isInit) {
		this.name = name;
		if (isInit) {
			phonetic = PinYin.transform(name);
			wholeSpell = SearchUtil.getWholeSpell(phonetic);
			simpleSpell = SearchUtil.getSimpleSpell(phonetic);
		}
	}

	public int getFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(int familyNumber) {
		this.familyNumber = familyNumber;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public int getHelpCount() {
		return helpCount;
	}

	public void setHelpCount(int helpCount) {
		this.helpCount = helpCount;
	}

	public long getExpecttime() {
		return expecttime;
	}

	public void setExpecttime(long expecttime) {
		this.expecttime = expecttime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public void setWholeSpell(String wholeSpell) {
		this.wholeSpell = wholeSpell;
	}

	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
