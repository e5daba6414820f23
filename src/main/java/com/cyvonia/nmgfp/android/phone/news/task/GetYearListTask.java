/*
 * Fetches the list of selectable years and delivers it to a Handler. getYears posts an empty JSON
 * object to the PovertyYears path on the thread-pool executor. onPostExecute then copies the years
 * array into an ArrayList<Integer>, sends it as obj with what 0, and puts defaultyear in the
 * message Bundle. A reply that Helper.check rejects is forwarded as the message that
 * createLogicErrorMsg builds.
 */
package com.cyvonia.nmgfp.android.phone.news.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetYearListTask extends BaseAsyncTask {

	public GetYearListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
            FPLog.d("PovertyYears",result.toString());
			ArrayList<Integer> years = new ArrayList<Integer>();
			JSONArray jsonArray = result.optJSONArray("years");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// optInt turns a non-numeric entry into 0 rather than failing, so [5,"x"]
					// becomes [5, 0].
					years.add(jsonArray.optInt(i));
				}
			}
			// A missing defaultyear reads as 0, and the receiver finds that 0 in the Bundle.
			int defaultYear = result.optInt("defaultyear");
			
			if (mHandler != null) {
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("defaultyear", defaultYear);
				message.obj = years;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		} else {

			if (mHandler != null) {
				Message message = createLogicErrorMsg(result);
				mHandler.sendMessage(message);
			}
		}
	}

	public void getYears() {
		JSONObject json = new JSONObject();
		try {
			// The body is always the empty object {}, because this request carries no parameters.
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertyYears));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	
}
