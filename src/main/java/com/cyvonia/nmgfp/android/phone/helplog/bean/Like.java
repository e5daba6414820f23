/*
 * Holds the liker's id and name, fixed in the constructor; it is Serializable, so it can go into
 * an Intent extra or a Bundle.
 */
package com.cyvonia.nmgfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * 日志的一个赞：点赞人的id和姓名。
 */
public class Like implements Serializable {
    private String peopleId;
    private String peopleName;

    public Like(String peopleId, String peopleName) {
        this.peopleId = peopleId;
        this.peopleName = peopleName;
    }

    public String getPeopleId() {
        return peopleId;
    }

    public String getPeopleName() {
        return peopleName;
    }
}
