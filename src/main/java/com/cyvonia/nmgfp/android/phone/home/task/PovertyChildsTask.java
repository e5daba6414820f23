/*
 * Requests a nested breakdown of poverty status for a region code and delivers it to a Handler as
 * a list of PovertyStatusChildBean. getPovertyStatus sends the code and a deep flag. onPostExecute
 * walks three levels of the reply, items to values to list, building beans, Value and Detail
 * objects, and sends the top-level list with what 0. Cancellation produces an empty message 1, and
 * a result rejected by Helper.check goes out through createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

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
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatusChildBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PovertyChildsTask extends BaseAsyncTask {
	

	public PovertyChildsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> queue) {
		super(context, handler, queue);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancellation is checked first, so a cancelled task never parses the reply or sends the
		// data message.
		if(isCancelled()){  
			if(mHandler != null)
				mHandler.sendEmptyMessage(1);
            return;   
        }        
		if(Helper.check(result)){
			//请求成功
			ArrayList<PovertyStatusChildBean> data = new ArrayList<PovertyStatusChildBean>();
			JSONArray array = result.optJSONArray("items");
			// Each level skips null arrays and non-object elements instead of failing, so a
			// partial reply still yields a list.
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					if(obj!=null){
						PovertyStatusChildBean bean = new PovertyStatusChildBean();
						bean.title = obj.optString("title");
						// A missing count becomes -1 at the item and value levels but 0 at the
						// detail level, so only the upper two levels can tell absent from zero.
						bean.count = obj.optInt("count", -1);
						JSONArray array2 = obj.optJSONArray("values");
						// Without a "values" array, bean.values is not assigned here; the same
						// holds for bean2.list without a "list" array.
						if(array2!=null){
							ArrayList<PovertyStatusChildBean.Value> list = new ArrayList<PovertyStatusChildBean.Value>();
							for(int j=0;j<array2.length();j++){
								JSONObject obj2 = array2.optJSONObject(j);
								if(obj2!= null){
									// Value and Detail are inner classes, so each needs an
									// enclosing PovertyStatusChildBean instance; a new throwaway
									// instance is made for every one.
									PovertyStatusChildBean.Value bean2 = new PovertyStatusChildBean().new Value();
									bean2.title = obj2.optString("title");
									bean2.count = obj2.optInt("count", -1);
									
									JSONArray array3 = obj2.optJSONArray("list");
									if(array3!=null){
										ArrayList<PovertyStatusChildBean.Detail> detailList = new ArrayList<PovertyStatusChildBean.Detail>();
										for(int m=0;m<array3.length();m++){
											JSONObject obj3 = array3.optJSONObject(m);
											if(obj3!=null){
												PovertyStatusChildBean.Detail detail = new PovertyStatusChildBean().new Detail();
												detail.code = obj3.optString("code");
												detail.count = obj3.optInt("count",0);
												detail.name = obj3.optString("name");
												detail.showvalue = obj3.optString("showvalue");
												detail.color = obj3.optString("color");
												// optBoolean returns false when "canclick" is
												// absent.
												detail.canclick = obj3.optBoolean("canclick");
												detailList.add(detail);
											}
										}
										bean2.list = detailList;
									}
									list.add(bean2);
								}
							}
							bean.values = list;
						}
						data.add(bean);
					}
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = data;
			mHandler.sendMessage(msg);							
		}else{
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}
	
	public void getPovertyStatus(String code,boolean isDeep) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("code", code);
			// isdeep is sent as a JSON boolean, and the body is logged at debug level before the
			// request is built.
			jObj.put("isdeep", isDeep);
			
			FPLog.d("PovertryNewChildsStatus", jObj.toString());
			
			StringEntity params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryNewChildsStatus));
			request.setEntity(params);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			// Failures building the request are only printed, so no request runs and the handler
			// gets no message.
			e.printStackTrace();
		}
	}

}
