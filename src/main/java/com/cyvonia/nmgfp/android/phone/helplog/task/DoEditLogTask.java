/*
 * Sends help log edits and deletions and reports the server's reply to a Handler. doEdit and doDel
 * each build a JSON body, wrap it as UTF-8 and call execute on their own endpoint. The shared
 * onPostExecute gives one what=0 message with optional "id" and "time" extras for both operations.
 * The handler cannot tell from the message which of the two calls produced it.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 帮扶日志任务
 * 
 */
public class DoEditLogTask extends BaseAsyncTask {

	public DoEditLogTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> listTasker) {
		super(context, handler, listTasker);
	}

	/**
	 * Optional fields are only added when set, so the server sees missing keys rather than empty
	 * ones. "ispublish" and "acceptance" are put on every edit.
	 */
	public void doEdit(HelpLog log) {
		JSONObject json = new JSONObject();
		try {
			if (!StringUtil.isEmpty(log.id)) {
				json.put("id", log.id);
			}
			if (log.logType != null) {
				json.put("type", log.logType.code);
			}
			json.put("ispublish", log.isPublic);
			if (!StringUtil.isEmpty(log.poorid)) {
				json.put("poorcode", log.poorid);
			}
			if (!StringUtil.isEmpty(log.assistType)) {
				json.put("assisttype", log.assistType);
			}
			if (!StringUtil.isEmpty(log.content)) {
				json.put("content", log.content);
			}
			if (log.pics != null && log.pics.size() > 0) {
				json.put("fileids",
						HelpLogUtil.convertFileList2JsonArray(log.pics));
			}
			if (!StringUtil.isEmpty(log.address)) {
				json.put("address", log.address);
			}
			// The coordinates go out only when Helper.isLocFailed accepts them as a valid fix.
			// Otherwise both lat and lng are left out together.
			if (!Helper.isLocFailed(log.lat, log.lng)) {
				json.put("lat", log.lat);
				json.put("lng", log.lng);
			}
			json.put("acceptance", log.acceptance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL comes from the inherited mApp rather than FPApp.getInstance as in the sibling
		// tasks.
		HttpPost httpPost = new HttpPost(
				mApp.getReqUrl().req(ReqUrl.Path.HelpLogModify));
		httpPost.setEntity(entity);
		execute(new HttpJson(httpPost));
	}

	public void doDel(String id) {
		JSONObject json = new JSONObject();
		try {
			// Deletion sends only the id.
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(
				mApp.getReqUrl().req(ReqUrl.Path.HelpLogDel));
		httpPost.setEntity(entity);
		execute(new HttpJson(httpPost));
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		// The raw response is logged before the base class handles it.
		FPLog.v("HelpLogEdit", json.toString());
		super.onPostExecute(json);
		if (Helper.check(json)) {
			String id = json.optString("id");
			long time = json.optLong("time");
			if (mHandler != null) {
				Bundle bundle = new Bundle();
				// An absent id comes back from optString as an empty string and is left out of the
				// Bundle.
				if (!StringUtil.isEmpty(id)) {
					bundle.putString("id", id);
				}
				// optLong gives 0 for a missing time, so 0 means "no time" and the key is not put.
				if (time != 0) {
					bundle.putLong("time", time);
				}
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msgBack = createLogicErrorMsg(json);
				mHandler.sendMessage(msgBack);
			}
		}
	}
}
