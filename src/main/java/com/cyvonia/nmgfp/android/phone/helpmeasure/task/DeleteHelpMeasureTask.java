/*
 * Sends a removal request for one help measure, identified by id, and reports the outcome to a
 * handler. post builds the JSON body {"id": id}, posts it to the RemoveMeasure path and runs the
 * request on the thread pool. onPostExecute then sends message 0 on success, or a logic-error
 * message with what 2 on failure.
 */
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHelpMeasureTask extends BaseAsyncTask {

	/**
	 * Holds the handler given to the constructor, and onPostExecute sends both outcomes on it.
	 */
	private Handler mHandler;

	public DeleteHelpMeasureTask(Context context,Handler handler,
                                 HashMap<UUID,AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context,handler,requestMap);
		this.mHandler = handler;
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(! Helper.check(result)){
			Message errorMsg = createLogicErrorMsg(result);
			errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(errorMsg);
		}else{
			mHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * If building the body or the UTF-8 entity throws, the exception is printed and no request
	 * runs, so the handler gets no message at all.
	 */
	public void post(String id){
		JSONObject json=new JSONObject();
		try {
			json.put("id", id);
			StringEntity se=new StringEntity(json.toString(),"utf-8");
			FPApp fpApp =FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost =new HttpPost(reqUrl.req(ReqUrl.Path.RemoveMeasure));
			httpPost.setEntity(se);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
