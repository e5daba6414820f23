/*
 * Collects the string keys and integer codes shared by the poor-household screens. The keys name
 * form-definition fields, record fields and detail sections. The codes cover household states,
 * input types, selection models, visibility, alignment and date formats, alongside dp sizes for
 * layout. Almost everything is a compile-time constant; the last block is public mutable static
 * fields shared across the process. Several keys share a string value, so a lookup through either
 * name reaches the same entry.
 */
package com.cyvonia.nmgfp.android.phone.poor.common;

public class PoorCon {

    public static final String TAG = "poordetail";

    /**
     * NEED_DEL and EDL_ENABLE are distinct keys ("needdel" and "delenable"), so setting one never
     * sets the other.
     */
    public static final String NEED_DEL = "needdel";
    public static final String EDL_ENABLE = "delenable";

    public static final String PAGE_TITILE = "pagetitle";

    /**
     * KEY and VALUE hold the same strings as POORDETAIL_KEY and POORDETAIL_VALUE below, so either
     * constant reads the same entry.
     */
    public static final String KEY = "key";
    public static final String INDICATOR_ID = "indicatorid";
    public static final String INDICATOR_VALUE = "indicatorvalue";
    public static final String INDICATOR_UNIT = "indicatorunit";
    public static final String SUB_INDICATOR = "subindicator";
    public static final String SUB_INDICATOR_VALUE = "subindicatorvalue";
    public static final String VALUE = "value";
    public static final String CHANGES = "changes";
    public static final String DEL_FAMILIES = "delfamilies";
    public static final String IS_VISIBLE = "isvisible";
    public static final String IS_SHOW_SEPARATOR = "isshowseparator";
    public static final String REGULAR_EXPRESSION = "regularexpression";
    public static final String ITEM_RULE = "itemrule";
    /**
     * Field-rule keys. Integer limits and decimal limits sit under separate keys
     * (MAX_VALUE/MIN_VALUE versus DECIMAL_MAX_VALUE/DECIMAL_MIN_VALUE).
     */
    public static final String NOT_NULL = "notnull";
    public static final String HINT = "hint";
    public static final String ONLY_READ = "onlyread";
    public static final String MODEL = "model";
    public static final String DEFAULT_VALUE = "defaultvalue";
    public static final String MIN_LENGTH = "minlength";
    /**
     * Same value as POOR_FACEID below, so a record's face id and a form field's file id are read
     * under one key.
     */
    public static final String FILE_ID = "fileid";
    public static final String POOR_FILE_ID = "poorfileid";
    public static final String MAX_VALUE = "maxvalue";
    public static final String MIN_VALUE = "minvalue";
    public static final String DECIMAL_MAX_VALUE = "decimalmaxvalue";
    public static final String DECIMAL_MIN_VALUE = "decimalminvalue";
    /** form表单延期 再次扶贫的标记值 */
    public static final String REACHE_STANDARD = "reachstandard";
    /** form表单延期 再次扶贫的标记值 是否调查员向上 */
    public static final String ONLY_REACH_STANDARD = "onlyreachstandard";
    public static final String ITEM_RECOGNITIONYEAR_ID = "recognitionyear_id";
    /** form表单延期  扶贫get的*已脱贫年度* */
    public static final String ITEM_REMOVEPOORYEAR_ID = "removepooryear_id";
    public static final String IS_TREE = "istree";
    /** form表单延期  扶贫 扶贫线 removePoorYear 帮扶年度 */
    public static final String REMOVEPOORYEAR = "removepooryear";
    /** form表单延期  扶贫 扶贫线 helpPeriod 帮扶期限 */
    public static final String HELP_PERIOD = "helpperiod";
    /** form表单延期  扶贫 扶贫线 helperinfo 帮扶人员 */
    public static final String HELPER_INFO = "helperinfo";

    /**
     * Same string as POOR_STATE. The codes below run 0 through 6 with no gaps or repeats; for
     * example, code 4 is STATE_POOR_OFF_REALY.
     */
    public static final String STATE = "state";
    public static final int STATE_POOR_ON = 0;// 在册贫困户
    public static final int STATE_POOR_OFF = 1;// 退出贫困户
    public static final int STATE_POOR_PLAN = 2;// 计划脱贫户
    public static final int STATE_POOR_AGAIN = 3;// 再次贫困户
    public static final int STATE_POOR_OFF_REALY = 4;// 实际脱贫户
    public static final int STATE_POOR_OFF_MONITOR = 5;// 在册贫困户（监测户）
    public static final int STATE_MARGINAL = 6;//边缘户


