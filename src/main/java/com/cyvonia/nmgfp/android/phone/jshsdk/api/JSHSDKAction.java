/*
 * Static helpers that hand a join or a host start to the Zoom MeetingService. Both methods run the
 * same guards in order: the SDK is initialized, the meeting number is non-empty, the service
 * exists, and the status is idle. When a meeting is not idle, they bring it back to the front
 * instead of starting another. Only startMeeting reports a result, through its listener.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.api;

import android.content.Context;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.jshsdk.intf.JSHStartMeetListener;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4APIUser;
import us.zoom.sdk.ZoomSDK;

public class JSHSDKAction {
	/**
	 * A null meeting service returns silently, while the other guard failures show a toast.
	 */
	public static void joinMeeting(Context context,String topic,String meetnum,String displayname,String password) {

		ZoomSDK sdk = ZoomSDK.getInstance();

		//===============================判断ZoomSDK是否初始化
		if(!sdk.isInitialized()){
			T.showShort(FPApp.getInstance(), "请稍等，正在初始化…");
			return;
		}
		
		//===============================判断会议号是否为空
		String meetingCode = meetnum;
		if(StringUtil.isEmpty(meetingCode)){
			T.showShort(FPApp.getInstance(), "会议号为空");
			return;
		}

		//===============================会议服务
		MeetingService meetingService = sdk.getMeetingService();
		if(meetingService == null){
			return;
		}

		//===============================当前不处于空闲状态时回到会议，并且return掉
		if(meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE){
			meetingService.returnToMeeting(context);
			return;
		}

		//===============================设置会议参数
		JoinMeetingOptions opts = new JoinMeetingOptions();
		//设置no_driving_mode，驾车模式：语音输入会议号，进入会议
		opts.no_driving_mode = true;
		// 是否不显示会议错误消息框
		opts.no_meeting_error_message = true;

		// 是否进入后不打开音频
		opts.no_audio = false;

		// 是否进入后不打开摄像头
		opts.no_video = false;
		
		// 自定义ID
		opts.custom_meeting_id = topic;

		JoinMeetingParams params = new JoinMeetingParams();
		params.displayName = displayname;
		params.meetingNo = meetingCode;

		meetingService.joinMeetingWithParams(context, params, opts);
		
		
	}
	
	/**
	 * 主持人入会
	 * @param context
	 * @param topic
	 * @param meetnum
	 * @param userid
	 * @param token
	 * @param listener
	 */
	public static void startMeeting(Context context,String topic,String meetnum,String userid,String token,JSHStartMeetListener listener){
		ZoomSDK sdk = ZoomSDK.getInstance();

		//===============================判断ZoomSDK是否初始化
		if(!sdk.isInitialized()){
			T.showShort(FPApp.getInstance(), "请稍等，正在初始化…");
			return;
		}
		
		//===============================判断会议号是否为空
		String meetingCode = meetnum;
		if(StringUtil.isEmpty(meetingCode)){
			T.showShort(FPApp.getInstance(), "会议号为空");
			return;
		}

		//===============================会议服务
		MeetingService meetingService = sdk.getMeetingService();
		if(meetingService == null){
			return;
		}

		//===============================当前不处于空闲状态时回到会议，并且return掉
		if(meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE){
			meetingService.returnToMeeting(context);
			return;
		}

		//===============================会议选项
		StartMeetingOptions opts = new StartMeetingOptions();
		// 设置no_driving_mode，驾车模式：语音输入会议号，进入会议
		opts.no_driving_mode = true;
		
		// 设置invite_options，会议界面邀请按钮有效
		opts.invite_options = 255;
		
		// 设置no_disconnect_audio，会议中离开音频
		opts.no_disconnect_audio = true;
		
		//设置no_audio，加入会议时不连接音频
		opts.no_audio = false;
		
		//设置no_video，会议中不打开摄像头
		opts.no_video = false;
		
		//设置custom_meeting_id，自定义会议ID
		opts.custom_meeting_id = topic;
		
		// The host display name is fixed. meetingNo takes meetnum directly, which is the same
		// value checked as meetingCode.
		StartMeetingParams4APIUser params = new StartMeetingParams4APIUser();
		params.meetingNo = meetnum;
		params.displayName = "主持人";
		params.userId = userid;
		params.zoomToken = token;
		
		// The code from startMeetingWithParams goes to listener. Every guard above returns without
		// calling listener, so the caller gets no response when any of them stops the start.
		int result = meetingService.startMeetingWithParams(context, 
				params, opts);
		if (listener!=null) {
			listener.onStartMeetRespone(result);
		}
	}
}
