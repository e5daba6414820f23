// Stand-in for the Zoom SDK's ZoomAuthenticationError: result codes of ZoomSDK.loginWithZoom.
package us.zoom.sdk;

public interface ZoomAuthenticationError {
	int ZOOM_AUTH_ERROR_SUCCESS = 0;
	/** 账号或密码为空，或SDK未初始化 */
	int ZOOM_AUTH_ERROR_WRONG_ACCOUNT = 1;
}
