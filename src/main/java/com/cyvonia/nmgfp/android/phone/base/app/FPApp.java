/*
 * Application subclass that holds process-wide state: the logged-in user and token, per-user
 * database helpers, in-memory copies of administrative divisions, units, contacts and poor
 * households, image fetchers, permission flags and the emoticon tables. onCreate must run first,
 * because it sets the static instance, the request URL manager, the shared-preferences wrapper and
 * the network detector that later getters use, and then fills the emoticon map and decodes its
 * bitmaps on a background thread. Most collections are built lazily on first get from the helper
 * for the current userId, so setUserId must come before them; clear() drops them so the next get
 * reloads. The token persists in shared preferences, and the APK download flags persist through
 * PropertiesConfig.
 */
package com.cyvonia.nmgfp.android.phone.base.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.bean.UserBean;
import com.cyvonia.nmgfp.android.phone.base.config.PropertiesConfig;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageCache;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.DownFileRunnableControl;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.SimpleFileRunnableControl;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.FucUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.SharedPrefsUtils;
import com.cyvonia.nmgfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.nmgfp.android.phone.contact.db.ContactListDbHelper;
import com.cyvonia.nmgfp.android.phone.contact.db.UnitDbHelper;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.db.AdmDivisionDbHelper;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.db.AdmDivisionLevelDbHelper;
import com.cyvonia.nmgfp.android.phone.home.activity.ADActivity;
import com.cyvonia.nmgfp.android.phone.home.activity.AbstractActivityGroup;
import com.cyvonia.nmgfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.nmgfp.android.phone.login.bean.HomePic;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * One instance per process, reached through getInstance(); many fields are public flags with no
 * accessor logic, shared by whatever code holds the instance.
 */
public class FPApp extends Application {
	private UserBean user;							// 用户实例
	private FucUtil functionUtil;					// 功能工具类
	private ImageFetcher mImageFetcher = null;		// 缩略图管理器
	private ImageFetcher mAvatarImageFetcher = null;		// 缩略图管理器
	private ImageFetcher mPoorAvatarImageFetcher = null;		// 缩略图管理器
	private ImageFetcher homePicImageFetcher = null;		// 缩略图管理器
	/**
	 * In-memory copy of the login token; while it is null or empty, getToken reloads it from
	 * shared preferences.
	 */
	private String token = null;
	/**
	 * Key for every per-user helper map and for getPoorVersionKey, so it must be set before those
	 * getters run; a null id still works as a HashMap key.
	 */
	private  String userId;    //用户Id
	// adm 
	private  HashMap <String,AdmDivision> divisionMap;

	/**
	 * Lazily filled from AdmDivisionLevelDbHelper and reloaded whenever it is null or empty.
	 */
	private  HashMap<String,Integer> divisionLevelMap;

	/**
	 * Raw division list from the database; getDivisionMap and codesMap both build on it.
	 */
	private  ArrayList<AdmDivision> divisions = null;
	
	// unit 
	private  HashMap <String,UnitBean> unitMap ;
	
	/**
	 * Raw unit list; getUnitMap and sortUnits build on it.
	 */
	private  ArrayList<UnitBean> units = null;
	
	/**
	 * One UnitDbHelper per user id, so switching users gives a separate helper instead of reusing
	 * the previous user's one.
	 */
	private  HashMap<String, UnitDbHelper> unitDbHelperMap = new HashMap<String, UnitDbHelper>();
	
	private  HashMap<String, AdmDivisionDbHelper> admDivisionDbHelperMap = new HashMap<String, AdmDivisionDbHelper>();
	
	private  HashMap<String, AdmDivisionLevelDbHelper> admDivisionLevelDbHelperMap = new HashMap<String, AdmDivisionLevelDbHelper>();
	
	private ArrayList<Contact> contacts;
	
	private  HashMap <String,Contact> contactMap ;
	
	private  ArrayList<String> rootAdmDivisionCodes;
	
	/**
	 * Built once for whatever userId was set on the first call; unlike the map below, it is not
	 * keyed by user and clear() does not reset it.
	 */
	private ContactListDbHelper contactListDbHelper ;
	
	/**
	 * Per-user contact helpers, used by getContactListDbHelperMap and getContacts.
	 */
	private   HashMap<String, ContactListDbHelper> contactListDbHelperMap = new HashMap<String, ContactListDbHelper>();
	
	private   ArrayList<Poor> poors;

	/**
	 * Holds at most one database, stored under POOR_MAP_KEY by setPoorDbHelper.
	 */
	private HashMap<String, SQLiteDatabase> poorDbHelperMap = new HashMap<String, SQLiteDatabase>();
	
	
	/**
	 * Static, so one computed proportion is shared across the process until setProportion replaces
	 * it.
	 */
	private static LayoutProportion proportion;		// 比例尺
	/**
	 * Toggled only by EditBaffler together with the bottom baffler's visibility.
	 */
	private static boolean isFunctionEdit = false;		// 应用中心是否处于编辑状态
	private SharedPrefsUtils sharedPrefs;	// 键值对
	private ReqUrl reqUrl;					// 服务器Url管理类
	private static FPApp mApplication;				// 当前应用实例
	private boolean isRequestBySSLClient = true;	// 判断是否采用https协议
	private String PushId = null;	// 推送id
	private String PushDataCollectionUrl = null;	// 推送后的数据采集Url
	private boolean isPush = false;	//判断是否推送消息进来
	public static final String DEFAULT_IP = "http://";
	public static boolean  isAllowAffirmPoor; //当前登录用户权限是否允许贫困户的确认信息，默认为否
	public static boolean  isneedpoor; //当前登录用户权限是否获取贫困户信息，默认为否
	public static boolean  hasMiPushInit = false;
	/**
	 * Milliseconds added to the device clock by getSysTime; zero unless code sets it.
	 */
	public static long deltaTime;
	public ConnectionDetector cd=null;//监测网络是否可用
	public static String rootDivCode;
	/**
	 * Stays -1 until setCurrentViewIndex is called.
	 */
	private int currentViewIndex = -1;

    public static boolean  hasAddPoorEntry; //当前登录用户权限是否具有添加贫困户的入口，默认为否
    
    public static int  areaScrollHeight;
    
