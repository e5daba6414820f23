/*
 * Fetches one category of base data from the GetBasedata request path and hands it to the handler
 * as a list of BaseDataBean plus two flags. Either getBaseDataList overload builds the JSON body,
 * with the two-argument form adding a filter, and starts the task on the thread pool. On the
 * reply, onPostExecute uses buildBaseDataBeans to turn the basedata array into beans. It then
 * sends them with istree and familyleadercode in a Bundle, or sends createLogicErrorMsg's message
 * when the reply is rejected. buildTest builds a fixed in-memory tree of beans in the same shape.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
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

/**
 * 获取不同类别的基础数据
 */
public class GetBaseDataTask extends BaseAsyncTask{
	

	/**
	 * 基础数据列表类构造方法
	 * @param context 上下文
	 * @param handler  handler
	 * @param asyncTasks  mHashTable
	 */
	public GetBaseDataTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On an accepted reply the handler receives what 0, the bean list in obj, and the flags in
		// the message data.
		if(Helper.check(result)){
			// A missing basedata array still yields an empty list, because buildBaseDataBeans
			// takes null.
			JSONArray basedataArr = result.optJSONArray("basedata");
			ArrayList<BaseDataBean> baseDatas = buildBaseDataBeans(basedataArr);
			// optBoolean and optString fall back to false and an empty string, so the Bundle
			// always holds both keys.
			boolean isTree = result.optBoolean("istree");
			String requiredCode = result.optString("familyleadercode");
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("istree", isTree);
				bundle.putString("familyleadercode", requiredCode);
				msg.obj = baseDatas;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}else{
			if(mHandler != null){
				Message msg = createLogicErrorMsg(result);
				// A null handler means a rejected reply is dropped without notice.
				mHandler.sendMessage(msg);
			}
		}
	}


	/**
	 * 设置基础数据Task参数
	 * @param basedataid 基础数据类别id
	 * @param filter 过滤条件，为空时不传
	 */
	public void getBaseDataList(int basedataid, String filter){
		JSONObject obj = new JSONObject();
		try {
			obj.put("basedataid", basedataid);
			// The filter key is only added when StringUtil.isEmpty reports it as non-empty, so the
			// server never sees a filter key with an empty value.
			if(!StringUtil.isEmpty(filter)){
				obj.put("filter", filter);
			}
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetBasedata));
			post.setEntity(entity);
			// A JSON or encoding failure below only prints a stack trace; the task is not started.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置基础数据Task参数
	 * @param basedataid 基础数据类别id
	 */
	public void getBaseDataList(int basedataid){
		// Builds the same request as the two-argument form with an empty filter: a body holding
		// only basedataid.
		JSONObject obj = new JSONObject();
		try {
			obj.put("basedataid", basedataid);
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetBasedata));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将获取的请求结构解析为使用基础数据bean
	 * @param basedataArr 基础数据数组
	 * @return ArrayList<BaseDataBean>
	 */
	private ArrayList<BaseDataBean> buildBaseDataBeans(
			JSONArray basedataArr) {
		// Always returns a list and never null: an empty one for a null array, and non-object
		// entries are skipped.
		ArrayList<BaseDataBean> beans = new ArrayList<BaseDataBean>();
		if(basedataArr != null ){
			for(int i=0;i<basedataArr.length();i++){
				JSONObject obj = basedataArr.optJSONObject(i);
				if(obj != null){
					String code = obj.optString("code");
					String name = obj.optString("name");
					String parentcode = obj.optString("parentcode");
					// Fields are read in the order code, name, parentcode, but the constructor
					// takes code, parentcode, name. For example
					// {"code":"14","name":"x","parentcode":"13"} gives a bean with code 14, parent
					// 13 and name x.
					BaseDataBean bean=new BaseDataBean(code, parentcode, name);
					beans.add(bean);
				}
			}
		}
		return beans;
	}
	/**
	 * 原始假数据
	 * @return ArrayList<BaseDataBean>
	 */
	private ArrayList<BaseDataBean> buildTest() {
		// Ten top-level entries with codes 00 to 09 and a null parent take their names from
		// HelpLogUtil.types[0] to [9], so that array needs at least ten entries.
		ArrayList<BaseDataBean> beans = new ArrayList<BaseDataBean>();
		for(int i=0;i<10;i++){
			BaseDataBean bean  = new BaseDataBean("0"+i,null,HelpLogUtil.types[i]);
			beans.add(bean);
		}
		// The entries below form a tree through their parent codes. Chains such as 23 under 22 and
		// so on down to 17, then 16, 12 and 00, give a nesting nine levels deep under a top-level
		// entry.
		beans.add(new BaseDataBean(String.valueOf(11),"00","托管式"));
		beans.add(new BaseDataBean(String.valueOf(12),"00","菜单式"));
		beans.add(new BaseDataBean(String.valueOf(13),String.valueOf(12),"养殖业"));
		beans.add(new BaseDataBean(String.valueOf(14),String.valueOf(13),"种菜"));
		beans.add(new BaseDataBean(String.valueOf(15),String.valueOf(13),"种田"));
		beans.add(new BaseDataBean(String.valueOf(16),String.valueOf(12),"加工业"));
		beans.add(new BaseDataBean(String.valueOf(17),String.valueOf(16),"食品"));
		
		beans.add(new BaseDataBean(String.valueOf(18),String.valueOf(17),"食品1111111"));
		beans.add(new BaseDataBean(String.valueOf(19),String.valueOf(18),"食品2222222"));
		beans.add(new BaseDataBean(String.valueOf(20),String.valueOf(19),"食品3333333"));
		beans.add(new BaseDataBean(String.valueOf(21),String.valueOf(20),"食品444444"));
		beans.add(new BaseDataBean(String.valueOf(22),String.valueOf(21),"食品555555"));
		beans.add(new BaseDataBean(String.valueOf(23),String.valueOf(22),"食品666666"));
		
		return beans;
		
	}

}
