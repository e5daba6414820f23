/*
 * Fetches the available leave types from the LeaveType path. The request body is an empty JSON
 * object, and the result goes to the caller's Handler. getLeaveType starts the task. onPostExecute
 * reads the response array under the "type" key and turns each entry into a LeaveType with its id
 * and name. It sends the list as Message.obj with what 0, sends 1 when cancelled and 2 with error
 * data when the check fails.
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
import com.cyvonia.nmgfp.android.phone.leave.bean.LeaveType;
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
 * @Description:请假类型
 */

public class LeaveTypeRequestTask extends BaseAsyncTask {
	// 数据集合
	private ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>();

	public LeaveTypeRequestTask(Context c, Handler h,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTask) {
		super(c, h, asyncTask);
		this.mHandler = h;
		this.mContext = c;
	}

	@Override
	protected void onPostExecute(JSONObject jsonobj) {
		super.onPostExecute(jsonobj);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);// 已取消
			}
			return;
		}
		if (Helper.check(jsonobj)) {
			// The types array is read under LEAVE_TYPE ("type"), not LEAVE_LIST; if it is missing,
			// len is 0 and an empty list is sent as success.
			JSONArray array=jsonobj.optJSONArray(LeaveConsts.LEAVE_TYPE);
			int len=array==null?0:array.length();
			for(int i=0;i<len;i++){
				try {
					// A non-object entry throws and is skipped; entries lacking "id" or "name" get
					// "" through optString.
					JSONObject obj=array.getJSONObject(i);
					LeaveType type=new LeaveType();
					type.setLeaveTypeId(obj.optString(LeaveConsts.LEAVE_ID));
					type.setLeaveTypeName(obj.optString(LeaveConsts.LEAVE_NAME));
					leaveTypes.add(type);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			Message message=new Message();
			// Unlike LeaveListTask, the list travels in Message.obj rather than a Bundle, so the
			// receiver must cast obj to ArrayList<LeaveType>.
			message.obj=leaveTypes;
			message.what=0;
			mHandler.sendMessage(message);
		} else {
			Message msg = createLogicErrorMsg(jsonobj);
			msg.what = 2;// 出错（本包的调用方以2为出错，1为取消）
			mHandler.sendMessage(msg);
		}
	}
	
	/** 
	 * @Description:请假类型
	 */
	public void getLeaveType(){
		JSONObject object = new JSONObject();
		try {
			// The body is always the empty object "{}"; with no put calls, only the encoding
			// exception can occur.
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp
					.getInstance().getReqUrl().req(ReqUrl.Path.LeaveType));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
