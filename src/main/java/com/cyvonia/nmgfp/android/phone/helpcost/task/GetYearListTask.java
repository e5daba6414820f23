/*
 * Requests a list of years from the HelpCostYear endpoint and reports them to a Handler as
 * Integers. getYearList posts the request and starts the task. onPostExecute sends what = 0 with
 * the years as obj. If Helper.check fails it sends a createLogicErrorMsg message instead, and if
 * the task was cancelled it sends an empty what = 1.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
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
	
	private ArrayList<Integer> years = new ArrayList<>();

	public GetYearListTask(Context mContext,Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(mContext,mHandler,runningTasks);
		this.mHandler = mHandler;
		this.mContext = mContext;
	}
	
	
	@Override
	protected void onPostExecute(JSONObject json) {
		
		super.onPostExecute(json);
		
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}
		
		if(Helper.check(json)) {
			JSONArray array = json.optJSONArray("years");
			int size = array.length();
			for(int i=0;i<size;i++) {
				// optInt gives 0 for an entry that is not a number, so such an entry shows up as
				// year 0.
				years.add(array.optInt(i));
			}
			Message msg = new Message();
			msg.obj = years;
			msg.what = 0;
			mHandler.sendMessage(msg);
		}else {
			mHandler.sendMessage(createLogicErrorMsg(json));
		}	
	}
	
	 public void getYearList() {
		 JSONObject json = new JSONObject();
		 try {
			// The body is always {} because nothing is put into json; only
			// UnsupportedEncodingException can arise in this block.
			StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpCostYear));
			post.setEntity(stringEntity);
			execute(new HttpJson(post));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	 }
	 
	 private void getTestData() {
		 // Adds two consecutive sample years from a fixed start.
		 for(int i=0;i<2;i++) {
			 
			 years.add(2017+i);
		 }
	 }

	
}
