/*
 * Wraps one inflated dot image used as a page indicator; the caller toggles its enabled state
 * through setEnabled.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;

public class ViewPagerIndex extends RelativeLayout{

	private LayoutInflater inflater;
	private RelativeLayout body;
	private ImageView dotsImag;
	private Context mContext;
	private FPApp app;

	public ViewPagerIndex(Context context, FPApp app) {
		super(context);
		mContext = context;
		this.app = app;
		initView();
		// initView must run first because it creates the body that is attached here.
		addView(body);
	}

	public void initView() {
		inflater = LayoutInflater.from(mContext);
		body = (RelativeLayout) inflater.inflate(R.layout.view_viewpager_index,
				null);
		dotsImag = (ImageView) body.findViewById(R.id.dots);
	}
	
	/**
	 * Forwards only to the dot image without calling super, so this container's own enabled state
	 * stays unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		dotsImag.setEnabled(enabled);
	}

}
