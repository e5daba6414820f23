/*
 * Red-dot badge handling for the home screen: counts live in the map from FPApp.getRedDotMap(),
 * keyed by a red-dot index, and home function ids are turned into those indexes by
 * convertFuction2RedIndex. setBadgeParam and setBadgeViewCount turn a count into badge text and
 * visibility, while addDot and fucTabBadgeViewCount read counts with zero as the default. The init
 * methods build fresh maps for indexes 0 to 8 for callers to store.
 */
package com.cyvonia.nmgfp.android.phone.home.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.home.view.BadgeView;

import java.util.HashMap;

/**
 * 功能细化之后的消息个数显示
 * 
 */
public class RedDotUtil {
	private static final String TAG = "RedDotUtil";
	/** 未读消息条数过多时显示的省略号 **/
	public static final String DOT_MORE = "···";

	/** 首页table小红点 的数组 */
	public static HashMap<Integer, Integer> initRedDotMap() {
		// Nine keys, 0 through 8, all starting at zero; putting 5 before 4 has no effect on a
		// HashMap.
		HashMap<Integer, Integer> mRedDotMap = new HashMap<Integer, Integer>();
		mRedDotMap.put(0, 0);
		mRedDotMap.put(1, 0);
		mRedDotMap.put(2, 0);
		mRedDotMap.put(3, 0);
		mRedDotMap.put(5, 0);
		mRedDotMap.put(4, 0);
		mRedDotMap.put(6, 0);
		mRedDotMap.put(7, 0);
		mRedDotMap.put(8, 0);

		return mRedDotMap;
	}

	
	/**
	 * Same nine keys as initRedDotMap, each starting as false.
	 */
	public static HashMap<Integer, Boolean> initRedDotNoNumberMap() {
		HashMap<Integer, Boolean> mRedDotCountMap = new HashMap<Integer, Boolean>();
		mRedDotCountMap.put(0, false);
		mRedDotCountMap.put(1, false);
		mRedDotCountMap.put(2, false);
		mRedDotCountMap.put(3, false);
		mRedDotCountMap.put(5, false);
		mRedDotCountMap.put(4, false);
		mRedDotCountMap.put(6, false);
		mRedDotCountMap.put(7, false);
		mRedDotCountMap.put(8, false);

		return mRedDotCountMap;
	}
	
	/** 新建小红点 **/
	public static void initBadgeParam(TextView tv, float textSize) {
		tv.setBackgroundResource(R.drawable.tab_dot);// 消息小气泡背景
		tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);// 设置文本居底部居右
		tv.setTextSize(textSize);// 设置大小
	}

	/** 设置小红点参数 **/
	public static void setBadgeParam(TextView tv, int function) {

		// 获取小红点的下标
		int index = convertFuction2RedIndex(function);
		// Only functions 10 and 11 ever get a count, read from indexes 0 and 1; any other function
		// keeps zero and its badge is hidden. The null check uses the converted index, which for
		// 10 and 11 is the same key that is read.
		int count = 0;
		if (FPApp.getInstance().getRedDotMap() != null
				&& FPApp.getInstance().getRedDotMap().get(index) != null) {
			if (function == 10) {
				// 流程待办
				count = FPApp.getInstance().getRedDotMap().get(0);
			} else if (function == 11) {
				// 每日点检待办
				count = FPApp.getInstance().getRedDotMap().get(1);
			}
		}
		// Example: 7 shows 7 at size 10, 45 shows 45 at size 8, and 150 shows DOT_MORE at size 8.
		if (count > 0) {
			// 根据未读消息条数大小来动态设置「小红点」
			if (count < 10) {
				tv.setText(String.valueOf(count));
				tv.setTextSize(10);
			} else if (count < 100) {
				tv.setTextSize(8);
				tv.setText(String.valueOf(count));
			} else {
				tv.setTextSize(8);
				tv.setText(DOT_MORE);
			}
			tv.setVisibility(View.VISIBLE);
			FPLog.v("redcount", "visible");
		} else {
			tv.setVisibility(View.GONE);
			FPLog.v("redcount", "gone");
		}
	}

	/** 获取首页功能Tab小红点的个数 **/
	public static int fucTabBadgeViewCount() {
		// Sum of indexes 0 and 1; a missing map or key adds zero through addDot.
		return addDot(0) + 0
				+ addDot(1);
	}

	public static boolean poorTabBadgeViewVisible() {
		return false;
	}

	public static int addDot(int index) {
		int count = 0;
		if (FPApp.getInstance().getRedDotMap() != null
				&& FPApp.getInstance().getRedDotMap().get(index) != null) {
			count = FPApp.getInstance().getRedDotMap().get(index);

		}
		return count;
	}

	public static void setBadgeViewCount(int count, BadgeView mBadgeView) {
		// The limit here is lower than in setBadgeParam: a count of 10 already shows DOT_MORE.
		if (count > 9) {
			mBadgeView.setText(DOT_MORE);
			mBadgeView.show();
		} else if (count > 0) {
			mBadgeView.setText(Integer.toString(count));
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}
	}

	/**
	 * 转换首页table功能下标为小红点的下标
	 * 
	 * @param function
	 * @return
	 */
	public static int convertFuction2RedIndex(int function) {
		// Function ids without a case return -1, which is not a key in the initialized maps.
		int index = -1;
		switch (function) {
		case 10://流程待办
			index = 0;
			break;
		case 11://每日点检待办
			index = 1;
			break;
		case 24:
			index = 7;
			break;
		case 27:
			index = 2;
			break;
		case 28:
			index = 3;
			break;
		case 29:
			index = 4;
			break;
		case 30:
			index = 5;
			break;
		case 31:
			index = 6;
			break;
		case 32:
			index = 8;
			break;
		}

		return index;
	}

	public static void clearLocalRedDot() {
	}

}
