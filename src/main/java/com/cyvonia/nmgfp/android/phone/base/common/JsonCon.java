/*
 * Gathers the field names of the app's JSON protocol, plus a few int codes, as public static final
 * constants, so that code reading or writing those fields can share one spelling. There is no
 * state or logic here. Each member is a compile-time constant, so Java copies its value into every
 * class that uses it, and changing a value means recompiling those classes too. Several names
 * share one string, such as "hasmore", "offset", "lng", "staffid" and "poorcode". Such aliases can
 * be swapped for each other, while names that look alike may still hold different strings.
 */
package com.cyvonia.nmgfp.android.phone.base.common;

/**
 * json协议中常用的参数
 */
public class JsonCon {
    /**
     * json格式
     */
    public static final String UTF8 = "utf-8";// 字符集编码
    /**
     * DATA and the names after it are JSON field names, which JSON parsers match exactly and
     * case-sensitively. UTF8 above is different: it is a charset name, which Java's Charset lookup
     * accepts in any letter case.
     */
    public static final String DATA = "data";

    /**
     * 服务信息
     */
    public static final String FROMSERVER = "fromserver";
    /**
     * The KEY_Host_ constants name the parts of a server address (domain name, IP address, port,
     * path) and a result field. Their strings must be sent exactly as written, "ipadress"
     * included, because the JSON side matches them character for character.
     */
    public static final String KEY_messagegateway = "messagegateway";
    public static final String KEY_Host_domainname = "domainname";
    public static final String KEY_Host_ipadress = "ipadress";
    public static final String KEY_Host_port = "port";
    public static final String KEY_Host_path = "path";
    public static final String KEY_Host_result = "result";
    /**
     * TAG holds the same string as KEY_Host_result, "result", so either constant reads the same
     * field. TAG2 holds "mytag", a separate key.
     */
    public static final String TAG = "result";
    public static final String TAG2 = "mytag";
    public static final String FROMDB = "fromdb";

    /**
     * These five constants are only the names of the fields that carry a publish time, keys and
     * secrets; the key and secret values themselves are not stored in this class.
     */
    public static final String PUBLISHTIME = "publishtime";
    public static final String APISECRET = "apisecret";
    public static final String SDKSECRET = "sdksecret";
    public static final String APIKEY = "apikey";
    public static final String SDKKEY = "sdkkey";

    /**
     * HASMORE and HAS_MORE both hold "hasmore", and OFFSET and OFF_SET both hold "offset", so each
     * pair can be used interchangeably. HASNEXT is a different field, "hasnext".
     */
    public static final String HASMORE = "hasmore";
    public static final String HAS_MORE = "hasmore";// 是否有更多数据
    public static final String HASNEXT = "hasnext";
    /**
     * LIMIT holds the field name "limit". LIMIT_SIZE further down is an int, 20, and nothing in
     * this class connects the two.
     */
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String OFF_SET = "offset";

    /**
     * TOKEN is "token". USERTOKEN further down is a different key, "usertoken", so the two
     * constants read different fields.
     */
    public static final String TOKEN = "token";
    public static final String USERID = "userid";
    public static final String PWD = "pwd";
    /**
     * NAME and TYPE share their strings with JK_APPNAME and JK_TYPE near the end of the class, so
     * the plain form and the JK_ form address the same field.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TYPE = "type";

    public static final String PARENTCODE = "parentcode";
    public static final String HEAD = "head";
    public static final String VALUE = "value";

    public static final String IDS = "ids";
    public static final String LIST = "list";

    public static final String DEFAULTYEAR = "defaultyear";
    public static final String ICON = "icon";
    public static final String MAC = "mac";

    /**
     * POORID holds "poorcode", the same string as POORCODE further down. No constant here holds
     * "poorid", so both names point at one field.
     */
    public static final String POORID = "poorcode";
    public static final String MEMBERCODE = "membercode";
    public static final String MEMBERNAME = "membername";
    public static final String FAMILYNUMBER = "familynumber";
    public static final String HOUSEHOLDER = "householder";
    public static final String IDCARD = "idcard";
    public static final String HELPNUM = "helpnum";
    public static final String HELPER_ID = "helperid";
    public static final String TELEPHONE = "telephone";
    public static final String DISEASE = "disease";
    public static final String SCHOOL = "school";
    public static final String RECOGNITIONYEAR = "recognitionyear";
    public static final String REMOVEPOORYEAR = "removepooryear";
    public static final String PROBLEMID = "problemid";
    public static final String ISNEEDPOOR = "isneedpoor";
    public static final String POORFAMILYCONTENT = "poorfamilycontent";
    public static final String NEEDUSER = "needuser";
    /**
     * STAFFID, STAFF_ID and JK_STAFFID all hold "staffid", so any of the three reads the same
     * field.
     */
    public static final String STAFFID = "staffid";
    public static final String NEEDCONTENT = "needcontent";
    public static final String UNITNAME = "unitname";
    public static final String UNIT = "unit";
    public static final String MICROFINANCECONTENT = "microfinancecontent";
    public static final String LOG_ID = "logid";
    public static final String LOG_CONTENT = "logcontent";
    public static final String USER_NAME = "username";
    public static final String COMMENT_ID = "commentid";
    public static final String COMMENT_USER_ID = "commentuserid";
    public static final String COMMENT_USER_NAME = "commentusername";
    public static final String REPLY_COMMENT_ID = "replycommentid";
    public static final String LIKED_USER_ID = "likeduserid";
    public static final String COMMENT_TIME = "commenttime";
    public static final String LIKE_USER_NAME = "likeusername";
    public static final String REPLY_USER_NAME = "replyusername";
    public static final String TURN_NAME = "turnname";
    public static final String STAFF_ID = "staffid";
    public static final String REGULAR = "regular";
    public static final String ORDINARY = "ordinary";
    public static final String CODE = "code";
    public static final String TITLE = "title";

