/*
 * Describes one data-entry section for a household: its left-hand list of Item fields, family
 * members, pending edits, photos and summary counts. The fields live in items, with itemsMap
 * holding Items keyed by string, and subArr nests further Indicator sections of the same shape.
 * Every setter stores the given reference and every getter hands back that same object, so a
 * caller that mutates a returned list or map changes this section directly. The class is
 * Serializable, so every object held in its fields must also be serializable for it to be written
 * out.
 */
package com.cyvonia.nmgfp.android.phone.poor.model;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Indicator implements Serializable{
	private String id;
	private String name;
	private boolean isBase;//是否是基础信息
	private boolean isFamilyMember;//是否是成员信息
	/**
	 * A key with no entry gives null from get, so unboxing that result straight into an int
	 * throws.
	 */
	private HashMap<String, Integer> inputTypeMap;//0:编辑框、1:单选、2:多选、3:日期选择、4:省市县选择框
	private ArrayList<Item> items;//左边列表
	private ArrayList<FamilyMember> familyMembers;//右边列表
	/**
	 * Maps a string key to an edited ItemValue; nothing in this class fills it, so it stays null
	 * until setChanges is called.
	 */
	private HashMap<String, ItemValue> changes;
	private ArrayList<FileBean> photoPoors,photoHouses;
	/**
	 * These default to 0 until set; nothing here counts them, so familyNumber and
	 * familyMembers.size() can differ.
	 */
	private int familyNumber,helpCount,poorState;
	private ArrayList<FileBean> facePicCompressData;//压缩过的照片数据
	/**
	 * Set independently of items; updating one doesn't touch the other.
	 */
	private HashMap<String, Item> itemsMap;
	private String leaderIdcard,leaderName;
	private ArrayList<String> delFammilyMembers;//删除的家庭成员
	private boolean isQuit;//所有信息是否停用
	private String faceId;//照片ID
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it without
	 * the accessor. Each key maps to a list of rows, each row a list of Items, the same shape as
	 * Item.itemDetail2.
	 */
	HashMap<String, ArrayList<ArrayList<Item>>> changed2;
	/**
	 * Recursive: each child is a full Indicator, so sections can form a tree; null when no
	 * children are set.
	 */
	private ArrayList<Indicator> subArr;//子数据
	private boolean isIncome;
	private String unit;

	public HashMap<String, ArrayList<ArrayList<Item>>> getChanged2() {
		return changed2;
	}

	public void setChanged2(HashMap<String, ArrayList<ArrayList<Item>>> changed2) {
		this.changed2 = changed2;
	}
	

	public boolean isQuit() {
		return isQuit;
	}

	public void setQuit(boolean isQuit) {
		this.isQuit = isQuit;
	}

	public ArrayList<Indicator> getSubArr() {
		return subArr;
	}

	public void setSubArr(ArrayList<Indicator> subArr) {
		this.subArr = subArr;
	}

	public boolean isIncome() {
		return isIncome;
	}

	public void setIncome(boolean isIncome) {
		this.isIncome = isIncome;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public ArrayList<String> getDelFammilyMembers() {
		return delFammilyMembers;
	}

	public void setDelFammilyMembers(ArrayList<String> delFammilyMembers) {
		this.delFammilyMembers = delFammilyMembers;
	}

	public ArrayList<FileBean> getFacePicCompressData() {
		return facePicCompressData;
	}

	public void setFacePicCompressData(ArrayList<FileBean> facePicCompressData) {
		this.facePicCompressData = facePicCompressData;
	}

	public HashMap<String, Item> getItemsMap() {
		return itemsMap;
	}

	public void setItemsMap(HashMap<String, Item> itemsMap) {
		this.itemsMap = itemsMap;
	}

	public String getLeaderIdcard() {
		return leaderIdcard;
	}

	public void setLeaderIdcard(String leaderIdcard) {
		this.leaderIdcard = leaderIdcard;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public int getFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(int familyNumber) {
		this.familyNumber = familyNumber;
	}

	public int getHelpCount() {
		return helpCount;
	}

	public void setHelpCount(int helpCount) {
		this.helpCount = helpCount;
	}

	public int getPoorState() {
		return poorState;
	}

	public void setPoorState(int poorState) {
		this.poorState = poorState;
	}

	public boolean isBase() {
		return isBase;
	}

	public void setBase(boolean isBase) {
		this.isBase = isBase;
	}

	public boolean isFamilyMember() {
		return isFamilyMember;
	}

	public void setFamilyMember(boolean isFamilyMember) {
		this.isFamilyMember = isFamilyMember;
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

	public HashMap<String, Integer> getInputTypeMap() {
		return inputTypeMap;
	}

	public void setInputTypeMap(HashMap<String, Integer> inputTypeMap) {
		this.inputTypeMap = inputTypeMap;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public ArrayList<FamilyMember> getFamilyMembers() {
		return familyMembers;
	}

	public void setFamilyMembers(ArrayList<FamilyMember> familyMembers) {
		this.familyMembers = familyMembers;
	}

	public HashMap<String, ItemValue> getChanges() {
		return changes;
	}

	public void setChanges(HashMap<String, ItemValue> changes) {
		this.changes = changes;
	}
	
	public ArrayList<FileBean> getPhotoPoors() {
		return photoPoors;
	}

	public void setPhotoPoors(ArrayList<FileBean> photoPoors) {
		this.photoPoors = photoPoors;
	}

	public ArrayList<FileBean> getPhotoHouses() {
		return photoHouses;
	}

	public void setPhotoHouses(ArrayList<FileBean> photoHouses) {
		this.photoHouses = photoHouses;
	}

}
