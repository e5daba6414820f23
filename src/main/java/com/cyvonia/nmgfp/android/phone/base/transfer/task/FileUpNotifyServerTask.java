/*
 * Tells the Upload endpoint that a file has been uploaded. The request sends the id returned for
 * the file and the bean's capture type, and adds the bean's poorid for type 3. Helper.check
 * reduces the reply to a status message for the handler.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Description: 文件上传通知
 */
public class FileUpNotifyServerTask extends BaseAsyncTask {

	public FileUpNotifyServerTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	public void doNotify(FileBean fileBean, String recId) {
		HttpPost post = new HttpPost(mApp.getReqUrl().req(ReqUrl.Path.Upload));
		JSONObject JSONparem = new JSONObject();
		try {
			JSONparem.put("fileid", recId);
			// Only type 3 carries personid, so for every other type the server receives just
			// fileid and type.
			if (fileBean.getType() == 3) {
				// 带上贫困户id
				JSONparem.put("personid", fileBean.poorid);
			}
			JSONparem.put("type", fileBean.getType()); // 区分拍摄类型的标识

			post.setEntity(new StringEntity(JSONparem.toString(), "utf-8"));
			this.execute(new HttpJson(post));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Every branch checks mHandler, so the task can run without a handler and simply drop its
		// result. Cancellation sends what 101 and returns before the reply is examined.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(101);
			}
			return;
		}
		// A passing reply sends what 0 without the JSON. A failing one sends whatever
		// createLogicErrorMsg builds from the reply.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
