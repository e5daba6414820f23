/*
 * Builds a new leave request as JSON (type, reason, start and end times, attachment ID array),
 * posts it UTF-8 encoded to the LeaveReq path, and reports the outcome to the caller's Handler.
 * commitLeave builds the body and starts the task with execute. onPostExecute then receives the
 * response and maps it to message codes: 0 success, 1 cancelled, 2 error.
 */
package com.cyvonia.nmgfp.android.phone.leave.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.leave.util.LeaveConsts;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:提交请假
 */

public class CommitLeaveListTask extends BaseAsyncTask {

	/**
	 * Keeps the handler that onPostExecute reports to; only the cancel path checks it for null,
	 * while the success and error paths send to it directly.
	 */
	public CommitLeaveListTask(Context c, Handler h,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTask) {
		super(c, h, asyncTask);
		mContext = c;
		this.mHandler = h;

		
	}

	@Override
	protected void onPostExecute(JSONObject jsonobj) {
		super.onPostExecute(jsonobj);
		// Cancellation is checked first, so a cancelled task sends 1 and never looks at the
		// response.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);// 已取消
			}
			return;
		}
		if (Helper.check(jsonobj)) {
			mHandler.sendEmptyMessage(0);// 成功
		} else {
			// The error message carries whatever createLogicErrorMsg extracts from the response;
			// what is overwritten with 2 so callers can tell it apart from cancel (1).
			Message msg = createLogicErrorMsg(jsonobj);
			msg.what = 2;// 出错（本包的调用方以2为出错，1为取消）
			mHandler.sendMessage(msg);
		}

	}
	
	
	/** 
	 * @Description:提交请假
	 * @param type
	 * @param reason
	 * @param startTime
	 * @param endTime
	 * @param fils 附件ID列表
	 */
	public void commitLeave(String type, String reason, long startTime, long endTime,ArrayList<String> fils) {
		JSONObject object = new JSONObject();
		try {
			object.put(LeaveConsts.LEAVE_TYPE, type);
			object.put(LeaveConsts.LEAVE_REASON, reason);
			object.put(LeaveConsts.LEAVE_STARTTIME, startTime);
			object.put(LeaveConsts.LEAVE_ENDTIME, endTime);
			JSONArray filearray = new JSONArray();
			// fils must not be null; an empty list is sent as an empty "files" array, and the IDs
			// keep their list order.
			int len=fils.size();
			for(int i=0;i<len;i++){
				filearray.put(fils.get(i));
			}
			object.put(LeaveConsts.LEAVE_FILES, filearray);
			// StringEntity with an explicit charset is what can throw
			// UnsupportedEncodingException.
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp
					.getInstance().getReqUrl().req(ReqUrl.Path.LeaveReq));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
