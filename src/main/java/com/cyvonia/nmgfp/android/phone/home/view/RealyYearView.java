/*
 * Shows a year label over a row of dots and lets the user step the year one at a time with a
 * horizontal swipe. The year read from a new LocalDate is the reference and is shown by dot 0, and
 * each earlier year sits one dot further on, so the selected dot is always originYear - nowYear.
 * initView builds the dots and is rerun by setOnYear when the count changes. onTouch posts each
 * change to the UI thread, which updates the label and dots and then calls the listener.
 */
package com.cyvonia.nmgfp.android.phone.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.check.util.LocalDate;

public class RealyYearView extends LinearLayout implements View.OnTouchListener {
	
	private TextView year_tv;
	private ImageView[] dots = null;
	private int nowYear;
	private OnYearChangeListener mListener = null;
	private int yearCount = 1;
	private LinearLayout dot_layout;
	private int lastIndex = 0;
	private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private int originYear;
	private Context mContext;
	
	public RealyYearView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RealyYearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The context must be an Activity because swipes cast it to post work, and the listener must
	 * be non-null because every year change calls it.
	 */
	public RealyYearView(Context context, int yearCount, int nowYear, OnYearChangeListener listener) {
		super(context);
		mContext = context;
		this.yearCount = yearCount;
		mListener = listener;
		this.nowYear = nowYear;
		inflate(context, R.layout.yearview, this);
		initView();
	}

	private void initView() {
		dot_layout = (LinearLayout) findViewById(R.id.navigationbar_layout);
		year_tv = (TextView) findViewById(R.id.year_text);
		if (dot_layout.getChildCount() > 0) {
			dot_layout.removeAllViews();
		}
		dots = new ImageView[yearCount];
		LocalDate localDate = new LocalDate();
		originYear = localDate.getYear();
		
		year_tv.setText(nowYear+"年");
		for (int i = 0; i < yearCount; i++) {
			ImageView item = new ImageView(mContext);
			item.setBackgroundResource(R.drawable.dot_enable);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
			// Example: with reference year Y and nowYear Y-1 the index is 1, so only the second
			// dot is enabled; a year outside the range enables none.
			if(i == originYear - nowYear){
				item.setEnabled(true);
			}else{
				item.setEnabled(false);
			}
			if(i>0){
				lp.leftMargin = 20;
			}
			dots[i] = item;
			item.setLayoutParams(lp);
			dot_layout.addView(item);
		}
		
		// With one year there is nothing to swipe to, so the dots are hidden and touch handling is
		// removed.
		if(yearCount > 1){
			dot_layout.setVisibility(View.VISIBLE);
			setOnTouchListener(this);
		}else{
			dot_layout.setVisibility(View.GONE);
			setOnTouchListener(null);
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			// vertical swipes are ignored
			if (y1 - y2 > 50) {

			} else if (y2 - y1 > 50) {

			} else {
				// Moves of more than 50 px vertically are ignored; otherwise more than 30 px
				// leftward steps back one year and more than 30 px rightward steps forward one
				// year.
				if (x1 - x2 > 30) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Stops at originYear - yearCount + 1, the year of the last dot; with
							// yearCount 3 that is originYear - 2.
							if(nowYear>originYear-yearCount + 1){
								nowYear --;
								year_tv.setText(nowYear+"年");
								for(int i=0;i<dots.length;i++){
									if(i==originYear - nowYear){
										dots[i].setEnabled(true);
									}else{
										dots[i].setEnabled(false);
									}
								}
								mListener.onChange(nowYear);
							}

						}
					});
					getParent().requestDisallowInterceptTouchEvent(true);
				} else if (x2 - x1 > 30) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(nowYear<originYear){
								nowYear ++;
								year_tv.setText(nowYear+"年");
								lastIndex=originYear - nowYear;
								for(int i=0;i<dots.length;i++){
									if(i==lastIndex){
										dots[i].setEnabled(true);
									}else{
										dots[i].setEnabled(false);
									}
								}
								mListener.onChange(nowYear);
							}

						}
					});
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets this view receive the
		// ACTION_UP that completes the swipe.
		return true;
	}
	
	
	public interface OnYearChangeListener{
		
		public void onChange(int year);
		
	}
	
	/**
	 * When the count changes, initView rebuilds the dots and re-reads the reference year; either
	 * way the loop then enables only dot originYear - year.
	 */
	public void setOnYear(int year,int year_count){
		nowYear = year;
		year_tv.setText(nowYear+"年");
		if(year_count!=yearCount){
			yearCount = year_count;
			initView();
		}
		for(int i=0;i<year_count;i++){
			if(i==originYear - nowYear){
				dots[i].setEnabled(true);
			}else{
				dots[i].setEnabled(false);
			}
		}
	}
	
}
