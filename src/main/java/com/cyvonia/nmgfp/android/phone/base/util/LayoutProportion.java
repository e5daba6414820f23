/*
 * Turns a screen's pixel height, width and status-bar height into pixel sizes for the app's many
 * screens, mostly by scaling fixed fractional rates. The constructor first fits a 2:3 reference
 * layout (640×960) inside the screen. That gives layoutW, layoutH, a bottomMargin and a scale
 * rate. It then fills the public final size fields, mostly as a rate times layoutW, layoutH,
 * screenW or screenH, truncated by an int cast. Many sizes are built from sizes assigned earlier
 * in the constructor, so the order of assignments matters. The static aaH is the one value that
 * changes: every construction overwrites it, and all instances share it.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import java.io.Serializable;

/**
 * @Description:定义，比例值密度默认值640*960
 * 全局通用
 */
public class LayoutProportion implements Serializable {
	/**
	 * Static fields are not serialized, so a deserialized instance carries its final instance
	 * fields but not aaH, which keeps whatever value it has in the receiving process.
	 */
	private static final long serialVersionUID = 5957084069457165445L;

	//定义默认比例值密度640*960
    public static int aaH = 776;

     /**
      * Each private rate is a dimensionless fraction that the constructor multiplies by a base
      * size and then truncates. For example, with layoutH 1620, titleH is (int)(1620 ×
      * 0.085666664) = 138. Editing a rate changes its own size and every size later derived from
      * that size.
      */
     private final float titleHRate=0.085666664f;//标题高度比例
     private final float bottomHRate=0.09f;//底部高度比例

    /**
     * 考勤(checkin)
     */
    private final float clockCenterYRate=0.15520833f;// 钟盘中心的y坐标

    /**
     * The dial background's height rate is applied to layoutH and its width rate to layoutW.
     * Because layoutH is about 1.5 × layoutW in both branches, the dial keeps the reference shape
     * instead of following the screen's own aspect.
     */
    private final float clockBackgroudHRate=0.47708333f;// 钟盘背景的高度

    private final float clockBackgroudWRate=0.66875f;// 钟盘背景的宽度

    private final float checkinHRate=0.16458334f;    //上下班打卡按钮的高度


    //打钟 时 间
    private final float digitalClockHRate=0.052083332f;      // 数字时钟的高度

    private final float digitalClockWRate=0.265625f;     // 数字时钟的宽度

    private final float division_dclockHRate=0.27604166f;//分界处到数字时钟的高度

    /**
     * Both worktime rates are enlarged by 1.2 in the constructor. worktimeCharRate is then applied
     * to the already enlarged worktimeH.
     */
    private final float worktimeHRate=0.026041668f;//ableworktime和actualworktime的高度

    private final float worktimeWRate=0.25f;//ableworktime和actualworktime的宽度

    private final float division_bodytopHRate=0.078125f;//打钟的时间

    private final float worktimeCharRate=0.68f;//ableworktime的字体大小

    //请假  考勤
    private final float auditSubWRate=0.771875f;//考勤提交按钮的宽度
    //屏幕分割闪屏上部分和下部分logo文字的比例大小
    private final float spalashLogoHRate=0.79738563f;

	//闪屏logo的比例缩放
	private final float spalashLogoWRate=0.24558587f;
	//闪屏logo底部到屏幕底部的比例缩放
	private final float spalashLogoBottomHRate=0.3051948f;

	//闪屏心形图的比例缩放1920*1080
	private final float spalashMindIHRate=0.3504672f;
	/**
	 * This rate sets the heart image's width from layoutW. The height rate just above is a
	 * height-per-width factor applied to that width, so the image keeps its aspect on any screen.
	 */
	private final float spalashMindIWRate=0.516908f;
	//闪屏copyright底部到屏幕底部的比例缩放
	private final float spalashCopyrightBottomHRate=0.048958f;
	//闪屏文字蓝色线条底部到屏幕底部的比例缩放
	private final float spalashMindBottomHRate=0.2833333f;
	//闪屏文字蓝色线条高的度比例缩放
	private final float spalashMindHRate=0.07291667f;
	//闪屏文字蓝色线条宽度对于高度的比例缩放
	private final float spalashMindWHRate=5.714286f;
	//copyright的高度缩放比例
	private final float spalashCopyrightHRate=0.1166667f;
	//copyright的宽度缩放比例
	private final float spalashCopyrightWHRate=3.92857f;

	//标题栏按钮的大小 1920*1080
	private final float titleButtonHRate=0.06666667f;
	/**
	 * Both title-button width rates are fractions of layoutW. versionButtonW does not use a rate;
	 * it is derived from titleButtonH in integer arithmetic.
	 */
	private final float titleButtonWRate=0.203125f;
	private final float titleSmallButtonWRate=0.1875f;

	//请假申请各个按钮的大小 1920*1080
	private final float auditItemButtonHRate=0.06666667f;
	private final float auditItemButtonWRate=0.1809375f;

	// 手机端通讯录，标题+部门搜索：高度，按钮高度，按钮距离父容器左边的距离
	private final float phonebookSearchRowHRate=0.1f;
    /**
     * The button height is a fraction of layoutH, while the left margin on the next line is a
     * fraction of layoutW.
     */
    private final float phonebookSearchBtnHRate=0.036458332f;
    private final float phonebookSearchBtnMarginLeftWRate=0.071875f;
    /**
     * 请假
     */
    //请假整体内容
    private final float leaveTableHRate=0.56875f;

    private final float leaveTableWRate=0.9090625f;

    private final float leaveTable_MarginTopRate=0.04758333f;

    private final float submitHRate=0.08541667f;

    private final float submitWRate=0.7209302f;

    private final float submit_marginTopRate=0.057f;

    private final float tableRowHRate=0.10104167f;

    private final float tableRowH_ReasonRate=0.16354166f;

    private final float leaveTableH_withStateRate=0.67395836f;

    private final float reasonRowWRate=0.6f;

    private final float locPickButtonHRate=0.07604167f;

    private final float locPickButtonWRate=0.25f;

    private final float leaveTable_newMarginTopRate=0.03f;

    private final float submit_newMarginTopRate=0.035f;

    /**
     * 考勤(attendance)
     */

    private final float aaTopHRate=0.035135135f;

    /**
     * The aa left margin and lineWRate are applied to screenW, not layoutW. The aa height rates
     * are fractions of the static aaH, not of layoutH.
     */
    private final float aaLeftWRate=0.109375f;

    private final float aaRowHRate=0.12027027f;

    private final float lineWRate=0.7859375f;

    private final float aaReansonHRate=0.13513513f;

    private final float aaReansonRowHRate=0.1891892f;

    private final float aaSubmitHRate=0.12162162f;

    private final float attbillWRate=0.9f;

