/*
 * Requests the detail of one area and turns the JSON reply into a GffpAreaDetailBean.
 * getGffpAreaDetail posts the area code to the GffpareaDetail path and starts the task.
 * onPostExecute receives the reply and either forwards an error message or builds the bean from
 * three station arrays and three count strings. It sends the bean to mHandler with what 0, so the
 * caller's handler must read the Bundle key "gffpAreaDetailBean".
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpAreaDetailBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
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

public class GffpAreaDetailTask extends BaseAsyncTask{

	public GffpAreaDetailTask(Context context, Handler handler,
							  HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		// The superclass gets the same handler and context; onPostExecute reads mHandler to
		// deliver every result.
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject jsData) {
		super.onPostExecute(jsData);
		// A cancelled task still reports, sending an empty message with what 1 instead of parsing
		// the reply.
		if (this.isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// When Helper.check rejects the reply, the handler gets the message built by
			// createLogicErrorMsg and no bean is created.
			if (!Helper.check(jsData)) {
				mHandler.sendMessage(createLogicErrorMsg(jsData));
			} else{
				GffpAreaDetailBean gffpAreaDetailBean = new GffpAreaDetailBean();
				// optJSONArray returns null for a missing key and getShowPowerStationInfo turns
				// that into an empty list, so none of the three lists is null here.
				gffpAreaDetailBean.setFocusinfo(getShowPowerStationInfo(jsData.optJSONArray("focusinfo")));
				gffpAreaDetailBean.setOneinfo(getShowPowerStationInfo(jsData.optJSONArray("oneinfo")));
				gffpAreaDetailBean.setTwoinfo(getShowPowerStationInfo(jsData.optJSONArray("twoinfo")));
				// optString gives an empty string for a missing count.
				gffpAreaDetailBean.setFocusnum(jsData.optString("focusnum"));
				gffpAreaDetailBean.setOnenum(jsData.optString("onenum"));
				gffpAreaDetailBean.setTwonum(jsData.optString("twonum"));

				Message newMsg = new Message();
				Bundle mBundle = new Bundle();
				newMsg.what = 0;
				// The receiver must use this exact key. putSerializable works here because the
				// bean and its list elements implement Serializable.
				mBundle.putSerializable("gffpAreaDetailBean", gffpAreaDetailBean);
				newMsg.setData(mBundle);
				mHandler.sendMessage(newMsg);
			}
		}
	}

	private List<ShowPowerStationInfo> getShowPowerStationInfo(JSONArray jsonArray) {
		// Null or empty input returns a new empty list rather than null.
		if(jsonArray == null || jsonArray.length() == 0){
			return new ArrayList<>();
		}
		List<ShowPowerStationInfo> showPowerStationInfos = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				// A JSONException while reading an element is printed and that element is skipped,
				// so the result can hold fewer rows than the array.
				jsonObject = (JSONObject) jsonArray.get(i);
				ShowPowerStationInfo showPowerStationInfo = new ShowPowerStationInfo();
				// Missing string keys become empty strings and a missing "lookdetail" becomes
				// false through the opt methods.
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
	* 获取区域详情数据
	* */
	public void getGffpAreaDetail( String areacode){
		// The body is the JSON object {"areacode": areacode}, encoded as UTF-8 and posted to the
		// URL that ReqUrl returns for GffpareaDetail.
		try {
			JSONObject param = new JSONObject();
			HttpPost httpPost;
			param.put("areacode", areacode);
			StringEntity entity = new StringEntity(param.toString(), "utf-8");

			httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GffpareaDetail));
			httpPost.setEntity(entity);
			// HttpJson wraps the prepared POST, and the JSON reply to it is what onPostExecute
			// receives.
			this.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			// If building the body fails, execute is never reached and the handler gets no
			// message.
			e.printStackTrace();
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
}
