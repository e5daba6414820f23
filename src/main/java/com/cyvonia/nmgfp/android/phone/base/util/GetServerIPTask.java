/*
 * Fetches the server address in the background and stores it as the app's base URL. exe posts to
 * the GetServerIP path on the thread-pool executor. onPostExecute builds homeUrl from the reply's
 * ip and optional port, persists it, and signals the handler with 0 on success or 1 on a failed
 * check.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class GetServerIPTask extends BaseAsyncTask {

	private FPApp app;
	private ReqUrl reqUrl;
	private Handler mHandler;
	private final String IP = "ip";
	private final String PORT = "port";

	public GetServerIPTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpTaskList) {
		super(context, handler, httpTaskList);
		app = FPApp.getInstance();
		reqUrl = app.getReqUrl();
		mHandler = handler;

	}

	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		// A cancelled task neither changes the URL nor messages the handler.
		if (isCancelled())
			return;
		if (Helper.check(json)) {
			String getip = json.optString(IP);
			String getport = json.optString(PORT);

			// With no port, homeUrl is the ip alone; with ip "h" and port "8080", it becomes
			// "h:8080".
			if(StringUtil.isEmpty(getport)){
				reqUrl.homeUrl = getip;
			}
			else {
				//获取服务器IP和端口号
				reqUrl.homeUrl = getip + ":" + getport;
			}
			saveurl(reqUrl.homeUrl);
			if (mHandler != null)
				mHandler.sendEmptyMessage(0);
		} else {
			if (mHandler != null)
				mHandler.sendEmptyMessage(1);
		}
	}

	private void saveurl(String url) {

		// Uses the same name, "url_pref", for both the file and the key. commit writes
		// synchronously, and its result is not checked.
		SharedPreferences.Editor editor = FPApp.getInstance().getSharedPreferences("url_pref", Context.MODE_PRIVATE).edit();
		editor.putString("url_pref", url);
		editor.commit();
	}

	public void exe() {
		HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().getIp(ReqUrl.Path.GetServerIP));
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(request));
	}
}
