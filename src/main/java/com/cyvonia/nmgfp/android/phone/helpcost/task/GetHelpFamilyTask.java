/*
 * Fetches one page of households for a help measure and year, and parses each household and its
 * members into HelpFamily and HelpCostPerson objects for a Handler. getFamilyList sends the POST
 * and starts the task. On success, onPostExecute replies with what = 0 and a Bundle that holds the
 * hasmore flag and the list. If Helper.check rejects the response, it sends the message built by
 * createLogicErrorMsg, and if cancelled it sends an empty what = 1.
 */
package com.cyvonia.nmgfp.android.phone.helpcost.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.nmgfp.android.phone.helpcost.model.HelpFamily;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelpFamilyTask extends BaseAsyncTask {

	/**
	 * Filled during the parse and sent in the Bundle as a Serializable ArrayList under the key
	 * helpcostfamilys.
	 */
	private ArrayList<HelpFamily> helpFamilies = new ArrayList<>();
	public GetHelpFamilyTask(Context mContext,Handler mHandler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(mContext,mHandler,runningTasks);
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	
	
	@Override
	protected void onPostExecute(JSONObject json) {
		
		super.onPostExecute(json);
		
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}
		
		if(Helper.check(json)) {
			JSONArray array = json.optJSONArray("helpcostfamilys");
			// optBoolean yields false when hasmore is absent.
			boolean hasMore = json.optBoolean("hasmore");
			int size = array.length();
			
			for(int i=0;i<size;i++) {
				// The name becomes houseHold and the id becomes helperId; familycost becomes NaN
				// when it is missing or not numeric.
				JSONObject obj = array.optJSONObject(i);
				HelpFamily family = new HelpFamily();
				family.setHouseHold(obj.optString("name"));
				family.setHelperId(obj.optString("id"));
				family.setFamilyCost(obj.optDouble("familycost"));
				JSONArray personArray = null;
				
				ArrayList<HelpCostPerson> list = new ArrayList<>();
				personArray = obj.optJSONArray("personlist");
				
					// A missing or empty personlist leaves familyList null rather than empty, and
					// HelpFamilyAdapter checks for that before building the member view.
					if (personArray!=null&&personArray.length()>0) {
						
					
					int length = personArray.length();
					for(int j=0;j<length;j++) {
						JSONObject opsObject = personArray.optJSONObject(j);
						HelpCostPerson person = new HelpCostPerson();
						person.setHelperId(opsObject.optString("id"));
						person.setName(opsObject.optString("name"));
						person.setLink(opsObject.optString("link"));
						person.setCost(opsObject.optDouble("cost"));
						person.setMany(opsObject.optBoolean("ismany"));
						// Set only when the key exists, so members without it keep the model's
						// default of false.
						if (opsObject.has("ishouseholder")) {
							person.setHouseHodler(opsObject.optBoolean("ishouseholder"));
						
						}
						list.add(person);
						
					}
					family.setFamilyList(list);
				
					}			
				helpFamilies.add(family);
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasmore", hasMore);
			bundle.putSerializable("helpcostfamilys",helpFamilies);
			msg.what = 0;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}else {
			mHandler.sendMessage(createLogicErrorMsg(json));
		}
		
	}
	
	/**
	 * size is sent as limit and currentPage as offset, both without conversion.
	 */
	public void getFamilyList(String code,String helpId,int year,int size,int currentPage) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("helpid", helpId);
			json.put("year", year);
			json.put("limit", size);
			json.put("offset", currentPage);
			
			StringEntity stringEntity = new StringEntity(json.toString(),"utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpFamilyList));
			post.setEntity(stringEntity);
			execute(new HttpJson(post));
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
	}

	private void getTestData() {
		
		// Sample data: ten families with costs from 0 to 9000, each with four members that share
		// the family's helper id and have a cost of i*100.
		for(int i=0;i<10;i++) {
			HelpFamily family = new HelpFamily();
			family.setHouseHold("测试数据"+i);
			family.setHelperId("helpid"+i);
			family.setFamilyCost(i*1000);
			ArrayList<HelpCostPerson> list = new ArrayList<>();
			for(int j=0;j<4;j++) {
				HelpCostPerson person = new HelpCostPerson();
				person.setHelperId("helpid"+i);
				person.setName("家庭成员"+i);
				person.setLink("成员");
				person.setCost(i*100);
				person.setMany(false);
				
				list.add(person);
			}
			family.setFamilyList(list);
			helpFamilies.add(family);
		}
		
		
		
	}
}