    /*
    有关总负责人审批按钮的比例值
     */
    private final float bodyLayoutWRate=0.9049375f;
    private final float rowLefteWRate=0.3225f;
    private final float rowHRate=0.131458f;
    private final float submitlayRate=0.231458f;
    private final float editWRate=0.48125f;
    private final float buttonWRate=0.35f;
    private final float editHRate=0.075833f;
    private final float dialongcenterHRate=0.239167f;
    private final float centerLayHRate=0.822f;

    private final float top_blank=0.06564f;

    /*
    未绑定手机号提醒对话框
     */
    private final float baTypeTitleTopHRate=0.03125f;
    /**
     * The ba rates are applied to screenH and screenW directly, so these sizes follow the full
     * screen and ignore the fitted 2:3 layout.
     */
    private final float baTypeTitleHRate=0.09375f;
    private final float baButtonHRate=0.072916664f;
    private final float baButtonWRate=0.2890625f;
    private final float baRemarkHRate=0.1875f;

    //绑定对话框相关设置
    private final float bindBodyTopMarginRate=0.050034f;/*上边缘*/
    private final float bindBodyLeftMarginRate=0.075f;/*左边缘*/
    /**
     * The phone-button width and height rates are each read twice. As a result,
     * bindDialogBodyPhoneBtnW equals bindBodyBtnW, and bindDialogBodyPhonebtnH equals
     * bindBodyBtnH.
     */
    private final float bindBodyPhoneBtnWRate=0.4875f;/*右边按钮宽度*/
    private final float bindBodyPhoneBtnHRate=0.087473f;/*右边按钮高度*/
    private final float bindBodyRowPaddingRate=0.032f;/*之间的距离*/
    private final float bindBodyEditTextWRate=0.6296875f;/*输入框宽度*/
    private final float bindBodyEditTextHRate=0.087473f;/*输入框高度*/
    private final float bindActivityTitleHRate=0.08423326f;/*title条的高度 57/677*/
    private final float bindActivityBodyHRate=0.8509719f;/*主体高度 576/677*/
    private final float bindActivityLeftMarginRate=0.0234375f;/*左右边距，各占一半   15/640=0.0234375*/
    private final float bindActivityTopMarginRate=0.0323974f;/*  22/677=0.032397*/
    //checkin
    private final float checkTitleSwitchLayoutWRate=0.1875f;/*考勤页面标题栏  切换日历视图或者列表视图按钮  距离右边缘距离， 也是按钮宽度 */
    private final float checkTitleSwichBtnHrate=0.060416665f;/*高度*/

    //考勤(mapView)
    private final float mapCheckLocBtnHRate=0.077083334f;/*高度*/
    private final float mapCheckZoomBtnHRate=0.08229167f;/*高度*/
    private final float mapCheckZoomBtnWRate=0.1109375f;/*宽度*/
    private final float mapCheckBtnHRate=0.12083333f;/*高度*/
    private final float mapCheckTopMarginHrate=0.03125f;/*上边缘*/
    private final float mapCheckBottomMarginHrate=0.059375f;/*下边缘*/
    private final float mapCheckLeftMarginWRate=0.025f;/*左边缘   距离左边*/
    private final float mapCheckBigLeftMarignWRate=0.1921875f;


    private final float staffMemoWRate=0.084375f;/*宽度*/
    private final float staffMemoHrate=0.064583f;/*高度*/
    /*
	主管/考勤/请假	 总负责人审核:	宽度
	 */
    private final float ManagersubmitWRate=0.9f;/*宽度*/

    //游玩会首页logo
    private final float shareLogo_WRate=0.27083334f;

    /**
     * This is a height-per-width factor applied to shareLogo_W, not a fraction of layoutH.
     */
    private final float shareLogo_HWRate=0.44102564f;

    //Item layout
    private final float itemLayout_WRate=0.948125f;

    //head
    private final float head_WRate=0.10502325f;

    //显示位置标识图标
    private final float addressFlag_wRate=0.0489375f;

    private final float image_WRate=0.085f;

    //底部菜单 PopupWindow 比例
    private final float pupWindow_WRate=0.459154f;

    //发送提醒弹框 宽度
    private final float sendRemindPop_WRate=0.409154f;

    private final float popwindow_HRate=0.06027027f;

    private final float worklogLayout_HReate=0.12513514f;

    //底部菜单 PopupWindow 比例
    private final float line_wRate=0.3944444f;
    private final float line2_wRate=0.4244444f;
    private final float content_wRate=0.81535F;

    //分享弹框 PopupView 比例
    private final float pop_XRate=0.56544f;
    private final float popupview_WRate=0.872315f;

    private final float popupview_img_HRate=0.10127027f;

    private final float popupview_yRate=0.068333f;

    private final float popupview_xRate=0.16544f;

    private final float pop_yRate=0.12153f;

    /**
     * Despite the name, this is used as a fraction of layoutH to produce popup_H.
     */
    private final float pop_bg_h=0.0127027f;

    private final float appraise_btn_wRate=0.202315f;

    private final float appraise_btn_hRate=0.0827027f;
    //EditText的比例
    private final float edit_lay_hRate=0.1227027f;

    private final float edittext_wRate=0.7545222f;
    //下载日志上的日历图标
    private final float calendarImg_wRate=0.09F;
    private final float linearlay_hRate=0.020545F;
    private final float top_img_Rate=0.03545F;

    //功能设置弹出框的PopView  XML RadioButton的比例
    private final float popview_hRate=0.15125f;

    //图表
    private final float paddingLet_Rate=0.134545f;

    private final float chart_HRate=0.244583f;
    private final float y_unit_Rate=0.14f;
    private final float x_unit_Rate=0.12f;

    private final float lineChart_x_unit_Rate=0.1f;

    private final float lineChart_HRate=0.20856f;

    private final float blankNams_WRate=0.7324f;

    private final float gridview_HRate=0.15565f;

    private final float circleRate_Rate=0.015625f;

    private final float paddingWidth_Rate=0.0234375f;

    private final float paddingHeight_Rate=0.030833f;//各部分的高度比率
    private final float marger_Rate=0.0546875f;
    private final float chartPadding_Rate=0.046875f;
    private final float lineLeft_Rate=0.0359375f;

    private final float chartNameMargin_Rate=0.072916f;

    private final float unitHeight_Rate=0.019625f;
    private final float unit_yHeight_Rate=0.00521f;
    private final float groupBodyWRate=0.9423f;
    private final float groupNameLayHRate=0.10104167f;
    private final float groupGridViewWRate=0.93f;
    private final float staff_headHRate=0.0802325f;
    private final float gridView_WRate=0.86421f;
    private final float delteImgHRate=0.05645833f;
    private final float searchBoxWRate=0.922345f;
    private final float searchBoxHRate=0.07554f;
    private final float topH_rate=0.0938f;
    private final float searchH_rate=0.0838f;
    private final float itemH_rate=0.1134f;
    /**
     * face_rate is a fraction of itemH rather than of the screen, so the face size follows the
     * list item height.
     */
    private final float face_rate=0.6f;
    private final float titleW_rate=0.2f;
    private final float titleH_rate=0.55f;
    private final float deptLineW_rate=0.6f;

