/*
 * Shows a data collection item in the shared web detail screen by copying the "name" extra into
 * "title".
 */
package com.cyvonia.nmgfp.android.phone.datacollection.activity;

import android.os.Bundle;

import com.cyvonia.nmgfp.android.phone.news.activity.NewsOrNotifyDetailActivity;

/**
 * 数据采集详情界面：以name为标题，在网页中打开该数据采集的访问连接url（与新闻、通知公告详情同一网页界面）
 */
public class DataCollectionDetailActivity extends NewsOrNotifyDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The copy has to come before super.onCreate, so any read of "title" there already sees
		// it.
		getIntent().putExtra("title", getIntent().getStringExtra("name"));
		super.onCreate(savedInstanceState);
	}
}
