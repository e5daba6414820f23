/*
 * Joins or starts a Zoom meeting once the SDK is ready, using the caller's Handler to show a
 * baffle while it waits. joinMeet and startMeet both show the baffle and start SDK init. Each then
 * starts a background thread that polls the two init flags once a second. When init succeeds, that
 * thread posts to a handler on the main looper. The join path logs in and finishes in
 * onZoomSDKLoginResult. The start path logs out and then starts as host through JSHSDKAction. The
 * init flags are written by onZoomSDKInitializeResult and read by the polling threads.
 */
package com.cyvonia.nmgfp.android.phone.jshsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.jshsdk.api.JSHSDKAction;
import com.cyvonia.nmgfp.android.phone.jshsdk.intf.JSHStartMeetListener;
import com.cyvonia.nmgfp.android.phone.jshsdk.util.Constants;

import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomAuthenticationError;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * The activity is its own init, authentication and meeting listener, so every SDK callback for the
 * calls it makes comes back to this same instance.
 */
public class JSHBaseActivity extends Activity implements MeetingServiceListener,
        ZoomSDKInitializeListener, ZoomSDKAuthenticationListener{
	public static final int SHOW_BAFFLE=0;// 显示挡板
	public static final int HIDE_BAFFLE=1;// 隐藏挡板
	/**
	 * Once set true it stays true unless a later init fails, so a later joinMeet or startMeet call
	 * on this activity skips the wait at once.
	 */
	public boolean isZoomSDKInited=false;//ZoomSDK初始化是否完成
	public boolean isZoomSDKInitFailed=false;//ZoomSDK初始化是否失败
	
	/**
	 * The meeting details are also kept in fields because onZoomSDKLoginResult, not this call,
	 * does the actual join. A second call made before login completes replaces them.
	 */
	public void joinMeet(String topic, String meetnum, String displayname,Handler showBaffle) {
		showOrHideBaffle(showBaffle,true);
		isZoomSDKInitFailed=false;// 默认初始化没有失败
		initZoomSDK();//初始化
		JSHBaseActivity.this.topic=topic;
		JSHBaseActivity.this.meetnum=meetnum;
		JSHBaseActivity.this.displayname=displayname;
		JSHBaseActivity.this.showBaffle=showBaffle;
		new Thread(new CheckSDKInit(topic, meetnum, displayname,showBaffle)).start();
	}
	/**
	 * Unlike joinMeet, nothing is stored in fields here. Every value travels through
	 * CheckSDKInit4Start and StartmeetHandler, and the outcome reaches listener.
	 */
	public void startMeet(String meetnum, String userid, String token,String topic,Handler showBaffle,final JSHStartMeetListener listener){
		showOrHideBaffle(showBaffle,true);
		isZoomSDKInitFailed=false;// 默认初始化没有失败
		initZoomSDK();//初始化
		
		new Thread(new CheckSDKInit4Start(meetnum, userid, token,topic,showBaffle,listener)).start();
	}
	/**
	 * A null handler turns both show and hide into no-ops, so callers may pass null.
	 */
	private void showOrHideBaffle(Handler baffleHandler,boolean isshow){
		if (baffleHandler!=null) {
			if (isshow) {
				baffleHandler.sendEmptyMessage(SHOW_BAFFLE);
			}else {
				baffleHandler.sendEmptyMessage(HIDE_BAFFLE);
			}
		}
	}
	/**
	 * 初始化ZoomSDK
	 */
	private void initZoomSDK(){
		// Only the first call on this activity, or the first after a failed init, initializes.
		// Later calls reuse mSDK and trigger no new init callback.
		if(mSDK == null){
			// 获取ZoomSDK实例
			mSDK = ZoomSDK.getInstance();
			mSDK.initialize(this, Constants.APP_KEY, Constants.APP_SECRET, "www.zoomus.cn", this);
		}
	}

	/**
	 * Only JoinmeetHandler logs in, so this callback completes a join with the fields set by
	 * joinMeet. The baffle is hidden first, the password is passed as empty, and on failure only a
	 * toast with the result code is shown.
	 */
	@Override
	public void onZoomSDKLoginResult(long result) {
		if (showBaffle!=null) {
			showOrHideBaffle(showBaffle,false);
		}
		if(result == ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS){
			JSHSDKAction.joinMeeting(this, topic, meetnum, displayname,"");
		}else{
			T.showShort(FPApp.getInstance(), "登录会议系统失败(" + result + ")");
			return;
		}

	}

	@Override
	public void onZoomSDKLogoutResult(long arg0) {

	}

	@Override
	public void onZoomIdentityExpired() {

	}
	
	private ZoomSDK mSDK;
	private String topic,meetnum,displayname;
	private Handler showBaffle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		ZoomSDK sdk = ZoomSDK.getInstance();
		// The meeting and auth listeners are only added after a successful init, so removal is
		// guarded the same way.
		if(sdk.isInitialized()){
			sdk.getMeetingService().removeListener(this);
			sdk.removeAuthenticationListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
		// Setting the failure flag is what ends the start-meet and join wait loops.
		if(errorCode != ZoomError.ZOOM_ERROR_SUCCESS){
			isZoomSDKInited=false;
			mSDK = null;
			isZoomSDKInitFailed=true;// 初始化失败
			T.showLong(this, "初始化直播会议模块失败，错误码：" + errorCode 
					+ "，内部错误码：" + internalErrorCode);
		}else{
			isZoomSDKInited=true;
			registerMeetingServiceListener();
		}
	}

	/**
	 * If getMeetingService returns null, no listener is added and onMeetingStatusChanged never
	 * fires.
	 */
	private void registerMeetingServiceListener(){
		MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
		if(meetingService != null){
			meetingService.addListener(this);
		}
	}

	/**
	 * Only a failure caused by an incompatible client is reported. Every other status change is
	 * ignored.
	 */
	@Override
	public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
		if(status == MeetingStatus.MEETING_STATUS_FAILED && errorCode == MeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE){
			T.showShort(this, "音视频会议模块加载版本过低!");
		}
	}
	
	/**
	 * Posted once by CheckSDKInit on the main looper, so the login starts on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private class JoinmeetHandler extends Handler {

		private String topic,meetnum,displayname;
		private Handler showbaffle;

		public JoinmeetHandler(Looper looper,String topic, String meetnum, String displayname,Handler showbaffle) {
			super(looper);
			this.topic=topic;
			this.meetnum=meetnum;
			this.displayname=displayname;
			this.showbaffle=showbaffle;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZoomSDK sdk = ZoomSDK.getInstance();
			// With no account configured, login never starts and onZoomSDKLoginResult never runs.
			if (StringUtil.isEmpty(Constants.USERNAME)) {
				T.showShort(JSHBaseActivity.this, "直播会议账号为空");
				return;
			}
			// The listener is added before logging in so the result callback reaches
			// onZoomSDKLoginResult. It is removed in onDestroy.
			sdk.addAuthenticationListener(JSHBaseActivity.this);
			sdk.loginWithZoom(Constants.USERNAME, Constants.PWD);
		}


	}

	/**
	 * Runs on its own thread so the one-second polling does not block the UI thread.
	 */
	private class CheckSDKInit implements Runnable{
    	private String topic,meetnum,displayname;
		private Handler showbaffle;
    	
    	public CheckSDKInit(String topic,String meetnum,String displayname,Handler showbaffle){
    		this.topic=topic;
    		this.meetnum=meetnum;
    		this.displayname=displayname;
    		this.showbaffle=showbaffle;
    	}
    	
		@Override
		public void run() {
			// A successful or failed init ends this wait.
			while(!isZoomSDKInited){
				if (isZoomSDKInitFailed) {
					showOrHideBaffle(showbaffle,false);
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Skips posting when the activity is finishing, so no login begins for a closing
			// screen.
			if(JSHBaseActivity.this == null || JSHBaseActivity.this.isFinishing() == true){
				return;
			}
			
			JoinmeetHandler joinmeetHandler=new JoinmeetHandler(getMainLooper(),topic,meetnum,displayname,showbaffle);
			joinmeetHandler.sendEmptyMessage(0);
		}
    }
	
	/**
	 * Unlike the join path, this hides the baffle before checking the account. It then logs out
	 * and starts the meeting as an API user with userid and token.
	 */
	@SuppressLint("HandlerLeak")
	private class StartmeetHandler extends Handler {

		private String meetnum,userid,token,topic;
		private Handler showbaffle;
		private JSHStartMeetListener listener;

		public StartmeetHandler(Looper looper,String meetnum,String userid,String token,String topic,Handler showbaffle,JSHStartMeetListener listener) {
			super(looper);
			this.meetnum=meetnum;
			this.userid=userid;
			this.token=token;
			this.topic = topic;
			this.showbaffle=showbaffle;
			this.listener=listener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showOrHideBaffle(showbaffle,false);
			ZoomSDK sdk = ZoomSDK.getInstance();
			if (StringUtil.isEmpty(Constants.USERNAME)) {
				T.showShort(JSHBaseActivity.this, "直播会议账号为空");
				return;
			}
			sdk.logoutZoom();
			JSHSDKAction.startMeeting(JSHBaseActivity.this, topic, meetnum, userid, token,listener);
		}


	}

	/**
	 * Uses the same polling as CheckSDKInit, but on failure it also reports to listener.
	 */
	private class CheckSDKInit4Start implements Runnable{
    	private String meetnum,userid,token,topic;
		private Handler showbaffle;
		private JSHStartMeetListener listener;
    	
    	public CheckSDKInit4Start(String meetnum,String userid,String token,String topic,Handler showbaffle,JSHStartMeetListener listener){
    		this.meetnum=meetnum;
    		this.userid=userid;
    		this.token=token;
    		this.topic = topic;
    		this.showbaffle=showbaffle;
    		this.listener=listener;
    	}
    	
		@Override
		public void run() {
			while(!isZoomSDKInited){
				// On failure the listener is notified once and nothing is started. The listener
				// must not be null on this path.
				if (isZoomSDKInitFailed) {
					showOrHideBaffle(showbaffle,false);
					listener.onStartMeetRespone(979797);
					return;
				}else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// No host start is posted when the activity is finishing, and listener is not called
			// in that case.
			if(JSHBaseActivity.this == null || JSHBaseActivity.this.isFinishing() == true){
				return;
			}
			
			StartmeetHandler StartmeetHandler=new StartmeetHandler(getMainLooper(),meetnum,userid,token,topic,showbaffle,listener);
			StartmeetHandler.sendEmptyMessage(0);
		}
    }
	
	
}