    /**
     * This is a fraction of titleH, so it shrinks or grows with the title bar.
     */
    private final float select_titleHRate=0.55f;
    private final float titleLayoutH_rate=0.0936f;
    /**
     * backH_rate is a fraction of titleLayoutH. The search rates that follow nest: searchBgLayoutH
     * is a share of searchLayoutH, and the icon and field heights are shares of searchBgLayoutH.
     */
    private final float backH_rate=0.6f;
    private final float searchLayoutH_rate=0.1042f;
    private final float searchBgLayoutH_rate=0.8f;
    private final float iv_searchH_rate=0.6f;
    private final float et_searchH_rate=0.9f;
    private final float iv_refreshH_rate=0.079f;
    private final float zoomH_rate=0.076f;
    private final float markH_rate=0.0773f;
    private final float popview_faceH_rate=0.0891F;

    private final float popview_imageH_rate=0.058f;
    private final float loadH_rate=0.5f;
    private final float mates_itemH_rate=0.1134f;
    /**
     * This rate is applied to itemH, not mates_itemH. It equals face_rate, so item_face comes out
     * equal to face.
     */
    private final float item_faceH_rate=0.6f;

    //更多
    private final float body_more_second_itemH_rate=0.0977f;
    /**
     * The HW rates below are heights per unit of item width. The constructor multiplies layoutW by
     * the item-width share and then by the HW rate, so these row heights scale with screen width.
     */
    private final float more_itemW_rate=0.9444f;
    private final float more_item_profileHW_rate=0.2206f;
    private final float more_item_otherHW_rate=0.1471f;
    //关于
    private final float about_above_logoH_rate=0.2219f;
    private final float about_logoW_rate=0.192F;

    private final float about_textW_rate=0.6773f;
    private final float about_below_textH_rate=0.0674f;
    /**
     * This factor is above 1, so the about logo is taller than wide. With layoutW 1080, the width
     * is (int)(1080 × 0.192) = 207 and the height is (int)(207 × 1.1791) = 244.
     */
    private final float about_logoHW_rate=1.1791f;
    private final float about_textHW_rate=0.2363f;
    //更多-->设置
    private final float title_backH_rate=0.45F;

    private final float sliptButtonW_rate=0.1444f;
    /**
     * This is the switch button's height per unit of its width.
     */
    private final float sliptButtonHW_rate=0.5962f;
    private final float setting_itemHW_rate=0.1382f;
    /**
     * The constructor computes setting_itemH with the literal 0.9472f rather than reading this
     * field. Editing this value alone therefore leaves setting_itemH unchanged.
     */
    private final float setting_itemW_rate=0.9472f;
    //更多-->个人资料
    private final float profile_itemW_rate=0.9444f;
    private final float profile_face_itemHW_rate=0.2897f;
    private final float profile_itemHW_rate=0.1493f;

    private final float profile_faceW_rate=0.1471f;
    private final float profile_enterW_rate=0.0551f;
    private final float itemW_rate=0.9444f;
    private final float itemHW_rate=0.1471f;
    private final float item_enterH_rate=0.5f;
    //通讯录-->个人资料
    private final float office_phone_centerW_rate=0.9138f;

    private final float office_phone_centerHW_rate=0.1398f;
    /**
     * The constructor sizes office_phone_acodeW, office_phone_numberW and office_phone_lineW from
     * the literals 0.16941851f, 0.51382977f and 0.013889761f, not from these three width rates.
     * office_phone_lineHW_rate is read, as a height per unit of office_phone_lineW.
     */
    private final float office_phone_acodeW_rate=0.1854f;
    private final float office_phone_noW_rate=0.5623f;
    private final float office_phone_lineW_rate=0.0152f;
    private final float office_phone_lineHW_rate=0.3f;
    private final float staff_nameW_rate=0.9444f;

    /**
     * Both staff_nameHW_rate and staff_mobileHW_rate are height-per-width factors applied to the
     * matching widths computed just before them.
     */
    private final float staff_nameHW_rate=0.1338F;
    private final float descriptionW_rate=0.5625F;
    //通讯录-->个人资料-->大头像
    private final float bigFaceW_rate=0.4334F;
    private final float staff_mobileW_rate=0.6278f;
    private final float staff_mobileHW_rate=0.2035f;

    // 打卡
    private final float checkBtnHRate=0.17083333f;
    /**
     * Both checked background rates are fractions of checkedLay_h, the leftover check-in height,
     * not of the screen.
     */
    private final float checkedbg1_HRate=0.9f;
    private final float checkedbg2_HRate=0.68f;
    private final float checked_hand_HRate=0.16112f;
    private final float checkedLayHRate=0.281f;
    /**
     * The map area is this share of the height left after the title, bottom bar and three time
     * rows are removed. The time-row height comes from timeLay_HRate on layoutH.
     */
    private final float mapLayHRate=0.3237f;
    private final float timeLay_HRate=0.04566667f;
    private final float arrowsLay_WRate=0.1024f;
    private final float arrows_WRate=0.075f;

    private final float excursionWRate=0.140625f;
    private final float randomErrorWRate=0.015625f;

    //首页
    private final float functionHRate=0.3922f;
    /**
     * auditHeadRate and the home-page rates below are applied to screenW or screenH, not to the
     * fitted layout.
     */
    private final float auditHeadRate = 0.43891f;
    private final float homePageSlideViewHRate = 0.18070444f;
    private final float homePageFucViewHRate = 0.2618683f;
    private final float homePagePieViewHRate = 0.13782541f;

    //登录框
    private final float loginTopViewHRate = 0.14854518f;
    /**
     * Both login rates are fractions of screenH.
     */
    private final float loginEdtTopViewHRate = 0.099540584f;

    //打卡页面
    private final float checkinTopViewHRate = 0.5084227f;

    //侧边栏
    private final float slideMenuHeightRate = 0.59016395f;

    //侧边栏箭头图宽度
    private final float arrowWidthRatio = 0.02613f;

    //上下箭头高度的比率
    public final float downuparrowHeightRatio=0.5625f;

    /**
     * This is the constructor's third argument. The same value h is subtracted from screenH when
     * the static aaH is computed.
     */
    public final int statusH;//状态栏高度
    /**
     * 手机屏幕的宽度
     */
    public final int screenW;
    /**
     * 矫正宽度
     */
    public final int layoutW;
    /**
     * 手机屏幕的高度
     */
    public final int screenH;
    /**
     * 矫正屏幕的高度
     */
    public final int layoutH;
    /**
     * 密度比例基于640*960
     */
    public final float rate;
    /**
     * 下面的空余
     */
    public final int bottomMargin;

    /**
     * This width is computed from screenW, so it follows the real width even when layoutW is
     * narrower.
     */
    public final int auditHeadWidth;

    /*
    通讯录
     */
    public final int titleH;
    public final int phonebookSearchRowH;  // 手机端通讯录按钮所在行高度
    public final int phonebookSearchBtnH;  // 手机端通讯录按钮高度
    public final int phonebookSearchBtnMarginLeftW;   // 手机端通讯录按钮距离父容器左边的距离

