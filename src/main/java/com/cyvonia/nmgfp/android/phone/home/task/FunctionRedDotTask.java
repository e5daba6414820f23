/*
 * Fetches red-dot counts for app functions and stores them in the application-wide maps held by
 * FPApp. exe records the requested function ids in fucArray and posts them to the FunctionRed
 * path. On a successful reply, onPostExecute clears the local dots and writes each entry's count
 * and show flag into those maps. It then notifies listeners through FPActivity, an "upload_reddot"
 * broadcast and an empty message 1 to the handler.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;
import com.cyvonia.nmgfp.android.phone.home.util.RedDotUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionRedDotTask extends BaseAsyncTask {

	private Handler handler;

	public static final String UPDATE_READ_DOT_FITER = "update_read_dot_filter";

	/**
	 * Function ids from the last exe call; a null or empty list means every entry in the response
	 * is applied.
	 */
	private ArrayList<Integer> fucArray;
	
	public FunctionRedDotTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> params) {
		super(context, mHandler, params);
		this.handler = mHandler;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			return;
		}
		// Any reply that fails Helper.check leaves the stored counts untouched and sends no
		// notification.
		if (Helper.check(result)) {
			// Existing dots are cleared first, so any function missing from the response loses its
			// dot.
			RedDotUtil.clearLocalRedDot();
			JSONArray responseArray = result.optJSONArray("redcount");
			// The count map is created on first use, before any entry is written into it.
			if (FPApp.getInstance().getRedDotMap() == null) {
				RedDotUtil.initRedDotMap();
			}
			if (fucArray == null || fucArray.size() == 0) {

				if (responseArray != null && responseArray.length() > 0) {
					for (int i = 0; i < responseArray.length(); i++) {
						JSONObject countTemp = responseArray.optJSONObject(i);
						if (countTemp == null) {
							continue;
						}
						int function = countTemp.optInt("function");
						// Both branches store the count; only the show flag written to
						// getShowFunction differs.
						if (countTemp.optBoolean("isshowred")) {
							FPApp.getInstance().getShowFunction()
									.put(function, true);
							FPApp.getInstance().getRedDotMap()
							.put(function, countTemp.optInt("count"));
						} else {
							FPApp.getInstance().getShowFunction()
									.put(function, false);
							FPApp.getInstance().getRedDotMap()
									.put(function, countTemp.optInt("count"));
						}
					}
				}
			} else {

				// With a filter, only requested ids are updated: for fucArray [3, 7] and a
				// response containing 3 and 5, only 3 is written, and 7 stays cleared.
				for (int j = 0; j < fucArray.size(); j++) {

					if (responseArray != null && responseArray.length() > 0) {
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject countTemp = responseArray
									.optJSONObject(i);
							if (countTemp == null) {
								continue;
							}
							int function = countTemp.optInt("function");
							// The Integer from the list is unboxed, so the ids are compared by
							// value; break keeps only the first matching response entry for each
							// id.
							if (fucArray.get(j) == function) {
								int count = countTemp.optInt("count");
								if (countTemp.optBoolean("isshowred")) {
									FPApp.getInstance().getShowFunction()
											.put(fucArray.get(j), true);
									FPApp.getInstance().getRedDotMap()
											.put(fucArray.get(j), count);
								} else {
									FPApp.getInstance().getShowFunction()
											.put(fucArray.get(j), false);
									FPApp.getInstance().getRedDotMap()
											.put(fucArray.get(j), count);
								}
								break;
							}
						}
					}
				}
			}
			FPApp.getInstance().getRedDotMap();
			// When the overview flag is set, FPActivity is told to refresh its red dot with
			// argument 1.
			if (FPApp.getInstance().isPovertyReduceOverview) {
				FPActivity.changeShowRedDot(1);
			}
			// Receivers registered for "upload_reddot" are told the counts changed; the handler
			// then gets an empty message 1.
			Intent filterInCome = new Intent("upload_reddot");
			mContext.sendBroadcast(filterInCome);
			if (this.handler != null) {
				handler.sendEmptyMessage(1);
			}

		}
	}

	public void exe(ArrayList<Integer> fucArray) {
		this.fucArray = fucArray;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// The "function" array is added only when ids are given, so a null or empty list sends
			// an empty JSON object.
			if (fucArray != null && fucArray.size() > 0) {
				for (int i = 0; i < fucArray.size(); i++) {
					jsonArray.put(fucArray.get(i));
				}
			}
			if (jsonArray.length() > 0) {
				jsonObject.put("function", jsonArray);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.FunctionRed));
		httpPost.setEntity(stringEntity);
		// Uses the thread pool executor rather than plain execute.
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson[] {
				new HttpJson(httpPost) });
	}
}
