/*
 * Requests the list under one area and parses the reply into a GffpAreaListBean whose rows are
 * either areas or power stations. getGffpAreaList posts the area code to the GffpArealist path.
 * onPostExecute reads datatype first and uses it to pick getShowAreaInfo or
 * getShowPowerStationInfo for all three arrays, so every list in one bean holds a single row type.
 * The bean goes to mHandler under the key "gffpAreaList" with what 0; cancelled tasks and rejected
 * replies produce other messages.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpAreaListBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowAreaInfo;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.T;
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

public class GffpAreaListTask extends BaseAsyncTask{

	public GffpAreaListTask(Context context, Handler handler,
							HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		// onPostExecute delivers every outcome through the handler stored here.
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject jsData) {
		super.onPostExecute(jsData);
		// Cancellation skips parsing and sends an empty message with what 1.
		if (this.isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			GffpAreaListBean gffpAreaBeans = new GffpAreaListBean();
			// A reply that fails Helper.check is forwarded as the createLogicErrorMsg message.
			if (!Helper.check(jsData)) {
				mHandler.sendMessage(createLogicErrorMsg(jsData));
			} else{
				// optInt yields 0 when datatype is missing or not numeric, so such a reply is
				// parsed as area rows; datatype 2, for example, selects the power-station branch.
				int datatype = jsData.optInt("datatype");
				gffpAreaBeans.setDatatype(datatype);
				// A missing array comes back null here and later becomes an empty list in either
				// parser.
				JSONArray focus = jsData.optJSONArray("focusinfo");
				JSONArray one = jsData.optJSONArray("oneinfo");
				JSONArray two = jsData.optJSONArray("twoinfo");
				// All three lists follow the same branch, so readers cast elements to ShowAreaInfo
				// when datatype is 0 and to ShowPowerStationInfo otherwise.
				if(datatype == 0){
					gffpAreaBeans.setFocusinfo(getShowAreaInfo(focus));
					gffpAreaBeans.setOneinfo(getShowAreaInfo(one));
					gffpAreaBeans.setTwoinfo(getShowAreaInfo(two));
				} else{
					gffpAreaBeans.setFocusinfo(getShowPowerStationInfo(focus));
					gffpAreaBeans.setOneinfo(getShowPowerStationInfo(one));
					gffpAreaBeans.setTwoinfo(getShowPowerStationInfo(two));
				}
				// Counts are copied as strings in both branches; a missing count becomes an empty
				// string.
				gffpAreaBeans.setFocusnum(jsData.optString("focusnum"));
				gffpAreaBeans.setOnenum(jsData.optString("onenum"));
				gffpAreaBeans.setTwonum(jsData.optString("twonum"));

				Message newMsg = new Message();
				Bundle mBundle = new Bundle();
				newMsg.what = 0;
				// Receivers must use the key "gffpAreaList" to get the bean back.
				mBundle.putSerializable("gffpAreaList", gffpAreaBeans);
				newMsg.setData(mBundle);
				mHandler.sendMessage(newMsg);
			}
		}
	}

	/**
	 * Builds ShowAreaInfo rows typed as List<T> so they fit the bean's setters. Null or empty
	 * input returns a new empty list.
	 */
	private List<T> getShowAreaInfo(JSONArray jsonArray) {
		if(jsonArray == null || jsonArray.length() == 0){
			return new ArrayList<>();
		}
		List<T> showAreaInfos = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				// A JSONException while reading an element is printed and that element is dropped,
				// so the list may be shorter than the array.
				jsonObject = (JSONObject) jsonArray.get(i);
				ShowAreaInfo showAreaInfo = new ShowAreaInfo();
				showAreaInfo.setAreaname(jsonObject.optString("areaname"));
				showAreaInfo.setAreacode(jsonObject.optString("areacode"));
				// A missing boolean key reads as false and a missing string key as an empty string
				// through the opt methods.
				showAreaInfo.setJumpchildarea(jsonObject.optBoolean("jumpchildarea"));
				showAreaInfo.setLookdetail(jsonObject.optBoolean("lookdetail"));
				showAreaInfo.setPoornum(jsonObject.optString("poornum"));
				showAreaInfo.setPowerstationnum(jsonObject.optString("powerstationnum"));
				showAreaInfo.setScale(jsonObject.optString("scale"));
				showAreaInfos.add(showAreaInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return showAreaInfos;
	}


	/**
	 * Same shape as getShowAreaInfo but builds ShowPowerStationInfo rows from the same keys
	 * GffpAreaDetailTask reads. It returns List<T> so either parser can feed the same bean
	 * setters.
	 */
	private List<T> getShowPowerStationInfo(JSONArray jsonArray) {
		if(jsonArray == null || jsonArray.length() == 0){
			return new ArrayList<>();
		}
		List<T> showPowerStationInfos = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				jsonObject = (JSONObject) jsonArray.get(i);
				ShowPowerStationInfo showPowerStationInfo = new ShowPowerStationInfo();
				showPowerStationInfo.setPowerstationname(jsonObject.optString("powerstationname"));
				showPowerStationInfo.setPowerstationcode(jsonObject.optString("powerstationcode"));
				showPowerStationInfo.setLookdetail(jsonObject.optBoolean("lookdetail"));
				showPowerStationInfo.setPoornum(jsonObject.optString("poornum"));
				showPowerStationInfo.setScale(jsonObject.optString("scale"));
				showPowerStationInfos.add(showPowerStationInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return showPowerStationInfos;
	}

	/*
	* 获取电站列表数据
	* */
	public void getGffpAreaList( String areacode){
		try {
			JSONObject param = new JSONObject();
			HttpPost httpPost;
			// The body is {"areacode": areacode} as UTF-8 JSON, the same shape GffpAreaDetailTask
			// sends, but it is posted to the GffpArealist path.
			param.put("areacode", areacode);
			StringEntity entity = new StringEntity(param.toString(), "utf-8");

			httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GffpArealist));
			httpPost.setEntity(entity);
			this.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			// A failure while building the request skips execute, leaving the handler with no
			// message.
			e.printStackTrace();
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
}
