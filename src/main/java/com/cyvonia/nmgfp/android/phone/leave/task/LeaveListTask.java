/*
 * Requests one page of leave records from the LeaveList path, parses them into Leave beans, and
 * hands the list and the hasmore flag to the caller's Handler. getLeaveList builds a body holding
 * only the arguments that were given and starts the task. onPostExecute turns the response "list"
 * array into beans that go into the leaves field. It then sends them in a Bundle under what 0.
 * Cancel sends 1 and a failed check sends 2 with the error data.
 */
package com.cyvonia.nmgfp.android.phone.leave.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.leave.bean.Leave;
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
 * @Description:请假列表接口
 */

public class LeaveListTask extends BaseAsyncTask {

	// 数据集合
	private ArrayList<Leave> leaves = new ArrayList<Leave>();

	public LeaveListTask(Context c, Handler h,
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
			

			// A missing "list" array gives len 0, so the caller still gets a success message with
			// an empty list.
			JSONArray array = jsonobj.optJSONArray(LeaveConsts.LEAVE_LIST);

			// 加载更多总数据判断
			boolean hasmore = jsonobj.optBoolean(LeaveConsts.LEAVE_HASMORE);
			// hasmore is read with optBoolean, so a response without the key reports false.
			int len = array == null ? 0 : array.length();
			for (int i = 0; i < len; i++) {
				try {
					// An entry that is not a JSON object throws here; it is skipped and the loop
					// goes on with the next index.
					JSONObject obj = array.getJSONObject(i);
					Leave leave = new Leave();
					// The opt getters fill missing fields with defaults: "" for strings and 0 for
					// state, times and day count.
					leave.setId(obj.optString(LeaveConsts.LEAVE_ID));// ID
					leave.setState(obj.optInt(LeaveConsts.LEAVE_STATE));// 状态
					leave.setType(obj.optString(LeaveConsts.LEAVE_TYPE));// 请假类型
					leave.setReason(obj.optString(LeaveConsts.LEAVE_REASON));// 备注
					leave.setStartTime(obj.optLong(LeaveConsts.LEAVE_STARTTIME));// 开始时间
					leave.setEndTime(obj.optLong(LeaveConsts.LEAVE_ENDTIME));// 结束时间
					leave.setLeaveDays(obj.optInt(LeaveConsts.LEAVE_LEAVEDAYS));// 天数
					JSONArray fields = obj
							.optJSONArray(LeaveConsts.LEAVE_FILEIDS);// 附件ID
					// 附件条数
					ArrayList<String> fileIds = new ArrayList<String>();
					// Attachment IDs are only set when the response has the array; otherwise the
					// bean's own value is left as it is.
					if (fields != null) {
						int count = fields.length();
						for (int j = 0; j < count; j++) {
							fileIds.add(fields.optString(j));// 遍历后加入Bean中
						}
						leave.setFildids(fileIds);
					}
					leave.setUserId(obj.optString(LeaveConsts.LEAVE_USERID));// 用户ID
					// The reject reason is set only when the key is present, so an absent key
					// differs from an empty string.
					if (obj.has(LeaveConsts.LEAVE_REJECTREASON)) {
						leave.setRejectReason(obj
								.optString(LeaveConsts.LEAVE_REJECTREASON));// 拒绝原因
					}
					leaves.add(leave);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = 0;// 成功
			bundle.putBoolean(LeaveConsts.LEAVE_HASMORE, hasmore);
			// The list goes into the Bundle as a Serializable under the same keys the response
			// used, so receivers read LEAVE_LIST and LEAVE_HASMORE.
			bundle.putSerializable(LeaveConsts.LEAVE_LIST, leaves);
			message.setData(bundle);
			mHandler.sendMessage(message);
		} else {
			Message msg = createLogicErrorMsg(jsonobj);
			msg.what = 2;// 出错（本包的调用方以2为出错，1为取消）
			mHandler.sendMessage(msg);
		}

	}

	/** 
	 * @Description:
	 * @param filter 0：代审批的请假记录；1：审核通过的请假记录；2：审核未通过的请假记录；3：全部
	 * @param type 0：查询自己的请假记录；1：查询代审批人名下的请假记录；2：查询扶贫办机关人员信息统计
	 * @param id
	 * @param code 
	 * @param limit
	 * @param offset
	 */
	public void getLeaveList(int filter, int type, String id, String code,
			int limit, int offset) {
		JSONObject object = new JSONObject();
		try {
			// -1 is the sentinel for omitting an int argument and null for a string. For example,
			// getLeaveList(3, 0, null, null, 20, 0) sends
			// {"filter":3,"type":0,"limit":20,"offset":0}.
			if (filter != -1) {
				object.put(LeaveConsts.LEAVE_FILTER, filter);
			}
			if (type != -1) {
				// Here "type" carries an int query mode (own, approver's, statistics), not the
				// leave type string that CommitLeaveListTask writes under the same key.
				object.put(LeaveConsts.LEAVE_TYPE, type);
			}
			if (id != null) {
				object.put(LeaveConsts.LEAVE_ID, id);
			}
			if (code != null) {
				object.put(LeaveConsts.LEAVE_CODE, code);
			}
			if (limit != -1) {
				object.put(LeaveConsts.LEAVE_LIMIT, limit);
			}
			if (offset != -1) {
				object.put(LeaveConsts.LEAVE_OFFSET, offset);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.LeaveList));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
