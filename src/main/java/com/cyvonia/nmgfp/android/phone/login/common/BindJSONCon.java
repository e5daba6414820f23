/*
 * Defines the JSON key names and coded integer values used in the bind and mobile-forward
 * exchanges with the server. String constants are keys read or written with org.json. Int
 * constants are the values expected under some of those keys, such as retcode, immediate, role,
 * permission, displaymodel and phoneos.
 */
package com.cyvonia.nmgfp.android.phone.login.common;

/* 与服务端交互的JSON属性 */
public class BindJSONCon {
	
	
	/**
	 * Values the server may put under retcode, for comparison with the retcode that both tasks
	 * pass to the handler in arg1 on failure.
	 */
	public static final int RET_CODE_PHONE_NUMBER_NOT_EXIT = 100;
	public static final int RET_CODE_NO_ROLE = 105;
	public static final int RET_CODE_NEED_BIND = 101;
	/** 需要刷新功能列表 */
	public static final int RET_CODE_NEED_REFRESH_FUCTION = 106;
	
	/**
	 * Both tasks read this key with optInt, so a missing retcode yields 0.
	 */
	public static final String RET_CODE = "retcode";
	
	/**
	 * Key inside the version object; its value, one of the three below, is copied into Frontward
	 * by MobileFwdTask.
	 */
	public static final String IMMEDIATE = "immediate";
	public static final int IMMEDIATE_FORCE = 0;
	public static final int IMMEDIATE_LATER = 1;
	public static final int IMMEDIATE_NO = 2;
	public static final String CODE = "code";
	/**
	 * versionno, versionname, updateurl and the des string array are read from the version object;
	 * the other keys in this group are not read by the tasks shown.
	 */
	public static final String VERSION_NO = "versionno";
	public static final String VERSION_NAME = "versionname";
	public static final String DES = "des";
	public static final String VERSION_CODE = "versioncode";	
	public static final String UPDATE_URL = "updateurl";
	public static final String ENABLE_TIME = "enabletime";
	
	public static final String USER_ID = "userid";
	/**
	 * Read with defaults of false and 20 when the server omits them.
	 */
	public static final String SELECT_FAMILY = "selectfamily";
	public static final String SELECT_FAMILY_NUM = "selectfamilynum";
	
	/**
	 * MobileFwdTask reads the long under this key and passes it to RoleUtil.isRole together with
	 * one of the two values below.
	 */
	public static final String ROLE = "role";
	public static final int ROLE_HELPER = 0;
	public static final int ROLE_POVERTYHELPEROFFICE = 1;
	
	/**
	 * MobileFwdTask reads this as a long and hands it whole to FucUtil.setFucPermission.
	 */
	public static final String PERMISSION = "permission";
	public static final int PERMISSION_POVERTYREDUCE = 0;
	public static final int PERMISSION_COUNTYTOWNINFO = 1;
	public static final int PERMISSION_ADDHELPLOG = 2;
	public static final int PERMISSION_LOOKUPHELPLOG = 3;
	public static final int PERMISSION_VILLAGE = 4;
	public static final int PERMISSION_VILLAGEEDIT = 5;
	public static final int PERMISSION_HELPERMEASURE = 6;
	public static final int PERMISSION_HELPEROB = 7;
	public static final int PERMISSION_CHECKIN = 8;
	public static final int PERMISSION_LOOKUPCHECKRECORD = 9;
	public static final int PERMISSION_OFFICETODO = 10;
	/**数据质量控制*/
	public static final int PERMISSION_DATAQUALITY = 10;
	/**小额信贷*/
	public static final int PERMISSION_MICROFINANCE = 11;
	/**光伏扶贫*/
	public static final int PERMISSION_PHOTOVOLTAIC_HELP_POOR = 12;
	/** 一卡通 */
	public static final int PERMISSION_ONE_CARD = 13;
	/** 问卷调查 */
	public static final int PERMISSION_QUESTIONNAIRE = 14;	
	/** 全部调查 */
	public static final int PERMISSION_ALLSURVEY = 15;	
		
	
	public final static String NAME = "name";
	/**
	 * JSON key for the device id in BindTask's request. BindCon.DEVICE_ID is a different string
	 * used as the SharedPreferences key.
	 */
	public final static String DEVICE_ID = "deviceid";
	public static final String HAS_ADD_POOR_ENTRY = "hasaddpoorentry";
	
	
	/* 主页轮播图片 */
	public final static String HOME_PIC_LIST = "homepiclist";
	/**
	 * Keys of each object inside the homepiclist array, copied into the matching HomePic fields.
	 */
	public final static String FILE_ID = "fileid";
	public final static String LINK_ADDRESS = "linkaddress";
	public final static String DISPLAY_MODEL = "displaymodel";
	/**
	 * Values for displaymodel, matching the 0 and 1 noted on HomePic.displayModel.
	 */
	public static final int DISPLAY_MODEL_STRETCH = 0;
    public static final int DISPLAY_MODEL_ZOOM = 1;
	public final static String BACKGROUND = "background";
	
	
	/* 客户端设备信息 */

	public final static String DEVICE_INFO = "deviceinfo";
	/** 手机品牌，“小米” */
	public final static String BRAND = "brand";
	/** 手机制造商 */
	public final static String MANUFACTURE = "manufacture";
	/** 硬件标示 */
	public final static String HARDWARE = "hardware";
	/** 手机OS */
	public final static String PHONE_OS = "phoneos";
	/** android系统为0 */
	public final static int PHONE_OS_ANDROID = 0;
	/** 手机型号，“红米note2” */
	public final static String MODEL = "model";
	/** 手机系统版本，“4.3.1” */
	public final static String SYS_VERSION = "sysversion";
	/** 手机号码 */
	public final static String CELLPHONE = "cellphone";
	/** 验证码属性 */
	public final static String VERIFY_CODE = "verifycode";
	/** 验证内容属性									手机号码或者设备ID */
	public final static String VERIFY_CONTENT = "verifycontent";
		
	/**
	 * Serves both as the request key for the int app version and as the response key for the
	 * version-update object.
	 */
	public static final String VERSION = "version";
	/**
	 * Its value becomes msg.obj when either task reports a failure to the handler.
	 */
	public static final String EXPLANATION = "explanation";
}