    /**
     * Keys for a helper entry: the helper id plus the start and end dates.
     */
    public static final String HELPERID = "helperid";
    public static final String START_DATE = "startdate";
    public static final String END_DATE = "enddate";

    public static final String NAME = "name";
    public static final String ITEM_DETAIL = "itemdetail";
    public static final String GENDER_ID = "genderid";
    public static final String HAS_IN_SCHOOL_ID = "hasinschoolid";
    public static final String HAS_NOT_IN_SCHOOL_ID = "hasnotinschoolid";
    public static final String IN_SCHOOL_ID = "inschoolid";
    public static final String NOT_IN_SCHOOL_ID = "notinschoolid";
    public static final String IDCARD_ID = "idcardid";
    public static final String NAME_ID = "nameid";
    public static final String FAMILY_LEADER_CODE = "familyleadercode"; // 家庭分组id
    public static final String RELATIONHSIP_ID = "relationshipid"; // 与户主关系id
    public static final String IDCARD = "idcard"; // 身份证
    public static final String FAMILY_ID = "familyid"; // 家庭成员id
    /**
     * Same value as POOR_FAMILYNUMBER.
     */
    public static final String FAMILY_NUMBER = "familynumber";
    /**
     * Detail-section names. POORDETAIL_FAMILYINFO has the same value as FAMILY_INFO.
     */
    public static final String POORDETAIL_BASIC = "basic";
    public static final String POORDETAIL_FAMILY = "family";
    public static final String POORDETAIL_RELATIONSHIP = "relationship";
    public static final String POORDETAIL_FAMILYINFO = "familyinfo";
    public static final String POORDETAIL_GENDER = "gender";
    public static final String POORDETAIL_KEY = "key";
    public static final String POORDETAIL_VALUE = "value";
    public static final String POORDETAIL_LIST = "list";
    public static final String POORDETAIL_BR = "br";
    public static final String POORDETAIL_TITLE = "title";

    /**
     * ALIGNMENT is the key; the two codes are 0 for follow and 1 for left, and any other value
     * matches neither.
     */
    public static final String ALIGNMENT = "alignment";
    public static final int ALIGNMENT_FOLLOW = 0;
    public static final int ALIGNMENT_LEFT = 1;

    public static final String VALUES = "values";
    public static final String CODE = "code";
    public static final String PARENT_CODE = "parentcode";
    public static final String BASEDATA = "basedata";
    public static final String BASEDATA_ID = "basedataid";
    /**
     * An integer code, unlike BASEDATA_ID above, which is a string key.
     */
    public static final int BASE_DATA_ID_RELATIONSHIP = 0;
    public static final String DEFINITIONS = "definitions";
    public static final String MAX_LENGTH = "maxlength";
    public static final String MAX_LINES = "maxlines";
    public static final String MODIFY_ENABLE = "modifyenable";
    public static final String ITEMS = "items";
    public static final String INPUT_TYPE = "inputtype";
    public static final String GROUP_INPUT_TYPE = "groupinputtype";
    public static final String VERSION = "version";
    public static final String DECIMAL_MAX = "decimalmax";
    public static final String DECIMAL_PLACES = "decimalplaces";

    /**
     * Input-type codes 0 to 8, each distinct, so one switch can branch on them. Code 4 is decimal,
     * with DECIMAL_MAX and DECIMAL_PLACES as related keys just above.
     */
    public static final int INPUT_TYPE_BASEDATA = 0;// 0：下拉列表
    public static final int INPUT_TYPE_STRING = 1;// 1：字符串
    public static final int INPUT_TYPE_DATE = 2;// 2：日期
    public static final int INPUT_TYPE_INT = 3;// 3：整数
    public static final int INPUT_TYPE_DECIMAL = 4;// 4：小数
    public static final int INPUT_TYPE_DIVISION = 5; // 划分
    public static final int INPUT_TYPE_ITEMS_LIST = 6; // 列表类型
    public static final int INPUT_TYPE_TITLE = 7; // 标题类型
    public static final int INPUT_TYPE_PHONE = 8; // 电话号码类型

    /**
     * Selection model codes: 0 allows one choice and 1 allows several.
     */
    public static final int MODEL_SINGLE = 0;// 0：单选
    public static final int MODEL_MULTIPLE = 1;// 1：多选

