/*
 * Loads a single home-screen function tip and delivers it to a Handler. exe() posts an empty JSON
 * object to the HomeFucTip path. onPostExecute reads title, content, funcname, layout and function
 * from the top level of the reply into a HomeFucTipBean and sends it with what 0; a result that
 * fails Helper.check goes out through createLogicErrorMsg instead.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.bean.HomeFucTipBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HomeFucTipTask extends BaseAsyncTask {

	public HomeFucTipTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> queue) {
		super(context, handler, queue);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Unlike the sibling tasks, a cancelled run returns without sending the handler anything.
		if (isCancelled())
			return;
		Message msg = new Message();

		if (Helper.check(result)) {
			// Both branches tolerate a null handler by simply not sending.
			if (mHandler != null) {
				String title = result.optString("title");
				String content = result.optString("content");
				String funcname = result.optString("funcname");
				// optInt gives 0 when layout or function is missing or not numeric.
				int layout = result.optInt("layout");
				int function = result.optInt("function");
				HomeFucTipBean bean = new HomeFucTipBean(title, content, layout,
						funcname,function);
				msg.what = 0;
				msg.obj = bean;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				mHandler.sendMessage(createLogicErrorMsg(result));

			}
		}
	}

	public void exe() {
		JSONObject jObj = new JSONObject();
		StringEntity params;
		try {
			// The body is the literal {} because nothing is put into jObj.
			params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HomeFucTip));
			request.setEntity(params);
			// Runs on the thread-pool executor, whereas the other tasks in this package call plain
			// execute().
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(
					request));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
    
    

}
