/*
 * Posts an approve-or-reject decision for one leave record to the LeaveAudit path and reports the
 * result to the caller's Handler. The codes are 0 success, 1 cancelled and 2 error. LeaveAudit
 * builds the body and calls execute, and onPostExecute handles the response. The constructor
 * leaves storing the context and handler entirely to the superclass.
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
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:请假审核接口
 */

public class LeaveAuditTask extends BaseAsyncTask {

	public LeaveAuditTask(Context c, Handler h,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTask) {
		super(c, h, asyncTask);
	}

	@Override
	protected void onPostExecute(JSONObject jsonobj) {
		super.onPostExecute(jsonobj);
		// A cancelled task reports 1 without reading the response.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);// 已取消
			}
			return;
		}
		if (Helper.check(jsonobj)) {
			mHandler.sendEmptyMessage(0);// 成功
		} else {
			Message msg = createLogicErrorMsg(jsonobj);
			msg.what = 2;// 出错（本包的调用方以2为出错，1为取消）
			mHandler.sendMessage(msg);
		}
	}

	/** 
	 * @Description:
	 * @param action 0：审核通过，1：驳回
	 * @param leaveId 请假ID
	 * @param rejectReason(可选) 驳回原因
	 */
	public void LeaveAudit(int action, String leaveId, String rejectReason) {
		JSONObject object = new JSONObject();
		try {
			// The action is sent as given, with no range check; LeaveConsts.LEAVEAUDIT_AGREE (0)
			// and LEAVEAUDIT_REJECT (1) are the documented values.
			object.put(LeaveConsts.LEAVE_ACTION, action);
			object.put(LeaveConsts.LEAVE_ID, leaveId);
			// A null reason leaves the key out of the body, so an approval can pass null; an empty
			// string is still sent.
			if(rejectReason!=null){
				object.put(LeaveConsts.LEAVE_REJECTREASON, rejectReason);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.LeaveAudit));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
