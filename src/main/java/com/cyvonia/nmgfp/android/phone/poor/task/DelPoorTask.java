/*
 * Deletes one poor household by posting its code to the PoorDetailDelFamily path and reports back
 * through handler message codes. The handler gets 1 when the task was cancelled, 0 on success, and
 * 2 when Helper.check rejects the reply. Unlike the thread-pool tasks beside it, exe starts the
 * work with execute.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精准基本信息贫困户删除任务类
 */
public class DelPoorTask extends BaseAsyncTask{
	
	/**
	 * DelPoorTask类构造方法
	 * @param context  上下文
	 * @param handler  handler
	 * @param asyncTasks  mHashTable
	 */
	public DelPoorTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
		// The handler and context are stored again in the inherited fields after the super
		// constructor.
		this.mHandler = handler;
		this.mContext = context;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result","DelPoorTask result=" + result.toString());
		// Cancellation is checked before the reply is inspected, so a cancelled task sends only
		// the empty what-1 message.
		if (isCancelled()) {
			if(null != mHandler) mHandler.sendEmptyMessage(1);
			return ;
		}
		if(Helper.check(result)){
		    Message msg=new Message();
	        msg.what=0;
	        // The success message carries no data; the caller only needs to know the delete went
	        // through.
	        mHandler.sendMessage(msg);
		}else{
		    // 调用方按what 2显示服务器的说明
		    Message msg = createLogicErrorMsg(result);
		    // The what code set by createLogicErrorMsg is replaced by 2, which keeps a refusal
		    // apart from success (0) and cancellation (1).
		    msg.what = 2;
		    mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 删除贫困户Task执行方法
	 * @param poorId  贫困户id
	 */
	public void exe(String poorId){
		JSONObject obj = new JSONObject();
		try {
			// The household id is sent under the key poorcode.
			obj.put("poorcode", poorId);
			FPLog.i("result","DelFamilyTask exe=" + obj.toString());
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorDetailDelFamily));
			post.setEntity(entity);
			// execute is used here instead of executeOnExecutor with the thread pool.
			execute(new HttpJson(post));
		} catch (JSONException e) {
			// Failures while building the request only print a stack trace, and no message reaches
			// the handler.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
