// Stand-in for the Zoom SDK's ZoomSDK: initialises with an app key and secret, logs in, hands out the MeetingService.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 初始化与登录都在主线程回调结果：key、secret为空时初始化失败；未初始化或账号、密码为空时登录失败。
 * 替身不连Zoom的服务器，不核对账号。
 */
public class ZoomSDK {

	private static ZoomSDK instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ZoomSDKAuthenticationListener> authListeners = new ArrayList<ZoomSDKAuthenticationListener>();
	private final MeetingService meetingService = new MeetingService();
	private boolean initialized;
	private boolean loggedIn;

	private ZoomSDK() {
	}

	public static synchronized ZoomSDK getInstance() {
		if (instance == null) {
			instance = new ZoomSDK();
		}
		return instance;
	}

	public void initialize(Context context, String appKey, String appSecret, String domain,
			final ZoomSDKInitializeListener listener) {
		// Context and domain are ignored, and internalErrorCode is always 0 in the callback, while
		// the Zoom SDK uses the domain as its web service address.
		final int result = isEmpty(appKey) || isEmpty(appSecret) ? ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS
				: ZoomError.ZOOM_ERROR_SUCCESS;
		initialized = result == ZoomError.ZOOM_ERROR_SUCCESS;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onZoomSDKInitializeResult(result, 0);
				}
			}
		});
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** 未初始化时为null */
	public MeetingService getMeetingService() {
		return initialized ? meetingService : null;
	}

	public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
		if (listener != null && !authListeners.contains(listener)) {
			authListeners.add(listener);
		}
	}

	public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
		authListeners.remove(listener);
	}

	public void loginWithZoom(String userName, String password) {
		final int result = !initialized || isEmpty(userName) || isEmpty(password)
				? ZoomAuthenticationError.ZOOM_AUTH_ERROR_WRONG_ACCOUNT : ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS;
		loggedIn = result == ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ZoomSDKAuthenticationListener l : new ArrayList<ZoomSDKAuthenticationListener>(authListeners)) {
					l.onZoomSDKLoginResult(result);
				}
			}
		});
	}

	/** 已登录时退出并回调结果，未登录时什么也不做 */
	public void logoutZoom() {
		if (!loggedIn) {
			return;
		}
		loggedIn = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (ZoomSDKAuthenticationListener l : new ArrayList<ZoomSDKAuthenticationListener>(authListeners)) {
					l.onZoomSDKLogoutResult(ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS);
				}
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
