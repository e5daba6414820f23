package com.cyvonia.nmgfp.android.phone.home.activity;

/**
 * 使用指南界面：在X5 WebView中显示传入的页面（extra_pic_link），与HomePicActivity相同
 */
public class AppGuidActivity extends HomePicActivity {
}
