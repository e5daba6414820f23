/*
 * Requests a verification code for a phone number and reports the outcome to a Handler. exe builds
 * a JSON body holding the cellphone field, posts it to the bind verification URL and runs it
 * through BaseAsyncTask. onPostExecute then turns the JSON reply into a Message: what 0 carrying a
 * VerCode on success, or what 2 carrying the retcode and explanation otherwise.
 */
package com.cyvonia.nmgfp.android.phone.login.task;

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
import com.cyvonia.nmgfp.android.phone.login.bean.VerCode;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定获取验证码task
 */
public class VefiricationTask extends BaseAsyncTask {

	public VefiricationTask(Context ctx, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(ctx, handler,map);
	}

	/**
	 * Runs when the task completes. A cancelled task sends nothing, and when mHandler is null
	 * neither branch sends a message.
	 */
	@Override
	protected void onPostExecute(JSONObject respone) {
		super.onPostExecute(respone);
		if( isCancelled() )
			return;
		
		// 不记录响应内容，其中含有验证码
		FPLog.i("CheckRecordMapActivity", "VefiricationTask retcode=" + (respone != null ? respone.optInt("retcode") : null));
		Message msg = new Message();
		// Success needs a non-null reply that Helper.check accepts. A null reply takes the failure
		// branch with arg1 left at 0 and obj null.
		if (respone != null && Helper.check(respone)) {
			String vercode = respone.optString("verifycode");
			int enabletime = respone.optInt("enabletime");
			
			VerCode vc = new VerCode();
			vc.setEnableTime(enabletime);
			vc.setVerCode(vercode);
			if (null != mHandler) {
				msg.what = 0;
				msg.obj = vc;
				mHandler.sendMessage(msg);
			}
		} else {
			if (null != mHandler) {
				msg.what = 2;
				if(respone != null){
					msg.arg1 = respone.optInt("retcode");
				}
				msg.obj = respone != null ? respone.opt("explanation") : null;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Exceptions while building the JSON or the entity are only printed, and the post is still
	 * built and executed afterwards.
	 */
	public void exe(String phone ) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("cellphone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(obj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ReqUrl bindUrl = FPApp.getInstance().getReqUrl();
		HttpPost httpPost = new HttpPost(bindUrl.reqBind(ReqUrl.Path.Vefirication));
		httpPost.setEntity(stringEntity);
		HttpJson httpJson = new HttpJson(httpPost);
		execute(httpJson);
	}

}
