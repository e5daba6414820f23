/*
 * Full-screen pager over a list of FileBeans passed in the intent, one ImageDetailFragment per
 * item, with a position indicator in the title and an optional delete button. The start page comes
 * from EXTRA_IMAGE_INDEX, or from the saved position after recreation. Leaving through the back
 * key, the back button or a photo tap calls doBackAction, which returns the possibly shortened
 * list and the function code with RESULT_OK. A confirmed delete removes the current item, rebuilds
 * the pages and broadcasts ACTION_DEL_PIC with the removed index. When the last item is removed,
 * the screen closes.
 */
package com.cyvonia.nmgfp.android.phone.base.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;

import java.util.ArrayList;

public class PhotoFilterActivity extends FragmentActivity {
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_MAX = "image_max";
	public static final String EXTRA_IMAGE_MAXNUM = "image_max_num";
	public static final String EXTRA_IS_SELF_CAN_DEL = "is_self_can_del";
	public static final String ACTION_DEL_PIC = "action_del_pic";

	public static final String EXTRA_FUNCTION = "function";

	/**
	 * The pager is looked up as a SlideViewGroup but driven through the standard ViewPager adapter
	 * and listener calls.
	 */
	private SlideViewGroup mPager;
	private ImagePagerAdapter mAdapter;
	private RelativeLayout title;
	private TextView indicator;
	private static final String STATE_POSITION = "STATE_POSITION";

	private boolean isSelfCanDel;
	/**
	 * Index of the page on screen, kept current by onPageSelected and used by delete to pick the
	 * item to remove.
	 */
	private int pagerPosition;

	private boolean isMax;// 是否达到最大值

	private ArrayList<FileBean> fileBeanArrayList;
	private int function;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_filter);
		LayoutProportion pro = ((FPApp) getApplication()).getProportion();

		isSelfCanDel = getIntent().getBooleanExtra(EXTRA_IS_SELF_CAN_DEL, false);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		// The adapter is given this same list instance, so removing from it here changes what the
		// adapter counts and shows.
		fileBeanArrayList = (ArrayList<FileBean>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		function = getIntent().getIntExtra(EXTRA_FUNCTION, 0);
		mPager = (SlideViewGroup) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),isSelfCanDel);
		Button delBtn = (Button) findViewById(R.id.photo_filter_delete);
		if (isSelfCanDel) {
			// 能自己删图片的功能显示删除按钮
			delBtn.setVisibility(View.VISIBLE);
			delBtn.setOnClickListener(new DeleteListsener());
		} else {
			delBtn.setVisibility(View.GONE);
		}
		mAdapter.setPicList(fileBeanArrayList);
		mPager.setAdapter(mAdapter);
		// 头背景
		title = (RelativeLayout) findViewById(R.id.upcam_photo_filter_title);
		title.getLayoutParams().height = pro.titleH;
		indicator = (TextView) findViewById(R.id.photo_filter_title_text);
		RelativeLayout goBack = (RelativeLayout) findViewById(R.id.photo_filter_goback);
		ImageView goBackImg = (ImageView) findViewById(R.id.goback_photo_img);
		Helper.setHeightAndWidth(goBackImg, pro.title_backH, pro.title_backW);
		goBack.setOnClickListener(new BackListener());

		// Starts the indicator at position 1 of the item count, whatever the start index is.
		String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);

		// For function codes 3, 5 and 6, the counter text is replaced by a fixed title.
		if (function == 5
				|| function == 6
				|| function == 3) {
			indicator.setText("帮扶对象详细信息");
		}

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				String text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				pagerPosition = position;
				indicator.setText(text);
			}

		});

		// A saved position overrides the intent's start index. It is applied after the listener is
		// attached.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<ImageDetailFragment> imageDetailList = new ArrayList<ImageDetailFragment>();
		private ArrayList<FileBean> picInfos;
		private boolean isSelfCanDel;

		public ImagePagerAdapter(FragmentManager fm, boolean isSelfCanDel) {
			super(fm);
			this.isSelfCanDel = isSelfCanDel;
		}

		public void setPicList(ArrayList<FileBean> picInfos) {
			this.picInfos = picInfos;
		}

		public ArrayList<ImageDetailFragment> getImageDetailFragmentList() {
			return imageDetailList;
		}

		@Override
		public int getCount() {
			return picInfos == null ? 0 : picInfos.size();
		}

		/**
		 * FragmentStatePagerAdapter calls this whenever a page needs a fragment. Each call builds
		 * a new fragment for that position, passes the activity's function code, and also records
		 * it in imageDetailList.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = ImageDetailFragment.newInstance(
					picInfos.get(position), function);
			imageDetailList.add((ImageDetailFragment) fragment);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every page be rebuilt on notifyDataSetChanged. For
			// example, deleting index 1 from [A, B, C] leaves [A, C], and page 1 is recreated to
			// show C.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	private class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			doBackAction();
		}
	}

	/**
	 * The list goes back under the same key it arrived with, so the caller can replace its copy
	 * with the edited one.
	 */
	public void doBackAction(){
		Intent intent = new Intent();
		intent.putExtra(EXTRA_IMAGE_URLS, fileBeanArrayList);
		intent.putExtra(EXTRA_FUNCTION, function);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press is taken over, and it is consumed. Repeats,
		// the up event and every other key go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			doBackAction();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	private class DeleteListsener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 删除当前图片
			final CornerDialog delTipDalog = new CornerDialog(PhotoFilterActivity.this);
			delTipDalog.setTitle("提示");
			delTipDalog.setTextContent("是否确认删除");
			delTipDalog.setCancelable(true);
			delTipDalog.setCanceledOnTouchOutside(true);
			delTipDalog.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delTipDalog.dismiss();
					// Removes by the tracked page index. For example, deleting at index 0 of [A,
					// B, C] leaves [B, C] and the indicator then reads position 1 of 2.
					fileBeanArrayList.remove(pagerPosition);
					// Once the list is empty there is nothing left to page through, so the empty
					// list is returned and the screen closes.
					if (fileBeanArrayList.size() <= 0) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_IMAGE_URLS, fileBeanArrayList);
						setResult(Activity.RESULT_OK, intent);
						intent.putExtra(EXTRA_FUNCTION, function);
						finish(); // 图片删除完退出页面
					} else {
						// Saved before any later page change can move pagerPosition, so the
						// broadcast names the index that was actually removed.
						int selectedIndex = pagerPosition;
						mAdapter.setPicList(fileBeanArrayList);
						mAdapter.notifyDataSetChanged();
						String text = getString(R.string.viewpager_indicator,
								pagerPosition+1, mPager.getAdapter().getCount());
						indicator.setText(text);
						Intent intent = new Intent();
						intent.setAction(ACTION_DEL_PIC);
						// Receivers get the removed index so they can drop the matching entry from
						// their own list.
						intent.putExtra(EXTRA_IMAGE_INDEX, selectedIndex);
						sendBroadcast(intent);// 发送广播，带上被删除图片的下标
					}
				}
			});
			delTipDalog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delTipDalog.dismiss();
				}
			});

			delTipDalog.showDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
