/*
 * Splits check-in records into lone points and clusters of nearby points for the map's face
 * markers, working on a background thread. The constructor picks a closeness threshold from the
 * zoom level. doInBackground first narrows the records to the screen rectangle and then groups
 * them. onPostExecute posts both results in a Bundle to the given Handler on the main thread.
 * Grouping writes the judge flag on the records themselves, so that flag is shared state living in
 * the caller's objects.
 */
package com.cyvonia.nmgfp.android.phone.check.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;

/**
 * 从打卡记录中挑选出单个点和重叠点的集合（人脸marker用），同DisplayTypeAsyncTask。
 * 给了屏幕四角时只挑选屏幕内的记录；四角为空时用全部记录。
 * 结果以Bundle放在msg.obj：extra_maker_single单个点，extra_maker_over重叠点。
 */
public class MakerTypeTask extends AsyncTask<Integer, Integer, Integer> {

	public static final String EXTRA_MAKER_SINGLE = "extra_maker_single";
	public static final String EXTRA_MAKER_OVER = "extra_maker_over";

	// 结果呈现到地图界面Handler
	private Handler makerTypeHandler = null;
	// 单个点集合
	private ArrayList<CheckList> single = null;
	// 重叠点集合
	private ArrayList<ArrayList<CheckList>> overlap = null;
	// 打卡记录
	private ArrayList<CheckList> checkLists = null;
	// 相似度
	private float similarRate;
	// 按缩放级别取值的相似度数组，共17个数值
	private float[] rate = new float[] { 0.015f, 0.015f, 0.015f, 0.014f,0.013f, 0.012f, 0.011f, 0.010f, 0.009f, 0.008f, 0.007f, 0.006f, 0.005f, 0.003f, 0.002f,0.002f, 0.002f };
	// 屏幕四个角
	private LatLng leftTop, leftBottom, rightTop, rightBottom;

	public MakerTypeTask(Handler makerTypeHandler, ArrayList<CheckList> checkLists, float level,
			LatLng leftTop, LatLng leftBottom, LatLng rightTop, LatLng rightBottom) {
		this.makerTypeHandler = makerTypeHandler;
		this.checkLists = checkLists;
		this.leftTop = leftTop;
		this.leftBottom = leftBottom;
		this.rightTop = rightTop;
		this.rightBottom = rightBottom;
		// Zoom levels map onto rate by index level - 3, so level 3 uses rate[0] and 19 uses
		// rate[16]. Levels outside 3..19 are clamped to the two ends. For example, level 15 gives
		// rate[12], which is 0.005, and a fractional level of 15.7 truncates to the same index.
		if (level > 19) {
			similarRate = rate[16];
		} else if (level < 3) {
			similarRate = rate[0];
		} else {
			similarRate = rate[(int) (level - 3)];
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		singleOrOverlap(inScreen(checkLists));
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// A cancelled task posts nothing to the Handler.
		if (isCancelled()) return;
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_MAKER_SINGLE, single);
		bundle.putSerializable(EXTRA_MAKER_OVER, overlap);
		Message msg = new Message();
		msg.obj = bundle;
		makerTypeHandler.sendMessage(msg);
	}

	/**
	 * 屏幕内的记录；四角不全时返回全部记录
	 */
	private ArrayList<CheckList> inScreen(ArrayList<CheckList> all) {
		if (all == null || leftTop == null || leftBottom == null || rightTop == null || rightBottom == null) {
			return all;
		}
		// The box is built from the extremes of the four corners. Both bounds are inclusive, so a
		// record lying exactly on an edge is kept.
		double minLat = Math.min(leftBottom.latitude, rightBottom.latitude);
		double maxLat = Math.max(leftTop.latitude, rightTop.latitude);
		double minLng = Math.min(leftTop.longitude, leftBottom.longitude);
		double maxLng = Math.max(rightTop.longitude, rightBottom.longitude);
		ArrayList<CheckList> result = new ArrayList<CheckList>();
		for (CheckList checkList : all) {
			if (checkList.getLat() >= minLat && checkList.getLat() <= maxLat
					&& checkList.getLng() >= minLng && checkList.getLng() <= maxLng) {
				result.add(checkList);
			}
		}
		return result;
	}

	/**
	 * 挑选出单个点和重叠点
	 */
	private void singleOrOverlap(ArrayList<CheckList> list) {
		single = new ArrayList<CheckList>();
		overlap = new ArrayList<ArrayList<CheckList>>();
		// With no records, both result lists stay empty rather than null, so the receiver still
		// gets two lists.
		if (list == null) return;
		//重置是否有标记的属性
		for (CheckList checkList : list) {
			checkList.setJudge(false);
		}
		for (int i = 0; i < list.size(); i++) {
			CheckList checkList = list.get(i);
			//已经标注区分为重叠,则直接跳过
			if (checkList.isJudge()) continue;
			ArrayList<CheckList> tempArrayList = new ArrayList<CheckList>();
			tempArrayList.add(checkList);
			// Each record is compared only with the group's first record, not with records already
			// added. If A is near B and B is near C but A is far from C, then C is left out of A's
			// group and handled on a later pass.
			for (int j = i + 1; j < list.size(); j++) {
				CheckList checkList2 = list.get(j);
				if (checkList2.isJudge()) continue;
				// 位置相似，则不加入single，而加入重叠点集合
				if (isSimiLocPoint(checkList.getLat(), checkList.getLng(), checkList2.getLat(), checkList2.getLng())) {
					tempArrayList.add(checkList2);
					checkList2.setJudge(true);
				}
			}
			// A group of one becomes a single marker. Any larger group, for example three records
			// all within the threshold of the first, goes into overlap as one list.
			if (tempArrayList.size() == 1) {
				single.add(checkList);
			} else {
				overlap.add(tempArrayList);
			}
		}
	}

	/**
	 * 相似卡点
	 */
	private boolean isSimiLocPoint(double lat1, double lng1, double lat2, double lng2) {
		// This is a square test in degrees: both differences must be strictly below similarRate.
		// At 0.005, differences of 0.004 and 0.001 pass, while 0.005 in either coordinate fails.
		return Math.abs(lng1 - lng2) < similarRate
				&& Math.abs(lat1 - lat2) < similarRate;
	}
}
