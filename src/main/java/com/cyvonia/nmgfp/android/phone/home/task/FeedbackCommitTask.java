/*
 * Sends user feedback together with device details and the list of installed apps as one JSON POST
 * to the Feedback path. exe builds the body, and the response later comes back in onPostExecute.
 * onPostExecute reports to the caller's handler: what 0 on success, or what 2 carrying the
 * response's explanation field.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.util.InstallSoftInfo;
import com.cyvonia.nmgfp.android.phone.login.util.BindUtil;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCommitTask extends BaseAsyncTask{

	public FeedbackCommitTask(Context mContext, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> paramsTask2) {
		super(mContext, mHandler, paramsTask2);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends no message at all.
		if (isCancelled()) {
			return;
		}
		FPLog.i("CheckRecordMapActivity", "FeedbackCommitTask result="+result);
		Message msg = new Message();
		// Success is decided by Helper.check; a null result falls into the failure branch with a
		// null obj.
		if (result != null && Helper.check(result)) {
			if (mHandler != null) {
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				// obj holds the server's explanation value, or null when there is no response, so
				// receivers can show it only when present.
				msg.obj = result != null ? result.opt("explanation") : null;
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	private JSONArray buildAppInfos()
	{
		InstallSoftInfo installSoftInfo = new InstallSoftInfo(FPApp.getInstance());
		return installSoftInfo.getAppInfoArray();
	}
	
	private String getImei()
	{
		// "phone" is the value of Context.TELEPHONY_SERVICE; getDeviceId needs the
		// READ_PHONE_STATE permission on Android.
		TelephonyManager telephonyManager = (TelephonyManager)FPApp.getInstance().getSystemService("phone");
		return telephonyManager.getDeviceId();
	}
	
	public void exe(String content)
	{
		JSONObject jsonObject = new JSONObject();
		String brand = android.os.Build.BRAND;// 手机替换或改装的名字
		String model = android.os.Build.MODEL;// 型号
		String producte = android.os.Build.MANUFACTURER;// 手机制造商
		// Despite its name, this holds the OS release string and is sent as sysversion; the imei
		// field is filled from getImei.
		String deviceId = android.os.Build.VERSION.RELEASE;
		String hardWare = android.os.Build.HARDWARE;
		try {
			JSONObject deviceinfo = new JSONObject();
			deviceinfo.put("brand", brand);
			deviceinfo.put("sysversion", deviceId);
			deviceinfo.put("versioncode", BindUtil.getVersionCode());
			deviceinfo.put("model", model);
			deviceinfo.put("manufacture", producte);
			deviceinfo.put("imei", getImei());
			deviceinfo.put("hardware", hardWare);
			jsonObject.put("appinfos", buildAppInfos());
			jsonObject.put("content", content);
			jsonObject.put("deviceinfo", deviceinfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity stringEntity = null;
		try {
			// If the entity cannot be built, stringEntity stays null and the POST goes out without
			// a body.
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.Feedback));
		httpPost.setEntity(stringEntity);
		// Starts the task; the server's reply reaches onPostExecute.
		execute(new HttpJson[]{new HttpJson(httpPost)});
	}
	
}
