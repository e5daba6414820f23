// Stand-in for the Tencent X5 (TBS) SDK's WebSettings: the settings of the host's web view behind a
// com.tencent.smtt.sdk.WebView. An android.webkit.WebSettings that hands every setting to the platform's.
package com.tencent.smtt.sdk;

/**
 * X5的WebSettings：逐项转交给系统WebView自己的WebSettings
 */
public class WebSettings extends android.webkit.WebSettings {

	private final android.webkit.WebSettings platform;

	WebSettings(android.webkit.WebSettings platform) {
		this.platform = platform;
	}

	@Override public void setNavDump(boolean v) { platform.setNavDump(v); }
	@Override public boolean getNavDump() { return platform.getNavDump(); }
	@Override public void setSupportZoom(boolean v) { platform.setSupportZoom(v); }
	@Override public boolean supportZoom() { return platform.supportZoom(); }
	@Override public void setMediaPlaybackRequiresUserGesture(boolean v) { platform.setMediaPlaybackRequiresUserGesture(v); }
	@Override public boolean getMediaPlaybackRequiresUserGesture() { return platform.getMediaPlaybackRequiresUserGesture(); }
	@Override public void setBuiltInZoomControls(boolean v) { platform.setBuiltInZoomControls(v); }
	@Override public boolean getBuiltInZoomControls() { return platform.getBuiltInZoomControls(); }
	@Override public void setDisplayZoomControls(boolean v) { platform.setDisplayZoomControls(v); }
	@Override public boolean getDisplayZoomControls() { return platform.getDisplayZoomControls(); }
	@Override public void setAllowFileAccess(boolean v) { platform.setAllowFileAccess(v); }
	@Override public boolean getAllowFileAccess() { return platform.getAllowFileAccess(); }
	@Override public void setAllowContentAccess(boolean v) { platform.setAllowContentAccess(v); }
	@Override public boolean getAllowContentAccess() { return platform.getAllowContentAccess(); }
	@Override public void setLoadWithOverviewMode(boolean v) { platform.setLoadWithOverviewMode(v); }
	@Override public boolean getLoadWithOverviewMode() { return platform.getLoadWithOverviewMode(); }
	@Override public void setEnableSmoothTransition(boolean v) { platform.setEnableSmoothTransition(v); }
	@Override public boolean enableSmoothTransition() { return platform.enableSmoothTransition(); }
	@Override public void setUseWebViewBackgroundForOverscrollBackground(boolean v) { platform.setUseWebViewBackgroundForOverscrollBackground(v); }
	@Override public boolean getUseWebViewBackgroundForOverscrollBackground() { return platform.getUseWebViewBackgroundForOverscrollBackground(); }
	@Override public void setSaveFormData(boolean v) { platform.setSaveFormData(v); }
	@Override public boolean getSaveFormData() { return platform.getSaveFormData(); }
	@Override public void setSavePassword(boolean v) { platform.setSavePassword(v); }
	@Override public boolean getSavePassword() { return platform.getSavePassword(); }
	@Override public void setTextZoom(int v) { platform.setTextZoom(v); }
	@Override public int getTextZoom() { return platform.getTextZoom(); }
	@Override public void setAcceptThirdPartyCookies(boolean v) { platform.setAcceptThirdPartyCookies(v); }
	@Override public boolean getAcceptThirdPartyCookies() { return platform.getAcceptThirdPartyCookies(); }
	@Override public void setDefaultZoom(ZoomDensity v) { platform.setDefaultZoom(v); }
	@Override public ZoomDensity getDefaultZoom() { return platform.getDefaultZoom(); }
	@Override public void setLightTouchEnabled(boolean v) { platform.setLightTouchEnabled(v); }
	@Override public boolean getLightTouchEnabled() { return platform.getLightTouchEnabled(); }
	@Override public void setUserAgent(int v) { platform.setUserAgent(v); }
	@Override public int getUserAgent() { return platform.getUserAgent(); }
	@Override public void setUseWideViewPort(boolean v) { platform.setUseWideViewPort(v); }
	@Override public boolean getUseWideViewPort() { return platform.getUseWideViewPort(); }
	@Override public void setSupportMultipleWindows(boolean v) { platform.setSupportMultipleWindows(v); }
	@Override public boolean supportMultipleWindows() { return platform.supportMultipleWindows(); }
	@Override public void setLayoutAlgorithm(LayoutAlgorithm v) { platform.setLayoutAlgorithm(v); }
	@Override public LayoutAlgorithm getLayoutAlgorithm() { return platform.getLayoutAlgorithm(); }
	@Override public void setStandardFontFamily(String v) { platform.setStandardFontFamily(v); }
	@Override public String getStandardFontFamily() { return platform.getStandardFontFamily(); }
	@Override public void setFixedFontFamily(String v) { platform.setFixedFontFamily(v); }
	@Override public String getFixedFontFamily() { return platform.getFixedFontFamily(); }
	@Override public void setSansSerifFontFamily(String v) { platform.setSansSerifFontFamily(v); }
	@Override public String getSansSerifFontFamily() { return platform.getSansSerifFontFamily(); }
	@Override public void setSerifFontFamily(String v) { platform.setSerifFontFamily(v); }
	@Override public String getSerifFontFamily() { return platform.getSerifFontFamily(); }
	@Override public void setCursiveFontFamily(String v) { platform.setCursiveFontFamily(v); }
	@Override public String getCursiveFontFamily() { return platform.getCursiveFontFamily(); }
	@Override public void setFantasyFontFamily(String v) { platform.setFantasyFontFamily(v); }
	@Override public String getFantasyFontFamily() { return platform.getFantasyFontFamily(); }
	@Override public void setMinimumFontSize(int v) { platform.setMinimumFontSize(v); }
	@Override public int getMinimumFontSize() { return platform.getMinimumFontSize(); }
	@Override public void setMinimumLogicalFontSize(int v) { platform.setMinimumLogicalFontSize(v); }
	@Override public int getMinimumLogicalFontSize() { return platform.getMinimumLogicalFontSize(); }
	@Override public void setDefaultFontSize(int v) { platform.setDefaultFontSize(v); }
	@Override public int getDefaultFontSize() { return platform.getDefaultFontSize(); }
	@Override public void setDefaultFixedFontSize(int v) { platform.setDefaultFixedFontSize(v); }
	@Override public int getDefaultFixedFontSize() { return platform.getDefaultFixedFontSize(); }
	@Override public void setLoadsImagesAutomatically(boolean v) { platform.setLoadsImagesAutomatically(v); }
	@Override public boolean getLoadsImagesAutomatically() { return platform.getLoadsImagesAutomatically(); }
	@Override public void setBlockNetworkImage(boolean v) { platform.setBlockNetworkImage(v); }
	@Override public boolean getBlockNetworkImage() { return platform.getBlockNetworkImage(); }
	@Override public void setBlockNetworkLoads(boolean v) { platform.setBlockNetworkLoads(v); }
	@Override public boolean getBlockNetworkLoads() { return platform.getBlockNetworkLoads(); }
	@Override public void setJavaScriptEnabled(boolean v) { platform.setJavaScriptEnabled(v); }
	@Override public void setAllowUniversalAccessFromFileURLs(boolean v) { platform.setAllowUniversalAccessFromFileURLs(v); }
	@Override public void setAllowFileAccessFromFileURLs(boolean v) { platform.setAllowFileAccessFromFileURLs(v); }
	@Override public void setPluginsEnabled(boolean v) { platform.setPluginsEnabled(v); }
	@Override public void setPluginState(PluginState v) { platform.setPluginState(v); }
	@Override public void setDatabasePath(String v) { platform.setDatabasePath(v); }
	@Override public void setGeolocationDatabasePath(String v) { platform.setGeolocationDatabasePath(v); }
	@Override public void setDatabaseEnabled(boolean v) { platform.setDatabaseEnabled(v); }
	@Override public void setDomStorageEnabled(boolean v) { platform.setDomStorageEnabled(v); }
	@Override public boolean getDomStorageEnabled() { return platform.getDomStorageEnabled(); }
	@Override public String getDatabasePath() { return platform.getDatabasePath(); }
	@Override public boolean getDatabaseEnabled() { return platform.getDatabaseEnabled(); }
	@Override public void setGeolocationEnabled(boolean v) { platform.setGeolocationEnabled(v); }
	@Override public boolean getJavaScriptEnabled() { return platform.getJavaScriptEnabled(); }
	@Override public boolean getAllowUniversalAccessFromFileURLs() { return platform.getAllowUniversalAccessFromFileURLs(); }
	@Override public boolean getAllowFileAccessFromFileURLs() { return platform.getAllowFileAccessFromFileURLs(); }
	@Override public boolean getPluginsEnabled() { return platform.getPluginsEnabled(); }
	@Override public PluginState getPluginState() { return platform.getPluginState(); }
	@Override public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { platform.setJavaScriptCanOpenWindowsAutomatically(v); }
	@Override public boolean getJavaScriptCanOpenWindowsAutomatically() { return platform.getJavaScriptCanOpenWindowsAutomatically(); }
	@Override public void setDefaultTextEncodingName(String v) { platform.setDefaultTextEncodingName(v); }
	@Override public String getDefaultTextEncodingName() { return platform.getDefaultTextEncodingName(); }
	@Override public void setUserAgentString(String v) { platform.setUserAgentString(v); }
	@Override public String getUserAgentString() { return platform.getUserAgentString(); }
	@Override public void setNeedInitialFocus(boolean v) { platform.setNeedInitialFocus(v); }
	@Override public void setRenderPriority(RenderPriority v) { platform.setRenderPriority(v); }
	@Override public void setCacheMode(int v) { platform.setCacheMode(v); }
	@Override public int getCacheMode() { return platform.getCacheMode(); }
	@Override public void setMixedContentMode(int v) { platform.setMixedContentMode(v); }
	@Override public int getMixedContentMode() { return platform.getMixedContentMode(); }
	@Override public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean v) { platform.setVideoOverlayForEmbeddedEncryptedVideoEnabled(v); }
	@Override public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() { return platform.getVideoOverlayForEmbeddedEncryptedVideoEnabled(); }
	@Override public void setOffscreenPreRaster(boolean v) { platform.setOffscreenPreRaster(v); }
	@Override public boolean getOffscreenPreRaster() { return platform.getOffscreenPreRaster(); }
	@Override public void setSafeBrowsingEnabled(boolean v) { platform.setSafeBrowsingEnabled(v); }
	@Override public boolean getSafeBrowsingEnabled() { return platform.getSafeBrowsingEnabled(); }
	@Override public void setDisabledActionModeMenuItems(int v) { platform.setDisabledActionModeMenuItems(v); }
	@Override public int getDisabledActionModeMenuItems() { return platform.getDisabledActionModeMenuItems(); }
}