    public static final String CATEGORY = "category";
    /**
     * REPLY_ZAN and REPLY_COMMENT are the ints 1 and 2, not JSON keys. REPLY_ZAN's 1 equals
     * ACTION_ZAN's 1 further down, so the number alone does not show which of the two sets it
     * belongs to.
     */
    public static final int REPLY_ZAN = 1;
    public static final int REPLY_COMMENT = 2;
    public static final String POINTING = "pointing";
    public static final String GRADE = "grade";

    public static final String PHONE = "phone";
    public static final String MAIL = "mail";
    public static final String FILES = "files";
    public static final String SOLUTION1 = "solution1";
    public static final String SOLUTION2 = "solution2";
    public static final String SOLUTION3 = "solution3";
    public static final String REIMBURSEMENT = "reimbursement";
    public static final String CONTENT = "content";
    public static final String TYPELIST = "typelist";
    public static final String PARENTTYPE = "parenttype";
    public static final String UNITLIST = "unitlist";
    public static final String LEVEL = "level";
    public static final String INCOME = "income";
    public static final String GROUP = "group";
    public static final String GROUPS = "groups";
    public static final String NEEDPICTURE = "needpicture";
    public static final String NEEDVIDEO = "needvideo";
    /**
     * UNITCOODE holds "unitcode", so the field is matched by that value and not by the spelling of
     * the constant's name.
     */
    public static final String UNITCOODE = "unitcode";
    public static final String FEEDBACK = "feedback";

    public static final String CURITEMS = "curitems";
    public static final String SHAREURL = "shareurl";
    public static final String ISSHOW = "isshow";
    public static final String AREALIST = "arealist";
    public static final String LAYOUT = "layout";
    public static final String URL = "url";
    public static final String AREACODE = "areacode";
    public static final String CODELIST = "codelist";
    public static final String SEARCH = "search";
    public static final String DIVISIONLIST = "divisionlist";
    public static final String ISTREE = "istree";
    public static final String COMMAND = "command";
    public static final String COMMANDER = "commander";
    public static final String ASSIST_ID = "assistid";
    public static final String ASSIST_NAME = "assistname";
    public static final String ASSIST_TYPE = "assisttype";
    public static final String BASEDATA_TYPE = "basedatatype";
    /**
     * BASEDATA_TYPE_ROLE (19) and BASEDATA_TYPE_HELP_LOG_TYPE (17) are int values, not keys. Going
     * by their names they belong with the BASEDATA_TYPE key above. No other codes of that kind are
     * declared here.
     */
    public static final int BASEDATA_TYPE_ROLE = 19;
    public static final int BASEDATA_TYPE_HELP_LOG_TYPE = 17;// 帮扶类型 BD_HELP_LOG_TYPE
    public static final String BASEDATA = "basedata";
    public static final String BASEDATAID = "basedataid";
    public static final String BASEDATAS = "basedatas";
    public static final String PROBLEM = "problem";
    public static final String SENDTYPE = "sendtype";
    public static final String PROJECTNAME = "projectname";
    public static final String SUMMARY = "summary";
    public static final String RECEPTIONTARGET = "receptiontarget";
    public static final String VISITTARGET = "visittarget";
    public static final String TELEPHONETARGET = "telephonetarget";
    public static final String DAYSALETARGET = "daysaletarget";
    public static final String WEEKSALETARGET = "weeksaletarget";
    public static final String TODAYSALETARGET = "todaysaletarget";
    public static final String LOGVALID = "logvalid";
    public static final String TYPEVALID = "typevalid";
    public static final String IMGINFO = "imginfo";

