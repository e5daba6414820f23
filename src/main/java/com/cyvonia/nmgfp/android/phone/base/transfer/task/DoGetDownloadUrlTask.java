/*
 * Posts a JSON body naming a file id to the GetUrl endpoint, runs it through the BaseAsyncTask
 * machinery, and forwards the server's JSON reply to the handler. Each request method builds its
 * body, wraps the post in an HttpJson and calls execute.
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
 * Description: 获取下载连接
 */
public class DoGetDownloadUrlTask extends BaseAsyncTask {

	public DoGetDownloadUrlTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	public void getDownloadUrl(String id) {
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.GetUrl));

		// If building the JSON or the entity throws, the exception is swallowed. Execute is never
		// reached, so the handler gets no message at all.
		try {
			JSONObject jo = new JSONObject();
			jo.put("fileid", id);
			post.setEntity(new StringEntity(jo.toString(), "utf-8"));
			this.execute(new HttpJson(post));
		} catch (Exception e) {

		}
	}

	/**
	 * When bool is true, the body also asks for a scaled image: the given width and height plus a
	 * fixed quality of 50. When false, the body is the same as in getDownloadUrl.
	 */
	public void getPicDownloadUrl(boolean bool, String id, int width, int height) {
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.GetUrl));

		try {
			JSONObject jo = new JSONObject();
			jo.put("fileid", id);

			if (bool) {
				jo.put("width", width);
				jo.put("height", height);
				jo.put("quality", 50);
			}

			post.setEntity(new StringEntity(jo.toString(), "utf-8"));
			this.execute(new HttpJson(post));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends what 101 with no payload. Otherwise the raw JSON reply goes out
		// as obj, with what left at 0.
		if (isCancelled()) {
			mHandler.sendEmptyMessage(101);
		} else {
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}
}
