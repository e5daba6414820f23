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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.nmgfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.nmgfp.android.phone.helpmeasure.util.HelpMeasureUtil;
import com.cyvonia.nmgfp.android.phone.home.bean.FundFrom;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoGetHelpListTask extends BaseAsyncTask {

	/**
	 * Holds the handler passed to the constructor; both the list and the error messages go to it.
	 */
	private Handler mHandler;

	public DoGetHelpListTask(Context context, Handler handler,
                             HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> requestMap) {
		super(context, handler, requestMap);
		this.mHandler = handler;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONArray resultArray = result.optJSONArray("list");
			ArrayList<HelpType> typeList = new ArrayList<HelpType>();
			// A missing or empty "list" still yields message 0 with an empty ArrayList, so the
			// receiver must handle zero entries.
			if (resultArray != null && resultArray.length() > 0) {
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject family = resultArray.optJSONObject(i);
					JSONArray typelist = family.optJSONArray("typelist");

					// Families are flattened: two families with three and zero types give three
					// HelpType entries, each holding its family's poorcode, name, familyid,
					// householder and rolename.
					if (typelist != null && typelist.length() > 0) {
						for (int j = 0; j < typelist.length(); j++) {
							JSONObject typeJson = typelist.optJSONObject(j);
							// Non-object entries in typelist are skipped instead of producing an
							// empty HelpType.
							if(typeJson == null){
								continue;
							}
							HelpType type = new HelpType();
							type.setId(typeJson.optString("id"));
							type.setPoorId(family.optString("poorcode"));
							type.setPoorName(family.optString("name"));
							// optDouble yields NaN, and optLong and optInt yield 0, when the key
							// is absent, so a missing cost reads as NaN, not 0.
							type.setCost(typeJson.optDouble("cost"));
							type.setStartTime(typeJson
									.optLong("starttime"));
							type.setFamilyId(family.optString("familyid"));
							type.setHouseholder(family
									.optString("householder"));
							type.setEndTime(typeJson.optLong("endtime"));
							type.setEditable(typeJson
									.optBoolean("caneditor"));
							type.setRoleName(family.optString("rolename"));
							type.setUnit(typeJson.optString("unit"));
							type.setCount(typeJson.optInt("count"));
							type.setExeunit(typeJson.optString("exeunit"));
							// A FundFrom is attached even when "fundfrom" is absent or not an
							// object, and its id and name are then left unset.
							FundFrom ff = new FundFrom();
							if(typeJson.has("fundfrom")){
								JSONObject temp = typeJson.optJSONObject("fundfrom");
								if (temp != null) {
									ff.setId(temp.optString("code"));
									ff.setName(temp.optString("name"));
								}
							}
                            type.setFundfrom(ff);
							type.setRemark(typeJson.optString("remark"));
							type.setType(typeJson.optString("type"));
                            type.setCreateTime(typeJson.optLong("createtime"));
                            // Looks the type code up in HelpTypeCache; a code the cache does not
                            // hold passes null to getParentString.
                            type.setParentString(HelpMeasureUtil.getParentString(HelpTypeCache.getHelpTypeMap().get(type.getType())));

							typeList.add(type);
						}
					}
				}
			}
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = typeList;
			mHandler.sendMessage(msg);
		} else {
			Message errorMsg = createLogicErrorMsg(result);
			errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
			mHandler.sendMessage(errorMsg);
		}
	}

	/**
	 * Queries one year's measures, sending year as a number together with id, helpid and tag.
	 */
	public void post(String id, String helpid, int year, int tag) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("year", year);
			json.put("helpid", helpid);
			json.put("tag", tag);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp =FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(reqUrl.req(ReqUrl.Path.HelpMeaure));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有年份的帮扶措施
	 * @param id
	 * @param tag
	 */
	public void post(String id, String helpid,int tag,boolean querytohouse) {
		try {
			// Same body as the year query, but without year and with the querytohouse flag.
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("helpid", helpid);
			json.put("tag", tag);
			json.put("querytohouse", querytohouse);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp =FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(reqUrl.req(ReqUrl.Path.HelpMeaure));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有帮扶成员帮扶措施
	 */
	public void send(String id, String helpid,int tag,boolean querytomember) {
		try {
			// Sends querytomember instead of querytohouse; the reply goes through the same
			// onPostExecute, so it must have the same list/typelist shape.
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("helpid", helpid);
			json.put("tag", tag);
			json.put("querytomember", querytomember);
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			FPApp fpApp =FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost = new HttpPost(reqUrl.req(ReqUrl.Path.HelpMeaure));
			httpPost.setEntity(entity);
			execute(new HttpJson(httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Combines a year with the querytohouse flag. Unlike the other three requests, it runs on
	 * THREAD_POOL_EXECUTOR and catches only JSON and encoding exceptions.
	 */
	public void search(String id,String helpid,int year,int tag,boolean isHouse){
		JSONObject json=new JSONObject();
		try {
			json.put("id", id);
			json.put("helpid", helpid);
			json.put("year", year);
			json.put("tag", tag);
			json.put("querytohouse", isHouse);
			StringEntity se=new StringEntity(json.toString(),"utf-8");
			FPApp fpApp =FPApp.getInstance();
			ReqUrl reqUrl = fpApp.getReqUrl();
			HttpPost httpPost =new HttpPost(reqUrl.req(ReqUrl.Path.HelpMeaure));
			httpPost.setEntity(se);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