    /**
     * 首页功能
     */
    public static final String HOMEFUNCTION = "function";
    /**
     * FUNCTION holds "funtion", while HOMEFUNCTION and JK_FUNCTION hold "function". So FUNCTION
     * reads a different JSON field from those two, and they cannot be swapped for it.
     */
    public static final String FUNCTION = "funtion";
    public static final String FUNCNAME = "funcname";
    /**
     * 数据库关键字
     */
    public static final String FAMILYID = "familyid";
    public static final String FAMILYLEADERCODE = "familyleadercode";


    /**
     * 版本号
     */
    public static final String VERSION = "version";
    public static final String SHOWINFO = "showinfo";


    /**
     * 星级评价
     */
    public static final String ATTITUDE = "attitude";
    public static final String SPECIAL = "special";

    /**
     * 定位 经纬度信息
     */
    public static final String LOCATION = "location";
    public static final String LONGITUDE = "lng";// 经度
    public static final String LATITUDE = "lat";// 纬度
    /**
     * LNG and LAT repeat LONGITUDE's "lng" and LATITUDE's "lat", so either name of each pair
     * addresses the same coordinate field.
     */
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String FAMILYNUM = "familynum";
    /**
     * CHECK_ID holds "checkrecordid", while MAP_CHECKID further down holds "checkid". Despite the
     * similar names these are two different fields.
     */
    public static final String CHECK_ID = "checkrecordid";
    public static final String CHECK_TIME = "checktime";
    public static final String CHECKITEM = "checkitem";
    public static final String FACEID = "faceid";
    public static final String CHECK_TYPE = "checktype";
    public static final String ISQUALIFIED = "isqualified";
    public static final String CHECK_LIST = "checklist";
    public static final String ALIAS = "alias";

    public static final String MESSAGE_NUMBER = "messagenumber";
    public static final String TAXPAYERNO = "taxpayerno";
    public static final String BANKNAME = "bankname";
    public static final String BANKACCOUNT = "bankaccount";
    public static final String ADDRESS = "address";
    public static final String COMPANYNAME = "companyname";
    public static final String CONTACT = "contact";
    public static final String EMAILADDRESS = "emailaddress";
    public static final String POSTCODE = "postcode";
    public static final String MAILINGADDRESS = "mailingaddress";
    /**
     * TELPHONE holds "telphone" and TELEPHONE above holds "telephone". The two strings differ, so
     * they are not interchangeable.
     */
    public static final String TELPHONE = "telphone";
    public static final String INVOICETYPE = "invoicetype";
    public static final String UNITSTRING = "unitstring";
    public static final String AREANAME = "areaname";
    public static final String VILLAGE = "village";

    /**
     * 地图模块
     */
    public static final String MAP_PICINFOS = "picinfos";
    /**
     * MAP_PICINFOS above and PIC_INFOS further down both hold "picinfos", so the map constant and
     * the general one address the same field.
     */
    public static final String MAP_CHECK_LOC = "checkloc";
    public static final String MAP_CHECKID = "checkid";
    public static final String MAP_SUBRIGHT = "subright";
    public static final String MAP_SUBLEFT = "subleft";
    public static final String HOUSE_STRUCTURE = "housestructure";
    public static final String HOUSE_AREA = "housearea";
    public static final String LANDINFO = "landinfo";
    public static final String WATER_SAFE = "waterissafety";
    public static final String WATER_DIFF = "waterisisdifficult";
    public static final String WORRIEDEAT = "worriedeat";
    public static final String WORRIEDWEAR = "worriedwear";

    /**
     * 待办功能
     */
    public static final String TODOLIST = "todolist";
    // 角色类型
    public static final String ROLE_TYPE = "roletype";
    public static final String ROLENAME = "rolename";
    // 头像 多媒体信息
    public static final String PIC_INFOS = "picinfos";
    public static final String PICID = "picid";
    // 访问控制列表
    public static final String ACLS = "acls";
    // 访问范围 0为公开 1为保护 2为禁止
    public static final String ACL_TYPE = "acltype";
    public static final String LIKES = "likes";
    public static final String POST_LIST = "postlist";

