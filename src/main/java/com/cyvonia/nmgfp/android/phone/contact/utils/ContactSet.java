/*
 * Sorts contacts in place by phonetic string, then by name, putting contacts without a phonetic
 * after the rest and null entries last.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactSet {

    //比较方法  按照拼音和名称排序
    public static void sort(List<Contact> contacts) {

        Collections.sort(contacts, new Comparator<Contact>() {

            @Override
            public int compare(Contact lhs, Contact rhs) {
                if (lhs != null && rhs != null && lhs.getPhonetic() != null && rhs.getPhonetic() != null) {
                    int flag = lhs.getPhonetic().compareTo(rhs.getPhonetic());//先比较拼音
                    if (flag == 0) {
                        return lhs.getName().compareTo(rhs.getName());
                    } else {
                        return flag;
                    }
                } else {
                    // rank gives 0 with a phonetic, 1 without, and 2 for null. For example, a
                    // null-phonetic contact against one that has a phonetic returns 1 - 0 = 1, so
                    // it sorts after; entries of equal rank compare equal.
                    return rank(lhs) - rank(rhs);
                }
            }
        });
    }

    private static int rank(Contact c) {
        if (c == null) {
            return 2;
        }
        return c.getPhonetic() == null ? 1 : 0;
    }
}
