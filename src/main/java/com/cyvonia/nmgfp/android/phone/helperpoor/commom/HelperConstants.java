/*
 * Collects the integer codes sent as Handler message what values and the string keys used to pass
 * poor data between screens. PoorDBHelper.replacePoors sends QUERY_PROGRESS with a percentage
 * string in the message's obj field.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.commom;

public class HelperConstants {

    /** 查询成功 **/
    public static final int QUERY_SUCESS = 0;
    /** 查询出错 **/
    public static final int QUERY_ERROR = 1;
    /** 查询进度 **/
    public static final int QUERY_PROGRESS = 2;
    /**
     * These two codes are 101 and 102, so they never overlap with the query status codes 0 to 2.
     */
    public static final int QUERY_LEAVEREDDOT = 102;
    public static final int SELECT_POOR = 101;

    /** poors */
    public static final String POORS = "poors";
    /** 已增删过的贫困户 **/
    public static final String CHANGED_POOR = "changedpoor";
    /** 需要删除的贫困户 **/
    public static final String DEL_POOR = "delpoor";
    /** poor id */
    public static final String ID = "id";
    public static final String POOR_IDS = "poorids";

    /** 从贫户确认界面返回数据 **/
    public static final String FROM_AFFIRM = "fromAffirm";

    /** poor name */
    public static final String NAME = "name";
    public static final String CODE = "code";
    /** 贫困状态 **/
    public static final String STATE = "state";

    /** 是否确认过此项数据 **/
    public static final String CONFIRMED = "confirmed";

    public static final String PHONE = "phone";
    public static final String VERSION = "version";
    public static final String USER_NAME = "username";
    public static final String SELECTIDS = "selectids";

}
