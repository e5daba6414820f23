/*
 * Requests one page of the "about me" list and passes the parsed entries to a Handler.
 * getAboutMeList posts offset, limit and isnews as a UTF-8 JSON body through the inherited
 * execute. onPostExecute then builds AboutMeBean objects from the response's "list" array. On
 * success the handler gets what=0, the list in obj and the "hasmore" flag in the data Bundle.
 * Otherwise it gets the message built by createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoAboutMeListTask extends BaseAsyncTask {

	public DoAboutMeListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> listTasker) {
		super(context, handler, listTasker);
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			ArrayList<AboutMeBean> dataList = new ArrayList<AboutMeBean>();
			// A missing "list" array still produces a success message, carrying an empty list.
			JSONArray array = result.optJSONArray("list");
			// optBoolean yields false when the key is absent, so a missing flag reads as "no more
			// pages".
			boolean hasmore = result.optBoolean("hasmore");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if (obj != null) {
						AboutMeBean bean = new AboutMeBean();
						bean.logId = obj.optString("logid");
						bean.userid = obj.optString("userid");
						bean.username = obj.optString("username");
						bean.type = obj.optInt("type");
						bean.content = obj.optString("content");
						bean.logContent = obj.optString("logcontent");
						bean.isDeleted = obj.optBoolean("isdeleted");
						// The "fileids" array becomes the entry's picture list through
						// HelpLogUtil. The "fileid" string below is kept separately as the user's
						// avatar.
						bean.logPics = HelpLogUtil
								.convertJsonArray2FileList(obj
										.optJSONArray("fileids"));
						bean.date = obj.optLong("time");
						bean.userFileid = obj.optString("fileid"); // 头像
						dataList.add(bean);
					}
				}
			}
			// With no handler the parsed list is dropped. The request still ran.
			if (mHandler != null) {
				Message msgback = new Message();
				msgback.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				msgback.setData(bundle);
				msgback.obj = dataList;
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
	 * @Description: 获取关于我的列表
	 * @param limit
	 * @param offset
	 * @param isnews
	 */
	public void getAboutMeList(int limit, int offset, boolean isnews) {
		// The paging values are sent exactly as given. offset and limit are not checked here.
		JSONObject post = new JSONObject();
		try {
			post.put("offset", offset);
			post.put("limit", limit);
			post.put("isnews", isnews);
			FPLog.i("CheckRecordMapActivity", "getAboutMeList post="
					+ post.toString());
			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.HelpLogAboutMe));
			httpPost.setEntity(se);
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds 20 sample entries. Entries 0 to 4 are type 2 with content, and the rest are type 1.
	 * Entries 5 and 8 each get three FileBeans of type 1. All share one username and the current
	 * time.
	 */
	private ArrayList<AboutMeBean> buildTest() {
		ArrayList<AboutMeBean> list = new ArrayList<AboutMeBean>();
		for (int i = 0; i < 20; i++) {
			AboutMeBean bean = new AboutMeBean();
			bean.id = "0123456789" + i;
			bean.userid = "0123456789" + i;
			if (i < 5) {
				bean.type = 2;
				bean.content = "工作细致点";
			} else {
				bean.type = 1;
			}
			bean.logContent = "给他家送山羊、送奶牛";
			if (i == 5 || i == 8) {
				ArrayList<FileBean> pics = new ArrayList<FileBean>();
				for (int j = 0; j < 3; j++) {
					FileBean fb = new FileBean();
					fb.setId("0123456789" + j);
					fb.setType(1);
					pics.add(fb);
				}
				bean.logPics = pics;
			}
			bean.username = "罗小黑";
			bean.date = System.currentTimeMillis();
			list.add(bean);
		}
		return list;
	}

}
