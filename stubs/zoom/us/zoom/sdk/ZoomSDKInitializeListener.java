// Stand-in for the Zoom SDK's ZoomSDKInitializeListener: receives the result of ZoomSDK.initialize.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
	/** errorCode见ZoomError */
	void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
