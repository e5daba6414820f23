/*
 * Tree node for a help type, carrying cost, remark, total cost and unit plus show and select
 * flags. setParentType links a node both ways, and equals matches on code alone, which decides
 * whether a child is already listed.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpTypeBean implements Serializable {
    public String name;
    public String code;
    public String parentcode;
    public int level;
    public boolean isshow = true;
    public boolean select = false;
    public HelpTypeBean parentType;
    public ArrayList<HelpTypeBean> childTypes = new ArrayList<HelpTypeBean>();
    public String cost;
    public String remark;
    public double totalCost;
    public String unit;

    public HelpTypeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public HelpTypeBean(String name, String code, String parentcode) {
        this.name = name;
        this.code = code;
        this.parentcode = parentcode;
    }

    public int getTypeCodeInt() {
        // Throws NumberFormatException when code is null or not a decimal integer.
        return Integer.valueOf(code);
    }

    public void setParentType(HelpTypeBean type) {
        this.parentType = type;
        // contains relies on equals, so another node with the same code blocks the add, while a
        // node with an empty code never matches and is added again on each call.
        if (!this.parentType.childTypes.contains(this))
            this.parentType.childTypes.add(this);
    }

    public int getLevel() {
        // Depth comes from the parentType links; isRoot looks at parentcode instead, so the two
        // agree only when both are set consistently.
        return this.parentType == null ? 0 : parentType.getLevel() + 1;
    }

    public boolean isRoot() {
        return StringUtil.isEmpty(parentcode);
    }

    @Override
    public boolean equals(Object obj) {
        if (StringUtil.isEmpty(code) || obj == null || !(obj instanceof HelpTypeBean)) {
            return false;
        }
        return code.equals(((HelpTypeBean) obj).code);
    }
}
