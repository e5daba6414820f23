package com.cyvonia.nmgfp.android.phone.office.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollViewPager;
import com.cyvonia.nmgfp.android.phone.office.fragment.PublicInfoFragment;
import com.cyvonia.nmgfp.android.phone.office.fragment.TodoFragment;

import java.util.ArrayList;
import java.util.List;

public class OfficeFragmentActivity extends FragmentActivity {

	private RelativeLayout titleLayout;
	private RelativeLayout rl_tab_todo, rl_tab_todo_sel, rl_tab_publicinfo,
			rl_tab_publicinfo_sel, rl_tab_alreadydone, rl_tab_alreadydone_sel;
	private TextView tv_tab_todo, tv_tab_publicinfo, tv_tab_alreadydone;
	private NoScrollViewPager mPager;// 页卡内容
	/**
	 * The order of this list fixes the page indices: 0 is to-do, 1 is already-done, 2 is public
	 * info. getCount, getItem, instantiateItem, TabsOnClick and setCheckTab all assume this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * These may be replaced by instantiateItem with the instances the fragment manager restores,
	 * so onActivityResult refreshes the fragments that are actually attached.
	 */
	private TodoFragment todoFragment, alreadydoneFragment;
	private PublicInfoFragment publicinfoFragment;

	private LayoutProportion layoutProportion;
	private FPApp app;

	/**
	 * Parsed with Color.parseColor on every setCheckTab call. The selected color is for the active
	 * tab's text, and the normal color is for the other two.
	 */
	private  final String TAB_COLOR_SELECTED = "#f04431";
	private final String TAB_COLOR_NORMAL = "#343434";
	private int currIndex;// 当前页卡编号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officefragment);
		CheckHitUtil.initSystemBar(OfficeFragmentActivity.this);
		app = (FPApp) this.getApplication();
		layoutProportion = app.getProportion();

		initUI();
	}

	private void initUI() {
		// ------------------标题-----------------------------
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;// 标题
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfficeFragmentActivity.this.finish();
			}
		});

		// ------------------------tabs--------------------------
		rl_tab_todo = (RelativeLayout) findViewById(R.id.rl_tab_todo);
		tv_tab_todo = (TextView) findViewById(R.id.tv_tab_todo);
		rl_tab_todo_sel = (RelativeLayout) findViewById(R.id.rl_tab_todo_sel);
		rl_tab_alreadydone = (RelativeLayout) findViewById(R.id.rl_tab_alreadydone);
		tv_tab_alreadydone = (TextView) findViewById(R.id.tv_tab_alreadydone);
		rl_tab_alreadydone_sel = (RelativeLayout) findViewById(R.id.rl_tab_alreadydone_sel);
		rl_tab_publicinfo = (RelativeLayout) findViewById(R.id.rl_tab_publicinfo);
		tv_tab_publicinfo = (TextView) findViewById(R.id.tv_tab_publicinfo);
		rl_tab_publicinfo_sel = (RelativeLayout) findViewById(R.id.rl_tab_publicinfo_sel);

		// ---------------组件 PAGER ----------------
		mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		// ViewPager treats a limit below 1 as 1, so one page on each side of the current page
		// stays attached.
		mPager.setOffscreenPageLimit(0);

        todoFragment = new TodoFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("istodo", true);
		todoFragment.setArguments(bundle);

		alreadydoneFragment = new TodoFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putBoolean("istodo", false);
		alreadydoneFragment.setArguments(bundle2);

		publicinfoFragment = new PublicInfoFragment();
		fragments.add(todoFragment);
		fragments.add(alreadydoneFragment);
		fragments.add(publicinfoFragment);
		// Each tab gets its own listener, and TabsOnClick picks the page by the clicked view's id.
		rl_tab_todo.setOnClickListener(new TabsOnClick());
		rl_tab_alreadydone.setOnClickListener(new TabsOnClick());
		rl_tab_publicinfo.setOnClickListener(new TabsOnClick());
		// getItem returns the instances built above rather than new ones. instantiateItem keeps
		// the fields that onActivityResult refreshes on the pages that are shown.
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int index) {
				return fragments.get(index);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After recreation the manager hands back the restored fragment, so keep the fields on it.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				// The position-to-field mapping must match the order in which fragments were
				// added: 0 is to-do, 1 is already-done, and any other position is public info.
				if (position == 0) {
					todoFragment = (TodoFragment) fragment;
				} else if (position == 1) {
					alreadydoneFragment = (TodoFragment) fragment;
				} else {
					publicinfoFragment = (PublicInfoFragment) fragment;
				}
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position,
					Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab highlight in line when the page changes other than through a tab
				// click.
				currIndex = position;
				setCheckTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Without the extra, no tab is highlighted here, so the starting tab look comes from the
		// layout.
		if (getIntent().getBooleanExtra(EXTRA_ISPUBLISH, false)) {
			mPager.setCurrentItem(2);
			setCheckTab(2);
		}
	}

	/**
	 * Public request code. A result with this code and RESULT_OK makes both list pages reload.
	 */
	public static final int FORRESULT_DETAIL = 1001;
	public static final String EXTRA_ISPUBLISH = "isPublish";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and other request codes, are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case FORRESULT_DETAIL:
				// Both lists are reloaded, not only the visible one.
				todoFragment.refresh();
				alreadydoneFragment.refresh();
				break;

			default:
				break;
			}
		}
	}

	private class TabsOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_tab_todo:// 待办
				mPager.setCurrentItem(0);
				setCheckTab(0);
				break;
			case R.id.rl_tab_alreadydone:// 已办
				mPager.setCurrentItem(1);
				setCheckTab(1);
				break;
			case R.id.rl_tab_publicinfo:// 公共资料
				mPager.setCurrentItem(2);
				setCheckTab(2);
				break;
			}
		}
	};

	/**
	 * Indices 0 to 2 highlight one tab and reset the other two; 3 resets all of them; any other
	 * value changes nothing. For example, setCheckTab(1) shows rl_tab_alreadydone_sel with text in
	 * the selected color, and hides the other two bars with their text in the normal color.
	 */
	private void setCheckTab(int index) {
		switch (index) {
		case 0:// 待办
			rl_tab_todo_sel.setVisibility(View.VISIBLE);
			tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));
			rl_tab_alreadydone_sel.setVisibility(View.INVISIBLE);
			tv_tab_alreadydone.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
			tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		case 1:// 已办
			rl_tab_todo_sel.setVisibility(View.INVISIBLE);
			tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_alreadydone_sel.setVisibility(View.VISIBLE);
			tv_tab_alreadydone
					.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));

			rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
			tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		case 2:// 公共资料
			rl_tab_todo_sel.setVisibility(View.INVISIBLE);
			tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			rl_tab_alreadydone_sel.setVisibility(View.INVISIBLE);
			tv_tab_alreadydone.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_publicinfo_sel.setVisibility(View.VISIBLE);
			tv_tab_publicinfo
					.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));
			break;
		case 3:// 全部取消选中
			rl_tab_todo_sel.setVisibility(View.INVISIBLE);
			tv_tab_todo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			rl_tab_alreadydone_sel.setVisibility(View.INVISIBLE);
			tv_tab_alreadydone.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			rl_tab_publicinfo_sel.setVisibility(View.INVISIBLE);
			tv_tab_publicinfo.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		}
	}

}
