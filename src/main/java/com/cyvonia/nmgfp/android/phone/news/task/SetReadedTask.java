/*
 * Tells the server an item has been read and reports the outcome to a Handler. sendRequest stores
 * the type in a field, then posts the type and an optional id to the SetReaded path. onPostExecute
 * echoes that stored type in arg1, with what 0 on success or what 2 on failure; a failure also
 * carries Helper.getErrReason in obj.
 */
package com.cyvonia.nmgfp.android.phone.news.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SetReadedTask extends BaseAsyncTask {

	/**
	 * sendRequest sets this before starting the request, so the callback can tell the receiver
	 * which type the reply belongs to.
	 */
	private int type;

	public SetReadedTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			if (Helper.check(result)) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = type;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = type;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	public void sendRequest(int type, String id) {
		this.type = type;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			// A null id leaves the key out, so the body holds only the type, for example
			// {"type":2}.
			if (id != null) {
				json.put("id", id);
			}
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.SetReaded));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
