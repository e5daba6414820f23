/*
 * Posts one feedback entry as a UTF-8 JSON body to the PoorSubmit request path, then turns the
 * server reply into an ErrorReason for the handler. exe builds the body from its four arguments
 * and starts the task on the thread pool. When the reply arrives, onPostExecute sends either a
 * what-0 message carrying the parsed ErrorReason or the message built by createLogicErrorMsg. With
 * a null handler the outcome is not delivered.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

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
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交反馈任务类
 */
public class AddFeedBackTask extends BaseAsyncTask{

	/**
	 * AddFeedBackTask类构造方法
	 * @param context 上下文
	 * @param handler  handler
	 * @param asyncTasks  mHashTable
	 */
	public AddFeedBackTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// When Helper.check accepts the reply, it is read as a single feedback record: errortitle
		// becomes the title and createtime the time, which is 0 when absent.
		if(Helper.check(result)){
			ErrorReason error = new ErrorReason();
			error.title = result.optString("errortitle");
			error.time = result.optLong("createtime");
			JSONArray arr = result.optJSONArray("info");
			// info is optional; without it error.info keeps whatever ErrorReason starts with.
			if(arr != null){
				ArrayList<ItemBean> infoList = new ArrayList<ItemBean>();
				for(int i=0;i<arr.length();i++){
					ItemBean item = new ItemBean();
					JSONObject obj = arr.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so an info array of three
					// entries with one plain string yields two items.
					if(obj != null){
						item.title = obj.optString("key");
						item.value = obj.optString("value");
						infoList.add(item);
					}
				}
				error.info = infoList;
			}
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 0;
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		}else{
			if(mHandler != null){
				// The reply is forwarded as the message createLogicErrorMsg builds, with no change
				// to its what code.
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	public void exe(String poorcode, String arguid, String edguid, String content){
		JSONObject obj = new JSONObject();
		try {
			obj.put("poorcode", poorcode);
			obj.put("arguid", arguid);
			obj.put("edguid", edguid);
			obj.put("content", content);
			// The four arguments go out under their own names, and a null argument leaves its key
			// out of the body.
			StringEntity entity = new StringEntity(obj.toString(),"utf-8");
			FPLog.d("PoorSubmit", obj.toString());
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorSubmit));
			post.setEntity(entity);
			// The thread-pool executor is used here, while DelPoorTask and GetDataRevListTask
			// start with execute.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			// On a JSON or encoding failure only a stack trace is printed; the task never starts
			// and the handler gets no message.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
