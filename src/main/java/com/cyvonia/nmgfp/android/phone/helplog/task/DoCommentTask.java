/*
 * Posts a comment on a help log and reports the new comment's id. sendComment builds the body from
 * the log id, the text and an optional reply target, then starts the inherited execute.
 * onPostExecute sends what=0 with the returned "id" string as obj, or the error message from
 * createLogicErrorMsg when Helper.check rejects the result.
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
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoCommentTask extends BaseAsyncTask {

	public DoCommentTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> listTasker) {
		super(context, handler, listTasker);
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("CheckRecordMapActivity", "DoCommentTask result="
				+ result.toString());
		if (Helper.check(result)) {
			// optString returns an empty string when "id" is absent, so the handler can receive ""
			// instead of null.
			String commentId = result.optString("id");
			if (mHandler != null) {
				Message msgback = new Message();
				msgback.what = 0;
				msgback.obj = commentId;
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
	 * @Description: 发送评论
	 * @param helpLogId
	 * @param content
	 * @param replyCommentId
	 */
	public void sendComment(String helpLogId, String content,
			String replyCommentId) {
		JSONObject post = new JSONObject();
		try {
			// The key "id" carries the help log's id here, not a comment id.
			post.put("id", helpLogId);
			post.put("content", content);
			// The "replycommentid" key is only sent for a non-empty reply target. A plain comment
			// omits it entirely, rather than sending an empty value.
			if (!StringUtil.isEmpty(replyCommentId)) {
				post.put("replycommentid", replyCommentId);
			}
			FPLog.d("result", "评论 POST=" + post.toString());
			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.HelpLogComment));
			httpPost.setEntity(se);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			// If the body cannot be built, the exception is printed and no request or handler
			// message follows.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