    public static final String ROUTINE = "routine";
    /**
     * 日志模块
     */
    public static final String EXCEPTION = "exception";
    public static final String VIEWS = "views";
    /**
     * 首页模块
     */
    public static final String HQINFO = "hqinfo";
    public static final String FINANCEINFO = "financeinfo";

    /**
     * 基础数据
     */
    public static final String FILTER = "filter";
    public static final String UNITARRAY = "unitarray";
    /**
     * TYPEARRAY is the only key in this class that contains an upper-case letter ("typeArray").
     * Because JSON keys are case-sensitive, a field spelled "typearray" would not match it.
     */
    public static final String TYPEARRAY = "typeArray";

    public static final String TELEPHONECOUNT = "telephonecount";
    public static final String VISITCOUNT = "visitcount";
    public static final String RECEPTIONCOUNT = "receptioncount";
    public static final String DAYBILLCOUNT = "daybillcount";
    public static final String WEEKBILLCOUNT = "weekbillcount";


    public static final String COUNT = "count";
    public static final String YEARS = "years";

    /**
     * 微社区
     */
    public static final String SHAREINFO = "shareinfo";
    public static final String ITEMS = "items";
    public static final String POSTINFO = "postinfo";

    /**
     * 返回结果
     */
    public static final String INFO = "info";

    /**
     * 扶贫法规
     */
    public static final String CIRCULATIONS = "circulations";
    public static final String NEWSPDFLIST = "newspdflist";
    public static final String SUBSIDYLIST = "subsidylist";
    public static final String CANEDIT = "canedit";

//    通知公告
    public static final String FILEID = "fileid";
    /**
     * FILE_ID repeats FILEID's "fileid", and either constant reads the same field.
     */
    public static final String FILE_ID = "fileid";

    /**
     * 扶贫ID
     */
    public static final String POORLIST = "poorlist";
    public static final String POOR = "poor";
    public static final String VIDEOID = "videoid";
    public static final String VIDEOINFO = "videoinfo";
    public static final String PERSONID = "personid";
    public static final String SHOWPOORFAMILY = "showpoorfamily";
    public static final String SHOWMICROFINANCE = "showmicrofinance";

    /**
     * 系统
     */
    public static final String THUMBPATH = "thumbpath";

    /**
     * 扶贫任务
     */
    public static final String EXPECTTIME = "expecttime";
    public static final String STARTTIME = "starttime";
    public static final String ENDTIME = "endtime";
    /**
     * ATT_START_TIME repeats STARTTIME's "starttime". ATT_FINISH_TIME holds "finishtime", which is
     * a different key from ENDTIME's "endtime".
     */
    public static final String ATT_START_TIME = "starttime";
    public static final String ATT_FINISH_TIME = "finishtime";
    public static final String EXEUNIT = "exeunit";
    public static final String EXECONTENT = "execontent";
    public static final String AMOUNT = "amount";
    public static final String ACCEPTANCE = "acceptance";
    public static final String SOURCE = "source";
    /**
     * PARENTID holds "parent", while PARENT_ID holds "parentid". Despite their near-identical
     * names they address different fields.
     */
    public static final String PARENTID = "parent";
    public static final String PARENT_ID = "parentid";
    public static final String EXEFILES = "exefiles";
    public static final String ISTODO = "istodo";

    /**
     * 扶贫会
     */
    public static final String EDUCATION = "education";
    public static final String DELEDUCATUON = "deleducation";
    public static final String DELMEDICALCARE = "delmedicalcare";
    public static final String MEDICALCARE = "medicalcare";
    public static final String MORNINGEXERCISE = "morningexercise";
    public static final String KEY = "key";
    public static final String EXPLANATION = "explanation";

    /**
     * 贫困户收支总体情况
     */
    public static final String INVOICEAMOUNT = "invoiceamount";
    public static final String INVOICECOUNT = "invoicecount";
    public static final String MONEYCOUNT = "moneycount";

    /**
     * 任务类型
     */
    public static final String CYCLE = "cycle";
    /**
     * POORCODE holds the same "poorcode" string as POORID above.
     */
    public static final String POORCODE = "poorcode";

