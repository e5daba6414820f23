/*
 * Plays a video by loading the "url" intent extra into a com.tencent.smtt WebView. It shows a
 * message and closes when the extra is missing or empty, and destroys the WebView in onDestroy.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.tencent.smtt.sdk.WebView;

public class X5VideoPlayerActivity extends Activity {
    private String url;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_x5videoplayer);

        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        if (TextUtils.isEmpty(url)) {
            T.showLong(this, "视频地址错误");
            finish();
        } else {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // webview is assigned in initView before the url check, so it is destroyed even when the
        // activity closed early for an empty url.
        if (webview != null)
            webview.destroy();

        super.onDestroy();
    }
}
