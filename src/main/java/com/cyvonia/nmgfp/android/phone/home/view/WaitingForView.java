/*
 * Shows a loading overlay with a progress bar and an optional tip, sized to cover the screen below
 * the title bar. Callers show and hide it with showBaffler and hideBaffler, and reveal the tip
 * with showWaitTip.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

public class WaitingForView extends RelativeLayout {

	private RelativeLayout waitLay;
	private TextView waitTv;
	private String waitTip;
	/**
	 * This is initialised after the superclass constructor, so it already holds the constructor's
	 * context when initView runs.
	 */
	private Context mContext = this.getContext();

	public WaitingForView(Context context, String waitTip) {
		super(context);
		this.waitTip = waitTip;
		initView();
	}

	public WaitingForView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		RelativeLayout lEmpty = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.view_waiting_for, null);
		addView(lEmpty);

		ProgressBar progressbar = (ProgressBar) lEmpty
				.findViewById(R.id.progressbar);
		waitLay = (RelativeLayout) lEmpty
				.findViewById(R.id.progressbar_layout);
		waitTv = (TextView) lEmpty.findViewById(R.id.progressbar_text);
		// The tip stays hidden, even when text was given, until showWaitTip is called.
		waitTv.setVisibility(View.INVISIBLE);

		// The height in pixels is the screen height minus the title bar height from
		// LayoutProportion.
		waitLay.getLayoutParams().height = proportion.screenH - proportion.titleH;


		if (!StringUtil.isEmpty(waitTip))
			waitTv.setText(waitTip);

		// swallow clicks so views underneath the overlay are not reached
		waitLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	/**
	 * A null or empty tip is ignored and the current text is kept; visibility is not changed.
	 */
	public void setWaitTip(String tipStr) {
		if (StringUtil.isEmpty(tipStr))
			return;
		waitTv.setText(tipStr);
	}

	public void showWaitTip() {
		if (null == waitTv)
			return;
		waitTv.setVisibility(View.VISIBLE);
	}

	public void showBaffler() {
		waitLay.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE takes the overlay out of layout, so the views beneath it receive touches again.
	 */
	public void hideBaffler() {
		waitLay.setVisibility(View.GONE);
	}

}
