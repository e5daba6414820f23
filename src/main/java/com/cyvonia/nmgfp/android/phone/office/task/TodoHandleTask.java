/*
 * Builds JSON request bodies for a to-do document, posts them to the server on a thread pool, and
 * reports the outcome to the caller's Handler. submit sends the document keys plus an id and an
 * optional user list to the OATodo path, while save sends only the document keys to the OASave
 * path. Both share onPostExecute, which sends 0 for success, 1 for cancellation, or the base
 * class's logic-error message.
 */
package com.cyvonia.nmgfp.android.phone.office.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoHandleTask extends BaseAsyncTask {
	public TodoHandleTask(Context context, Handler handler,
                          HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	/**
	 * Android's JSONObject.put drops the key when given null, so a null docunid, fromserver or
	 * fromdb is left out of the body. If building the body throws, the request never starts and
	 * the Handler gets no message.
	 */
	public void submit(TodosBean todosBean,String ide,ArrayList<String> usrcodes) {
		JSONObject js = new JSONObject();
		try {
			js.put("docunid", todosBean.docunid);
			js.put("fromserver", todosBean.fromserver);
			js.put("fromdb", todosBean.fromdb);
			js.put("id", ide);
			// TextUtils.isEmpty treats null and the empty string alike, so attitude and fileid are
			// sent only when they carry text.
			if (!TextUtils.isEmpty(todosBean.attitude)) {
				js.put("attitude",todosBean.attitude);
			}
			if (!TextUtils.isEmpty(todosBean.fileid)) {
				js.put("fileid",todosBean.fileid);
			}
			// A null or empty list sends no userlist key rather than an empty array. For example,
			// two codes give a two-element userlist in list order.
			if (usrcodes!=null && usrcodes.size()>0) {
				JSONArray jsonarray = new JSONArray();
				for (int i = 0; i < usrcodes.size(); i++) {
					jsonarray.put(usrcodes.get(i));
				}
				js.put("userlist",jsonarray);
			}
			// The body is encoded explicitly as UTF-8 so that non-ASCII text in attitude is sent
			// intact.
			StringEntity entity = new StringEntity(js.toString(), "utf-8");
			FPLog.d("OATodo", js.toString());
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.OATodo));
			post.setEntity(entity);
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException u){
			u.printStackTrace();
		}
	}
	public void save(TodosBean todosBean) {
		JSONObject js = new JSONObject();
		try {
			js.put("docunid", todosBean.docunid);
			js.put("fromserver", todosBean.fromserver);
			js.put("fromdb", todosBean.fromdb);
			if (!TextUtils.isEmpty(todosBean.attitude)) {
				js.put("attitude",todosBean.attitude);
			}
			if (!TextUtils.isEmpty(todosBean.fileid)) {
				js.put("fileid",todosBean.fileid);
			}
			
			StringEntity entity = new StringEntity(js.toString(), "utf-8");
			FPLog.d("OASave", js.toString());
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.OASave));
			post.setEntity(entity);
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException u){
			u.printStackTrace();
		}
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (this.isCancelled()) { // 任务取消
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// On success the message carries no data, only what = 0; any reply Helper.check
			// rejects becomes the message built by createLogicErrorMsg.
			if (Helper.check(result)) {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					mHandler.sendMessage(createLogicErrorMsg(result));
				}
			}
		}
	}
}