    /**
     * ACTION_ZAN and ACTION_CANCEL_ZAN are the ints 1 and -1, not keys. Each is the negative of
     * the other: 1 + (-1) = 0.
     */
    public static final int ACTION_ZAN = 1;
    public static final int ACTION_CANCEL_ZAN = -1;
    public static final String ACTIONS = "actions";
    public static final String ACTION = "action";
    public static final String IS_PUBLISH = "ispublish";

    public static final String MESSAGE_F_ID = "messagefid";

    /**
     * ISEDITABLE holds "caneditor", while CANEDIT above holds "canedit". These are two separate
     * fields, so one cannot replace the other.
     */
    public static final String ISEDITABLE = "caneditor";
    public static final String IS_DANGER = "isdanger";
    public static final String DANGER_LEVEL = "dangerlevel";
    public static final String IS_NEWS = "isnews";
    public static final String IS_DELETED = "isdeleted";

    public static final String EMAIL = "email";
    public static final String SLOGAN = "slogan";
    public static final String THUMB = "thumb";


    // 扶贫议事
    public static final String EXTRA_CHATMSG = "extra_chatmsg";
    /**
     * These keys contain underscores ("extra_chatmsg", "extra_recordid"), as do
     * WORKLOG_REMIND_TIME, WORKLOG_REMIND and the INTENT_ constants. Most other keys in this class
     * are a single lower-case run with no separator.
     */
    public static final String EXTRA_RECORDID = "extra_recordid";
    public static final String ERRORTITLE = "errortitle";
    public static final String ERRORREASON = "errorreason";

    // 工作日志
    public static final String WORKLOG_SETTING = "setting";
    public static final String WORKLOG_STAFF_COUNT = "staffcount";
    public static final String WORKLOG_REMIND_TIME = "remind_writelog_time";
    public static final String WORKLOG_REMIND = "remind_writelog";
    public static final String WORKLOG_NEXT_TIME = "lognexttime";
    /**
     * WORKLOG_LIMIT_DATE holds "limitday", and WORKLOG_SETTING holds the bare "setting", so in
     * this group the strings cannot be guessed from the constant names.
     */
    public static final String WORKLOG_LIMIT_DATE = "limitday";
    public static final String CAN_UPLOAD_LOG = "canuploadlog";

    // 提醒
    public static final String INTENT_ALERT_TIME = "next_alert_time";
    /**
     * INTENT_DELTA_TIME holds just "delta", not a string containing "time" like its neighbours.
     */
    public static final String INTENT_DELTA_TIME = "delta";
    public static final String INTENT_REMIND_TYPE = "remind_type";

    /**
     * LIMIT_SIZE is an int, 20, rather than a key. Nothing in this class links it to the LIMIT or
     * OFFSET field names.
     */
    public static final int LIMIT_SIZE = 20;
    /**
     * GROUP_STAFF through GROUP_COMMUNICATE_GROUP are the consecutive ints 0 to 4, one per group
     * kind. A value outside 0 to 4 matches none of them.
     */
    public static final int GROUP_STAFF = 0;
    public static final int GROUP_DEPARTMENT = 1;// 部门及下级
    public static final int GROUP_DESIGNATE_DEPARTMENT = 2;// 指定部门
    public static final int GROUP_DESIGNATE_DEPARTMENT_AND_SUB = 3;// 指定部门及下级
    public static final int GROUP_COMMUNICATE_GROUP = 4;// 通讯组

    /**
     * ACL_PUBLIC, ACL_PROTECT and ACL_EXCEPT are 0, 1 and 2. These are the same numbers the note
     * on ACL_TYPE gives for the public, protected and forbidden ranges.
     */
    public static final int ACL_PUBLIC = 0;
    public static final int ACL_PROTECT = 1;
    public static final int ACL_EXCEPT = 2;

    public static final String ARGUID = "arguid";

    /**
     * 扶贫工作->扶贫会
     */
    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String USERLIST = "userlist";
    public static final String COST = "cost";
    public static final String CAUSE = "cause";

    public static final String PROJECTCONTENT = "projectcontent";
    public static final String PROJECTINFO = "projectinfo";
    public static final String DEPTLIST = "deptlist";
    public static final String FEEDBACKRECORDS = "feedbackrecords";
    public static final String MONEY = "money";

    public static final String PEOPLEINFO = "peopleinfo";
    public static final String DEPTPERSONLIST = "deptpersonlist";
    public static final String PERSONLIST = "personlist";

