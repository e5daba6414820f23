/*
 * Groups check records for the map. A background pass splits the list into records with no close
 * neighbour and groups of records lying within a zoom-dependent box, then onPostExecute sends both
 * lists to the handler in a PopType. The judge flag on each record marks it as grouped; it is
 * reset first so the same list can be regrouped at a new zoom.
 */
package com.cyvonia.nmgfp.android.phone.check.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.nmgfp.android.phone.check.bean.PopType;

import java.util.ArrayList;

/**
 * 从所有卡点集合中挑选出单个点和重叠的集合
 * 
 */
public class DisplayTypeAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	// 结果呈现到地图界面Handler
	private Handler displayTypeHandler = null;
	// 单个点集合
	private ArrayList<CheckRecord> single = null;
	// 重叠点集合
	private ArrayList<ArrayList<CheckRecord>> overlap = null;
	// 地图缩放级别，用于确定判定相似卡点的距离
	private float level;
	// 相似度
	private float similarRate;
	// 按缩放级别取值的相似度数组，共17个数值
	private float[] rate = new float[] { 0.015f, 0.015f, 0.015f, 0.014f,0.013f, 0.012f, 0.011f, 0.010f, 0.009f, 0.008f, 0.007f, 0.006f, 0.005f, 0.003f, 0.002f,0.002f, 0.002f };
	//收集员位置集合
	private  ArrayList<CheckRecord> colleLocList = null;
	
	/**
	 * Picks the box size from the zoom level. For example, 15.7 gives index (int)12.7 = 12, which
	 * is 0.005; anything above 19 uses the last entry and anything below 3 the first.
	 */
	public DisplayTypeAsyncTask(Handler displayTypeHandler, ArrayList<CheckRecord> colleLocList,float level) {
		this.displayTypeHandler = displayTypeHandler;
		this.colleLocList = colleLocList;
		this.level = level;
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
		singleOrOverlap(colleLocList, level);
		// The results are left in single and overlap, not in the return value.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(isCancelled()) return;
		PopType po = new PopType();
		po.setSingle(single);
		po.setOverlap(overlap);
		Message msg = new Message();
		msg.obj = po;
		// what is left at 0; the PopType is the only payload.
		displayTypeHandler.sendMessage(msg);
	}

	/**
	 * 挑选出单个点和重叠点
	 * 
	 * @param colleLocList
	 * @param level
	 */
	public void singleOrOverlap(ArrayList<CheckRecord> colleLocList, float level) {
		System.currentTimeMillis();
		single = new ArrayList<CheckRecord>();
		overlap = new ArrayList<ArrayList<CheckRecord>>();
		// Null input still leaves single and overlap as empty lists, not null.
		if(colleLocList==null) return; 
		Boolean flag = true;
		//重置是否有标记的属性
		clearJudgeInfo(colleLocList);
		for (int i = 0; i < colleLocList.size(); i++) {
			CheckRecord checkRecord = colleLocList.get(i);
			//已经标注区分为重叠,则直接跳过
			if(checkRecord.isJudge()) continue;
			ArrayList<CheckRecord> tempArrayList = new ArrayList<CheckRecord>();
			//获取本收集点的经纬度
			double lat1 = Double.valueOf(checkRecord.getLat());
			double lng1 = Double.valueOf(checkRecord.getLng());
			// Each group is anchored on record i: later unjudged records close to it are pulled in
			// and flagged, so they never start or join another group. Closeness is not chained.
			// With a box of 0.005, A(0,0), B(0,0.004) and C(0,0.008), B joins A's group but C is
			// left single.
			for (int j = colleLocList.size() - 1; j > i; j--) {
				CheckRecord checkRecord2 = colleLocList.get(j);
				//已经标注区分为重叠,则直接跳过
				if(checkRecord2.isJudge()) continue;
				double lat2 = Double.valueOf(checkRecord2.getLat());
				double lng2 = Double.valueOf(checkRecord2.getLng());
				// 若收集员位置相似，则不加入single，而加入弹出框显示的子集合中
				boolean isSimiPoint = isSimiLocPoint(lat1, lng1, lat2, lng2);
				if (isSimiPoint) {
					flag = false;
					tempArrayList.add(checkRecord2);
					checkRecord2.setJudge(true);		
				}
			}
			if (flag) {
				single.add(checkRecord);
			} else {
				// The anchor is added last, after its neighbours, and flag is reset for the next
				// record.
				tempArrayList.add(checkRecord);
				overlap.add(tempArrayList);
				flag = true;
			}
		}
	 }

	/**
	 * 相似卡点
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	private boolean isSimiLocPoint(double lat1, double lng1, double lat2,
			double lng2) {
		// A square test in degrees: both differences must be strictly below similarRate.
		return Math.abs(lng1 - lng2) < similarRate
				&& Math.abs(lat1 - lat2) < similarRate;
	}
	
	private void clearJudgeInfo(ArrayList<CheckRecord> colleLocList){
		for(int j=0;j<colleLocList.size();j++){
			CheckRecord checkRecord = colleLocList.get(j);
			checkRecord.setJudge(false);
		}		
	}

}
