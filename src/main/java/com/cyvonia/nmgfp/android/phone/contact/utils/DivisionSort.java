/*
 * Sorts administrative divisions in place by their code string, with the same comparator written
 * twice, once for AdmDivision and once for BaseDivisionInfo.
 */
package com.cyvonia.nmgfp.android.phone.contact.utils;

import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 行政区划排序
 */
public class DivisionSort {

    //比较方法  按照编码排序
    public static void sort(List<AdmDivision> divisions) {
        Collections.sort(divisions, new Comparator<AdmDivision>() {

            @Override
            public int compare(AdmDivision lhs, AdmDivision rhs) {
                if (lhs != null && rhs != null && lhs.getCode() != null && rhs.getCode() != null) {
                    // Codes compare as strings, not numbers: "150100" sorts before "150200", but
                    // "9" sorts after "10".
                    return lhs.getCode().compareTo(rhs.getCode());
                } else {
                    // A null element or code compares equal to anything, so such items have no
                    // fixed place in the result.
                    return 0;
                }
            }
        });
    }

    public static void sortDivs(List<BaseDivisionInfo> divisions) {
        Collections.sort(divisions, new Comparator<BaseDivisionInfo>() {

            @Override
            public int compare(BaseDivisionInfo lhs, BaseDivisionInfo rhs) {
                if (lhs != null && rhs != null && lhs.getCode() != null && rhs.getCode() != null) {
                    return lhs.getCode().compareTo(rhs.getCode());
                } else {
                    return 0;
                }
            }
        });
    }
}