    public static int areaBtnHeight;
    public ArrayList<HomePic> homePics;
    private boolean isClickNotice = false;
    public int selectFamilyNum = 20;
    private HashMap<String,Object> asyncTaskMap = new HashMap<String,Object>();
    private boolean isLocViewRun=false;
    public boolean isDebug=false;
    
    /**
     * Filled at construction from RedDotUtil; setRedDotMap replaces the whole map rather than
     * merging into it.
     */
    private HashMap<Integer, Integer> redDotMap = RedDotUtil.initRedDotMap();
    private HashMap<Integer, Boolean> redDotNoNumberMap = RedDotUtil.initRedDotNoNumberMap();
    private ArrayList<Integer> fucArr;
    
    public long role;							// 用户权限
    public boolean isVillage;					// 标识是否村级用户
    public boolean isRecord;					// 记实录功能
    public boolean isLookupCheckRecord; 		// 查看考勤记录
    public boolean isCheckIn;					// 考勤打卡
    public boolean isSubmitLeave;				// 提交请假
    public boolean isApproveLeave;				// 审批请假
    public boolean isOnecard = false;			// 一卡通
    public boolean isDataQuality;				// 数据质量
    public boolean isAddHelpLog;				// 增加帮扶日志
    public boolean isEnableCreatMeet;			// 启用到村会
    public boolean isLookupHelpLog;				// 查看帮扶日志
    public boolean isPovertyReduceOverview;		// 减贫概况
    public boolean isPhotovoltaicHelpPoor;		// 光伏扶贫
    public boolean isHelperOb = false;			// 帮扶考核
    public boolean isQuestionnaire;				//问卷调查
    public boolean isHelperMeasure;				// 帮扶措施
    public boolean isVillageEdit;				// 编辑村级流转任务数据
    public boolean isCountyTownInfo;			// 县乡数据
    public boolean isWatchLive ;            	//到村观看
    public boolean isPovertyHelperOffice;		//贫困户帮扶

    public boolean isOfficeTodo;
    public boolean isMicrofinance;				// 小微金融
    public boolean isAllSurvey;

    public String shareContent;
    private int leaveAuditApproval;
    private int leaveRejectApproval;
    private int leaveAffirmApproval;
    private SQLiteDatabase poorDbHelper;
    public String shareUrl;
    public int typevalid;
    public int logvalid;
    private SimpleFileRunnableControl mSimpleFileRunnableControl = null;//文件下载线程控制类
    private DownFileRunnableControl mDownFileRunnableControl = null;//文件下载线程控制类
	/**
	 * Single key under which setPoorDbHelper stores the poor database in poorDbHelperMap.
	 */
	private final String POOR_MAP_KEY = "key_poor";
	public boolean isLocViewRun() {
		return isLocViewRun;
	}

	public void setLocViewRun(boolean isLocViewRun) {
		this.isLocViewRun = isLocViewRun;
	}
	
    public void setAsyncTaskMap(HashMap<String,Object> asyncTaskMap) {
		this.asyncTaskMap = asyncTaskMap;
	}

	public HashMap<String,Object> getAsyncTaskMap() {
		return asyncTaskMap;
	}

	public FucUtil getFunctionUtil() {
		// Created on first call and reused afterwards.
		if (functionUtil == null) {
			functionUtil = new FucUtil();
		}
		return functionUtil;
	}
	
	/**
	 * 初始化简单下载管理类
	 * @return
	 */
	public SimpleFileRunnableControl getSimpleFileRunnableControlInst() {
		// Created on first call and reused afterwards, so all callers share one simple download
		// controller.
		if(mSimpleFileRunnableControl == null)
		{
			mSimpleFileRunnableControl = new SimpleFileRunnableControl();
		}
		return mSimpleFileRunnableControl;
	}
	
	/**
	 * 初始化多线程下载中控制类
	 * @return
	 */
	public DownFileRunnableControl getDownFileRunnableControlInst() {
		// Same lazy pattern: one multi-threaded download controller shared by all callers.
		if(mDownFileRunnableControl == null)
		{
			mDownFileRunnableControl = new DownFileRunnableControl();
		}
		return mDownFileRunnableControl;
	}
	
	public UserBean getUser_2() {
		UserBean user = this.user;
		// A missing user sends the app to ADActivity.
		if (user == null) {
			Intent  e = new  Intent();
			e.setClass(FPApp.this, ADActivity.class);
			 // The activity is started from the application context rather than an Activity, which
			 // Android only allows with FLAG_ACTIVITY_NEW_TASK.
			 e.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			e.setAction(Intent.ACTION_MAIN);
			 startActivity(e);
			// Returns an empty UserBean so the caller gets a non-null object even though
			// navigation has already been started; it is not stored in the field.
			user = new UserBean();
		}
		return user;
	}
	
	public void setUser(UserBean user) {
		this.user = user;
	}

