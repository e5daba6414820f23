/*
 * A placeholder view for pages with no data: it shows an image and a tip line, with a default tip
 * text. The image is scaled from screen width, and its area is half the screen height left after
 * two title-bar heights. Only with page tag 1 or 2 do taps on the image or the tip post
 * MESSAGE_NO_DATA to the Handler, and only if one was given. Setters can later replace the tip
 * text or the area height.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;

public class NoDataView extends RelativeLayout {
	private Context mContext = getContext();
	public static final int MESSAGE_NO_DATA = 1;
	private Handler mHandler;
	private RelativeLayout noDataLogoLay;
	private ImageView noDataImg;
	private TextView noDataTv;
	private final String TIP_STR = "当前没有数据哦！";
	/**
	 * Stays 0 in the constructors that take no tag, so those views get no click listeners.
	 */
	private int pageTag;
	public static final int PAGE_TAG_PEOPLE = 1;// 首页成员
	public static final int PAGE_TAG_NEWS_NOTIFYS = 2;// 通知、新闻的公告

	public NoDataView(Context context) {
		super(context);
		initView();
	}

	public NoDataView(Context context, int pageTag, Handler handler) {
		super(context);
		this.pageTag = pageTag;
		this.mHandler = handler;
		initView();
	}

	public NoDataView(Context context, Handler handler) {
		super(context);
		this.mHandler = handler;
		initView();
	}

	public void setTipText( String text){
		noDataTv.setText(text);
	}

	private void initView() {
		
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		View thisView = LayoutInflater.from(mContext).inflate(
				R.layout.view_no_data, null);
		this.addView(thisView);
		noDataImg = (ImageView) thisView.findViewById(R.id.no_data_logo);
		noDataTv = (TextView) thisView.findViewById(R.id.no_data_tip);
		noDataImg.setBackgroundResource(R.drawable.no_data);
		noDataTv.setText(TIP_STR);

		noDataLogoLay = (RelativeLayout) thisView
				.findViewById(R.id.no_data_logo_lay);

		// The multiply and divide by 0.1 cancel out, leaving screenW × 195 / 750 for the width and
		// width × 190 / 194 for the height. For a 1080 px screen this is 280 by 274, truncated at
		// each step.
		int imageW = (int) ((proportion.screenW * 195 * 0.1) / 750 / 0.1);
		int imageH = (int) ((imageW * 0.1 * 190) / 194 / 0.1);
		noDataImg.getLayoutParams().width = imageW;
		noDataImg.getLayoutParams().height = imageH;

		ViewGroup.LayoutParams logoLp = noDataLogoLay.getLayoutParams();
		// The area is half of the screen height minus two title heights. For example, 1920 and 96
		// give (1920 − 192) × 0.5 = 864.
		logoLp.height = (int) ((proportion.screenH - 2 * proportion.titleH) * 0.5);
		// 指定页面下点击无数据提示时通知 handler
		switch (pageTag) {
		case 1:
			noDataImg.setOnClickListener(new NoDataOnClickListener());
			noDataTv.setOnClickListener(new NoDataOnClickListener());
			break;
		case 2:
			noDataImg.setOnClickListener(new NoDataOnClickListener());
			noDataTv.setOnClickListener(new NoDataOnClickListener());
			break;

		}

	}

	class NoDataOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MESSAGE_NO_DATA);
			}
		}
	}

	/**
	 * Replaces the height computed in initView.
	 */
	public void setNoDataLayHeight(int height) {
		ViewGroup.LayoutParams lp = noDataLogoLay.getLayoutParams();
		lp.height = height;
	}

	public void setNoDataTvText(String str) {
		noDataTv.setText(str);
	}
}
