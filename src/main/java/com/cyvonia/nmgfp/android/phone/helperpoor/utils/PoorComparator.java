/*
 * Orders households so selected ones come first; two households with the same selection state
 * compare equal, so a stable sort keeps their original order.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.utils;

import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.Comparator;

/**
 * poor比对器
 */
public class PoorComparator implements Comparator<Poor> {
    
  //被选中的排在前面
    @Override
    public int compare(Poor lhs, Poor rhs) {
        if(lhs.isSelect()){
            return rhs.isSelect()?0:-1;
        }else{
            if(!lhs.isSelect() && rhs.isSelect())
                return 1;
        }
        return 0;
    }

}
