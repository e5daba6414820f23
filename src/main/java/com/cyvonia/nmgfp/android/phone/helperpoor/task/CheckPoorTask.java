/*
 * Sends the ids of a list of Poor records as {"poors": [...]} in a POST to the CheckPoor path and
 * hands the reply to a Handler. check builds the request and starts it through BaseAsyncTask.
 * onPostExecute turns the "selectids" array into a map from poor id to a CheckPoorBean, with the
 * username as principal plus the phone, and sends it as what 0. Cancellation and rejected
 * responses go out as what 1 with a text, and nothing is sent without a handler.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPoorTask extends BaseAsyncTask{

	private Handler mHandler;
	
	public CheckPoorTask(Context applicationContext, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mTasks) {
		super(applicationContext, handler, mTasks);
		this.mHandler=handler;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancelled tasks report what 1 and skip parsing.
		if (isCancelled()) {
			if(mHandler!=null){
				Message msg=new Message();
				msg.what=1;
				msg.obj="请求失败";
				mHandler.sendMessage(msg);
			}
			return;
		}
		if(Helper.check(result)){
			// A missing or empty selectids array still yields what 0, with an empty map.
			JSONArray array=result.optJSONArray("selectids");
			
			HashMap<String,CheckPoorBean> map=new HashMap<String,CheckPoorBean>();
			if(array!=null&&array.length()>0){
				for(int i=0;i<array.length();i++) {
					JSONObject json = array.optJSONObject(i);
					CheckPoorBean bean = new CheckPoorBean();
					bean.setPoorId(json.optString("id"));
					bean.setPrincipal(json.optString("username"));
					bean.setPhone(json.optString("phone"));
					// The map is keyed by id, so a repeated id keeps its last bean.
					map.put(bean.getPoorId(), bean);
				}
			}
			if(mHandler!=null){
				Message msg=new Message();
				msg.what=0;
				msg.obj=map;
				mHandler.sendMessage(msg);
			}
		}else{
			// Uses explanation first, then message as a fallback, and an empty string if neither
			// is present.
			String warning=result.optString("explanation","");
			if(warning.equals("")){
				warning=result.optString("message","");
			}
			if(mHandler!=null){
				Message msg=new Message();
				msg.what=1;
				msg.obj=warning;
				mHandler.sendMessage(msg);
			}
		}
		
	}

	public void check(ArrayList<Poor> list){
		try {
			HttpPost check=new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckPoor));
			JSONObject json=new JSONObject();
			JSONArray array=new JSONArray();
			for (int i=0;i<list.size();i++){
				array.put(list.get(i).getPoorId());
			}
			json.put("poors",array);
			check.setEntity(new StringEntity(json.toString(),"utf-8"));
			execute(new HttpJson[]{new HttpJson(check)});
		} catch (Exception e) {
			Message msg=new Message();
			msg.what=1;
			msg.obj="请求发生错误";
			if(mHandler!=null){
				mHandler.sendMessage(msg);
			}
		}
	}
	
}
