/*
 * Asks the PutUrl endpoint for an upload location by posting the file's MD5, size and type as
 * JSON. It then passes the server's JSON reply to the handler as obj, or sends what 101 if the
 * task was cancelled.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Description: 获取上传连接
 */
public class DoGetUpLoadUrlTask extends BaseAsyncTask {

	public DoGetUpLoadUrlTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	public void getUpLoadUrl(String md5, long size, int type) {
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.PutUrl));

		// Size goes into the JSON as a long. If building the body throws, the exception is dropped
		// and neither a request nor a message follows.
		try {
			JSONObject jo = new JSONObject();
			jo.put("md5", md5);
			jo.put("size", size);
			jo.put("type", type);

			post.setEntity(new StringEntity(jo.toString(), "utf-8"));
			this.execute(new HttpJson(post));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// mHandler must be non-null here, because neither branch checks it.
		if (isCancelled()) {
			mHandler.sendEmptyMessage(101);
		} else {
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

	}
}
