/*
 * Fetches poverty statistics for the children of a region code, optionally for one year, and posts
 * them to a Handler. Either getPovertyStatus overload builds a JSON body and executes the request.
 * onPostExecute then maps each entry of the reply's "cpstatus" array to a PovertyStatus, collects
 * them in povertyStatusList and sends that list with what 0. A cancelled task sends an empty
 * message 1, and a result that fails Helper.check is sent as createLogicErrorMsg.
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
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PovertyChildStatusTask extends BaseAsyncTask {
	

	public PovertyChildStatusTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> queue) {
		super(context, handler, queue);
		// Also stores the handler and context in the inherited fields directly, besides passing
		// them to super.
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		// Logs the raw reply before the cancellation and validity checks run.
		FPLog.e("haha", "result"+result.toString());
		super.onPostExecute(result);
		if(isCancelled()){  
			if(mHandler != null)
				mHandler.sendEmptyMessage(1);
            return;   
        }        
		if(Helper.check(result)){
			//请求成功
			JSONArray data = result.optJSONArray("cpstatus");
			JSONObject item;
			// A missing "cpstatus" array gives length 0, so an empty list is sent.
			int length=data == null ? 0 : data.length();
			PovertyStatus status = null;
			for(int i=0;i<length;i++){
				try {
					// getJSONObject throws for an element that is not an object; the catch skips
					// that element and the loop goes on with the next.
					item=data.getJSONObject(i);
					status = new PovertyStatus();
					status.code=item.optString("code");
					status.pCounty = item.optInt("pcounty");
					status.pVillage = item.optInt("pvillage");
					status.pFamily = item.optInt("pfamily");
					status.pPeople = item.optInt("ppopulation");
					// The ratio is scaled by 100, so 0.125 becomes 12.5; a missing value gives NaN
					// from optDouble, and NaN times 100 stays NaN.
					status.pRatio = item.optDouble("pratio") * 100;
					status.outFamily = item.optInt("removepoor");
					status.outPeople = item.optInt("removemember");
					status.pDeepCounty = item.optInt("pdeepcounty");
					povertyStatusList.add(status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = 0;
			// The field itself is sent rather than a copy, so the handler holds the same list
			// instance.
			msg.obj = povertyStatusList;
			mHandler.sendMessage(msg);				
		}else{
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}
	
	
	/**
	 * Only onPostExecute adds to this list; it starts empty for each task instance.
	 */
	private ArrayList<PovertyStatus> povertyStatusList = new ArrayList<PovertyStatus>();
	
	public void getPovertyStatus(String code) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("code", code);
			StringEntity params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryChildStatus));
			request.setEntity(params);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request as the one-argument overload with an extra "year" field; both post to the
	 * PovertryChildStatus path.
	 */
	public void getPovertyStatus(String code,int year) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("code", code);
			jObj.put("year", year);
			StringEntity params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryChildStatus));
			request.setEntity(params);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
