/*
 * Builds full request URLs for the mobile server from a catalogue of endpoint paths and a
 * per-session identity query string. Each ReqUrl reads the server address prefix from the FPApp
 * application object at call time, then appends one of two static host strings and the chosen
 * Path's text. The req methods also append the identity set through setIdentity, so setIdentity
 * must be called first if the URL is to carry the verification parameter. reqBind and getIp leave
 * the identity off, and reqWeb returns the identity separately from a fixed survey URL.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;

import java.io.Serializable;

public class ReqUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String TAG = "ReqUrl";
	private FPApp mApp;
	private Context mContext;
	/**
	 * Holds the whole query string, not the bare value: setIdentity stores "?verifycontent=" plus
	 * its argument, and the field stays null until that call.
	 */
	private String identity;

	/**
	 * Maps each server endpoint to its relative path; callers pick a constant and pass it to req,
	 * reqBind, reqWeb or getIp. Two constants can share one path: GetHelpType and HelpLogType both
	 * hold "/mobile/assistlog/type", so distinct constants do not always mean distinct endpoints.
	 */
	public enum Path {
		GetBasedata("/mobile/basedata"),
		GetAreaInfos("/mobile/division"),
		GetSummaryDivisionInfo("/mobile/poverty/divisionsuminfo"),
		GetDetailDivisionInfo("/mobile/poverty/divisionbaseinfo"),

		PutUrl("/mobile/file/puturl"),
		GetUrl("/mobile/file/geturl"),
		Upload("/mobile/file/upload"),

		GetUnits("/mobile/helpunit"),
		GetContacts("/mobile/helpcontact"),
		OpePro("/mobile/project/operation"),

		Check("/mobile/check"),
		CheckList("/mobile/check/list"),
		CheckMap("/mobile/check/map"),
		Vefirication("/mobile/vefirication"),

		Bind("/mobile/bind"), MobileFwd("/mobile/mobilefwd"), GetServerIP(
				"/xzfp/getserverip"),

		ValidCheck("/mobile/validcheck"),
		Feedback("/mobile/feedback"),

		PoorList("/mobile/poor/list"),
		PoorDetail("/mobile/poor/detail"),
		PoorDetailHelpers("/mobile/poor/helpers"),
		PoorDetailDelFamily("/mobile/poor/delete"),
		PoorReplace("/mobile/poor/replace"),
		PoorIndicator("/mobile/poor/indicator"),
		PoorArea("/mobile/poor/powerarea"),
		PoorRevision("/mobile/poor/revisioninfo"),
        PoorSubmit("/mobile/poor/submitrevision"),
        // 帮扶
		HelpMeaure("/mobile/assisttype/lookup"),
		RemoveMeasure("/mobile/assisttype/delete"),
		ModifyMeasure("/mobile/assisttype/modify"),
		TotalOfMeasure("/mobile/assisttype/costtotal"),
		GetHelpType("/mobile/assistlog/type"),
		TenassistList("/mobile/assisttype/tenassistlist"),
		//贫困户情况
		
		PovertyStatus("/mobile/poverty/pstatus"),
		PovertryChildStatus("/mobile/poverty/childstatus"),
		PovertryItems("/mobile/poverty/items"),
		PovertryRemovePT("/mobile/poverty/removepoortrend"),
         
		PovertryNewChildsStatus("/mobile/poverty/newchildstatus"),
		
		// 帮扶活动日志
		HelpLogList("/mobile/assistlog/lookup"),
		HelpLogModify("/mobile/assistlog/modify"),
		HelpLogDel("/mobile/assistlog/delete"),
		HelpLogType("/mobile/assistlog/type"),
		HelpLogComment("/mobile/assistlog/comment"),
		HelpLogLike("/mobile/assistlog/like"),
		HelpLogCommentDel("/mobile/assistlog/deletecomment"),
		HelpLogLogType("/mobile/assistlog/category"),
		HelpLogAboutMe("/mobile/assistlog/message"),
		HelpLogShareLink("/mobile/assistlog/sharelink"),
		HelpLogAddEnable("/mobile/canuploadlog"),// 上传帮扶日志前判断上传端是否有权限发布帮扶日志

		//数据质量
		DataQuality("/mobile/dataquality"),
		
		//消息通知 
		NewsAndNotify("/mobile/poverty/announcenews"),
		
		NewsType("/mobile/poverty/type"),
		PovertyYears("/mobile/poverty/newsyear"),
		PovertyPdfNews("/mobile/poverty/pdfnews"),
		QueryPoors("/mobile/helper/poors"),
		AffirmPoor("/mobile/helper/affirm"),
		CheckPoor("/mobile/helper/check"),
		LeaveReq("/mobile/leavereq"),
		LeaveList("/mobile/leavelist"),
		LeaveType("/mobile/leavetype"),
		// 设备上传
		UploadDevice("/mobile/push"),
		
		// 部门领导审批离乡外出请假
		LeaveAudit("/mobile/leaveaudit"),
		
		//获取待办、功能提示消息数量
		RedCount("/mobile/redcount"),
		
		//功能操作过后数据重置
		FunctionRed("/mobile/functionred"),
		
		DataCollection("/mobile/datacollection"),
		
		TodoDataCollection("/mobile/tododatacollection"),
		CheckDataCollection("/mobile/checkdatacollection"),
		//修改基础信息
		ModifyBaseInfo("/mobile/country/modifyinfo"),
		//标记已读
		SetReaded("/mobile/poverty/readednotify"),
		//去除贫困年份
        ModifyRemovePY("/mobile/poverty/modifyremovepooryear"),

		//帮扶支出累计
		HelpCost("/mobile/helpcost"),
		HelpCostYear("/mobile/helpcostyear"),
		HelpFamilyList("/mobile/helpfamilylist"),
		
		//视频会议
		VideoRecords("/mobile/video/recordlist"),
		VideoLives("/mobile/video/livelist"),
		VideoList("/mobile/video/list"),
		VideoNotify("/mobile/video/notify"),
		VideoCreate("/mobile/video/create"),
		//OA
		TodoList("/mobile/oa/todolist"),
		TodoDetail("/mobile/oa/tododetail"),
		OATodo("/mobile/oa/todo"),
		OASave("/mobile/oa/tempsave"),
		OANews("/mobile/oa/news"),
		OAUsers("/mobile/oa/userlist"),
		OAViewImg("/mobile/oa/viewimg"),
		//通讯录
		AddressBookNum("/mobile/type/addressbooknum"),
		AddressBook("/mobile/type/addressbook"),
		AddressBookArea("/mobile/addressbook/area"),
		AddressBookUnit("/mobile/addressbook/unit"),
		AddressBookPerson("/mobile/addressbook/person"),
		AddressFPBDeptPerson("/mobile/addressbook/fpbdeptperson"),
		

		//担保信息
		GuaranteeQuery("/mobile/guarantee/query"),
		GuaranteeAdd("/mobile/guarantee/add"),
		GuaranteeQueryPoor("/mobile/guarantee/querybypoor"),
		
		//数据查询快捷入口
		HomeFucTip("/mobile/function"),
		FunctionArea("/mobile/functionarea"),
		//金融精准扶贫
		Microfinance("/mobile/microfinance"), MicrofinanceDetail(
				"/mobile/microfinancedetail"), MicrofinanceDetailByPoorcCode(
						"/mobile/microfinancedetailbypoorcode"),
		
		//一卡通
		NewCardData("/mobile/onecard/newcarddata"),
        getCardDataByPoorCode("/mobile/onecard/getcarddatabypoorcode"),
		
		//光伏扶贫
        GffpArealist("/mobile/gffparealist"),
        GffpareaDetail("/mobile/gffpareadetail"),
        GffpSearch("/mobile/gffpsearch"),
        GffpPowerStationDetail("/mobile/fggppowerstationdetail"),

        /**
         * The only entry under /h5 rather than /mobile; the semicolon after it ends the constant
         * list.
         */
        GetQueryShowList("/h5/queryshowlist");
		
		
		
		/**
		 * Package-private with no getter, so the ReqUrl methods read it directly; the enum
		 * constructor sets it once per constant.
		 */
		String p = null;

		Path(String path) {
			this.p = path;
		}
	}

	/**
	 * Both hosts are public, non-final statics, so assigning either one changes the URLs built by
	 * every ReqUrl instance; within this class getIpUrl is used only by getIp, and homeUrl by req
	 * and reqBind.
	 */
	public static String getIpUrl = "ipserver.example";
	public static String homeUrl = "www.home.example:9796";

	/**
	 * Takes a raw path string instead of a Path; the log line omits the identity while the
	 * returned URL includes it. If setIdentity was never called, Java string concatenation appends
	 * the text "null".
	 */
	public String req(String s) {
		String homeurl = mApp.getServerIP();
		FPLog.v(TAG, "homeurl=" + homeurl + s);
		String url = homeurl + homeUrl + s + identity;
		return url;
	}

	public String req(Path p) {
		String homeurl = mApp.getServerIP();

		FPLog.v(TAG, "path.p=" + p.p);
		FPLog.v(TAG, "path=" + homeurl + homeUrl + p.p);
		String url = homeurl + homeUrl + p.p + identity;
		return url;
	}

	public String[] reqWeb(Path p) {
		String homeurl = mApp.getServerIP();

		FPLog.v(TAG, "path.p=" + p.p);
		FPLog.v(TAG, "path=" + homeurl + "survey.example:9797" + p.p);
		String url = "http://survey.example:9797" + p.p;
		return new String[] { url, identity };

	}

	/**
	 * Same address as req(Path) but with no identity suffix, so the result does not depend on
	 * setIdentity having been called.
	 */
	public String reqBind(Path p) {
		FPLog.v(TAG, "path.p=" + p.p);
		String homeurl = mApp.getServerIP();
		FPLog.v(TAG, "url=" + homeurl + homeUrl + p.p);
		return homeurl + homeUrl + p.p;
	}

	/**
	 * Like reqBind but with the getIpUrl host in place of homeUrl, so getIp(Path.GetServerIP) ends
	 * in "ipserver.example/xzfp/getserverip".
	 */
	public String getIp(Path p) {
		FPLog.v(TAG, "path.p=" + p.p);
		String homeurl = mApp.getServerIP();
		FPLog.v(TAG, "url=" + homeurl + getIpUrl + p.p);
		return homeurl + getIpUrl + p.p;
	}

	public ReqUrl(Context context) {
		mContext = context;
		// The cast requires the application object to be an FPApp, otherwise a ClassCastException
		// is thrown here; mApp keeps the application context, not the context passed in.
		mApp = (FPApp) mContext.getApplicationContext();
	}

	/**
	 * The argument is appended as given, e.g. "abc" yields "?verifycontent=abc"; a later call
	 * replaces the earlier value.
	 */
	public void setIdentity(String newIdentity) {
		identity = "?verifycontent=" + newIdentity;
	}

	public String getIdentity() {
		return identity;
	}

}
