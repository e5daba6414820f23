/*
 * Sorts units in place by their code string; a null element, or one with a null code, compares
 * equal to any other.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnitSort {

        public static void sort(List<UnitBean> unitlists) {
            Collections.sort(unitlists, new Comparator<UnitBean>() {

                @Override
                public int compare(UnitBean lhs, UnitBean rhs) {
                    if (lhs != null && rhs != null && lhs.getCode() != null && rhs.getCode() != null) {
                        // Plain string order, so "01" sorts before "1".
                        return lhs.getCode().compareTo(rhs.getCode());
                    } else {
                        return 0;
                    }
                }
            });
    }
}
