/*
 * Requests the news type list for a numeric type from the server and hands the parsed entries to a
 * Handler. A caller builds the task with a Context, the Handler and the shared map of tasks, then
 * calls exe, which puts the type into a JSON body and posts it on the thread-pool executor. When
 * the reply arrives, onPostExecute turns its basedata array into BaseDataBean objects. On success
 * the handler gets what 0, with the list in obj and the istree flag in the Bundle; on a rejected
 * reply it gets what 2, built by createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.news.task;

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
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTypeTask extends BaseAsyncTask {

	public GetTypeTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// The reply is parsed only when Helper.check accepts it; every other outcome goes to the
		// handler through the else branch.
		if (Helper.check(result)) {
			ArrayList<BaseDataBean> selectDatas = buildBaseDataBeans(result
					.optJSONArray("basedata"));

			// optBoolean gives false when istree is missing, so an absent flag reads as a flat
			// list.
			Boolean istree = result.optBoolean("istree");

			// With no Handler the parsed list is dropped, because nothing else keeps it.
			if (mHandler != null) {
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("istree", istree);
				// The list travels as obj and the flag travels in the Bundle, so the receiver must
				// cast obj back to ArrayList<BaseDataBean> and read istree from getData.
				message.obj = selectDatas;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		} else {
			if (mHandler != null) {
				Message message = createLogicErrorMsg(result);
				message.what = 2;// 出错（调用方以2为出错）
				mHandler.sendMessage(message);
			}

		}
	}

	public void exe(int newsType) {
		JSONObject json = new JSONObject();
		try {
			// The body is a one-field object, for example {"type":3} for newsType 3.
			json.put("type", newsType);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPLog.d("MyDebug", json.toString());
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.NewsType));
			post.setEntity(entity);
			// The HttpJson that wraps the prepared post is the only parameter of the background
			// work; the reply JSON comes back later in onPostExecute.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(
					post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each object element into a BaseDataBean of code, parentcode and name. A missing key
	 * becomes an empty string through optString, a non-object element is skipped, and a null array
	 * gives an empty list rather than null. For [{"code":"01","name":"A"}, 5] the result is one
	 * bean with code 01, an empty parent code and name A.
	 */
	private ArrayList<BaseDataBean> buildBaseDataBeans(JSONArray datas) {
		ArrayList<BaseDataBean> list = new ArrayList<BaseDataBean>();
		if (datas != null) {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.optJSONObject(i);
				if (data != null) {
					String code = data.optString("code");
					String name = data.optString("name");
					String parentCode = data.optString("parentcode");

					// The constructor takes the parent code before the name, which is not the
					// order the fields are read above.
					BaseDataBean bean = new BaseDataBean(code, parentCode, name);
					list.add(bean);
				}
			}
		}
		return list;
	}

	// Local sample data for testing the type tree
	private ArrayList<BaseDataBean> buildTest() {
		ArrayList<BaseDataBean> list = new ArrayList<BaseDataBean>();
		for (int i = 0; i < 10; i++) {
			list.add(new BaseDataBean("0" + i, null, HelpLogUtil.types[i]));
		}
		list.add(new BaseDataBean(String.valueOf(11), "00", "\u6258\u7ba1\u5f0f"));
		list.add(new BaseDataBean(String.valueOf(12), "00", "\u83dc\u5355\u5f0f"));
		list.add(new BaseDataBean(String.valueOf(13), String.valueOf(12), "\u517b\u6b96\u4e1a"));
		list.add(new BaseDataBean(String.valueOf(14), String.valueOf(13), "\u79cd\u83dc"));
		list.add(new BaseDataBean(String.valueOf(15), String.valueOf(13), "\u79cd\u7530"));
		list.add(new BaseDataBean(String.valueOf(16), String.valueOf(12), "\u52a0\u5de5\u4e1a"));
		list.add(new BaseDataBean(String.valueOf(17), String.valueOf(16), "\u98df\u54c1"));
		list.add(new BaseDataBean(String.valueOf(18), String.valueOf(17), "\u98df\u54c11111111"));
		list.add(new BaseDataBean(String.valueOf(19), String.valueOf(18), "\u98df\u54c12222222"));
		list.add(new BaseDataBean(String.valueOf(20), String.valueOf(19), "\u98df\u54c13333333"));
		list.add(new BaseDataBean(String.valueOf(21), String.valueOf(20), "\u98df\u54c1444444"));
		list.add(new BaseDataBean(String.valueOf(22), String.valueOf(21), "\u98df\u54c1555555"));
		list.add(new BaseDataBean(String.valueOf(23), String.valueOf(22), "\u98df\u54c1666666"));
		return list;
	}

}
