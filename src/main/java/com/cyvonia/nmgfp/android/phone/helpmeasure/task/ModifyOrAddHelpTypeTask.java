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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrAddHelpTypeTask extends  BaseAsyncTask{

	private Handler mHandler;
	public ModifyOrAddHelpTypeTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
		this.mHandler =handler;
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(! Helper.check(result)){
			Message errorMsg = createLogicErrorMsg(result);
			errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(errorMsg);
			return;
			
		}else{
			Message msg = Message.obtain();
			msg.what = 0;
			// optString gives an empty string when the reply lacks id.
			msg.obj = result.optString("id");
			mHandler.sendMessage(msg);
		}
	}
	//id 可为空 如为空则为新增措施
	public void post(String id,String poorid,String familyid,int count,String fundfrom,
			String type,double cost,long startdate,long endtime,String remark,String unit){
		JSONObject json = new JSONObject();
		try {
			// With a null id, JSONObject.put removes the key instead of storing null, so a new
			// measure is sent with no id field.
			json.put("id", id);
			// poorcode is sent only for a non-null, non-empty poorid, while familyid is always
			// put.
			if(poorid != null && ! poorid.equals("")) {
				json.put("poorcode", poorid);
			}
			json.put("remark", remark);
			json.put("type", type);
			// A NaN or infinite cost makes put throw JSONException. It is caught below, so no
			// request is sent and the handler gets nothing.
			json.put("cost", cost);
			json.put("starttime", startdate);
			json.put("endtime", endtime);
			json.put("exeunit", unit);
			json.put("familyid", familyid);
			json.put("count", count);
			json.put("fundfrom", fundfrom);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp = FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost hp = new HttpPost(reqUrl.req(ReqUrl.Path.ModifyMeasure));
			hp.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(hp));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	}
}
