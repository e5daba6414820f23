// Stand-in for the Tencent X5 (TBS) SDK's WebViewClient: an android.webkit.WebViewClient that hands the
// platform's page callbacks on in X5's form (with the com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {

	public void onPageFinished(WebView view, String url) {
	}

	/** @return true表示由应用处理该链接，不在本WebView中加载 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public final void onPageFinished(android.webkit.WebView view, String url) {
		// This cast throws ClassCastException if this client is set on a plain
		// android.webkit.WebView rather than the X5 WebView.
		onPageFinished((WebView) view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		return shouldOverrideUrlLoading((WebView) view, url);
	}
}
