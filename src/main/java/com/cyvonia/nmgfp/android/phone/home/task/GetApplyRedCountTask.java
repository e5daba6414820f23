/*
 * Asks the RedCount path for approval counts of one kind and hands them to the caller's handler.
 * exe stores type and posts {"function": type}. On a successful reply, onPostExecute packs the
 * counts for that type into a Bundle and sends it as what 0.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplyRedCountTask extends BaseAsyncTask {
	
	public GetApplyRedCountTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> params) {
		super(context, mHandler, params);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			return;
		}
		// A failed or cancelled request sends no message, so the caller hears nothing.
		if (Helper.check(result)) {
			Message msg = new Message();
			Bundle b = new Bundle();
			// type 0 yields agree and reject, and type 1 yields unaudit; any other type sends
			// nothing. Missing fields default to 0, so {"agree":3} with type 0 gives agree=3 and
			// reject=0.
			switch (type) {
			case 0:
				if (mHandler != null) {
					msg.what = 0;
					b.putInt("agree",
							result.optInt("agree", 0));
					b.putInt("reject",
							result.optInt("reject", 0));
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				break;
			case 1:
				if (mHandler != null) {
					msg.what = 0;
					b.putInt("unaudit",
							result.optInt("unaudit", 0));
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
				break;
				
			}
			
		}
	}
	
	/**
	 * Set by exe before the request starts and read in onPostExecute to choose which counts to
	 * send.
	 */
	private int type;

	public void exe(int type) {
		this.type = type;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("function", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.RedCount));
		httpPost.setEntity(stringEntity);
		this.execute(new HttpJson[] { new HttpJson(httpPost) });
	}
	
}
