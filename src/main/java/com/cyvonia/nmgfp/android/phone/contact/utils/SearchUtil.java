/*
 * String helpers for contact search: they turn a SPLIT_CHAR-separated phonetic into initials or
 * into one joined spelling, and filter a contact list by keyword.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 提供查询相关的工具方法
 */
public class SearchUtil {
    public static final String SPLIT_CHAR = ";";// 多音字之间的分隔符

    // 得到简拼字符串
    public static String getSimpleSpell(String spell) {
        // Takes the first letter of each non-empty segment: "zhang;san" gives "zs", "a;;b" gives
        // "ab", and null or empty input gives an empty string.
        String strSimpName = "";
        if (spell != null && spell.length() > 0) {
            String[] tmpA = spell.split(";");
            int iLen = tmpA.length;
            for (int ai = 0; ai < iLen; ai++) {
                if (tmpA[ai].length() > 0) {
                    strSimpName = strSimpName + tmpA[ai].charAt(0);
                }
            }
        }

        return strSimpName;
    }

    // 得到全拼字符串
    public static String getWholeSpell(String spell) {
        // "zhang;san" gives "zhangsan"; a null spell makes replaceAll throw, which is caught, so
        // null is returned.
        String wholeName = spell;
        try {
            wholeName = spell.replaceAll(";", "");
        } catch (Exception e) {
        }
        return wholeName;
    }

    /**
     * 遍历搜索所有sub为keyword和简拼中包含keyword的符合条件的联系人
     *
     * @param unorderedList 待搜索的联系人列表
     * @param keyword       搜索关键字
     * @return 联系人列表
     */
    public static ArrayList<Contact> search(ArrayList<Contact> unorderedList, String keyword) {
        ArrayList<Contact> filtedList = new ArrayList<Contact>();
        if (unorderedList != null) {
            // Keywords starting with a digit, '/' or '+' take the phone path. Names are matched
            // against the raw keyword and phones against it with '-' and whitespace removed, so
            // "138-00 1" searches phones for "138001".
            if (keyword.matches("^([0-9]|[/+]).*")) {
                // 提取电话检索数字
                String telNumber = keyword.replaceAll("\\-|\\s", "");
                for (Contact contact : unorderedList) {
                    if (contact.getName() != null && contact.getName().contains(keyword)
                            && !filtedList.contains(contact))
                        filtedList.add(contact);
                }
                for (Contact contact : unorderedList) {
                    if (contact.getPhone() != null && contact.getPhone().contains(telNumber)
                            && !filtedList.contains(contact))
                        filtedList.add(contact);
                }
            } else {
                // Other keywords match case-insensitively against the name, the initials or the
                // full spelling; contacts missing any of the three are skipped.
                for (Contact contact : unorderedList) {
                    if (!StringUtil.isEmpty(contact.getName()) && !StringUtil.isEmpty(contact.getSimpleSpell())
                            && !StringUtil.isEmpty(contact.getWholeSpell())) {
                    if ((contact.getName().toLowerCase(Locale.CHINESE).contains(
                            keyword.toLowerCase(Locale.CHINESE))
                            || contact.getSimpleSpell().toLowerCase(Locale.CHINESE)
                            .contains(keyword.toLowerCase(Locale.CHINESE)) || contact.getWholeSpell()
                            .toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)))
                            && !filtedList.contains(contact))
                        filtedList.add(contact);
                    }
                }
            }
        }
        // Duplicates are kept out by contains, which uses equals. A null list yields an empty
        // result, and the result is always returned sorted by ContactSet.
        ContactSet.sort(filtedList);
        return filtedList;
    }

}
