/*
 * Shows the privacy policy web page under a shared title bar whose back message closes the
 * activity. The page loads from a fixed address with JavaScript enabled and a cache mode chosen by
 * network type.
 */
package com.cyvonia.nmgfp.android.phone.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.nmgfp.android.phone.home.view.NavigationViewCommon;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**隐私政策
 */
public class PrivacyActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        RelativeLayout titleLay = (RelativeLayout) findViewById(R.id.titleLay);
        NavigationViewCommon titlenv = new NavigationViewCommon(this,naviHandler,null,getResources().getString(R.string.privacy));
        titleLay.addView(titlenv);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Initial scale 100 opens the page at 100 percent zoom.
        webView.setInitialScale(100);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        ConnectionDetector connectionDetector = new ConnectionDetector(this);

        // On Wi-Fi the page is fetched without the cache. Otherwise cached content is used when
        // present and the network only when it is not.
        if(connectionDetector.isWifiAndConnected()){
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        }

        webView.loadUrl("https://docs.example/privacypolicy/InnerMongoliaFP.html");

    }

    /**
     * Only what 1 finishes the activity; returning true consumes every message.
     */
    private Handler naviHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
            return true;
        }
    });
}
