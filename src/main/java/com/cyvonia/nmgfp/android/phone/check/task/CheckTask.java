/*
 * Builds check-in requests for the Check path and passes the parsed reply to a handler. Three
 * postCheck overloads send a single position, a batch of positions with a check-in or check-out
 * type, or a photo file id tied to an earlier check id. All three share the same onPostExecute.
 */
package com.cyvonia.nmgfp.android.phone.check.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LogWriter;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.check.bean.LocBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends check-in requests to the Check path. Success replies go as what 0 with "time",
 * "address", "isneedphoto" and "checkid" in the bundle. Retcode 402 goes as what 402 with the
 * reason text. Other failures use createLogicErrorMsg.
 */
public class CheckTask extends BaseAsyncTask {
	public CheckTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler,null);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(isCancelled()) return;
		// In debug mode the raw reply is saved to the check log before it is judged.
		if(FPApp.getInstance().isDebug)
			LogWriter.saveCheckLog(result.toString());
		boolean isSucess = Helper.check(result);
		if (isSucess) {
			// optLong and optString give 0 and "" when the keys are missing, so the bundle is
			// always fully filled.
			long time = result.optLong("time");
			String address = result.optString("address");
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putLong("time", time);
			bundle.putString("address", address);
			bundle.putBoolean("isneedphoto", result.optBoolean("isneedphoto"));
			bundle.putString("checkid", result.optString("checkid"));
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}else{
			if(mHandler!=null){
				// A missing retcode reads as 0 and falls through to the generic logic-error
				// message.
				int errorCode = result.optInt("retcode");
				if(errorCode==402){
					Message msg = new Message();
					msg.what = 402;
					String errorString=Helper.getErrReason(result);
					msg.obj = errorString;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendMessage(createLogicErrorMsg(result));
				}
			}
		}
	}

	/**
	 * A single position, with no "type" field; poorid is left out when null. A NaN or infinite
	 * coordinate makes JSONObject.put throw, which is caught, so no request is sent and the
	 * handler hears nothing.
	 */
	public void postCheck(double lng, double lat, int accracy, String poorId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lng", lng);
			jsonObject.put("lat", lat);
			jsonObject.put("accuracy", accracy);
			if (poorId != null)
				jsonObject.put("poorid", poorId);
			StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.Check));
			httpPost.setEntity(entity);
			super.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传多个签到信息
	 * 
	 * @param locs
	 * @param poorId
	 * @param isCheckOut
	 */
	public void postCheck(ArrayList<LocBean> locs, String poorId, boolean isCheckOut) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty list omits "positions" entirely; each position carries lng, lat,
			// accuracy and method.
			if (locs != null && locs.size() > 0) {
				JSONArray array = new JSONArray();
				int size = locs.size();
				for (int i = 0; i < size; i++) {
					LocBean bean = locs.get(i);
					JSONObject obj=new JSONObject();
					obj.put("lng", bean.lng);
					obj.put("lat", bean.lat);
					obj.put("accuracy", bean.accuracy);
					obj.put("method", bean.method);
					array.put(obj);
				}
				jsonObject.put("positions", array);
			}
			if (poorId != null)
				jsonObject.put("poorid", poorId);
			// The type is always sent, 1 for check-out and 0 otherwise.
			if (isCheckOut) {
				jsonObject.put("type", 1);// 0: 签到，1：签退
			} else {
				jsonObject.put("type", 0);
			}
			// In debug mode the request body is logged as well.
			if(FPApp.getInstance().isDebug)
				LogWriter.saveCheckLog(jsonObject.toString());
			StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.Check));
			httpPost.setEntity(entity);
			super.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follow-up call that attaches a photo to a check; recordId is the "checkid" from an earlier
	 * success reply. Empty arguments are omitted, so with both empty the body is "{}".
	 */
	public void postCheck(String recordId,String fileId){
		JSONObject jsonObject = new JSONObject();
		try {
			if(!StringUtil.isEmpty(fileId))
				jsonObject.put("photofileid", fileId);
			if(!StringUtil.isEmpty(recordId))
				jsonObject.put("checkid", recordId);
			StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.Check));
			httpPost.setEntity(entity);
			super.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