    /**
     * This is the bottom bar height, a fraction of layoutH. It is subtracted in several later
     * height budgets.
     */
    public final int bottomH;
    /*
        checkin(考勤)
         */

    //钟盘
    public final int clockBackgroudH;				// 钟盘背景的高度

    public final int clockBackgroudW;				// 钟盘背景的宽度

    public final int clockCenterY;					// 钟盘中心的y坐标

    //打钟按钮
    public final int checkinH;					// 上下班打卡按钮的高度

    // 打钟 时间
    public final int digitalClockH;					// 数字时钟的高度

    public final int digitalClockW;					// 数字时钟的宽度

    public final int division_dclockH;					//分界处到数字时钟的高度

    //ableworktime和actualworktime
    public final int worktimeH;					// ableworktime和actualworktime的高度
    public final int worktimeW;  				// ableworktime和actualworktime的宽度

    /**
     * This is half of the height left after the bars, dial, check-in button and a layoutW-based
     * strip. It becomes negative if those parts exceed screenH.
     */
    public final int division_bodytopH;					//打钟的时间

    public final int worktimeChar;					//ableworktime的字体大小

    //请假  考勤
    public final int aduitSubW;					//考勤提交按钮的宽度

    //Spalsh页面的logo文字
    public final int spalashLogoW;

    public final int spalashLogoH;

    public final int spalashLogoBottomH;

    //Splash页面的mind文字线条到屏幕底部的距离
    public final int spalashMindBottomH;

    //Splash页面的copyright到屏幕底部的距离
    public final int spalashCopyrightBottomH;

    //Splash版权
    public final int spalashCopyRightH;

    public final int spalashCopyRightW;

    //Splash文字描述高度
    public final int spalashMindH;

    //Splash文字描述宽度
    public final int spalashMindW;

    //Splash心形图标
    public final int spalashMindIW;

    public final int spalashMindIH;

    //标题栏按钮的大小  1920*1080
    public final int titleButtonH;

    public final int titleButtonW;

    public final int titleSmallBtnW;

    /**
     * This width derives from titleButtonH through the integer ratio 130/64, not from a rate.
     */
    public final int versionButtonW;


    //请假申请各个按钮的大小  1920*1080
    public final int auditItemButtonH;

    public final int auditItemButtonW;
    /**
     * comboboxW is sized from the raw screen width. All other combo sizes are fixed fractions of
     * it on a 380-unit design.
     */
    public final int comboboxW;
    public final int comboButtonW;
    public final int comboButtonH;
    public final int comboButtonBottomMarginH;

    /**
     * These three combobox heights are comboboxW scaled by 180, 255 and 350 over 380, using
     * integer arithmetic.
     */
    public final int comboboxH2;
    public final int comboboxH3;
    public final int comboboxH4;
    public final int comboButtonTop;
    public final int comboButtonBottom;
    /**
     * 请假
     */
    //请假整体内容
    public final int leaveTableH;

    public final int leaveTableW;

    public final int leaveTable_MarginTop;

    public final int leaveTable_newMarginTop;

    public final int submit_newMarginTop;

    public final int submitH;

    public final int submitW;

    public final int submit_marginTop;

    public final int tableRowH;

    public final int tableRowH_Reason;

    public final int leaveTableH_withState;

    public final int reasonRowW;

    //地址选择的比例值
    public final int locPickButtonH;

    public final int locPickButtonW;

    /**
     * 考勤
     */

    public final int aaTopH;

    public final int aaLeftW;

    public final int aaRowH;
    /**
     * This is the screen width minus the aa left margin on each side.
     */
    public final int aaRowW;
    /*
    主管重负责人审核的宽度
     */
    public final int mangerSubmitW;

    /*
    请假和考勤提交按钮的宽度
     */
    public final int attBillW;

    public final int lineW;

    public final int aaReansonH;

    public final int aaReansonRowH;

    public final int aaSubmitH;

    /*
    对应考勤日历界面
     */
    public final int calendarInfoH;
    /**
     * This is the screen height left after the calendar info strip and the title bar.
     */
    public final int calendarH;
    /*
    未绑定手机号提醒模块
     */
    public final int baTypeTitleTopH;

    public final int baTypeTitleH;

    public final int baButtonH;

    public final int baButtonW;

    public final int baRemarkH;

    //绑定对话框，对话中间部分的边距和控件大小
    public final int bindDialogBodyLeftMargin;
    public final int bindDialogBodyPhonebtnH;/*按钮的高度*/
    public final int bindDialogBodyPhoneBtnW;/*按钮的宽度*/
    public final int bindDialogBodyRowPadding;
    public final int bindDialogBodyTopMargin;/*上边缘*/

    //绑定对话框，bind body里面的控件大小
    public final int bindBodyBtnH;/*右边按钮的高度*/
    public final int bindBodyBtnW;/*右边按钮的宽度*/
    public final int bindBodyEditH;/*高度*/
    public final int bindBodyEditW;/*宽度*/

    //绑定页面布局，activity页面
    public final int bindActivityTitleH;
    public final int bindActivityBodyH;
    public final int bindActivityLeftMargin;
    public final int bindActivityTopMargin;

    //checkin
    public final int checkTitleSwitchBtnH;/*按钮高度*/
    public final int checkTitleSwitchLayoutW;/*切换按钮布局 宽度*/

    //考勤(mapView)
    public final int mapCheckLocBtnH;/*高度*/
    public final int mapCheckBigLeftMarignW;
    public final int mapCheckBottomMarginH;/*下边缘*/
    public final int mapCheckBtnH;/*高度*/
    public final int mapCheckTopMarginH;/*上边缘*/
    public final int mapCheckLeftMarginW;/*左边缘 距离左边*/
    public final int mapCheckZoomBtnH;/*高度*/
    public final int mapCheckZoomBtnW;/*宽度*/

    public final int staffMemoPinH;/*高度*/
    public final int staffMemoPinW;/*宽度*/

    public final int shareLogo_W ;

    public final int shareLogo_H ;

    public final int bodyLayout_W ;
    public final int rowLeft_W ;
    public final int edit_W ;
    public final int edit_H ;
    public final int button_W ;
    public final int row_H ;
    public final int dialogCenter_H ;
    public final int centerlay_H ;
    public final int submitlay_h ;

    public final int top_margin ;

    public final int itemLayoutWidth;

    public final int headWidth;//游玩会首页头像

    public final int addressFlagWidth;//显示位置标识图标

    public final int imgeWidth;

    public final int pupWindowWidth;

    public final int sendRemindPopupView_w;//发送提醒弹框 宽度

    public final int pupWindowHeight;

    public final int worklogLayoutHeight;

    public final int line_width;
    public final int line_width2;
    public final int contentWidth;
    /**
     * This is a horizontal offset for the share popup, as a fraction of layoutW.
     */
    public final int xoff;//分享弹框 PopupView

