/*
 * Binds a device to a phone number on the server and, on success, makes the device id the request
 * identity. exe keeps the device id in a field, posts cellphone, verify code, device id and phone
 * details as UTF-8 JSON to the bind path, and starts the background request. onPostExecute later
 * reads that field. On success the id is written to private SharedPreferences, set on ReqUrl and
 * saved to the SD card before the handler gets what 0. On failure the handler gets what 2 with the
 * retcode and explanation.
 */
package com.cyvonia.nmgfp.android.phone.login.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.login.common.BindCon;
import com.cyvonia.nmgfp.android.phone.login.common.BindJSONCon;
import com.cyvonia.nmgfp.android.phone.login.util.BindConfigInSD;
import com.cyvonia.nmgfp.android.phone.login.util.SDNotMntException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：主要是注册
 */
public class BindTask extends BaseAsyncTask {

	/**
	 * Set by exe before execute and read back in onPostExecute, so each instance carries the id of
	 * its own request.
	 */
	String devicedId;
	public BindTask(Context paramContext, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAysncTaskManager) {
		super(paramContext, handler, mAysncTaskManager);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		// A cancelled task stops after the base class has run, and no message reaches the handler.
		if (isCancelled()) {
            return;
        }
		FPLog.i("CheckRecordMapActivity", "BindTask result="+result.toString());
		Message msg = new Message();
		
        if (Helper.check(result)) {
			//注册成功保存设备ID至sp和sd卡
			SharedPreferences sp = mContext.getSharedPreferences(BindCon.SP_IDENTITY,
					Activity.MODE_PRIVATE);
			Editor ed = sp.edit();
			ed.putString(BindCon.DEVICE_ID, this.devicedId);
			// commit writes synchronously, so the id is stored before the handler hears of
			// success.
			ed.commit();
			
        	// Gives the shared ReqUrl the new id, the same call MobileFwdTask makes with its
        	// verify content.
        	FPApp.getInstance().getReqUrl().setIdentity(this.devicedId);
			
			// SD card errors, including an unmounted card, are only logged; the bind still counts
			// as successful and what 0 is still sent.
			try {
				
				BindConfigInSD.saveBindConfigInSD(this.devicedId);
				
			} catch (FileNotFoundException e) {
				
				FPLog.e("saveBindConfigInSD", e.toString());
				e.printStackTrace();
				
			} catch (IOException e) {
				
				FPLog.e("saveBindConfigInSD", e.toString());
				e.printStackTrace();
				
			} catch (SDNotMntException e) {
				
				FPLog.e("saveBindConfigInSD", e.toString());
				e.printStackTrace();
				
			}
			
			// what 0 with the device id as obj signals success; the message is sent only when a
			// handler was supplied.
			if (mHandler != null) {
				
                msg.what = 0;
                msg.obj = this.devicedId;
                mHandler.sendMessage(msg);
                
            }
			
		} else {
			
			if (mHandler != null) {
				
                // what 2 signals failure; arg1 is the retcode (0 if absent) and obj is the
                // explanation value, or null if absent.
                msg.what = 2;
                msg.arg1 = result.optInt(BindJSONCon.RET_CODE);
                msg.obj = result.opt(BindJSONCon.EXPLANATION);
                mHandler.sendMessage(msg);
                
            }
			
		}

	}

	/**
	 * phoneos is always sent as PHONE_OS_ANDROID, whatever the caller passes.
	 */
	public void exe(String cellPh, String verifyCode, String devicedId, String brand, String model, String sysVersion) {
		
		this.devicedId = devicedId;
		
		/* 创建要发送的Json */
		JSONObject send = new JSONObject();
		
		// A JSONException is only logged, and the request is still sent with whatever keys were
		// already put.
		try {
			
			send.put(BindJSONCon.CELLPHONE, cellPh);
			send.put(BindJSONCon.VERIFY_CODE, verifyCode);
			send.put(BindJSONCon.DEVICE_ID, devicedId);
			send.put(BindJSONCon.BRAND, brand);
			send.put(BindJSONCon.PHONE_OS, BindJSONCon.PHONE_OS_ANDROID);
			send.put(BindJSONCon.MODEL, model);
			send.put(BindJSONCon.SYS_VERSION, sysVersion);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
    	StringEntity se = null;
    	
		try {
			se = new StringEntity(send.toString(),"UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Builds the URL with reqBind for ReqUrl.Path.Bind, whereas MobileFwdTask uses req.
		HttpPost posts=new HttpPost(FPApp.getInstance().getReqUrl().reqBind(ReqUrl.Path.Bind));
        posts.setEntity(se);
         
        HttpJson ireq = new HttpJson(posts);
        // Runs the post in the background; the response JSON comes back through onPostExecute.
        execute(ireq);
        
	}
	
}
