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
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.PoorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPoorListTask extends BaseAsyncTask{

	public GetPoorListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			ArrayList<PoorBean> list = new ArrayList<PoorBean>();
			JSONArray array = result.optJSONArray("poorfamilylist");
			if(array != null && array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.optJSONObject(i);
					// The household bean carries only familyId and householder; the member beans
					// below carry name, id, idcard number and role.
					PoorBean bean = new PoorBean();
					bean.setFamilyId(object.optString("familyid"));
					bean.setHouseHolder(object.optString("householder"));
					list.add(bean);
					// Order matters to readers of the list. A family with two members yields three
					// entries: the household bean, then its two members, each member stamped with
					// the family's familyid.
					JSONArray memberArray = object.optJSONArray("memberlist");
					if(memberArray != null && memberArray.length()>0){
						for(int j=0;j<memberArray.length();j++){
							PoorBean _bean = new PoorBean();
							JSONObject _object = memberArray.optJSONObject(j);
							_bean.setName(_object.optString("name"));
							_bean.setFamilyId(object.optString("familyid"));
							_bean.setId(_object.optString("id"));
							_bean.setIdcardNum(_object.optString("idcardnum"));
							_bean.setRole(_object.optString("role"));
							list.add(_bean);
						}
					}
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = list;
			mHandler.sendMessage(msg);
		}else{
			Message errorMsg = createLogicErrorMsg(result);
			errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(errorMsg);
		}
	}
	public void post(){
			try {
				FPApp fpApp =FPApp.getInstance();
				ReqUrl reqUrl = fpApp.getReqUrl();
				// No entity is set, so the request carries no JSON body.
				HttpPost httpPost =new HttpPost(reqUrl.req("/mobile/helper/familypeople"));
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
