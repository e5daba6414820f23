// Stand-in for the Tencent X5 (TBS) SDK's WebChromeClient: an android.webkit.WebChromeClient that hands the
// platform's callbacks on in X5's form (with the com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {

	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public final void onReceivedTitle(android.webkit.WebView view, String title) {
		onReceivedTitle((WebView) view, title);
	}
}
