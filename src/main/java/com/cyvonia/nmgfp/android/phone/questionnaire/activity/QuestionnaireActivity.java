/*
 * Reuses the web page screen of DataCollectionDetailActivity for a questionnaire. Before the
 * parent's onCreate runs, it copies extra_title into the "name" extra and puts a built page
 * address into "url", so both are already in the intent. The address takes its scheme and
 * authority from the GetQueryShowList address, then adds the questionnaire path, the verification
 * query, the encoded household code and poortype.
 */
package com.cyvonia.nmgfp.android.phone.questionnaire.activity;

import android.net.Uri;
import android.os.Bundle;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.datacollection.activity.DataCollectionDetailActivity;

/**
 * 问卷详情界面：以extra_title为标题，在网页中打开一户(code)的问卷。
 * 问卷页在摸底排查列表所在的H5服务器上，带verifycontent、户编码code和户类型poortype(0贫困户，1边缘户)
 */
public class QuestionnaireActivity extends DataCollectionDetailActivity {
	/** 问卷页在H5服务器上的路径 */
	private static final String QUESTIONNAIRE_PAGE = "/h5/questionnaire";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("name", getIntent().getStringExtra("extra_title"));
		getIntent().putExtra("url", getQuestionnaireUrl());
		super.onCreate(savedInstanceState);
	}

	/**
	 * 与摸底排查列表同一H5服务器：reqWeb返回[列表地址, "?verifycontent=设备标识"]
	 */
	private String getQuestionnaireUrl() {
		String[] web = FPApp.getInstance().getReqUrl().reqWeb(ReqUrl.Path.GetQueryShowList);
		Uri listUri = Uri.parse(web[0]);
		return listUri.getScheme() + "://" + listUri.getEncodedAuthority() + QUESTIONNAIRE_PAGE + web[1]
				+ "&code=" + Uri.encode(getIntent().getStringExtra("code"))
				+ "&poortype=" + getIntent().getIntExtra("poorType", 0);
	}
}
