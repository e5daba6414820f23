/*
 * Asks the server whether a help log may be added now and reports the answer to a Handler.
 * addLogEnable posts an empty JSON object to the HelpLogAddEnable path. When Helper.check accepts
 * the response, the handler gets what=0. The data Bundle then holds "canuploadlog" under
 * extra_add_log_enable and "exception" under extra_add_log_enable_exception.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DoAddLogEnableTask extends BaseAsyncTask {

	public DoAddLogEnableTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> listTasker) {
		super(context, handler, listTasker);
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		// The whole response is logged before it is checked.
		FPLog.i("CheckRecordMapActivity", "DoAddLogEnableTask result="
				+ result.toString());
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msgback = new Message();
				msgback.what = 0;
				Bundle bundle = new Bundle();
				// optBoolean gives false when "canuploadlog" is absent, so a response without the
				// key reads as "not allowed".
				bundle.putBoolean("extra_add_log_enable",
						result.optBoolean("canuploadlog"));
				// optString gives an empty string when "exception" is missing.
				bundle.putString("extra_add_log_enable_exception",
						result.optString("exception"));
				msgback.setData(bundle);
				mHandler.sendMessage(msgback);
			}
		} else {
			if (mHandler != null) {
				Message msgBack = createLogicErrorMsg(result);
				mHandler.sendMessage(msgBack);
			}
		}
	}

	/**
	 * 
	 * @Description: 查询是否可以添加日志
	 */
	public void addLogEnable() {
		// The body is the empty object "{}". The server is given no parameters.
		JSONObject post = new JSONObject();
		try {
			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.HelpLogAddEnable));
			httpPost.setEntity(se);
			execute(new HttpJson(httpPost));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
