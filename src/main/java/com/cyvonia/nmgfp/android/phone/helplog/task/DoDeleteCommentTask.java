/*
 * Deletes one comment by id and signals the outcome to a Handler. delComment posts {"id":
 * commentId} to the HelpLogCommentDel path. onPostExecute sends a bare what=0 message with no
 * payload on success. When Helper.check rejects the result, it sends the message from
 * createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoDeleteCommentTask extends BaseAsyncTask {

	public DoDeleteCommentTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> listTasker) {
		super(context, handler, listTasker);
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		// The response is logged before it is checked.
		FPLog.i("CheckRecordMapActivity", "DoDeleteCommentTask result="
				+ result.toString());
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msgback = new Message();
				msgback.what = 0;
				// The success message has no obj or data. The caller must remember which comment
				// it asked to delete.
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
	 * @Description: 删除评论
	 * @param commentId
	 */
	public void delComment(String commentId) {
		JSONObject post = new JSONObject();
		try {
			// The id is put as given. A null or empty id is not checked here.
			post.put("id", commentId);
			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.HelpLogCommentDel));
			httpPost.setEntity(se);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			// On either exception nothing is posted and the handler is not notified.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
