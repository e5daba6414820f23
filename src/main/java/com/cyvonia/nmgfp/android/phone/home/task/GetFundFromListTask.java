/*
 * Fetches a list of fund sources from the server and hands it to the UI through a Handler. post()
 * builds a small JSON body and posts it to the basedata endpoint through the shared HttpJson task
 * machinery. onPostExecute turns the reply's "basedata" array into FundFrom objects and sends the
 * list with what 0, or forwards createLogicErrorMsg when Helper.check rejects the result.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetFundFromListTask extends BaseAsyncTask {
	

	public GetFundFromListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> queue) {
		super(context, handler, queue);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			//请求成功
			ArrayList<FundFrom> fundFromList = new ArrayList<FundFrom>();
			JSONArray dataArray = result.optJSONArray("basedata");
			// A missing or empty "basedata" array still produces a success message, carrying an
			// empty list.
			if(dataArray != null && dataArray.length() >0){
				for(int i=0;i<dataArray.length();i++){
					JSONObject item = dataArray.optJSONObject(i);
					FundFrom fundFrom = new FundFrom();
					// The server's "code" field becomes the FundFrom id; optString gives an empty
					// string for an absent field.
					fundFrom.setId(item.optString("code"));
					fundFrom.setName(item.optString("name"));
					fundFromList.add(fundFrom);
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = fundFromList;
			mHandler.sendMessage(msg);			
		}else{
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void post() {
		try {
			JSONObject jObj = new JSONObject();
			// The body is {"basedataid":16}, the only parameter sent.
			jObj.put("basedataid", 16);

			StringEntity params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl()
					.req("/mobile/poor/basedata"));
			request.setEntity(params);
			execute(new HttpJson(request));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    

}
