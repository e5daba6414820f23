/*
 * Looks up one poor household by its code. exe remembers the code and posts it to the poor list
 * path, and onPostExecute scans the returned "poorlist" for the entry whose "poorcode" equals it.
 * The first match is copied into a Poor and sent as what 0; with no match, the message still goes
 * out with a null obj. Cancellation sends what 1, and a failed check sends the base class's logic
 * error message.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoorInfoTask extends BaseAsyncTask {
	/**
	 * Set by exe and read when the result arrives, so exe must run before the reply is handled for
	 * the filter to use the requested code.
	 */
	String poorId;
	
	public PoorInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> urlTasks) {
		super(context, handler, urlTasks);
		mHandler = handler;
		mContext = context;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				FPLog.e("result", "poorinfo result="+result.toString());
				Poor poor = null;
				JSONArray array = result.optJSONArray("poorlist");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject json = array.getJSONObject(i);
							if (json != null) {
								// The reply may hold other entries, so only an exact code match is
								// taken; break stops at the first one.
								if (json.optString("poorcode").equals(poorId)) {
									poor = new Poor();
									poor.setPoorId(json.optString("poorcode"));
									poor.setName(json.optString("name"), true);
									poor.setFaceId(json.optString("fileid"));
									poor.setFamilyNumber(json.optInt("familynumber"));
									poor.setState(json.optInt("state"));
									poor.setCause(json.optString("cause"));
									poor.setHelpCount(json.optInt("helpcount"));
									poor.setExpecttime(json.optLong("expecttime"));
									poor.setAddress(json.optString("address"));
									poor.setModifyEnable(json.optBoolean("modifyenable"));
									poor.setDelEnable(json.optBoolean("delenable"));
									poor.setNeedDel(json.optBoolean("needdel", false));
									poor.setReachStandard(json.optBoolean("reachstandard", false));
									// Coordinates default to 0.0 when absent.
									poor.lat=json.optDouble("lat", 0.0);
									poor.lng=json.optDouble("lng", 0.0);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

				}
				Message message = new Message();
				message.what = 0;
				message.obj = poor;
				mHandler.sendMessage(message);
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		}
	}
	
	
	public void exe(String poorId) {
		this.poorId=poorId;
		JSONObject exeObj = new JSONObject();
		try {
			// An empty id is not sent, which leaves the request unfiltered; the stored poorId is
			// still matched against the returned codes as it stands.
			if (!StringUtil.isEmpty(poorId)) {
				exeObj.put("poorcode", poorId);
			}
			FPLog.e("result", "poorinfo exe="+exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
