/*
 * Tree node for a role, built like the log-type node: parent link in parentdata, children in
 * childdatas, depth from getLevel and the root test on parentcode.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class RoleBean implements Serializable {
    public String code;
    public String parentcode;
    public String name;
    public int level;
    public RoleBean parentdata;
    public ArrayList<RoleBean> childdatas = new ArrayList<RoleBean>();
    public RoleBean(String code, String parentcode, String name) {
        this.code = code;
        this.parentcode = parentcode;
        this.name = name;
    }
    public int getLevel() {
        return this.parentdata == null ? 0 : parentdata.getLevel() + 1;
    }
    @Override
    public boolean equals(Object obj) {
        // Two roles are equal when they share the same non-empty code; a role with an empty code
        // equals nothing, not even itself.
        if (StringUtil.isEmpty(code) || obj == null || !(obj instanceof RoleBean)) {
            return false;
        }
        return code.equals(((RoleBean) obj).code);
    }

    public boolean isRoot() {
        return StringUtil.isEmpty(parentcode);
    }
}