    public static final String INVOICE = "invoice";
    public static final String HELPCOUNT = "helpcount";
    public static final String HELPPEOPLENUM = "helppeoplenum";
    public static final String BASEINFO = "baseinfo";
//    审核
    public static final String REMARK = "remark";
    public static final String STATE = "state";

    public static final String COMMENTS = "comments";
    public static final String VIDEOPATH = "videopath";
    public static final String CREATETIME = "createtime";
    public static final String IMGDATA = "imgdata";
    public static final String HASIMG = "hasimg";
    public static final String FILEIDS = "fileids";
    public static final String ISDEEP = "isdeep";
    public static final String ISCHILDREN = "ischildren";
    public static final String ISMINE = "ismine";
    public static final String DESCRIPTION = "description";
    public static final String ERRORID = "errorid";
    public static final String MEMO = "memo";

//  扶贫任务
    public static final String ORDERTYPE = "ordertype";

    public static final String YEAR = "year";

    public static final String ISPHONE = "isphone";

    public static final String TODAYPENALTY = "todaypenalty";
    public static final String TODAYTARGET = "todaytarget";

    public static final String TOTALROUTINE = "totalroutine";
    public static final String SHOWCONTENT = "showcontent";


    public static final String PROJECTLIST = "projectlist";

    public static final String USERTOKEN = "usertoken";

    public static final String SHOPID = "shopid";

    public static final String WILLTARGET = "willtarget";

    public static final String DAYSALEROOM = "daysaleroom";
    public static final String WEEKSALEROOM = "weeksaleroom";
    public static final String WILLCOUNT = "willcount";

    public static final String JUSTLEVEL = "justlevel";
    public static final String EDGUID = "edguid";

    public static final String FID = "fid";

    public static final String DOCUNID = "docunid";
    public static final String EXPRESSNO = "expressno";
    public static final String FUNDFROM = "fundfrom";
    public static final String LEAVEID = "leaveid";
    public static final String NEXTDIRECTORY = "nextdirectory";
    public static final String PREFIX = "prefix";
    public static final String RECEIVER = "receiver";
    public static final String RESCUE = "rescue";
    public static final String SALUTATION = "salutation";
    public static final String SUPPORT = "support";
    public static final String VIPCUSTOMER = "vipcustomer";
    /**
     * 运行相关的共用信息
     */
    public static final String JK_LOGIN_PROFILE = "profile";
    /**
     * Several JK_ constants reuse plain strings declared earlier: JK_TYPE is "type", JK_APPNAME
     * "name", JK_APPVERSION "version" and JK_CONTENT "content". They match TYPE, NAME, VERSION and
     * CONTENT above.
     */
    public static final String JK_TENANTID = "tenantid";
    public static final String JK_STAFFID = "staffid";
    public static final String JK_DEVICEINFO = "deviceinfo";
    public static final String JK_IMMOBILIZE = "immobilize";
    public static final String JK_FACEIDENTIFY = "faceidentify";
    public static final String JK_USERAPP = "userapp";
    public static final String JK_CRASHNAME= "crashname";
    public static final String JK_APPINFOS = "appinfos";
    public static final String JK_RETCODE = "retcode";
    public static final String JK_MESSAGE = "message";
    public static final String JK_TYPE = "type";
    public static final String JK_APPNAME = "name";
    public static final String JK_PACKAGE = "package";
    public static final String JK_APPVERSION = "version";
    public static final String JK_APPVERCODE = "versioncode";
    public static final String JK_UPLOADCRASH = "uploadcrash";
    public static final String JK_UPLOADTIME = "uploadtime";
    public static final String JK_CONTENT = "content";
    public static final String JK_PICNAME = "picname";
    /**
     * 意见反馈相关
     */
    public static final String JK_CURRENTDATE = "currentdate";
    public static final String JK_FUNCTION = "function";
    /**
     * JK_FEEDCONTENT holds "content", the same string as JK_CONTENT and CONTENT. JK_FUNCTION holds
     * "function", the same as HOMEFUNCTION.
     */
    public static final String JK_FEEDCONTENT = "content";
    public static final String JK_RECORDID = "recordid";
    /**
     * JK_SERVERPATH holds "feedbackid", so it reads the feedback id field even though its name
     * mentions a path.
     */
    public static final String JK_SERVERPATH = "feedbackid";
    /**
     * JK_EXPLANATION repeats EXPLANATION's "explanation".
     */
    public static final String JK_EXPLANATION = "explanation";
    public static final String JK_DW= "dw";
    public static final String JK_DH = "dh";
}
