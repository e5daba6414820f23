/*
 * Defines the integer codes used to route a message-list entry to the screen or feature it refers
 * to. They fall into two groups: FUNCTION_TIP_* codes for notification dialogs and FUNCTION_*
 * codes for function blocks, plus one permission code. The groups reuse values; for example,
 * FUNCTION_TIP_NEWS and FUNCTION_POOR are both 1. A code therefore only has meaning when the
 * caller knows which group it came from.
 */
package com.cyvonia.nmgfp.android.phone.base.common;

/**
 * The values are not a dense range. The tip codes run 0 to 6 and then 19 and 20, and the function
 * codes run 1 to 18, 23 to 41, and 9797 for creating a meeting. So they can't be used directly as
 * array indexes, and a new value has to avoid those already taken in its group.
 * PERMISSION_PHOTOVOLTAIC_HELP_POOR sits in the function sequence at 38 even though its name marks
 * it as a permission.
 */
public class FucCon {
    /*--提示消息  用于弹出对话框  从消息列表跳转到对应的部分--*/
    // 0-扶贫助手会议
    public static final int FUNCTION_TIP_NOTIFY = 0;
    // 1-扶贫信息
    public static final int FUNCTION_TIP_NEWS = 1;
    // 2-省市县同各级同管
    public static final int FUNCTION_TIP_QITOWNINFO = 2;
    // 3-地县同各层级同管
    public static final int FUNCTION_TIP_COUNTRYINFO = 3;
    // 4-766户脱贫
    public static final int FUNCTION_TIP_POOR = 4;
    // 5-766户返贫确认
    public static final int FUNCTION_TIP_AFFIRM_POOR = 5;
    // 6-766户帮扶落实记录
    public static final int FUNCTION_TIP_DATACOLLECTION = 6;
    // 19-县镇领导新闻
    public static final int FUNCTION_TIP_COUNTYTOWNINFO = 19;
    // 20-数据质量检查
    public static final int FUNCTION_TIP_DATAQUATILY = 20;
    /*--提示消息 结束--*/

    /*--功能块  从消息列表跳转到对应的部分--*/
    // 1-扶贫助手
    public static final int FUNCTION_POOR = 1;
    // 2-帮扶记录
    public static final int FUNCTION_CHECK_RECORD = 2;
    // 3-省市县同各级同管
    public static final int FUNCTION_QIINFO = 3;
    // 4-地市扶贫一张表(市县)
    public static final int FUNCTION_TOWNINFO = 4;
    // 5-地县同各层级同管(省市/地县)
    public static final int FUNCTION_COUNTRYINFO = 5;
    // 6-扶贫日志
    public static final int FUNCTION_HELPLOG = 6;
    // 7-走访督导
    public static final int FUNCTION_CHECK = 7;
    // 8-新闻
    public static final int FUNCTION_NEWS = 8;
    // 9-扶贫助手会议
    public static final int FUNCTION_NOTIFY = 9;
    // 10-考勤签退
    public static final int FUNCTION_LEAVE = 10;
    // 11-考勤销假
    public static final int FUNCTION_LEAVEAUDIT = 11;
    // 12-766户返贫确认
    public static final int FUNCTION_AFFIRM_POOR = 12;
    // 13-766户帮扶落实
    public static final int FUNCTION_DATACOLLECTION = 13;
    // 14-766户帮扶落实-帮扶落实详情
    public static final int FUNCTION_DATACOLLECTIONDETAIL = 14;
    // 15-帮扶措施举措
    public static final int FUNCTION_HELPMEASURE = 15;
    // 16-挂包帮情况
    public static final int FUNCTION_HELPCOST = 16;
    // 17-视频直播
    public static final int FUNCTION_VIDEOLIVE = 17;
    // 18-视频记录
    public static final int FUNCTION_VIDEORECORD = 18;
    // 23-脱贫保障
    public static final int FUNCTION_GUARANTEE = 23;
    // 创建会议
    public static final int FUNCTION_CREATEMEET = 9797;
    //签退
    public static final int FUNCTION_CHECK_OUT = 25;
    //数据复核
    public static final int FUNCTION_DATAREVISAL = 24;
    // 26-信息填报(扶贫日志)
    public static final int FUNCTION_INFORMATION = 26;
    // 27-扶贫政策
    public static final int FUNCTION_INFOR_POLICY = 27;
    // 28-扶贫动态
    public static final int FUNCTION_INFOR_POORNEWS = 28;
    // 29-工作动态
    public static final int FUNCTION_INFOR_WORKNEWS = 29;
    // 30-扶贫公告
    public static final int FUNCTION_INFOR_POORNOTIFY = 30;
    // 31-市局工作动态
    public static final int FUNCTION_INFOR_JMPOORWORKNEWS = 31;
    // 32-换届经验
    public static final int FUNCTION_INFOR_EXPERIENCE = 32;
    // 33-通知公告
    public static final int FUNCTION_INFOR_NOTIFY = 33;
    // 34-地市州履职
    public static final int FUNCTION_INFOR_LOCALGOV_FULFILL = 34;
    // 35-行业部门履职
    public static final int FUNCTION_INFOR_INDUSTRY_FULFILL = 35;
    // 36-扶贫实施履职
    public static final int FUNCTION_INFOR_IMPLEMENT_FULFILL = 36;
    // 37-小额信贷
    public static final int FUNCTION_MICROFINANCE = 37;
    // 38-光伏助力权限
    public static final int PERMISSION_PHOTOVOLTAIC_HELP_POOR = 38;
    // 39-进入一卡通
    public static final int FUNCTION_ONE_CARD = 39;
    // 40-问卷调查
    public static final int FUNCTION_QUESTIONNAIRE = 40;
    // 41-入户调查
    public static final int FUNCTION_ALL_SURVEY = 41;


    /*--功能块 结束--*/
}
