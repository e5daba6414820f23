/*
 * Requests one power station's detail by its code and parses the reply into a
 * FggpPowerStationDetailBean of village rows and two ShowInfo lists. getGffpPowerStationDetailData
 * posts the station code to the GffpPowerStationDetail path. onPostExecute then parses
 * villagelist, profitinfo and basicinfo in that order inside one try block. Only when all three
 * succeed does it send the bean under "fggpPowerStationDetail" with what 0. Unlike the area tasks
 * it uses the throwing get methods, so a missing key stops the whole parse.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.FggpPowerStationDetailBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowInfo;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GffpPowerStationDetailTask extends BaseAsyncTask {

	public GffpPowerStationDetailTask(Context context, Handler handler,
									  HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject jsData) {
		super.onPostExecute(jsData);
		// Cancellation sends an empty message with what 1 and skips parsing.
		if (this.isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// Replies that fail Helper.check are forwarded as the createLogicErrorMsg message.
			if (!Helper.check(jsData)) {
				mHandler.sendMessage(createLogicErrorMsg(jsData));
			} else{
				FggpPowerStationDetailBean fggpPowerStationDetailBean = new FggpPowerStationDetailBean();
				JSONArray villagelist = null;
				try {
					// getJSONArray throws when villagelist is absent, which jumps to the catch; a
					// reply that has profitinfo and basicinfo but no villagelist therefore
					// produces no message.
					villagelist = jsData.getJSONArray("villagelist");
					List<FggpPowerStationDetailBean.AreaInfo> areaInfos = new ArrayList<>();
					for (int i = 0; i < villagelist.length(); i++) {
						FggpPowerStationDetailBean.AreaInfo areaInfo = new FggpPowerStationDetailBean.AreaInfo();
						JSONObject jsonObject = (JSONObject) villagelist.get(i);
						// Every village field is required: a missing areacode, areaname,
						// lookdetail or poornum in any element aborts the entire parse, not just
						// that row.
						areaInfo.setAreacode(jsonObject.getString("areacode"));
						areaInfo.setAreaname(jsonObject.getString("areaname"));
						areaInfo.setLookdetail(jsonObject.getBoolean("lookdetail"));
						areaInfo.setPoornum(jsonObject.getString("poornum"));
						areaInfos.add(areaInfo);
					}

					fggpPowerStationDetailBean.setVillagelist(areaInfos);

					// A missing profitinfo or basicinfo key throws and aborts the parse. Within a
					// present array, getShowInfo skips bad elements instead of failing.
					JSONArray profitinfo = jsData.getJSONArray("profitinfo");
					fggpPowerStationDetailBean.setProfitinfo(getShowInfo(profitinfo));

					JSONArray basicinfo = jsData.getJSONArray("basicinfo");
					fggpPowerStationDetailBean.setBasicinfo(getShowInfo(basicinfo));

					Message newMsg = new Message();
					Bundle mBundle = new Bundle();
					newMsg.what = 0;
					mBundle.putSerializable("fggpPowerStationDetail", fggpPowerStationDetailBean);
					newMsg.setData(mBundle);
					// Reached only when all three arrays were read, so the handler never gets a
					// partly filled bean.
					mHandler.sendMessage(newMsg);
				} catch (JSONException e) {
					// After a JSONException the handler receives no message for this reply.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns an array of objects with "key" and "value" into ShowInfo rows; null or empty input
	 * gives a new empty list.
	 */
	private List<ShowInfo> getShowInfo(JSONArray jsonArray) {
		if(jsonArray == null || jsonArray.length() == 0){
			return new ArrayList<>();
		}
		List<ShowInfo> showInfos = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				// An element missing key or value throws, is printed and is left out, so 4
				// elements with one incomplete yield 3 rows.
				jsonObject = (JSONObject) jsonArray.get(i);
				ShowInfo showInfo = new ShowInfo();
				showInfo.setKey(jsonObject.getString("key"));
				showInfo.setValue(jsonObject.getString("value"));
				showInfos.add(showInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return showInfos;
	}

	/*
	* 获取电站详情数据
	* */
	public void getGffpPowerStationDetailData( String powerstationcode){
		try {
			JSONObject param = new JSONObject();
			HttpPost httpPost;
			// The body is {"powerstationcode": powerstationcode} as UTF-8 JSON.
			param.put("powerstationcode", powerstationcode);
			StringEntity entity = new StringEntity(param.toString(), "utf-8");

			httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GffpPowerStationDetail));
			httpPost.setEntity(entity);
			this.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			// If the body cannot be built, execute is skipped and the handler gets nothing.
			e.printStackTrace();
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
}
