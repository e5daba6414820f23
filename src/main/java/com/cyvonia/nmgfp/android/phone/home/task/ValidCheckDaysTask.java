/*
 * Asks the server for the number of valid check days and reports it to the handler. exe posts an
 * empty JSON object. onPostExecute sends what 0 with the day count in arg1, or what 2 with the
 * reply's explanation in obj.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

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

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ValidCheckDaysTask extends BaseAsyncTask {

	public ValidCheckDaysTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task returns without sending any message, so the handler hears nothing in
		// that case.
		if (this.isCancelled())
			return;
		FPLog.i("CheckRecordMapActivity", "ValidCheckDaysTask result="+result);
		Message msg = new Message();
		if (result != null && Helper.check(result)) {
			if (mHandler != null) {
				msg.what = 0;
				// validdays becomes 0 when the key is missing or not numeric.
				msg.arg1 = result.optInt("validdays");
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				msg.what = 2;
				// A null reply sends what 2 with a null obj; otherwise obj holds the explanation
				// value, which is null when that key is absent.
				msg.obj = result != null ? result.opt("explanation") : null;
				mHandler.sendMessage(msg);
			}
		}
	}

	public void exe() {
		JSONObject jobj = new JSONObject();
		
		StringEntity entity = null;
		try {
			// The body is an empty object with no fields. If entity creation throws, the exception
			// is printed and the post is still built and executed.
			entity = new StringEntity(jobj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ValidCheck));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}
}
