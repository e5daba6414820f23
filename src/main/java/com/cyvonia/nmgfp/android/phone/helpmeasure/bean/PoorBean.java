/*
 * Serializable description of an assistance target. It holds either household data (familyId,
 * householder) or a family member's identity (id, name, ID card number, relation to the
 * householder), all as nullable strings with plain accessors.
 */
package com.cyvonia.nmgfp.android.phone.helpmeasure.bean;

import java.io.Serializable;

/**
 * 帮扶对象：贫困户（familyId、户主）或其家庭成员（id、姓名、身份证号、与户主关系）
 */
public class PoorBean implements Serializable {
    private String id;
    private String name;
    private String familyId;
    /**
     * Spelled houseHolder here, while HelpType uses householder; the getter and setter follow this
     * spelling.
     */
    private String houseHolder;
    /**
     * Kept as text, so no digits are lost to a numeric conversion.
     */
    private String idcardNum;
    private String role;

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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getHouseHolder() {
        return houseHolder;
    }

    public void setHouseHolder(String houseHolder) {
        this.houseHolder = houseHolder;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
