// Stand-in for the Zoom SDK's ZoomSDKAuthenticationListener: receives login and logout results.
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener {
	/** result见ZoomAuthenticationError */
	void onZoomSDKLoginResult(long result);

	void onZoomSDKLogoutResult(long result);

	void onZoomIdentityExpired();
}
