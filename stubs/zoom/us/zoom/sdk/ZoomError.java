// Stand-in for the Zoom SDK's ZoomError: result codes of ZoomSDK.initialize.
package us.zoom.sdk;

public interface ZoomError {
	int ZOOM_ERROR_SUCCESS = 0;
	/** 应用key或secret为空 */
	int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
}
