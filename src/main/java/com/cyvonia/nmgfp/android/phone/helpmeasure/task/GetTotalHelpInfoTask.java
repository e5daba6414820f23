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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetTotalHelpInfoTask extends BaseAsyncTask {

	/**
	 * Holds the handler given to the constructor; success and failure messages are both sent here.
	 */
	private Handler mHandler;

	public GetTotalHelpInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
		this.mHandler = handler;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			ArrayList<HelpTypeBean> list = new ArrayList<HelpTypeBean>();
			JSONArray array = result.optJSONArray("list");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// Only the middle constructor argument is filled. A missing cost makes
					// totalCost NaN, because optDouble returns NaN for absent keys.
					HelpTypeBean bean = new HelpTypeBean(null, object.optString("type"), null);
					bean.totalCost = object.optDouble("cost");
					list.add(bean);
				}

			}
			Message msg = Message.obtain();
			msg.obj = list;
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			// what is not overwritten here, so the handler receives whatever code
			// createLogicErrorMsg put on the message, rather than the 2 that the sibling tasks
			// set.
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void post(String poorid) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", poorid);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp = FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(
					reqUrl.req(ReqUrl.Path.TotalOfMeasure));
			httpPost.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(
					httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