    public final int popupView_w;
    public final int popupView_y;
    public final int popupView_img_h;
    public final int popupView_x;
    public final int popu_y;
    public final int popup_H;
    public final int Edit_lay_h;
    public final int appraise_btn_h;
    public final int appraise_btn_w;
    public final int EditText_w;
    public final int calendarImg_w;  //下载日志上的日历图标
    public final int linearlay_height;
    public final int topImge_h;

    //功能设置弹出框PopView
    public final int popView_h;
    public final int paddingleft;

    //图表

    public final int chartHeight;

    public final int x_unit;
    public final int lineChart_x_unit;
    public final int lineChartHeight;

    public final int blankNamsWidth;

    public final int gridview_h;
    //各部分高度，宽度
    public final int circleRate;
    public final int paddingWidth;

    public final int paddingHeight;
    public final int barChartBetweenMargin;  //横向柱状图部门名称和柱状图之间的距离
    public final int chartPadding;
    public final int lineLeft;

    public final int chartNameMargin;

    public final int unitHeight;//单元为元的高度
    public final int unit_yHeight;  //高度:单位:万元
    /**
     * This is the one float size field, so its fractional part is kept; it is 0.9 of x_unit.
     */
    public final float barChartStaffName_input_width; //图表 员工姓名输入框宽度
    public final int groupBodyW ;
    public final int groupNameLayH ;
    public final int groupGridViewW ;
    public final int staff_headH ;
    public final int gridView_W ;
    public final int deleteImgH ;
    public final int searchBoxW ;
    public final int searchBoxH ;

    public final int topH;
    public final int searchH;
    public final int itemH;
    public final int face;
    public final int titleW;
    public final int deptLineW;
    /**
     * lucency is layoutH minus one search row. sideBarH is layoutH minus two search rows.
     */
    public final int lucency ;
    public final int select_titleH ;
    public final int sideBarH ;
    public final int titleLayoutH;
    public final int back ;
    public final int searchLayoutH ;
    public final int searchBgLayoutH ;
    public final int iv_search ;
    public final int et_searchH ;
    public final int refresh ;
    public final int zoom ;
    public final int mark ;
    public final int popview_face ;
    public final int popview_image ;
    public final int loadH;

    public final int mates_itemH;
    public final int item_face;
    //更多
    public final int body_more_second_itemH ;
    public final int more_item_profileH ;
    public final int more_item_otherH ;
    public final int about_above_logoH;
    public final int about_logoW;
    public final int about_logoH;
    public final int about_below_textH ;
    public final int about_textW;
    public final int about_textH;
    /**
     * title_back is 0.45 of titleH through a float rate. title_backH and title_backW use integer
     * fractions of titleH instead.
     */
    public final int title_back;
    //设置页面使用
    public final int title_backH ;
    public final int title_backW ;
    public final int sliptButtonW;
    public final int sliptButtonH;

    public final int setting_itemH;
    public final int profile_face_itemH;
    public final int profile_itemH;
    public final int profile_face;
    public final int profile_enter;
    public final int more_itemH;
    public final int item_enter;
    public final int office_phone_centerH;
    public final int office_phone_acodeW;

    public final int office_phone_numberW;

    public final int office_phone_lineW;

    public final int office_phone_lineH;

    public final int staff_nameW;

    public final int staff_nameH;

    public final int staff_descriptionW;

    public final int bigFace;

    public final int staff_mobileW;

    public final int staff_mobileH;

    //打卡页面
    public final int progressH;
    public final int progressW;
    public final int checked_hand_h;
    public final int timeLay_h;
    public final int functionH;
    public final int checkedMap_h;
    /**
     * This is assigned the exact remainder rather than a rate. As a result, functionH,
     * checkedMap_h, checkedLay_h and three time rows always sum to screenH − titleH − bottomH.
     */
    public final int checkedLay_h;
    public final int checkedbg1_h;
    public final int checkedbg2_h;
    public final int arrowsLayW;
    public final int arrowsW;
    public final int excursionW;
    public final int checkedBtnH;
    public final int randomErrorW;
    public final int moodComboboxW;
    /**
     * This is a quarter of layoutW after removing 25 fixed pixels.
     */
    public final int gridPicW;
    //首页
    public final int homePageSlideViewH;
    public final int homePageFucViewH;
    public final int homePagePieViewH;
    //登录框
    public final int loginTopViewH;
    public final int loginEdtTopViewH;
    //打卡框
    public final int checkinTopViewH;
    //侧边栏
    public final int slideAreaMenuHeight;
    //侧边栏箭头图宽度
    public final int downuparrowWidth;

