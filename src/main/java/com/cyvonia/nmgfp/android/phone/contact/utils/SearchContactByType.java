/*
 * Turns search input into contacts. getByName and getByPhonetic query prebuilt inverted indexes
 * and map each hit's list position back to conList, while getByMobile scans conList for a phone
 * substring. conList must be the same list, in the same order, that the indexes were built from,
 * since hit positions index into it directly.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import android.util.Log;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.NullStringException;

import java.util.ArrayList;

/**
 * 
 *	搜索匹配查询
 */
public class SearchContactByType {

    private ArrayList<Contact> result = null;
    private ArrayList<Contact> conList = null;

    /**
     * 构造函数
     *
     * @param conList
     */
    public SearchContactByType(ArrayList<Contact> conList) {
        this.conList = conList;
        result = new ArrayList<>();
    }

    /**
     * 	搜索姓名匹配查询：对检索项进行汉字查询
     * @param Name
     * @param index4name
     * @return
     */
    public ArrayList<Contact> getByName(String Name, Index4Str index4name) {
        // Returns null rather than an empty list when the index is null, when the query raises
        // NullStringException, or when find yields null.
        ArrayList find = null;
        if (index4name == null) {
            return null;
        }
        try {
            find = index4name.find(Name);
        } catch (NullStringException e) {
            return null;
        }

        if (find == null) {
            Log.e("find", "find == null");
            return null;
        } else {
            ArrayList<Contact> result = new ArrayList<>();
            int findSize = find.size();
            for (int i = 0; i < findSize; ++i) {
                InvertedIndex inverted = (InvertedIndex) find.get(i);
                // Each hit adds one contact, so if find returns several hits with the same
                // position, that contact appears more than once.
                Contact con = conList.get(inverted.getIndex());
                result.add(con);
            }
            Log.e("result", "" + result.size());
            return result;
        }
    }

    /**
     * 	搜索拼音匹配查询：对检索项进行拼音查询
     * @param Name
     * @param index4phonetic
     * @return
     */
    public ArrayList<Contact> getByPhonetic(String Name, Index4phonetic index4phonetic) {
        ArrayList find = null;

        if (index4phonetic == null) {
            Log.e("1", "index4phonetic == null");
            return null;
        }
        try {
            // Input containing SPLIT_CHAR is treated as several syllables: "zhang;san" becomes
            // ["zhang", "san"] for findByMultiPhonetic. Otherwise the whole input goes to find.
            if (Name.indexOf(SearchUtil.SPLIT_CHAR) != -1) {
                String[] NameSplit = Name.split(SearchUtil.SPLIT_CHAR);
                find = index4phonetic.findByMultiPhonetic(NameSplit);
                if (find == null) {
                    Log.e("2", "find is null");
                }
            } else {
                find = index4phonetic.find(Name, true);
                if (find == null) {
                    Log.e("3", "find is null");
                }
            }
        } catch (NullStringException e) {
            Log.e("3", "NullStringException ");
            return null;
        }
        if (find == null) {
            return null;
        } else {
            ArrayList<Contact> result = new ArrayList<>();
            int findSize = find.size();
            for (int i = 0; i < findSize; ++i) {
                InvertedIndex inverted = (InvertedIndex) find.get(i);
                Contact con = conList.get(inverted.getIndex());
                result.add(con);
            }
            return result;
        }
    }

    /**
     * 手机号码搜索匹配查询：
     * 未做索引
     * @param Name
     * @return
     */
    public ArrayList<Contact> getByMobile(String Name) {

        // Linear scan with no index: a contact matches when its non-empty phone contains Name
        // anywhere, so an empty Name matches every contact that has a phone.
        ArrayList<Contact> result = new ArrayList<>();
        for (int i = 0; i < conList.size(); i++) {
            Contact contact = conList.get(i);
            if (contact != null && !StringUtil.isEmpty(contact.getPhone())) {
                if (contact.getPhone().indexOf(Name) != -1) {
                    result.add(contact);
                }
            }
        }
        return result;
    }
}
