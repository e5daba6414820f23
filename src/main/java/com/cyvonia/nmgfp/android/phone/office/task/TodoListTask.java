package com.cyvonia.nmgfp.android.phone.office.task;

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

public class TodoListTask extends BaseAsyncTask {
	public TodoListTask(Context context, Handler handler,
                        HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	/**
	 * offset and limit go to the server unchanged; for example, offset 20 with limit 10 asks for
	 * the third page of ten. A JSON or encoding failure means no request is sent and no message
	 * arrives.
	 */
	public void getList(boolean todo,int offset,int limit) {
		JSONObject js = new JSONObject();
		try {
			js.put("offset", offset);
			js.put("limit", limit);
			js.put("istodo", todo);
			StringEntity entity = new StringEntity(js.toString(), "utf-8");
			FPLog.d("TodoList", js.toString());
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.TodoList));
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
			if (Helper.check(result)) {
				ArrayList<TodosBean> list = new ArrayList<TodosBean>();
				try {
					// getJSONArray throws when list is missing, and getJSONObject throws on a
					// non-object element. The empty catch then ends parsing, and the beans built
					// so far are still sent as a success.
					JSONArray jsonList = result
							.getJSONArray("list");
					if (jsonList != null && jsonList.length() > 0) {
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jso = jsonList.getJSONObject(i);
							if (jso != null) {
								TodosBean todo = new TodosBean();
								// optString gives an empty string for an absent key, so missing
								// fields become "" rather than null.
								todo.title = jso.optString("title");
								todo.name = jso.optString("username");
								todo.time = jso.optString("time");
								todo.type = jso.optString("type");
								todo.docunid = jso.optString("docunid");
								todo.fromserver = jso.optString("fromserver");
								todo.fromdb = jso.optString("fromdb");
								list.add(todo);
							}
						}
					}
				} catch (JSONException e) {
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					Bundle params = new Bundle();
					// optBoolean defaults to false, so a reply without hasmore is read as the last
					// page.
					params.putBoolean("hasmore",result.optBoolean("hasmore"));
					msg.setData(params);
					msg.obj = list;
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