	public String getToken() {
		// Falls back to the persisted value, for example after the process restarts and the field
		// is empty; sharedPrefs exists only after onCreate.
		if(TextUtils.isEmpty(token)){
			token = sharedPrefs.getValuesByKey("token");
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		// Writes through to shared preferences so the value survives restarts and getToken can
		// reload it.
		sharedPrefs.saveValues("token", token);
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId_2() {
		return userId;
	}
	
	public int getLeaveAffirmApproval() {
		return leaveAffirmApproval;
	}

	public void setLeaveAffirmApproval(int leaveAffirmApproval) {
		this.leaveAffirmApproval = leaveAffirmApproval;
	}

	public ReqUrl getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(ReqUrl reqUrl) {
		this.reqUrl = reqUrl;
	}

	/**
	 * 切换http/https请求协议
	 * @param isUseHttps -- 是否使用https
	 */
	public void setRequestBySSLClient(boolean isUseHttps) {
		this.isRequestBySSLClient = isUseHttps;
	}

	public boolean isRequestBySSLClient() {
		return isRequestBySSLClient;
	}

	/**
	 * 获取服务器地址
	 * @return
	 */


	public String getServerIP() {
		return isRequestBySSLClient ? DEFAULT_IP.replace("http://", "https://") : DEFAULT_IP.replace("https://", "http://");
	}
	public void setProportion(LayoutProportion proportion) {
		FPApp.proportion = proportion;
	}

	public int getLeaveAuditApproval() {
		return leaveAuditApproval;
	}

	public void setLeaveAuditApproval(int leaveAuditApproval) {
		this.leaveAuditApproval = leaveAuditApproval;
	}

	public int getLeaveRejectApproval() {
		return leaveRejectApproval;
	}

	public void setLeaveRejectApproval(int leaveRejectApproval) {
		this.leaveRejectApproval = leaveRejectApproval;
	}

	public ArrayList<String> getRootAdmDivisionCode() {
		return rootAdmDivisionCodes;
	}

	public void setRootAdmDivisionCodes(ArrayList<String> rootAdmDivisionCodes) {
		this.rootAdmDivisionCodes = rootAdmDivisionCodes;
	}
	
	/**
	 * 获取比例尺
	 * @return
	 */	
	public LayoutProportion getProportion() {
		// The static proportion is computed once from screen metrics and then reused by every
		// caller.
		if (proportion != null) {
			return proportion;
		} else {
			int barHeight = getStatusHeight();
			DisplayMetrics metric = getResources().getDisplayMetrics();
			// Full screen height and width in pixels plus the status bar height; the bar height is
			// 0 if the lookup in getStatusHeight failed.
			LayoutProportion p = new LayoutProportion(metric.heightPixels, metric.widthPixels, barHeight);
			setProportion(p);

			return p;
		}
	}
	
	public int getStatusHeight() {
		int statusHeight = 0;
		try {
			// Reads the internal status_bar_height dimen id by reflection, then resolves it to
			// pixels through the app's resources.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = this.getResources().getDimensionPixelSize(height);

		} catch (Exception e) {

		}

		// Any reflection or resource failure is swallowed, so callers get 0 rather than an
		// exception.
		return statusHeight;
	}

	/**
	 * 设置当前所在view的索引
	 * @param pageIndex
	 */
	public void setCurrentViewIndex(int pageIndex) {
		this.currentViewIndex = pageIndex;
	}

	public HashMap<String,AdmDivision>  getDivisionMap(){
		// Rebuilt whenever the map is null or empty, so an empty division table causes a reload
		// attempt on every call.
		if(divisionMap == null || divisionMap.size() < 1){
			divisionMap = new HashMap<String,AdmDivision> ();
			ArrayList<AdmDivision> divisions = getDivisions();
			if(divisions != null && divisions.size() > 0){
				for(int i = 0 ; i<divisions.size() ; i++){
					AdmDivision division = divisions.get(i);
					// Keys by division code; a later division with the same code replaces the
					// earlier one.
					divisionMap.put(division.getCode(), division);
				}
				// Runs only after the map is filled, so the codesMap call back into getDivisionMap
				// finds a non-empty map and returns instead of rebuilding.
				codesMap();
			}
		}
		return divisionMap;
	}
	public HashMap<String,Integer>  getDivisionLevelMap(){
		if(divisionLevelMap == null || divisionLevelMap.size() < 1){
			divisionLevelMap = getAdmDivisionLevelDbHelper().getAdmLevelMap();
		}
		return divisionLevelMap;
	}
	/**
	 * Groups division codes by parent code, with "-1" for roots, and also adds each division to
	 * its parent's child list. Example: A with no parent, and B and C with parent A, give
	 * {"-1":[A], "A":[B, C]}, and A.getChilds() gains B and C. The grouping map is rebuilt on
	 * every call; the child links are kept on the shared AdmDivision objects.
	 */
	public  HashMap<String, ArrayList<String>> codesMap() {
		HashMap<String, ArrayList<String>> admCodeMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String> codes = null;
		// Fetching the map first makes sure it is populated before parents are looked up in it.
		HashMap<String, AdmDivision> divisionMap = getDivisionMap();
		ArrayList<AdmDivision> divisions = getDivisions();
		if (divisions != null && divisions.size() > 0) {
			for (int i = 0; i < divisions.size(); i++) {
				AdmDivision division = divisions.get(i);
				if(division.getParentCode() != null && !division.getParentCode().equals("") ){
					codes = admCodeMap.get(division.getParentCode());
					if(codes == null || codes.size() == 0 ){
						codes = new ArrayList<String>();
					}
					// The contains check stops a second codesMap call (getDivisionMap triggers one
					// itself) from adding the same child twice.
					if(!divisionMap.get(division.getParentCode()).getChilds().contains(division)){
						divisionMap.get(division.getParentCode()).getChilds().add(division);
					}
					codes.add(division.getCode());
					admCodeMap.put(division.getParentCode(), codes);
				}else{
					// A null or empty parent code files the division under the "-1" root bucket.
					codes = admCodeMap.get("-1");
					if(codes == null){
						codes = new ArrayList<String>();
					}
					codes.add(division.getCode());
					admCodeMap.put("-1", codes);
				}
			}
		}

		return  admCodeMap;
	}
	public ArrayList<AdmDivision> getDivisions(){
		if(divisions == null || divisions.size() < 1){
			divisions = getAdmDivisionDbHelper().getAdmDivisions();
		}
		return divisions;
	}
	
	public HashMap<String,UnitBean>  getUnitMap(){
		if(unitMap == null || unitMap.size() < 1){
			unitMap = new HashMap<String,UnitBean> ();
			ArrayList<UnitBean> units = getUnits();
			if(units != null && units.size() > 0){
				for(int i = 0 ; i<units.size() ; i++){
					UnitBean unit = units.get(i);
					unitMap.put(unit.getCode(), unit);
				}
			}
		}
		
		return unitMap;
	}
	
	/**
	 * Groups unit codes by parent code, with "-1" for units that have none. Example: X with parent
	 * "", and Y and Z with parent X, give {"-1":[X], "X":[Y, Z]}. Unlike codesMap, it does not
	 * link child objects.
	 */
	public HashMap<String, ArrayList<String>> sortUnits() {
		HashMap<String, ArrayList<String>> unitCodeMap = new HashMap<String, ArrayList<String>>();
		ArrayList<UnitBean> units = getUnits();
		ArrayList<String> codes = null;
		for (int i = 0; i < units.size(); i++) {
			UnitBean unit = units.get(i);
			codes = unitCodeMap.get(unit.getParentCode() != null && !unit.getParentCode().equals("") ? unit.getParentCode() : "-1");
			// An existing list is appended in place, and the put below stores the same list again;
			// a missing or empty list is replaced by a new one-element list.
			if (codes != null && codes.size() > 0) {
				codes.add(unit.getCode());
			} else {
				codes = new ArrayList<String>();
				codes.add(unit.getCode());
			}
			if(unit.getParentCode() != null && !unit.getParentCode().equals("") ){
				unitCodeMap.put(unit.getParentCode(), codes);
			}else{
				unitCodeMap.put("-1", codes);
			}
		}

		return unitCodeMap;
	}
	public ArrayList<UnitBean> getUnits(){
		// Reloads from the helper whenever the cached list is null or empty.
		if(units == null || units.size() < 1){
			units = getUnitsDbHelper().getAllUnits();
		}
		return units;
	}
	public UnitDbHelper getUnitsDbHelper(){
		if(unitDbHelperMap == null){
			unitDbHelperMap = new HashMap<String,UnitDbHelper>();
		}
		// Reuses the helper already created for this userId, so repeated calls for the same user
		// share one UnitDbHelper.
		if(unitDbHelperMap.containsKey(userId)){
			return unitDbHelperMap.get(userId);
		}
		UnitDbHelper dbHelper = new UnitDbHelper(this, userId);
		unitDbHelperMap.put(userId, dbHelper);
		return unitDbHelperMap.get(userId);
	}
	
	/**
	 * Synchronized with setPoorDbHelper; it falls back to the map entry, and returns null if no
	 * database has been set since start or since clearPoorDbMap.
	 */
	public synchronized SQLiteDatabase getPoorDbHelper(){
		if(poorDbHelper ==null){
			poorDbHelper = poorDbHelperMap.get(POOR_MAP_KEY);
		}

		return poorDbHelper;
	}

	public synchronized void setPoorDbHelper(SQLiteDatabase poorDb){
		// A null argument is ignored, so the previously stored database stays in place.
		if(poorDb != null){
			poorDbHelper = poorDb;
			poorDbHelperMap.put(POOR_MAP_KEY,poorDb);
		}
	}

	public String getPoorVersionKey(){
		// Per-user key, for example userId "42" gives "poor_version42"; a null userId gives
		// "poor_versionnull".
		return "poor_version"+userId;
	}

	public AdmDivisionDbHelper getAdmDivisionDbHelper(){
		if(admDivisionDbHelperMap == null){
			admDivisionDbHelperMap = new HashMap<String,AdmDivisionDbHelper>();
		}
		// Same per-user lookup as getUnitsDbHelper: created once per userId and then reused.
		if(admDivisionDbHelperMap.containsKey(userId)){
			return admDivisionDbHelperMap.get(userId);
		}
		AdmDivisionDbHelper dbHelper = new AdmDivisionDbHelper(this, userId);
		admDivisionDbHelperMap.put(userId, dbHelper);
		return admDivisionDbHelperMap.get(userId);
	}


	public AdmDivisionLevelDbHelper getAdmDivisionLevelDbHelper(){
		if(admDivisionLevelDbHelperMap == null){
			admDivisionLevelDbHelperMap = new HashMap<String,AdmDivisionLevelDbHelper>();
		}
		// Same per-user lookup, for division levels.
		if(admDivisionLevelDbHelperMap.containsKey(userId)){
			return admDivisionLevelDbHelperMap.get(userId);
		}
		AdmDivisionLevelDbHelper dbHelper = new AdmDivisionLevelDbHelper(this, userId);
		admDivisionLevelDbHelperMap.put(userId, dbHelper);
		return admDivisionLevelDbHelperMap.get(userId);
	}
	
	public ContactListDbHelper getContactListDbHelper() {
		// Bound to the userId present on the first call; later user changes do not replace it.
		if(contactListDbHelper == null) {
			contactListDbHelper = new ContactListDbHelper(this,userId);
		}
		
		return contactListDbHelper;
	}
	
	public HashMap<String, Contact> getContactMap() {
		// Built only when the map is null, not when it is empty, so an empty result stays until
		// clearContactMap runs.
		if(contactMap == null) {
			contactMap = new HashMap<>();
			
			ArrayList<Contact> contacts = getContacts();
			
			if(contacts!=null && contacts.size()>0) {
				for(int i=0;i<contacts.size(); i++) {
					Contact contact = contacts.get(i);
					// Keyed by contact id; a duplicate id keeps the last contact read.
					contactMap.put(contact.getId(), contact);
				}
			}
		}
		return contactMap;		
	}
	
	public ArrayList<Contact> getContacts(){
		// Reloads through the per-user helper whenever the list is null or empty.
		if(contacts == null || contacts.size() == 0){
			contacts = getContactListDbHelperMap().getContacts();
		}
		return contacts;
	}
	
	public void setContacts(ArrayList<Contact> contacts){
		synchronized (contacts) {
			// Replaces the cached list; contactMap is not rebuilt, so it keeps its earlier entries
			// until cleared.
			this.contacts = contacts;
		}
	}
	
	public ArrayList<Poor> getPoors(){
		return this.poors;
	}
	
	/**
	 * 清空内存
	 */
	public void clear(){

		clearPoors();
		clearDivisionMap();
		clearDivisions();
		clearUnitMap();
		clearUnits();
		clearUnitDbHelperMap();
		clearAdmDivisionDbHelperMap();
		clearAdmDivisionLevelDbHelperMap();
		clearContactMap();
		clearContacts();
		clearContactDbHelperMap();
		clearPoorDbMap();
	}
	
	public void clearPoors(){
		if(poors != null){
			for (Poor poor : this.poors){
				poor =null;
			}
			// The list is emptied before the field is nulled, so other holders of the same list
			// also see it empty.
			poors.clear();
			poors = null;
		}
	}

	public void clearDivisionMap(){
		if(divisionMap != null){
			for(String divisionId : divisionMap.keySet()){
				AdmDivision admDivision = divisionMap.get(divisionId);
				admDivision = null;
			}
			// Like the other clear methods, it empties the shared collection before dropping the
			// reference; the next getDivisionMap rebuilds it.
			divisionMap.clear();
			divisionMap = null;
		}
	}

	public void clearPoorDbMap(){
		if(poorDbHelperMap != null){
			for(String id : poorDbHelperMap.keySet()){
				SQLiteDatabase sqLiteDatabase = poorDbHelperMap.get(id);
				sqLiteDatabase = null;
			}
			poorDbHelperMap.clear();

			// getPoorDbHelper and setPoorDbHelper use this map without a null check, so it is
			// replaced by an empty map rather than nulled, and the cached database field is reset
			// with it.
			poorDbHelperMap = new HashMap<String, SQLiteDatabase>();
			poorDbHelper = null;
		}
	}

	public void clearDivisions(){
		if(divisions != null){
			for (AdmDivision admDivision : divisions){
				admDivision = null;
			}
			divisions.clear();
			divisions = null;
		}
	}

	public void clearUnitMap(){
		if(unitMap != null){
			for(String unitId : unitMap.keySet()){
				UnitBean clearUnit = unitMap.get(unitId);
				clearUnit = null;
			}
			unitMap.clear();
			unitMap = null;
		}
	}

	public void clearUnits(){
		if(units != null){
			for(UnitBean unitBean : units){
				unitBean = null;
			}
			units.clear();
			units = null;
		}
	}

	public void clearUnitDbHelperMap(){
		if(unitDbHelperMap != null){
			for(String userId : unitDbHelperMap.keySet()){
				UnitDbHelper unitDbHelper = unitDbHelperMap.get(userId);
				unitDbHelper = null;
			}
			unitDbHelperMap.clear();
			// The helper getters recreate this map when it is null, so the next call makes a fresh
			// helper.
			unitDbHelperMap = null;
		}
	}

	public void clearAdmDivisionDbHelperMap(){
		if(admDivisionDbHelperMap != null){
			for(String userId : admDivisionDbHelperMap.keySet()){
				AdmDivisionDbHelper admDivisionDbHelper = admDivisionDbHelperMap.get(userId);
				admDivisionDbHelper = null;
			}
			admDivisionDbHelperMap.clear();
			admDivisionDbHelperMap = null;
		}
	}

	public void clearAdmDivisionLevelDbHelperMap(){
		if(admDivisionLevelDbHelperMap != null){
			for(String userId : admDivisionLevelDbHelperMap.keySet()){
				AdmDivisionLevelDbHelper admDivisionLevelDbHelper = admDivisionLevelDbHelperMap.get(userId);
				admDivisionLevelDbHelper = null;
			}
			admDivisionLevelDbHelperMap.clear();
			admDivisionLevelDbHelperMap = null;
		}
	}

	public void clearContactMap(){
		if(contactMap != null){
			for(String contactId : contactMap.keySet()){
				Contact contact = contactMap.get(contactId);
				contact = null;
			}
			contactMap.clear();
			contactMap = null;
		}
	}

	public void clearContacts(){
		if(contacts != null){
			for(Contact contact : contacts){
				contact = null;
			}
			contacts.clear();
			contacts = null;
		}
	}

	public void clearContactDbHelperMap(){
		if(contactListDbHelperMap != null){
			for(String userId : contactListDbHelperMap.keySet()){
				ContactListDbHelper contactListDbHelper = contactListDbHelperMap.get(userId);
				contactListDbHelper = null;
			}
			contactListDbHelperMap.clear();
			// getContactListDbHelperMap recreates the map on demand after this.
			contactListDbHelperMap = null;
		}
	}

	public synchronized void setPoors(ArrayList<Poor> poors){
		try {
			if(this.poors != null){
				clearPoors();
				this.poors.clear();
				this.poors = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Stores the caller's list by reference, so later changes the caller makes to it are
		// visible through getPoors.
		this.poors = poors;

		for (Poor poor : poors) {
		}
	}


	/**
	 * Despite its name, returns the ContactListDbHelper for the current userId, creating and
	 * caching it per user.
	 */
	public ContactListDbHelper getContactListDbHelperMap(){
		if(contactListDbHelperMap == null){
			contactListDbHelperMap = new HashMap<String,ContactListDbHelper>();
		}
		if(contactListDbHelperMap.containsKey(userId)){
			return contactListDbHelperMap.get(userId);
		}
		ContactListDbHelper dbHelper = new ContactListDbHelper(this, userId);
		contactListDbHelperMap.put(userId, dbHelper);
		return contactListDbHelperMap.get(userId);
	}
	
	public ImageFetcher getThumbImageFetcher() {
		// Built once; later calls return the same fetcher.
		if(mImageFetcher==null) {
			String IMAGE_CACHE_DIR = FileUtils.imageDir;
			
			// 初始化工作线程,设置缩略图,/用于缓存图片的文件名称
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
			mImageFetcher = new ImageFetcher(this,FileUtils.getPhotoItemWitdh(this, 4));		// 获取缩略图宽度
			// The four fetchers in this class are all given the cache name derived from
			// FileUtils.imageDir; they differ in loading placeholder and, for the home picture, in
			// the width passed.
			mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams.uniqueName));
			mImageFetcher.setLoadingImage(R.drawable.bg_f0);
		}
		
		return mImageFetcher;
	}
	
	/**
	 * 重置缩略图加载时默认显示的图片
	 */
	public void resetThumbImageFetcherLoading() {
		// If another caller changed the loading image on this shared fetcher, this puts the
		// default placeholder back; it does nothing before the fetcher exists.
		if (this.mImageFetcher != null) {
			this.mImageFetcher.setLoadingImage(R.drawable.bg_f0);
		}
	}
	
	public ImageFetcher getAvatarImageFetcher() {
		if(mAvatarImageFetcher==null) {
			String IMAGE_CACHE_DIR = FileUtils.imageDir;
			
			// 初始化工作线程,设置缩略图,/用于缓存图片的文件名称
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
			mAvatarImageFetcher = new ImageFetcher(this,FileUtils.getPhotoItemWitdh(this, 4));		// 获取缩略图宽度
			mAvatarImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams.uniqueName));
			mAvatarImageFetcher.setLoadingImage(R.drawable.default_avatar);
		}
		
		return mAvatarImageFetcher;
	}
	
