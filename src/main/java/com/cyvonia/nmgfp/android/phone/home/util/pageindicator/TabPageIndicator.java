/*
 * Horizontal tab strip bound to a ViewPager. notifyDataSetChanged builds one TabView per adapter
 * page from its title, and a tap on a tab moves the pager. The pager's selections come back
 * through onPageSelected to setCurrentItem, which records mSelectedTabIndex, restyles every tab
 * and scrolls the chosen tab to the centre. Page events are forwarded to the listener from
 * setOnPageChangeListener, because the indicator takes the pager's only listener slot.
 * setViewPager must come before setCurrentItem or notifyDataSetChanged.
 */
package com.cyvonia.nmgfp.android.phone.home.util.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（标题取自PagerAdapter.getPageTitle），点击切页，
 * 当前页的标签高亮；setHasSubTitle(true)时当前标签下显示指示线；标签可带待办数角标。
 * 标签平分宽度，TabPageIndicatorLeft为靠左排列、可横向滚动的样式。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private static final int COLOR_SELECTED = 0xff0F5897;
	private static final int COLOR_NORMAL = 0xff333333;

	/**
	 * Holds exactly one TabView per page, in page order, so a child's index equals its page index.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Can point past the last tab until notifyDataSetChanged clamps it.
	 */
	private int mSelectedTabIndex;
	private boolean hasSubTitle = false;
	// 标签平分宽度
	private final boolean fillWidth;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	protected TabPageIndicator(Context context, AttributeSet attrs, boolean fillWidth) {
		super(context, attrs);
		this.fillWidth = fillWidth;
		setHorizontalScrollBarEnabled(false);
		// With fillWidth the tab row stretches to the scroll view's width, so the weight-1 tabs
		// split it evenly; otherwise the row keeps its natural width and scrolls.
		setFillViewport(fillWidth);
		setBackgroundColor(Color.WHITE);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Converts dp to pixels, truncating the result; 12dp at density 2 is 24px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 当前标签下是否显示指示线
	 */
	public void setHasSubTitle(boolean hasSubTitle) {
		this.hasSubTitle = hasSubTitle;
		updateTabs();
	}

	/**
	 * 第index个标签的待办数角标，0不显示
	 */
	public void setItemTodoCount(int index, int count) {
		// Indexes out of range are ignored. Badges live inside the TabViews, so
		// notifyDataSetChanged, which rebuilds them, clears the badges and callers must set them
		// again.
		if (index < 0 || index >= mTabLayout.getChildCount()) {
			return;
		}
		TabView tabView = (TabView) mTabLayout.getChildAt(index);
		if (count > 0) {
			// A count of 120 shows "99+" and 7 shows "7"; zero or a negative count hides the
			// badge.
			tabView.countView.setText(count > 99 ? "99+" : String.valueOf(count));
			tabView.countView.setVisibility(View.VISIBLE);
		} else {
			tabView.countView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		// Checked before mViewPager is assigned, so a pager without an adapter is never bound.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, which drops the selection styling; setCurrentItem
		// restores it.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes empty text so the tab still appears.
			addTab(i, title == null ? "" : title);
		}
		// Keeps the index in range after pages are removed: 5 with 3 pages becomes 2, and with no
		// pages it becomes 0.
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		final TabView tabView = new TabView(getContext(), text);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is captured for each tab, so every tab always moves to the page it was
				// built for.
				mViewPager.setCurrentItem(index);
			}
		});
		LinearLayout.LayoutParams lp;
		if (fillWidth) {
			lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		} else {
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mTabLayout.addView(tabView, lp);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		// ViewPager only reports onPageSelected when the page actually changes, so the call back
		// through onPageSelected into this method stops after one round.
		mViewPager.setCurrentItem(item);
		updateTabs();
		// 选中的标签滚动到可见
		if (item >= 0 && item < mTabLayout.getChildCount()) {
			final View tabView = mTabLayout.getChildAt(item);
			// Posted so it runs after layout has given the tab its position and width.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: a 360px strip and a tab at left 400 with width 80 give 400
					// - 140 = 260, and the scroll view keeps the target inside its range.
					smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
				}
			});
		}
	}

	private void updateTabs() {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TabView tabView = (TabView) mTabLayout.getChildAt(i);
			boolean selected = i == mSelectedTabIndex;
			tabView.setSelected(selected);
			tabView.titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			// INVISIBLE rather than GONE keeps the 2dp line's space, so tab heights do not change
			// with the selection.
			tabView.lineView.setVisibility(selected && hasSubTitle ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Restyles the tabs when the page changes by a swipe as well as by a tap.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	/**
	 * 一个标签：标题、待办数角标、下方指示线
	 */
	private class TabView extends LinearLayout {
		final TextView titleView;
		final TextView countView;
		final View lineView;

		/**
		 * A vertical stack: the row gets weight 1 and height 0, so it takes all the height above
		 * the fixed 2dp line, and it centres the title with the badge 3dp to its right.
		 */
		TabView(Context context, CharSequence text) {
			super(context);
			setOrientation(VERTICAL);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			row.setPadding(dp(12), 0, dp(12), 0);
			titleView = new TextView(context);
			titleView.setText(text);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			titleView.setSingleLine(true);
			row.addView(titleView);
			countView = new TextView(context);
			countView.setTextColor(Color.WHITE);
			countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			countView.setGravity(Gravity.CENTER);
			countView.setPadding(dp(4), 0, dp(4), 0);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.RED);
			// A corner radius of half the 16dp height gives the badge round ends.
			bg.setCornerRadius(dp(8));
			countView.setBackgroundDrawable(bg);
			// Stays hidden until setItemTodoCount gives a positive count.
			countView.setVisibility(View.GONE);
			LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
			countLp.leftMargin = dp(3);
			row.addView(countView, countLp);
			addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			lineView = new View(context);
			lineView.setBackgroundColor(COLOR_SELECTED);
			lineView.setVisibility(View.INVISIBLE);
			addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
		}
	}
}
