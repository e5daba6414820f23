/*
 * Shows one picture: the string in EXTRA_DATA is turned into a Bitmap by
 * OpinionAdapter.getPicFromBytes and set on the image view, and tapping either the back bar or the
 * picture body closes the screen.
 */
package com.cyvonia.nmgfp.android.phone.office.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.office.adapter.OpinionAdapter;

public class ShowPicByBitmapActivity extends Activity {
	/**
	 * Intent key for the picture data string, which getPicFromBytes converts into a Bitmap.
	 */
	public static final String EXTRA_DATA = "extra_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckHitUtil.initSystemBar(ShowPicByBitmapActivity.this);
		setContentView(R.layout.activity_bigpic);
		FPApp app = (FPApp) this.getApplication();

		LayoutProportion lp = app.getProportion();
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		// The title bar height comes from the app-wide LayoutProportion, so it matches the other
		// screens.
		titleLayout.getLayoutParams().height = lp.titleH;

		// ******按钮事件**************************************************************
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		// 返回事件
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping anywhere on the body also closes the screen, the same as the back button.
		RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
		// 返回事件
		bodyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView img_pic = (ImageView) findViewById(R.id.img_pic);
		String data = getIntent().getStringExtra(EXTRA_DATA);
		Bitmap bitmap = OpinionAdapter.getPicFromBytes(data);
		// If the extra is missing or gives no Bitmap, the image view keeps whatever the layout
		// gives it.
		if (bitmap != null) {
			img_pic.setImageBitmap(bitmap);
		}
	}
}
