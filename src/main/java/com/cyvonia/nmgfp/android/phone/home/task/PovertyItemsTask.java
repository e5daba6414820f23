/*
 * Fetches per-item poverty indicators for a region code and an item type and delivers them to a
 * Handler. Callers pass one of the PovertyType constants to getPovertyStatus, which posts code and
 * type to the PovertryItems path. onPostExecute maps each object in the reply's "items" array to a
 * PovertyStatusNew with its code, count and optional state value and color, then sends the list
 * with what 0. A cancelled task sends an empty message 1, and a result rejected by Helper.check is
 * forwarded as createLogicErrorMsg.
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
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatusNew;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PovertyItemsTask extends BaseAsyncTask {
	
		// Item type codes, sent as "type" by getPovertyStatus
		public static final int PovertyType_111 = 111;
		/**
		 * getPovertyStatus accepts any int and never checks it against these constants, so the
		 * request carries whatever value the caller passes.
		 */
		public static final int PovertyType_112 = 112;
		public static final int PovertyType_113 = 113;
		public static final int PovertyType_114 = 114;
		public static final int PovertyType_115 = 115;
		public static final int PovertyType_116 = 116;
		public static final int PovertyType_117 = 117;
		public static final int PovertyType_118 = 118;
		public static final int PovertyType_119 = 119;
		
		public static final int PovertyType_121 = 121;
		public static final int PovertyType_122 = 122;
		public static final int PovertyType_123 = 123;
		
		public static final int PovertyType_131 = 131;
		public static final int PovertyType_132 = 132;
		public static final int PovertyType_133 = 133;

		public static final int PovertyType_141 = 141;
		public static final int PovertyType_142 = 142;
		public static final int PovertyType_143 = 143;
		
		public static final int PovertyType_211 = 211;
		public static final int PovertyType_212 = 212;
		public static final int PovertyType_213 = 213;
		public static final int PovertyType_214 = 214;
		public static final int PovertyType_215 = 215;
		
		public static final int PovertyType_221 = 221;
		public static final int PovertyType_222 = 222;
		public static final int PovertyType_223 = 223;
	
		public static final int PovertyType_231 = 231;
		public static final int PovertyType_232 = 232;
		public static final int PovertyType_233 = 233;
		
		public static final int PovertyType_241 = 241;
		public static final int PovertyType_242 = 242;
		public static final int PovertyType_243 = 243;
		
		/**
		 * These two four-digit codes fall outside the three-digit grouping used above but are
		 * passed the same way.
		 */
		public static final int PovertyType_9797 = 9797;
		public static final int PovertyType_9798 = 9798;
		
		
		
		/**
		 * Stores the handler and context in the inherited fields directly as well as passing them
		 * to super.
		 */
		public PovertyItemsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> queue) {
		super(context, handler, queue);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task signals the handler with what 1 and skips parsing, so no data message
		// follows.
		if(isCancelled()){  
			if(mHandler != null)
				mHandler.sendEmptyMessage(1);
            return;   
        }        
		if(Helper.check(result)){
			//请求成功
			ArrayList<PovertyStatusNew> data = new ArrayList<PovertyStatusNew>();
			JSONArray array = result.optJSONArray("items");
			// A missing "items" array and null or non-object elements are skipped, so the handler
			// may receive an empty list.
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					if(obj!=null){
						PovertyStatusNew bean = new PovertyStatusNew();
						bean.code=obj.optString("code");
						// The server's "count" is stored as num; optInt gives 0 when it is
						// missing.
						bean.num = obj.optInt("count");
						JSONObject subObj=null;
						// The assignment inside the condition fetches "state" once; when it is
						// absent or not an object, value and color stay unset on the bean.
						if((subObj=obj.optJSONObject("state"))!=null){
							bean.value = subObj.optString("value");
							bean.color = subObj.optString("color");
						}
						data.add(bean);
					}
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = data;
			// A new list is built for each reply, so the handler owns the one it receives.
			mHandler.sendMessage(msg);							
		}else{
			// Any result Helper.check rejects, including a null one, takes this path.
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}
	
	
	/**
	 * For type PovertyType_111 the body holds the given code and "type":111; it is logged at debug
	 * level before the request is built.
	 */
	public void getPovertyStatus(String code,int type) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("code", code);
			jObj.put("type", type);
			
			FPLog.d("PovertryItems", jObj.toString());
			
			StringEntity params = new StringEntity(jObj.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryItems));
			request.setEntity(params);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			// Failures building the request are only printed, so no request runs and the handler
			// receives no message.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
