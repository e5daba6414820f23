package com.cyvonia.nmgfp.android.phone.helpmeasure.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelperInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDoubleHelpDataTask extends BaseAsyncTask {

	public GetDoubleHelpDataTask(Context context, Handler handler,
                                 HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			ArrayList<DoubleHelp> list = new ArrayList<DoubleHelp>();
			JSONArray array = result.optJSONArray("helpperiod");
			// An absent or empty helpperiod array still sends message 0 with an empty list.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					DoubleHelp help = new DoubleHelp();

					// Dates are read as longs, and a missing startdate or enddate becomes 0.
					help.setStartTime(object.optLong("startdate"));
					help.setEndTime(object.optLong("enddate"));
					help.setHelperId(object.optString("helperid"));

					// setInfos is given a list for every period, empty when helperinfo is missing
					// or empty.
					ArrayList<HelperInfo> infos = new ArrayList<HelperInfo>();
					JSONArray infoArray = object.optJSONArray("helperinfo");
					if (infoArray != null && infoArray.length() > 0) {
						for (int j = 0; j < infoArray.length(); j++) {
							JSONObject infoObject = infoArray.optJSONObject(j);
							HelperInfo info = new HelperInfo();
							info.setKey(infoObject.optString("key"));
							info.setValue(infoObject.optString("value"));
							// isphone is written straight to the public field, and a missing flag
							// reads as false.
							info.isphone = infoObject.optBoolean("isphone");
							infos.add(info);
						}
					}
					help.setInfos(infos);
					list.add(help);
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = list;
			// mHandler is not declared in this class, so this sends on the field inherited from
			// BaseAsyncTask.
			mHandler.sendMessage(msg);
		} else {
			Message errorMsg = createLogicErrorMsg(result);
			errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(errorMsg);
		}
	}

	public void post(String poorcode) {
		try {
			JSONObject json = new JSONObject();
			json.put("poorcode", poorcode);
			StringEntity se = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp = FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(
					reqUrl.req(ReqUrl.Path.PoorDetailHelpers));
			httpPost.setEntity(se);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(
					httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
