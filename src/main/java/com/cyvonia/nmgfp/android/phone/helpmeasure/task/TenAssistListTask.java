package com.cyvonia.nmgfp.android.phone.helpmeasure.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureBean;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.TenMeasureSubBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TenAssistListTask extends BaseAsyncTask{

	public TenAssistListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
		
	}

	@Override
	protected void onPostExecute(JSONObject result){
		super.onPostExecute(result);
		if(Helper.check(result)){
			JSONArray array = result.optJSONArray("list");
			ArrayList<TenMeasureBean> list = new ArrayList<TenMeasureBean>();
			// A missing or empty list still yields message 0 with an empty ArrayList.
			if(array != null && array.length() > 0){
				for(int i=0;i<array.length();i++){
					TenMeasureBean bean = new TenMeasureBean();
					JSONObject object = array.optJSONObject(i);
					// The total stays the string read by optString, an empty string when
					// moneycount is absent; no number parsing happens here.
					bean.moneySum = object.optString("moneycount");
					JSONArray subArray  = object.optJSONArray("subsidylist");
					// bean.subs is assigned only when subsidylist has entries; otherwise it keeps
					// its initial value, which callers must allow for.
					if(subArray != null && subArray.length()>0){
						ArrayList<TenMeasureSubBean> subs = new ArrayList<TenMeasureSubBean>();
						for(int j=0;j<subArray.length();j++){
							JSONObject subObject = subArray.optJSONObject(j);
							TenMeasureSubBean subBean = new TenMeasureSubBean();
							// Every sub-item field, year included, is read as a string, and a
							// missing key becomes an empty string.
							subBean.name = subObject.optString("unitname");
							subBean.amount = subObject.optString("amount");
							subBean.projectname = subObject.optString("projectcontent");
							subBean.yearStr = subObject.optString("year");
							subs.add(subBean);
						}
						bean.subs = subs;
					}
					list.add(bean);
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj =list;
			mHandler.sendMessage(msg);
		}else{
			Message msg = createLogicErrorMsg(result);
			msg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(msg);
			
		}
	}
	public void post(String poorcode){
		// A JSONException or UnsupportedEncodingException is printed and swallowed, so no request
		// runs and the handler gets no message.
		JSONObject json = new JSONObject();
		try {
			json.put("poorcode", poorcode);
			StringEntity entity = new StringEntity(json.toString(),"utf-8");
			FPApp fpApp = FPApp.getInstance();
			ReqUrl req = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(req.req(ReqUrl.Path.TenassistList));
			httpPost.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
