/*
 * Posts a help cost query and turns the JSON answer into a list of HelpCost items for a Handler.
 * getHelpCostList builds the request and starts the task. onPostExecute then sends what = 0 with
 * the list as obj. If Helper.check rejects the response, it sends what = 2 with the server's
 * explanation text instead, and if the task was cancelled it sends an empty what = 1.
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
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpCost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelpCostTask extends BaseAsyncTask {
	
	/**
	 * Parsed entries accumulate here, and this same list object is sent as the message obj.
	 */
	private ArrayList<HelpCost> helpCosts = new ArrayList<>();

	public GetHelpCostTask(Context mContext,Handler mHandler,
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
			JSONArray array = json.optJSONArray("helpcostlist");
			int size = array.length();
			for(int i=0;i<size;i++) {
				JSONObject obj = array.optJSONObject(i);
				HelpCost cost  = new HelpCost();
				cost.setHelpId(obj.optString("id"));
				cost.setName(obj.optString("name"));
				cost.setHasChild(obj.optBoolean("haschild"));
				// org.json's optDouble gives NaN when cost is missing or not numeric, and
				// optBoolean gives false when haschild is missing.
				cost.setCost(obj.optDouble("cost"));
				helpCosts.add(cost);
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = helpCosts;
			mHandler.sendMessage(msg);
		}else {
			mHandler.sendMessage(mHandler.obtainMessage(2, json.optString("explanation")));
		}
		
	}
	
	 public void getHelpCostList(String code,String helpId,int year) {
		 
		 JSONObject json = new JSONObject();
		 try {
			json.put("code", code);
			// helpid is sent only when it is non-null; otherwise the body carries just code and
			// year.
			if (helpId!=null) {
				json.put("helpid", helpId);
			}
			json.put("year", year);
			StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpCost));
			post.setEntity(stringEntity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			
			// If building the JSON or the UTF-8 entity fails, the error is only printed and no
			// request starts, so the Handler gets no message.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	 }
	 
	 private void getTestData() {
		 
		 // Builds twelve sample entries whose costs run from 0 to 11000 in steps of 1000, all
		 // marked as having children.
		 for(int i=0;i<12;i++) {
			 HelpCost cost  = new HelpCost();
			 cost.setHelpId("helpid"+i);
			 cost.setName("帮扶措施"+i);
			 cost.setHasChild(true);
			 cost.setCost(i*1000);
			 helpCosts.add(cost);
		 }
	 }

	
}
