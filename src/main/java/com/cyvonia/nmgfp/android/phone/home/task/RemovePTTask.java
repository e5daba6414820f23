/*
 * Requests per-year poverty-removal figures for one division code and hands them to the handler as
 * a list of PieDataEntity, one for each object in the reply's infoarray. exe builds and starts the
 * request. onPostExecute reports what 0 with the list or what 1 on cancellation. When the reply
 * fails Helper.check, it sends the message from createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.bean.PieDataEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemovePTTask extends BaseAsyncTask {
	public RemovePTTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancellation still notifies the handler, with what 1, and skips parsing.
		if (this.isCancelled()) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(1);
			return;
		}
		if (Helper.check(result)) {
			ArrayList<PieDataEntity> dataArray = new ArrayList<PieDataEntity>();
			JSONArray infoArray = result.optJSONArray("infoarray");
			// A missing infoarray, and any entry that is not an object, are skipped, so success
			// may carry an empty list. Each entry gives year, removed households and removed
			// people, each 0 when absent.
			if (infoArray != null) {
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject obj = infoArray.optJSONObject(i);
					if (obj != null) {
						PieDataEntity data = new PieDataEntity(obj.optInt("year"),
								obj.optInt("removepoor"), obj.optInt("removemember"));
						dataArray.add(data);
					}
				}
			}

			Message msg = new Message();
			msg.what = 0;
			msg.obj = dataArray;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}

	}

	public void exe(String code) {
		JSONObject subObj = new JSONObject();
		try {
			// The code is put without an emptiness check, and the body is posted as UTF-8 JSON to
			// the PovertryRemovePT path.
			subObj.put("code", code);
			FPLog.d("PovertryRemovePT", subObj.toString());

			StringEntity entity = new StringEntity(subObj.toString(), "utf-8");
			ReqUrl url = FPApp.getInstance().getReqUrl();
			HttpPost post = new HttpPost(url.req(ReqUrl.Path.PovertryRemovePT));
			post.setEntity(entity);
			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
