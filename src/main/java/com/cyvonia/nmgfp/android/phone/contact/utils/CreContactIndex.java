/*
 * Fills inverted indexes over a contact list: one from each phonetic segment and one from each
 * character of the name, each entry recording the contact's position in the list. The constructors
 * index at once, and the three-argument one also builds the name index. Searches resolve hits back
 * to contacts by that position, so the list must not be reordered after indexing.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedPhonetic;

import java.util.ArrayList;

public class CreContactIndex {

	private ArrayList<Contact> ContactList;
	private Index4phonetic index4phonetic;
	private Index4Str index4name;
	
	/**
	 * 构造函数2
     * @param ContactList 通讯录列表
     * @param index4phonetic 姓名拼音的索引表
     */
	public CreContactIndex(ArrayList<Contact> ContactList,
			Index4phonetic index4phonetic) {
		super();
		this.ContactList = ContactList;
		this.index4phonetic = index4phonetic;
		createIndex4Phonetic();
	}

	/**
	 * 	构造函数1
	 * @param ContactList 通讯录列表
	 * @param index4phonetic 姓名拼音的索引表
	 * @param index4name 姓名汉字的索引表
	 */
	public CreContactIndex(ArrayList<Contact> ContactList,
			Index4phonetic index4phonetic, Index4Str index4name) {
		super();
		this.ContactList = ContactList;
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;
		createIndex4Phonetic();
		createIndex4Name();
	}

	/**
	 * 	为前台提供拼音索引表的创建接口
	 */
	public void createIndex4Phonetic() {
		int ContactListSize = 0;
		// A null list is treated as empty and indexes nothing.
		if (ContactList != null) {
			ContactListSize = ContactList.size();
		}
		for (int i = 0; i < ContactListSize; ++i) {
			Contact Contact = ContactList.get(i);
			this.indexItem4phonetic(Contact, i);
		}
	}

	/**
     * 	创建拼音索引表的接口
	 * 	作用：对相应的姓名生成拼音索引表的接口
	 * @param Contact
	 * @param IndexInList
	 */
	private void indexItem4phonetic(Contact Contact, int IndexInList) {
		String Phonetic = Contact.getPhonetic();
		if (!StringUtil.isEmpty(Phonetic)) {
			// The phonetic is split at SPLIT_CHAR; e.g. "zhang;san" at list position 4 adds
			// ("zhang", 0, 4) and ("san", 1, 4).
			String[] PhoneticSplit = Phonetic.split(SearchUtil.SPLIT_CHAR);
			for (int i = 0; i < PhoneticSplit.length; ++i) {
				InvertedPhonetic inverted = new InvertedPhonetic(
						PhoneticSplit[i], i, IndexInList);
				index4phonetic.put(inverted);
			}
		}
	}

	/**
	 * 	为前台提供中文索引表的创建接口
	 */
	public void createIndex4Name() {
		// Relies on index4name, which only the three-argument constructor sets.
		int ContactListSize = 0;
		if (ContactList != null) {
			ContactListSize = ContactList.size();
		}
		for (int i = 0; i < ContactListSize; ++i) {
			Contact Contact = ContactList.get(i);
			this.indexItem4name(Contact, i);
		}
	}

	/**
	 * 创建中文索引表的接口
	 * 作用：对相应的姓名生成中文名字的索引表
	 * @param Contact
	 * @param IndexInList
	 */
	private void indexItem4name(Contact Contact, int IndexInList) {
		String Name = Contact.getName();
		// Each character of the name is keyed by itself, with its offset and list position; a
		// two-character name at position 4 adds (char0, 0, 4) and (char1, 1, 4).
		for (int i = 0; i < Name.length(); ++i) {
			InvertedIndex inverted = new InvertedIndex(i, IndexInList);
			index4name.put(Name.charAt(i), inverted);
		}
	}

}