    /**
     * The arguments are screen height first, then width, then the status-bar height. Swapping
     * height and width flips the ratio test below and mis-sizes everything. Every blank final
     * field must be definitely assigned. A field set inside the if/else needs an assignment in
     * both branches, and the compiler rejects reading any field by its simple name before it is
     * assigned.
     */
    public LayoutProportion(int height, int width, int h) {
        this.statusH = h;
        screenH = height;
        screenW = width;
        // This is float division, so width 0 gives infinity, or NaN when both are 0, rather than
        // an ArithmeticException. Infinity takes the first branch with layoutW 0 and rate 0. NaN
        // fails the comparison and takes the second branch with everything 0.
        float whRatio = (float) height / (float) width;
        // A ratio of 1.5 or more means the screen is at least as tall as 640×960, so the layout
        // keeps the full width. For example, 1080×1920 gives a ratio of 1.78, layoutW 1080,
        // layoutH 1620, bottomMargin 150 and rate 1.6875. A ratio of exactly 1.5 lands here with
        // bottomMargin 0.
        if (whRatio >= 1.5f) {
            layoutW = width;
            layoutH = (int) (1.5f * width);
            // This is half of the height beyond layoutH. Integer division drops an odd pixel; for
            // example, a leftover of 301 gives 150.
            bottomMargin = (height - layoutH) / 2;
            this.rate = (float) width / 640f;
        } else {
            // On a relatively wider screen the full height is kept and layoutW is two thirds of
            // it. A screen 1000 high and 800 wide gives a ratio of 1.25, layoutH 1000, layoutW
            // (int)666.67 = 666 and rate 1.0417. The unused width is not stored in any field.
            layoutH = height;
            bottomMargin = 0;
            rate = (float) height / 960f;
            layoutW = (int) (0.66667f * height);
        }
        auditHeadWidth = (int) (screenW * auditHeadRate);
        // titleH and bottomH feed aaH, division_bodytopH, calendarH and the check-in split, so
        // their assignments must stay ahead of those formulas.
        titleH = (int) (layoutH * titleHRate);
        phonebookSearchRowH = (int) (layoutH * phonebookSearchRowHRate);
        phonebookSearchBtnH = (int) (layoutH * phonebookSearchBtnHRate);
        phonebookSearchBtnMarginLeftW = (int) (layoutW * phonebookSearchBtnMarginLeftWRate);
        bottomH = (int) (layoutH * bottomHRate);
        /*
        checkin(考勤)
         */
        //钟盘
        clockBackgroudH = (int) (layoutH * clockBackgroudHRate);
        clockBackgroudW = (int) (layoutW * clockBackgroudWRate);
        clockCenterY = (int) (layoutH * clockCenterYRate);

        //打钟按钮
        checkinH = (int) (layoutH * checkinHRate);

        // 打钟 时间
        digitalClockH = (int) (layoutH * digitalClockHRate);
        digitalClockW = (int) (layoutW * digitalClockWRate);
        division_dclockH = (int) (layoutH * division_dclockHRate);

        //ableworktime和actualworktime

        worktimeH = (int) (layoutH * worktimeHRate * 1.2);
        worktimeW = (int) (layoutW * worktimeWRate * 1.2);
        // This mixes screenH with layout-based sizes in float. With 1080×1920: (1920 − 145 − 138 −
        // 772 − 266 − 84.375) / 2 = 257.3, which truncates to 257.
        division_bodytopH = (int) ((screenH - bottomH - titleH - clockBackgroudH - checkinH - layoutW * division_bodytopHRate) / 2);

        // This builds on worktimeH, which already includes 1.2, so the factor 1.2 is applied a
        // second time. For example, (int)(50 × 0.68 × 1.2) = 40.
        worktimeChar = (int) (worktimeH * worktimeCharRate * 1.2);
        //请假  考勤
        aduitSubW = (int) (layoutW * auditSubWRate);
        spalashLogoW = (int) (layoutW * spalashLogoWRate);
        // The logo height is a fraction of the logo width just computed, not of layoutH, so the
        // logo keeps its proportions.
        spalashLogoH = (int) (spalashLogoW * spalashLogoHRate);
        // Unlike the next two distances, no bottomMargin is added here.
        spalashLogoBottomH = (int) (layoutH * spalashLogoBottomHRate);
        // Adding bottomMargin raises the element by the extra height below the fitted layout. For
        // example, 1620 × 0.2833333 + 150 = 608.99, which truncates to 608.
        spalashMindBottomH = (int) (layoutH * spalashMindBottomHRate + bottomMargin);
        spalashCopyrightBottomH = (int) (layoutH * spalashCopyrightBottomHRate + bottomMargin);
        spalashCopyRightH = (int) (layoutH * spalashCopyrightHRate);
        spalashCopyRightW = (int) (spalashCopyRightH * spalashCopyrightWHRate);
        spalashMindH = (int) (layoutH * spalashMindHRate);
        spalashMindW = (int) (spalashMindH * spalashMindWHRate);
        spalashMindIW = (int) (layoutW * spalashMindIWRate);
        spalashMindIH = (int) (spalashMindIW * spalashMindIHRate);
        //标题栏按钮的大小
        titleButtonH = (int) (layoutH * titleButtonHRate);
        titleButtonW = (int) (layoutW * titleButtonWRate);
        titleSmallBtnW = (int) (layoutW * titleSmallButtonWRate);
        // Integer arithmetic multiplies first and divides last, so truncation happens once. For
        // example, 130 × 108 / 64 = 219.
        versionButtonW = 130 * titleButtonH / 64;
        //请假申请各个按钮的大小
        auditItemButtonH = (int) (layoutH * auditItemButtonHRate);
        auditItemButtonW = (int) (layoutW * auditItemButtonWRate);
        // Width 1080 gives 300 × 1080 / 640 = 506. The following sizes scale this across a
        // 380-unit design; for example, comboButtonW = 342 × 506 / 380 = 455.
        comboboxW = (300 * width / 640);
        comboButtonW = (342 * comboboxW / 380);
        comboButtonH = (62 * comboboxW / 380);
        comboButtonBottomMarginH = (11 * comboboxW / 380);
        comboboxH2 = (180 * comboboxW / 380);
        comboboxH3 = (255 * comboboxW / 380);
        comboboxH4 = comboboxW * 350 / 380;
        // These two use float division before one truncation. For example, 21 × (506 / 380) =
        // 27.96, which truncates to 27.
        comboButtonTop = (int) ((21) * ((float) comboboxW / 380f));
        comboButtonBottom = (int) ((24) * ((float) comboboxW / 380f));
        //请假整体内容
        leaveTableH = (int) (layoutH * leaveTableHRate);
        leaveTableW = (int) (layoutW * leaveTableWRate);
        leaveTable_MarginTop = (int) (layoutH * leaveTable_MarginTopRate);
        leaveTable_newMarginTop = (int) (layoutH * leaveTable_newMarginTopRate);
        submit_newMarginTop = (int) (layoutH * submit_newMarginTopRate);
        submitH = (int) (layoutH * submitHRate);
        submitW = (int) (layoutW * submitWRate);
        submit_marginTop = (int) (layoutH * submit_marginTopRate);
        tableRowH = (int) (layoutH * tableRowHRate);
        tableRowH_Reason = (int) (layoutH * tableRowH_ReasonRate);
        leaveTableH_withState = (int) (layoutH * leaveTableH_withStateRate);
        reasonRowW = (int) (layoutW * reasonRowWRate);

        locPickButtonH = (int) (layoutH * locPickButtonHRate);
        locPickButtonW = (int) (layoutW * locPickButtonWRate);

        // 去掉状态栏、标题栏和底栏后的可用高度
        aaH = screenH - h - titleH - bottomH;
        // These aa heights are fractions of aaH, and they must follow its assignment to see this
        // instance's value.
        aaTopH = (int) (aaH * aaTopHRate);
        aaLeftW = (int) (screenW * aaLeftWRate);

        aaRowH = (int) (aaH * aaRowHRate);
        // With screenW 1080, aaLeftW is (int)118.125 = 118, so the row width is 1080 − 236 = 844.
        aaRowW = screenW - aaLeftW - aaLeftW;
        mangerSubmitW = (int) (screenW * ManagersubmitWRate);
        // This copies the manager submit width, so both widths are always equal.
        attBillW = mangerSubmitW;
        lineW = (int) (screenW * lineWRate);

        aaReansonH = (int) (aaH * aaReansonHRate);
        aaReansonRowH = (int) (aaH * aaReansonRowHRate);

        aaSubmitH = (int) (aaH * aaSubmitHRate);

        //日历部分的高度
        calendarInfoH = screenH * 200 / 960;
        calendarH = screenH - calendarInfoH - titleH;

        /*
        未绑定手机号提醒模块
         */
        baTypeTitleTopH = (int) (screenH * baTypeTitleTopHRate);
        baTypeTitleH = (int) (screenH * baTypeTitleHRate);
        baButtonH = (int) (screenH * baButtonHRate);
        baButtonW = (int) (screenW * baButtonWRate);
        baRemarkH = (int) (screenH * baRemarkHRate);


        //绑定对话框
        bindDialogBodyLeftMargin = (int) (layoutW * bindBodyLeftMarginRate);
        bindDialogBodyPhonebtnH = (int) (layoutH * bindBodyPhoneBtnHRate);
        bindDialogBodyPhoneBtnW = (int) (layoutW * bindBodyPhoneBtnWRate);
        bindDialogBodyRowPadding = (int) (layoutH * bindBodyRowPaddingRate);
        bindDialogBodyTopMargin = (int) (layoutH * bindBodyTopMarginRate);

        //绑定页面，动态控件
        bindBodyBtnH = (int) (layoutH * bindBodyPhoneBtnHRate);
        bindBodyBtnW = (int) (layoutW * bindBodyPhoneBtnWRate);
        bindBodyEditH = (int) (layoutH * bindBodyEditTextHRate);
        bindBodyEditW = (int) (layoutW * bindBodyEditTextWRate);

        //绑定页面，静态控件，布局
        bindActivityTitleH = (int) (layoutH * bindActivityTitleHRate);
        bindActivityBodyH = (int) (layoutH * bindActivityBodyHRate);
        bindActivityLeftMargin = (int) (layoutW * bindActivityLeftMarginRate);
        bindActivityTopMargin = (int) (layoutH * bindActivityTopMarginRate);

        //checkin
        checkTitleSwitchBtnH = (int) (layoutH * checkTitleSwichBtnHrate);
        checkTitleSwitchLayoutW = (int) (layoutW * checkTitleSwitchLayoutWRate);

        //考勤(mapView)
        mapCheckLocBtnH = (int) (layoutH * mapCheckLocBtnHRate);
        mapCheckBigLeftMarignW = (int) (layoutW * mapCheckBigLeftMarignWRate);
        mapCheckBottomMarginH = (int) (layoutH * mapCheckBottomMarginHrate);
        mapCheckBtnH = (int) (layoutH * mapCheckBtnHRate);
        mapCheckTopMarginH = (int) (layoutH * mapCheckTopMarginHrate);
        mapCheckLeftMarginW = (int) (layoutW * mapCheckLeftMarginWRate);
        mapCheckZoomBtnH = (int) (layoutH * mapCheckZoomBtnHRate);
        mapCheckZoomBtnW = (int) (layoutW * mapCheckZoomBtnWRate);

        staffMemoPinH = (int) (layoutH * staffMemoHrate);
        staffMemoPinW = (int) (layoutW * staffMemoWRate);
        shareLogo_W = (int) (layoutW * shareLogo_WRate);
        // The share logo height comes from its width, keeping the image's aspect.
        shareLogo_H = (int) (shareLogo_W * shareLogo_HWRate);
        bodyLayout_W = (int) (layoutW * bodyLayoutWRate);
        rowLeft_W = (int) (layoutW * rowLefteWRate);
        edit_W = (int) (layoutW * editWRate);
        edit_H = (int) (layoutH * editHRate);
        button_W = (int) (layoutW * buttonWRate);
        row_H = (int) (layoutH * rowHRate);
        dialogCenter_H = (int) (layoutH * dialongcenterHRate);
        centerlay_H = (int) (layoutH * centerLayHRate);
        submitlay_h = (int) (layoutH * submitlayRate);
        top_margin = (int) (layoutH * top_blank);

        itemLayoutWidth = (int) (layoutW * itemLayout_WRate);

        headWidth = (int) (layoutW * head_WRate);

        addressFlagWidth = (int) (layoutW * addressFlag_wRate);

        imgeWidth = (int) (layoutW * image_WRate);
        pupWindowWidth = (int) (layoutW * pupWindow_WRate);

        sendRemindPopupView_w = (int) (layoutW * sendRemindPop_WRate);

        pupWindowHeight = (int) (layoutH * popwindow_HRate);
        worklogLayoutHeight = (int) (layoutH * worklogLayout_HReate);
        line_width = (int) (layoutW * line_wRate);
        line_width2 = (int) (layoutW * line2_wRate);
        contentWidth = (int) (layoutW * content_wRate);
        xoff = (int) (layoutW * pop_XRate);
        popupView_w = (int) (layoutW * popupview_WRate);
        popupView_y = (int) (layoutH * popupview_yRate);
        popupView_img_h = (int) (layoutH * popupview_img_HRate);
        popupView_x = (int) (layoutW * popupview_xRate);
        popu_y = (int) (layoutH * pop_yRate);
        popup_H = (int) (layoutH * pop_bg_h);
        Edit_lay_h = (int) (layoutH * edit_lay_hRate);
        appraise_btn_h = (int) (layoutH * appraise_btn_hRate);
        appraise_btn_w = (int) (layoutW * appraise_btn_wRate);
        EditText_w = (int) (layoutW * edittext_wRate);
        calendarImg_w = (int) (layoutW * calendarImg_wRate);
        linearlay_height = (int) (layoutH * linearlay_hRate);
        topImge_h = (int) (layoutH * top_img_Rate);
        popView_h = (int) (layoutH * popview_hRate);
        paddingleft = (int) (layoutW * paddingLet_Rate);
        chartHeight = (int) (layoutH * chart_HRate);
        x_unit = (int) (layoutW * x_unit_Rate);
        lineChart_x_unit = (int) (layoutW * lineChart_x_unit_Rate);
        lineChartHeight = (int) (layoutH * lineChart_HRate);
        blankNamsWidth = (int) (layoutW * blankNams_WRate);

        gridview_h = (int) (layoutH * gridview_HRate);
        circleRate = (int) (layoutW * circleRate_Rate);
        paddingWidth = (int) (layoutW * paddingWidth_Rate);
        paddingHeight = (int) (layoutH * paddingHeight_Rate);
        barChartBetweenMargin = (int) (layoutW * marger_Rate);
        chartPadding = (int) (layoutW * chartPadding_Rate);
        lineLeft = (int) (layoutW * lineLeft_Rate);
        chartNameMargin = (int) (layoutH * chartNameMargin_Rate);
        unitHeight = (int) (layoutH * unitHeight_Rate);
        unit_yHeight = (int) (layoutH * unit_yHeight_Rate);
        // This is a float field, so the fraction survives. For example, x_unit 129 gives 116.1.
        barChartStaffName_input_width = 0.9f * x_unit;
        groupBodyW = (int) (layoutW * groupBodyWRate);
        groupNameLayH = (int) (layoutH * groupNameLayHRate);
        groupGridViewW = (int) (layoutW * groupGridViewWRate);
        staff_headH = (int) (layoutH * staff_headHRate);
        gridView_W = (int) (layoutW * gridView_WRate);
        deleteImgH = (int) (layoutH * delteImgHRate);
        searchBoxW = (int) (layoutW * searchBoxWRate);
        searchBoxH = (int) (layoutH * searchBoxHRate);
        topH = (int) (layoutH * topH_rate);
        searchH = (int) (layoutH * searchH_rate);
        itemH = (int) (layoutH * itemH_rate);
        // face is a share of itemH, so it must follow itemH's assignment.
        face = (int) (itemH * face_rate);
        titleW = (int) (layoutW * titleW_rate);
        deptLineW = (int) (layoutW * deptLineW_rate);
        // These are full layout height minus one or two search rows, with no rate involved.
        lucency = layoutH - searchH;
        select_titleH = (int) (titleH * select_titleHRate);
        sideBarH = layoutH - searchH * 2;
        titleLayoutH = (int) (layoutH * titleLayoutH_rate);
        // back depends on titleLayoutH. Each of the next search sizes depends on the one before
        // it, so their order must stay as written.
        back = (int) (titleLayoutH * backH_rate);
        searchLayoutH = (int) (layoutH * searchLayoutH_rate);
        searchBgLayoutH = (int) (searchLayoutH * searchBgLayoutH_rate);
        iv_search = (int) (searchBgLayoutH * iv_searchH_rate);
        et_searchH = (int) (searchBgLayoutH * et_searchH_rate);
        refresh = (int) (layoutH * iv_refreshH_rate);
        zoom = (int) (layoutH * zoomH_rate);
        mark = (int) (layoutH * markH_rate);
        popview_face = (int) (layoutH * popview_faceH_rate);
        popview_image = (int) (layoutH * popview_imageH_rate);
        loadH = (int) (layoutH * loadH_rate);

        mates_itemH = (int) (layoutH * mates_itemH_rate);
        item_face = (int) (itemH * item_faceH_rate);


        body_more_second_itemH = (int) (layoutH * body_more_second_itemH_rate);
        // These heights scale with layoutW: width × item-width share × height-per-width. Widening
        // the screen therefore makes these rows taller.
        more_item_profileH = (int) (layoutW * more_itemW_rate * more_item_profileHW_rate);
        more_item_otherH = (int) (layoutW * more_itemW_rate * more_item_otherHW_rate);
        about_above_logoH = (int) (layoutH * about_above_logoH_rate);
        about_logoW = (int) (layoutW * about_logoW_rate);
        // The logo height comes from the truncated logo width, so 207 × 1.1791 gives 244.
        about_logoH = (int) (about_logoW * about_logoHW_rate);
        about_below_textH = (int) (layoutH * about_below_textH_rate);
        about_textW = (int) (layoutW * about_textW_rate);
        about_textH = (int) (about_textW * about_textHW_rate);
        title_back = (int) (titleH * title_backH_rate);
        // These are integer fractions of titleH. For example, 138 gives 138/2 = 69 and 138 × 3 /
        // 11 = 37.
        title_backH = titleH * 1 / 2;
        title_backW = titleH * 3 / 11;
        sliptButtonW = (int) (layoutW * sliptButtonW_rate);
        sliptButtonH = (int) (sliptButtonW * sliptButtonHW_rate);

        // The literals 0.9472f and 0.9444f are the item-width shares, and each is multiplied by a
        // height-per-width rate.
        setting_itemH = (int) (layoutW * 0.9472f * setting_itemHW_rate);
        profile_face_itemH = (int) (layoutW * 0.9444f * profile_face_itemHW_rate);
        profile_itemH = (int) (layoutW * 0.9444f * profile_itemHW_rate);
        profile_face = (int) (layoutW * 0.9444f * profile_faceW_rate);
        profile_enter = (int) (layoutW * 0.9444f * profile_enterW_rate);
        more_itemH = (int) (layoutW * 0.9444f * itemHW_rate);
        item_enter = (int) (more_itemH * item_enterH_rate);
        office_phone_centerH = (int) (layoutW * 0.9138f * office_phone_centerHW_rate);
        // These widths use inline literal fractions of layoutW.
        office_phone_acodeW = (int) (layoutW * 0.16941851f);
        office_phone_numberW = (int) (layoutW * 0.51382977f);
        office_phone_lineW = (int) (layoutW * 0.013889761f);
        // The line height is a fraction of the line width just computed.
        office_phone_lineH = (int) (office_phone_lineW * office_phone_lineHW_rate);
        staff_nameW = (int) (layoutW * staff_nameW_rate);
        staff_nameH = (int) (staff_nameW * staff_nameHW_rate);
        staff_descriptionW = (int) (layoutW * descriptionW_rate);
        bigFace = (int) (layoutW * bigFaceW_rate);
        staff_mobileW = (int) (layoutW * staff_mobileW_rate);
        staff_mobileH = (int) (staff_mobileW * staff_mobileHW_rate);

        //打卡界面的高
        progressH = layoutH / 2;
        progressW = layoutW;
        checked_hand_h = (int) (layoutH * checked_hand_HRate);
        timeLay_h = (int) (layoutH * timeLay_HRate);
        // The check-in height budget is screenH − titleH − bottomH − 3 × timeLay_h. With
        // 1080×1920, timeLay_h is 73, so the budget is 1920 − 138 − 145 − 219 = 1418. functionH is
        // (int)(1418 × 0.3922) = 556, and the map height is 459.
        functionH = (int) ((screenH - titleH - bottomH - timeLay_h * 3) * functionHRate);
        checkedMap_h = (int) ((screenH - titleH - bottomH - timeLay_h * 3) * mapLayHRate);
        // The remainder absorbs truncation from the two cast shares. In the example above it is
        // 1418 − 556 − 459 = 403.
        checkedLay_h = screenH - titleH - bottomH - timeLay_h * 3 - functionH - checkedMap_h;
        checkedbg1_h = (int) (checkedLay_h * checkedbg1_HRate);
        checkedbg2_h = (int) (checkedLay_h * checkedbg2_HRate);
        arrowsLayW = (int) (layoutW * arrowsLay_WRate);
        arrowsW = (int) (layoutW * arrows_WRate);
        excursionW = (int) (layoutW * excursionWRate);
        // This is a 160/300 share of checkedbg1_h in integer arithmetic. For example, checkedbg1_h
        // = (int)(403 × 0.9) = 362 gives 362 × 160 / 300 = 193.
        checkedBtnH = checkedbg1_h * 160 / 300;

        randomErrorW = (int) (layoutW * randomErrorWRate);

        // This scales the raw screen width by 250/640, giving 421 for width 1080.
        moodComboboxW = (screenW * 250 / 640);

        // Integer division truncates; for example, layoutW 1080 gives 263. A layoutW below 25
        // gives a negative width.
        gridPicW = (layoutW - 25) / 4;

        // These home, login, check-in and side-menu heights follow screenH directly and ignore
        // bottomMargin.
        homePageSlideViewH = (int) (screenH * homePageSlideViewHRate);
        homePageFucViewH = (int) (screenH * homePageFucViewHRate);
        homePagePieViewH = (int) (screenH * homePagePieViewHRate);
        loginTopViewH = (int) (screenH * loginTopViewHRate);
        loginEdtTopViewH = (int) (screenH * loginEdtTopViewHRate);
        checkinTopViewH = (int) (screenH * checkinTopViewHRate);
        slideAreaMenuHeight = (int) (screenH * slideMenuHeightRate);
        // This width is taken from screenH, not from a width, so it grows with screen height.
        downuparrowWidth=(int)(screenH*arrowWidthRatio);
    }

}