    // 界面相关
    public static final int DECIMAL_LEFT_NUMBER_MAX = 11;// 整数部分最大长度
    /**
     * These sizes are in dp and must be converted to pixels, as the adapter does with
     * DensityUtil.dip2px, before they are used as layout sizes.
     */
    public static final int BETWEEN_EDGE = 20;// 左右边距-dp
    public static final int TITLE_LINE_TEXTSIZE_DP = 15;// 各子项标题行字体尺寸
    public static final int LINE_TEXTSIZE_DP = 14;// 线内标题行字体尺寸
    public static final int ITEM_TEXTSIZE_DP = 16;
    public static final int ITEM_TEXTSIZE_DP_14 = 14;// 整行字体尺寸-dp
    public static final int PADDING_DP = 12;
    public static final int RIGHT_EDGE = 20;// 右侧灰色边框宽度

    /**
     * These codes belong to this module. VISIBLE equals Android's View.VISIBLE (0), but 1 and 2 do
     * not match View.INVISIBLE or View.GONE, so they must not be passed to setVisibility.
     */
    public static final int VISIBLE = 0; // 可见
    public static final int VISIBLE_SHOW = 1;// 仅显示
    public static final int VISIBLE_EDIT = 2;// 显示会编辑

    // 取值配置中的EMPTYID
    public static final String EMPTY_EDIT = "0";// 空引用可编辑模式
    public static final String EMPTY = "无";// 仅显示的空模式

    /**
     * DATE_TYPE is the key; code 0 formats date and time, and code 1 formats the date alone.
     */
    public static final String DATE_TYPE = "datetype"; // 日期带时间还是不带时间
    public static final int DATE_TYPE_FORMAT_ALL = 0; // 带时间
    public static final int DATE_TYPE_FORMAT_WITHOUT_TIME = 1; // 不带时间

    public static final String ITEM_NAME = "itemname"; // 名称
    public static final String ITEM_VALUE = "itemvalue"; // 选项的value

    /**
     * A full-width comma, not ASCII ','; splitting on ',' will not separate options joined with
     * it.
     */
    public static final String OPTIONS_SEPARATOR = "，";

    public static final String ITEM_ID = "itemid";

    public static final String HOUSE_FILE_ID = "housefileid";

    // 扶贫类型
    // 0、基础信息表
    // 1、家庭成员表
    // 4、信息采集表
    // 5、退出申请表
    public static final String INDICATOR_ID_BASE = "0";
    public static final String INDICATOR_ID_FAMILY_MEMBER = "1";
    public static final String INDICATOR_ID_COLLECT_PHOTO = "4";
    public static final String INDICATOR_ID_QUIT = "5";

    // person
    public static final String RELATIONHSIP_OWNER_NAME = "relationshipownername";
    public static final String RELATIONHSIP_OWNER_CODE = "relationshipownercode";
    public static final String POOR_ID = "poorcode";
    public static final String HELP_COUNT = "helpcount";
    public static final String FAMILY_IDS = "familyids";

    // public poor
    public static final String FAMILY_INFO = "familyinfo";
    public static final String FAMILIES = "families";
    public static final String BTN_TEXT = "btntext";

    // poor
    public static final String POOR_LIST = "poorlist";
    public static final String POOR_NEARVY = "nearby";
    public static final String POOR_SEARCH = "search";
    public static final String POOR_STATE = "state";
    public static final String POOR_LAT = "lat";
    public static final String POOR_LNG = "lng";
    public static final String POOR_EXPECTTIME = "expecttime";
    public static final String POOR_ADDRESS = "address";
    public static final String POOR_HELPCOUNT = "helpcount";
    public static final String POOR_NAME = "name";
    public static final String POOR_CAUSE = "cause";
    public static final String POOR_FAMILYNUMBER = "familynumber";
    public static final String POOR_FACEID = "fileid";

    public static final String POOR_DISTANCE = "distance";

    /**
     * Two paired names, one for the definition and one for its version; they differ only by the
     * "_version" suffix.
     */
    public static final String SP_DEFINITION = "sp_poor_detail_defination";
    public static final String SP_DEFINITION_VERSION = "sp_poor_detail_defination_version";
    /**
     * Public, non-final and unsynchronized, so any code in the process can read or change them.
     * All start null except memberRelationshipLeaderName, which starts as "户主".
     */
    public static String memberNameId = null;// 家庭成员姓名ID
    public static String memberIdcardId = null;// 家庭成员身份证ID
    public static String memberRelationshipId = null;// 家庭关系ID
    public static String memberRelationshipLeaderCode = null;
    public static String memberRelationshipLeaderName = "户主";
    public static String memberGenderId = null;// 性别ID
    public static String familyLeaderId = null;// 家庭分组id
    public static String inSchoolId = null; //在校
    public static String notInSchoolId = null;//不在校
    public static String hasInSchoolId = null;
    public static String hasNotInSchoolId = null;
}