	/**
	 * 重置头像加载时默认显示的图片
	 */
	public void resetAvatarImageFetcherLoading() {
		// Restores the default avatar placeholder on the shared avatar fetcher, if it has been
		// built.
		if (this.mAvatarImageFetcher != null) {
			this.mAvatarImageFetcher.setLoadingImage(R.drawable.default_avatar);
		}
	}

	public ImageFetcher getPoorAvatarImageFetcher() {
		if(mPoorAvatarImageFetcher==null) {
			String IMAGE_CACHE_DIR = FileUtils.imageDir;

			// 初始化工作线程,设置缩略图,/用于缓存图片的文件名称
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
			mPoorAvatarImageFetcher = new ImageFetcher(this,FileUtils.getPhotoItemWitdh(this, 4));		// 获取缩略图宽度
			mPoorAvatarImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams.uniqueName));
			mPoorAvatarImageFetcher.setLoadingImage(R.drawable.poor_face_2x);
		}

		return mPoorAvatarImageFetcher;
	}

	/**
	 * 重置贫困户头像加载时默认显示的图片
	 */
	public void resetPoorAvatarImageFetcherLoading() {
		// Restores the poor-household face placeholder, if the fetcher has been built.
		if (this.mPoorAvatarImageFetcher != null) {
			this.mPoorAvatarImageFetcher.setLoadingImage(R.drawable.poor_face_2x);
		}
	}
	/**获取首页推送图片
	 * @return ImageFetcher
	 */
	public ImageFetcher getHomePicImageFetcher(int screenwidth) {
		// screenwidth is used only on the first call, when the fetcher is built; later calls
		// ignore the argument.
		if(homePicImageFetcher==null) {
			String IMAGE_CACHE_DIR = FileUtils.imageDir;
			
			// 初始化工作线程,设置缩略图,/用于缓存图片的文件名称
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
			homePicImageFetcher = new ImageFetcher(this,screenwidth);		// 获取缩略图宽度
			homePicImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams.uniqueName));
			homePicImageFetcher.setLoadingImage(R.drawable.bottom_bg);
		}
		
		return homePicImageFetcher;
	}
	
	/**
	 * 重置首页图片加载时默认显示的图片
	 */
	public void resetHomePicImageFetcherLoading() {
		// Restores the home picture placeholder, if the fetcher has been built.
		if (this.homePicImageFetcher != null) {
			this.homePicImageFetcher.setLoadingImage(R.drawable.bottom_bg);
		}
	}

	// 初始化应用
	@Override
	public void onCreate() {

		super.onCreate();

		try {

			String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// Third-party SDKs are initialised with the application context before any app state is
		// set up.
		SDKInitializer.initialize(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		// Set early so getInstance() returns this object for the rest of startup and afterwards.
		mApplication = this;
		reqUrl = new ReqUrl(FPApp.this);		// 服务器Url管理类
		// 服务器地址设置（关于页面、GetServerIPTask保存的url_pref）在启动时生效
		String savedUrl = getSharedPreferences("url_pref", Context.MODE_PRIVATE).getString("url_pref", null);
		if (!TextUtils.isEmpty(savedUrl)) {
			ReqUrl.homeUrl = savedUrl;
		}
		// Must exist before getToken or setToken is called, since both use it without a null
		// check.
		sharedPrefs = new SharedPrefsUtils(this);	// 键值对管理类
		cd = new ConnectionDetector(this);//监测网络是否可用
		
		IntentFilter noticeFilter = new IntentFilter("click_notice");  
		NoticeClickReceiver receiver = new NoticeClickReceiver();
		// Registers the receiver that marks a notice as clicked for the rest of the process
		// lifetime.
		Helper.registerAppReceiver(this, receiver, noticeFilter);
		
		// The face map must be filled before the decoding thread starts, because getFaceMap
		// returns null while it is empty and the thread would then load nothing.
		initFaceMap();
		new Thread(new InitFaceDrawableRunnable()).start();

		QbSdk.PreInitCallback cb =new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5Core) {
				FPLog.d("app"," onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {

			}
		};

		// Starts X5 web core initialisation; the callback only logs whether the X5 core finished
		// loading.
		QbSdk.initX5Environment(getApplicationContext(),cb);
	}

	// 获取当前应用实例
	public static synchronized FPApp getInstance() {
		// Returns null if called before onCreate has run.
		return mApplication;
	}
	
	/**
	 * 修改编辑状态
	 * @param edit
	 */
	public static void EditBaffler(boolean edit) {
		// Needs AbstractActivityGroup.bottomBaffler to be set; showing or hiding it and setting
		// the edit flag always go together.
		if (edit) {
			AbstractActivityGroup.bottomBaffler.setVisibility(View.VISIBLE);
			FPApp.isFunctionEdit = true;
		} else {
			AbstractActivityGroup.bottomBaffler.setVisibility(View.GONE);
			FPApp.isFunctionEdit = false;
		}
	}
	
	/**
	 * 获取北京时区下经时间差校正后的系统时间
	 * @return 校正后的时间
	 */
	public static Date getSysTime() {
		// Changes the JVM-wide default time zone to GMT+08:00, which affects every later use of
		// the default zone, not just this call.
		TimeZone mTimeZone = TimeZone.getTimeZone("GMT+08:00");
		TimeZone.setDefault(TimeZone.getDefault());// 获取系统默认时区

		// 设置日历时区 北京时区
		TimeZone.setDefault(mTimeZone);
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		// Device epoch time plus the correction; for example deltaTime 1500 returns a date 1.5
		// seconds later than the device clock.
		Date date  = new Date(time + deltaTime);
		return date;
	}

	/**
	 * 判断是否需要初始化小米推送（小米设备且处于主进程）
	 * @param mContext
	 * @return
	 */
	public static boolean shouldInitMiPush(Context mContext){
		// Exact, case-sensitive match on Build.MANUFACTURER; any other manufacturer is logged and
		// rejected.
		if(!Build.MANUFACTURER.equals("Xiaomi")){
			FPLog.d("CAMApp","非小米品牌："+Build.MANUFACTURER);
			return false;
		}

		ActivityManager activityManager=(ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcess=activityManager.getRunningAppProcesses();
		String mainProcessName=mContext.getPackageName();
		int myPid=android.os.Process.myPid();
		// The main process is the one whose name equals the package name; a match on both pid and
		// name means this code is running in it.
		for(ActivityManager.RunningAppProcessInfo processInfo:runningProcess){
			if(processInfo.pid==myPid&&mainProcessName.equals(processInfo.processName)){
				return true;
			}
		}
		return false;
	}

	public static boolean isMZMobile(){
		// Exact, case-sensitive match on Build.BRAND against a fixed brand name.
		if(Build.BRAND.equals("Meizu")){
			return true;
		}
		return false;
	}

	public void setConfigIsApkDownLoaded(boolean open) {
		Context context = getApplicationContext();

		PropertiesConfig config = new PropertiesConfig();
		// Each call creates a new PropertiesConfig and saves the flag as the string "true" or
		// "false".
		config.saveProperty(context, "is_apk_downloaded", String.valueOf(open));
	}
	
	public boolean getConfigIsApkDownLoaded() {
		Context context = getApplicationContext();

		PropertiesConfig config = new PropertiesConfig();
		Properties prop = config.loadConfig(context);
		// A missing key defaults to "false"; Boolean.valueOf is true only for "true", ignoring
		// case.
		return Boolean.valueOf(prop.getProperty("is_apk_downloaded", String.valueOf(false)));
	}	
	
	public void setConfigDownloadPath(String filePath) {
		Context context = getApplicationContext();

		PropertiesConfig config = new PropertiesConfig();
		// Stored under a separate key from the downloaded flag; getConfigDownloadPath reads it
		// back.
		config.saveProperty(context, "apk_download_path", filePath);
	}
	
	public String getConfigDownloadPath() {
		Context context = getApplicationContext();
		PropertiesConfig config = new PropertiesConfig();
		Properties prop = config.loadConfig(context);
		// Returns an empty string when no path has been saved.
		return prop.getProperty("apk_download_path", "");
	}	
	
	public String getPushId() {
		return PushId;
	}

	public void setPushId(String pushId) {
		PushId = pushId;
	}

	public boolean getIsClickNotice()
	{
		return isClickNotice;
	}
	
	private class NoticeClickReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
			// Set on every "click_notice" broadcast; nothing in this class sets it back to false.
			isClickNotice = true;
		}
		
	}
	
	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}
	
	@SuppressLint("NewApi") 
	public boolean isUserMockLocation(){
		boolean canMockPostion = false;
		try {
			// From API 23 on, this returns false without reading the setting.
			if(Build.VERSION.SDK_INT >= 23){
				return false;
			}
			// "1" means mock locations are allowed; a null setting throws here and the catch
			// returns false.
			canMockPostion =Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("1");
		} catch (Exception e) {
			return canMockPostion;
		}
		return canMockPostion;
	}

	public void setRedDotMap(HashMap<Integer, Integer> redDotMap){
	    this.redDotMap = redDotMap;
    }

    public HashMap<Integer, Integer> getRedDotMap(){
	    return redDotMap;
    }

	/**
	 * Returns the red-dot map for entries shown without a number, under a different name.
	 */
	public HashMap<Integer, Boolean> getShowFunction() {
		return redDotNoNumberMap;
	}

    public ArrayList<Integer> getFucArr() {
        return fucArr;
    }

    public void setFucArr(ArrayList<Integer> fucArr) {
        this.fucArr = fucArr;
    }

	public String getPushDataCollectionUrl() {
		return PushDataCollectionUrl;
	}

	public void setPushDataCollectionUrl(String pushDataCollectionUrl) {
		PushDataCollectionUrl = pushDataCollectionUrl;
	}
	/**
	 * Filled by the background thread started in onCreate, so entries appear as they are decoded
	 * and may be incomplete early in startup.
	 */
	private HashMap<Integer, Bitmap> mFaceDrawableMap = new HashMap<Integer, Bitmap>();
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows initFaceMap's order f000 to f119.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	private class InitFaceDrawableRunnable implements Runnable {
		@Override
		public void run() {
			initFaceDrawable();
		}
	}
	public Map<Integer, Bitmap> getFaceDrawableMap() {
		return mFaceDrawableMap;
	}

	public Map<String, Integer> getFaceMap() {
		// Returns null rather than an empty map, so callers must check for null before use.
		if (!mFaceMap.isEmpty()) {
			return mFaceMap;
		}
		return null;
	}
	private void initFaceDrawable() {
		try {
			Integer[] ids = new Integer[getFaceMap().size()];
			// Resource ids are taken in insertion order from the face map.
			ids = getFaceMap().values().toArray(ids);
			synchronized (ids) {
				for (int i = 0; i < ids.length; i++) {
					// Each resource is cast to BitmapDrawable; any failure ends the loop silently,
					// keeping the bitmaps decoded so far.
					BitmapDrawable drawable = (BitmapDrawable) getResources()
							.getDrawable(ids[i]);
					Bitmap bitmap = drawable.getBitmap();
					mFaceDrawableMap.put(ids[i], bitmap);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Maps 120 bracketed text tokens to drawables f000 through f119 in order; adding a key here
	 * also makes initFaceDrawable decode its bitmap.
	 */
	private void initFaceMap() {
		mFaceMap.put("[流汗]", R.drawable.f000);
		mFaceMap.put("[奸笑]", R.drawable.f001);
		mFaceMap.put("[惆怅]", R.drawable.f002);
		mFaceMap.put("[呲牙]", R.drawable.f003);
		mFaceMap.put("[挤眼]", R.drawable.f004);
		mFaceMap.put("[恐怖]", R.drawable.f005);
		mFaceMap.put("[亲亲]", R.drawable.f006);
		mFaceMap.put("[赖皮]", R.drawable.f007);
		mFaceMap.put("[思考]", R.drawable.f008);
		mFaceMap.put("[衰]", R.drawable.f009);
		mFaceMap.put("[感冒]", R.drawable.f010);
		mFaceMap.put("[发呆]", R.drawable.f011);
		mFaceMap.put("[无视]", R.drawable.f012);
		mFaceMap.put("[冷汗]", R.drawable.f013);
		mFaceMap.put("[混乱]", R.drawable.f014);
		mFaceMap.put("[大哭]", R.drawable.f015);
		mFaceMap.put("[调皮]", R.drawable.f016);
		mFaceMap.put("[飞吻]", R.drawable.f017);
		mFaceMap.put("[发怒]", R.drawable.f018);
		mFaceMap.put("[害羞]", R.drawable.f019);
		mFaceMap.put("[微笑]", R.drawable.f020);
		mFaceMap.put("[笑抽]", R.drawable.f021);
		mFaceMap.put("[傻笑]", R.drawable.f022);
		mFaceMap.put("[开心]", R.drawable.f023);
		mFaceMap.put("[调侃]", R.drawable.f024);
		mFaceMap.put("[哎呀]", R.drawable.f025);
		mFaceMap.put("[晕]", R.drawable.f026);
		mFaceMap.put("[可爱]", R.drawable.f027);
		mFaceMap.put("[嘿嘿]", R.drawable.f028);
		mFaceMap.put("[色]", R.drawable.f029);
		mFaceMap.put("[得意]", R.drawable.f030);
		mFaceMap.put("[汗]", R.drawable.f031);
		mFaceMap.put("[傲慢]", R.drawable.f032);
		mFaceMap.put("[伤心]", R.drawable.f033);
		mFaceMap.put("[生气]", R.drawable.f034);
		mFaceMap.put("[烦恼]", R.drawable.f035);
		mFaceMap.put("[打喷嚏]", R.drawable.f036);
		mFaceMap.put("[悲愤]", R.drawable.f037);
		mFaceMap.put("[瞌睡]", R.drawable.f038);
		mFaceMap.put("[抓狂]", R.drawable.f039);
		mFaceMap.put("[无感]", R.drawable.f040);
		mFaceMap.put("[茫然]", R.drawable.f041);
		mFaceMap.put("[睡觉]", R.drawable.f042);
		mFaceMap.put("[反对]", R.drawable.f043);
		mFaceMap.put("[不错]", R.drawable.f044);
		mFaceMap.put("[崩溃]", R.drawable.f045);
		mFaceMap.put("[魔鬼]", R.drawable.f046);
		mFaceMap.put("[邪恶]", R.drawable.f047);
		mFaceMap.put("[炸弹]", R.drawable.f048);
		mFaceMap.put("[便便]", R.drawable.f049);
		mFaceMap.put("[青筋]", R.drawable.f050);
		mFaceMap.put("[嘴]", R.drawable.f051);
		mFaceMap.put("[喜欢]", R.drawable.f052);
		mFaceMap.put("[心碎]", R.drawable.f053);
		mFaceMap.put("[蝴蝶结]", R.drawable.f054);
		mFaceMap.put("[礼花]", R.drawable.f055);
		mFaceMap.put("[玫瑰]", R.drawable.f056);
		mFaceMap.put("[向日葵]", R.drawable.f057);
		mFaceMap.put("[钻戒]", R.drawable.f058);
		mFaceMap.put("[足球]", R.drawable.f059);
		mFaceMap.put("[气球]", R.drawable.f060);
		mFaceMap.put("[钱]", R.drawable.f061);
		mFaceMap.put("[喷气]", R.drawable.f062);
		mFaceMap.put("[水滴]", R.drawable.f063);
		mFaceMap.put("[枪]", R.drawable.f064);
		mFaceMap.put("[麦克风]", R.drawable.f065);
		mFaceMap.put("[音乐]", R.drawable.f066);
		mFaceMap.put("[眼睛]", R.drawable.f067);
		mFaceMap.put("[拜佛]", R.drawable.f068);
		mFaceMap.put("[鼻子]", R.drawable.f069);
		mFaceMap.put("[鄙视]", R.drawable.f070);
		mFaceMap.put("[出拳]", R.drawable.f071);
		mFaceMap.put("[第一]", R.drawable.f072);
		mFaceMap.put("[耳朵]", R.drawable.f073);
		mFaceMap.put("[鼓掌]", R.drawable.f074);
		mFaceMap.put("[好]", R.drawable.f075);
		mFaceMap.put("[肌肉]", R.drawable.f076);
		mFaceMap.put("[强]", R.drawable.f077);
		mFaceMap.put("[拳头]", R.drawable.f078);
		mFaceMap.put("[胜利]", R.drawable.f079);
		mFaceMap.put("[停]", R.drawable.f080);
		mFaceMap.put("[向上]", R.drawable.f081);
		mFaceMap.put("[向下]", R.drawable.f082);
		mFaceMap.put("[向右]", R.drawable.f083);
		mFaceMap.put("[向左]", R.drawable.f084);
		mFaceMap.put("[猪]", R.drawable.f085);
		mFaceMap.put("[海豚]", R.drawable.f086);
		mFaceMap.put("[猴]", R.drawable.f087);
		mFaceMap.put("[考拉]", R.drawable.f088);
		mFaceMap.put("[骷髅]", R.drawable.f089);
		mFaceMap.put("[老虎]", R.drawable.f090);
		mFaceMap.put("[老鼠]", R.drawable.f091);
		mFaceMap.put("[牛]", R.drawable.f092);
		mFaceMap.put("[企鹅]", R.drawable.f093);
		mFaceMap.put("[小狗]", R.drawable.f094);
		mFaceMap.put("[小鸡]", R.drawable.f095);
		mFaceMap.put("[雪人]", R.drawable.f096);
		mFaceMap.put("[幽灵]", R.drawable.f097);
		mFaceMap.put("[章鱼]", R.drawable.f098);
		mFaceMap.put("[药丸]", R.drawable.f099);
		mFaceMap.put("[棒棒糖]", R.drawable.f100);
		mFaceMap.put("[冰淇淋]", R.drawable.f101);
		mFaceMap.put("[蛋糕]", R.drawable.f102);
		mFaceMap.put("[汉堡]", R.drawable.f103);
		mFaceMap.put("[咖啡]", R.drawable.f104);
		mFaceMap.put("[米饭]", R.drawable.f105);
		mFaceMap.put("[面包]", R.drawable.f106);
		mFaceMap.put("[面条]", R.drawable.f107);
		mFaceMap.put("[碰杯]", R.drawable.f108);
		mFaceMap.put("[啤酒]", R.drawable.f109);
		mFaceMap.put("[薯条]", R.drawable.f110);
		mFaceMap.put("[云]", R.drawable.f111);
		mFaceMap.put("[火]", R.drawable.f112);
		mFaceMap.put("[闪电]", R.drawable.f113);
		mFaceMap.put("[太阳]", R.drawable.f114);
		mFaceMap.put("[下雨]", R.drawable.f115);
		mFaceMap.put("[星星]", R.drawable.f116);
		mFaceMap.put("[雪花]", R.drawable.f117);
		mFaceMap.put("[月亮]", R.drawable.f118);
		mFaceMap.put("[阴天]", R.drawable.f119);
	}
}
