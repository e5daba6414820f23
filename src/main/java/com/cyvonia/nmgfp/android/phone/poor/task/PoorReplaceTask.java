/*
 * Turns a poor household's changed indicators, family members and deleted members into one JSON
 * body, posts it to the PoorReplace address, and reports the outcome to the caller's Handler. exe
 * must run first: it stores poorId and members in fields, and onPostExecute reads them back once
 * the response arrives. When poorId was empty, the success message carries a new Poor holding the
 * returned poorcode; otherwise the poor field is never assigned and the message object is null.
 * Returned familyids are matched to members by idcard so that each matched member gets the
 * server's id.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.poor.common.PoorCon;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贫困户换届异步任务
 */
public class PoorReplaceTask extends BaseAsyncTask {

	/**
	 * The cache goes to the base class; mHandler and mContext are also assigned here because
	 * onPostExecute sends its messages through mHandler.
	 */
	public PoorReplaceTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> cache) {
		super(context, handler, cache);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		FPLog.i("result", "PoorReplaceTask result=" + result.toString());

		// A cancelled task sends only an empty what=1 message, and no member ids are written back.
		if (isCancelled()) {
			if(mHandler != null){
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				// An empty poorId means the household did not exist before this request, so the
				// poorcode from the response becomes its id.
				if(StringUtil.isEmpty(poorId)){
					poor = new Poor();
					String value = result.optString("poorcode");
					FPLog.i("result", "poorId=" + value);
					poor.setPoorId(value);
				}
				
				// Each familyids entry pairs a server familyid with an idcard. Every member whose
				// idcard matches gets that id, replacing a temp_ id, so later requests send the
				// real id. For example, a member with id temp_1 and idcard X, answered with
				// {familyid: F9, idcard: X}, ends up with id F9. Entries with an empty idcard are
				// skipped, and a bad entry is only logged.
				JSONArray arr = result.optJSONArray("familyids");
				if(arr != null){
					for(int i=0;i<arr.length();i++){
						try {
							JSONObject obj = arr.getJSONObject(i);
							if(obj != null){
								String familyid = obj.optString("familyid");	//	返回当前家庭成员的编号
								String idcard = obj.optString("idcard");	//	返回当前家庭成员的身份证号
								if(!StringUtil.isEmpty(idcard)){
									//	赋值到当前换届的成员对象中去
									if(members!=null){
										for(int j=0;j<members.size();j++){
											FamilyMember fm = members.get(j);
											if(fm!=null&&idcard.equals(fm.getIdcard())){
												members.get(j).setId(familyid);
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				Message msg = new Message();
				// what=0 marks success; obj holds the Poor built above, or null when poorId was
				// given.
				msg.what = 0;
				msg.obj = poor;

				mHandler.sendMessage(msg);

			} else {
				// Results rejected by Helper.check are turned into a handler message by
				// createLogicErrorMsg; the caller shows what 2.
				Message msg = createLogicErrorMsg(result);
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Builds an item array from a map of item id to value, taking each input type from types. Keys
	 * with no type are skipped. Every other key still appends an object: a select with no option
	 * codes, or a type outside 0 to 5, appends an empty {}.
	 */
	private JSONArray toItemsJSONArray(HashMap<String, ItemValue> itemss, HashMap<String, Integer> types) {
		JSONArray arr = new JSONArray();

		if (itemss != null && types != null) {
			try {
				for (Map.Entry<String, ItemValue> entry : itemss.entrySet()) {
					String key = entry.getKey();
					ItemValue value = itemss.get(key);
					if (!StringUtil.isEmpty(key) && value != null) {
						JSONObject obj = new JSONObject();

						Integer inputType = types.get(key);
						if (inputType != null) {
							switch (inputType) {
							case 0:// 单选
								ArrayList<String> a = value.getOptionCodes();
								if (a != null && a.size() > 0) {
									JSONArray aa = new JSONArray();
									for (int i = 0; i < a.size(); i++) {
										aa.put(a.get(i));
									}
									if (aa.length() > 0) {
										obj.put("itemvalue", aa);
										obj.put("itemid", key);
									}
								}
								break;
							case 1:// 字符
								obj.put("itemvalue", value.getStrValue());
								obj.put("itemid", key);
								break;
							case 2:// 日期
								obj.put("itemvalue", value.getDate());
								obj.put("itemid", key);
								break;
							case 3:// 整数
								obj.put("itemvalue", value.getIntValue());
								obj.put("itemid", key);
								break;
							case 4:// 小数
								obj.put("itemvalue", value.getDecimal());
								obj.put("itemid", key);
								break;
							case 5:// 多选
								ArrayList<String> aa = value.getOptionCodes();
								if (aa != null && aa.size() > 0) {
									JSONArray a2 = new JSONArray();
									for (int i = 0; i < aa.size(); i++) {
										a2.put(aa.get(i));
									}

									obj.put("itemvalue", a2);
									obj.put("itemid", key);
								}
								break;
							}
							arr.put(obj);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	/**
	 * Converts one list of items into {itemid, itemvalue} objects, for example type 3, id x, int 5
	 * gives {"itemvalue":5,"itemid":"x"}. The recognition and removal year items are left out,
	 * since toChangesJSONArray sends them as indicator-level fields. The table argument is not
	 * read.
	 */
	private JSONArray toItemsJSONArray2(ArrayList<Item> items, HashMap<String, ArrayList<ArrayList<Item>>> table) {
		JSONArray arr = new JSONArray();

		if (items != null) {
			try {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) != null && !StringUtil.isEmpty(items.get(i).getId())) {
						String id = items.get(i).getId();
						if (!"recognitionyear_id".equals(id) && !"removepooryear_id".equals(id)) {
							ItemValue value = items.get(i).getValue();
							Integer inputType = items.get(i).getInputType();
							JSONObject obj = new JSONObject();

							// inputType为6时，值为子表各行组成的数组
							if (items.get(i).getInputType() == 6) {
								// A sub-table with no rows is still sent, with an empty array as
								// its value. For type 6 the switch below matches no case, so the
								// item is added only once.
								if (items.get(i).getItemDetail2() != null && items.get(i).getItemDetail2().size() > 0) {
									ArrayList<ArrayList<Item>> table2 = items.get(i).getItemDetail2();
									JSONArray itemvalue = new JSONArray();
									for (int k = 0; k < table2.size(); k++) {
										ArrayList<Item> a = table2.get(k);
										if (a != null) {

											// 递归处理子表的每一行
											JSONArray arr3 = toItemsJSONArray2(a, null);
											if (arr3 != null) {
												itemvalue.put(arr3);
											}

										}
									}
									obj.put("itemvalue", itemvalue);
									obj.put("itemid", id);
									arr.put(obj);
								} else {
									obj.put("itemvalue", new JSONArray());
									obj.put("itemid", id);
									arr.put(obj);
								}
							}

							// A non-table item with no value gets an empty itemvalue but is never
							// added to arr, so it is left out of the request.
							if (value == null && items.get(i).getInputType() != 6) {
								obj.put("itemvalue", new JSONArray());
							} else {

								if (inputType != null) {
									switch (inputType) {
									case 0:// 单选
										ArrayList<String> a = value.getOptionCodes();
										// Single and multiple selects are added only when at least
										// one option code exists.
										if (a != null && a.size() > 0) {
											JSONArray aa = new JSONArray();
											for (int k = 0; k < a.size(); k++) {
												aa.put(a.get(k));
											}
											if (aa.length() > 0) {
												obj.put("itemvalue", aa);
												obj.put("itemid", id);
												arr.put(obj);
											}
										}
										break;
									case 1:// 字符
										obj.put("itemvalue", value.getStrValue());
										obj.put("itemid", id);
										arr.put(obj);
										break;
									case 2:// 日期
										obj.put("itemvalue", value.getDate());
										obj.put("itemid", id);
										arr.put(obj);
										break;
									case 3:// 整数
										obj.put("itemvalue", value.getIntValue());
										obj.put("itemid", id);
										arr.put(obj);
										break;
									case 4:// 小数
										obj.put("itemvalue", value.getDecimal());
										obj.put("itemid", id);
										arr.put(obj);
										break;
									case 5:// 多选
										ArrayList<String> aa = value.getOptionCodes();
										if (aa != null && aa.size() > 0) {
											JSONArray a2 = new JSONArray();
											for (int k = 0; k < aa.size(); k++) {
												a2.put(aa.get(k));
											}
											if (a2.length() > 0) {
												obj.put("itemvalue", a2);
												obj.put("itemid", id);
												arr.put(obj);
											}
										}
										break;
									}
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	/**
	 * 封装指标Item
	 */
	private JSONArray toChangesJSONArray(ArrayList<Indicator> indicators) {
		// Produces one object per non-null indicator, even when neither branch below matches.
		// Indicator "1" never takes the items branch. Its items come through toItemsJSONArray2,
		// with getChanged2 passed as the unused table argument.
		JSONArray arr = new JSONArray();

		if (indicators != null) {
			try {
				for (int i = 0; i < indicators.size(); i++) {
					Indicator indicator = indicators.get(i);
					JSONObject obj = new JSONObject();
					if (indicator != null && !indicator.getId().equals("1") && (indicator.getSubArr()!=null&& indicator.getSubArr().size() > 0 || indicator.getItems()!=null&&indicator.getItems().size() > 0)) {
						obj.put("indicatorid", indicator.getId());
						obj.put("items", toItemsJSONArray2(indicator.getItems(),indicator.getChanged2()));

						// Every item of each sub-indicator is sent, not only changed ones.
						if (indicator.getSubArr() != null&& indicator.getSubArr().size() > 0) {
							// 子指标数组
							JSONArray subArr = new JSONArray();

							for (int j = 0; j < indicator.getSubArr().size(); j++) {
								JSONObject obj2 = new JSONObject();

								// 每一个子表
								obj2.put("indicatorid",	indicator.getSubArr().get(j).getId());
								// 子表的全部items都提交
								obj2.put("items",
										toItemsJSONArray2(indicator.getSubArr().get(j).getItems(),null));
								subArr.put(obj2);
							}

							obj.put("subindicator", subArr);
						}
					} else if (indicator != null&&!StringUtil.isEmpty(indicator.getId())&&indicator.getId().equals("4")) {
						// 照片指标
						obj.put("indicatorid", indicator.getId());
						if (indicator.getPhotoPoors() != null && indicator.getPhotoPoors().size() > 0) {
							FileBean fileb = indicator.getPhotoPoors().get(0);
							if (fileb != null && !StringUtil.isEmpty(fileb.getId())) {
								obj.put("poorfileid", fileb.getId());
							}
						} else {
							obj.put("poorfileid", "");
						}

						if (indicator.getPhotoHouses() != null && indicator.getPhotoHouses().size() > 0) {
							FileBean fileb = indicator.getPhotoHouses().get(0);
							if (fileb != null && !StringUtil.isEmpty(fileb.getId())) {
								obj.put("housefileid", fileb.getId());
							}
						} else {
							obj.put("housefileid", "");
						}
					}
					
					// The two year values are read from the changes map and attached to the
					// indicator's object, whichever branch ran.
					if(indicator.getChanges()!=null&&indicator.getChanges().size()>0){
						ItemValue itemv = indicator.getChanges().get("recognitionyear_id");
						if(itemv!=null){
							obj.put("recognitionyear", itemv.getIntValue());
						}
						ItemValue itemv2 = indicator.getChanges().get("removepooryear_id");
						if(itemv2!=null){
							obj.put("removepooryear",itemv2.getIntValue());
						}
					}
				
					arr.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return arr;
	}

	/**
	 * 家庭成员
	 */
	private JSONArray toFamiliesJSONArray(ArrayList<FamilyMember> members) {
		// A member with an empty id gets no familyid key. A temp_ id is sent as "", so the request
		// carries members added locally without a server id.
		JSONArray arr = new JSONArray();
		if (members != null) {
			try {
				for (int i = 0; i < members.size(); i++) {
					FamilyMember fm = members.get(i);
					if (fm != null) {
						JSONObject obj = new JSONObject();
						if (!StringUtil.isEmpty(fm.getId())) {
							// 临时新增的成员不传编号
							if (fm.getId().startsWith("temp_")) {
								obj.put("familyid", "");
							} else {
								obj.put("familyid", fm.getId());
							}
						}
						obj.put("items", toItemsJSONArray2(fm.getItems(),null));

						arr.put(obj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return arr;
	}

	/**
	 * 删除过的成员
	 */
	private JSONArray toDelMembersJSONArray(ArrayList<String> deletedmembers) {
		// Returning null matters. Android's JSONObject.put with a null value removes the key, so
		// exe then sends no deleted-families field at all.
		if (deletedmembers == null) {
			return null;
		}
		JSONArray arr = new JSONArray();

		if (deletedmembers != null) {
			for (int i = 0; i < deletedmembers.size(); i++) {
				String id = deletedmembers.get(i);// 要删除的对象
				// Members whose ids start with temp_ are dropped, the same prefix
				// toFamiliesJSONArray blanks out.
				if (!StringUtil.isEmpty(id) && !id.startsWith("temp_")) {// 不等于空，且不是临时新增的成员
					arr.put(id);
				}
			}
		}

		return arr;
	}

	/**
	 * Set by exe and updated in onPostExecute with the returned family ids, so the caller's list
	 * sees the new ids.
	 */
	private ArrayList<FamilyMember> members;

	/**
	 * Assigned only in onPostExecute when poorId is empty.
	 */
	private Poor poor;

	/**
	 * Kept from exe so that onPostExecute can tell whether a household was created.
	 */
	private String poorId;

	public void exe(String poorId,// 服务器返回的贫困户id
			ArrayList<Indicator> changes,// 修改的内容
			ArrayList<FamilyMember> members,// 家庭成员
			ArrayList<String> deletemembers// 删除过的成员
	) {

		// Both fields must be set before execute, because onPostExecute reads them when the
		// response arrives.
		this.poorId = poorId;

		this.members = members;

		JSONArray changesArr = toChangesJSONArray(changes);
		JSONObject obj = new JSONObject();
		try {
			if (!StringUtil.isEmpty(poorId)) {
				obj.put("poorcode", poorId);
			}
			obj.put("changes", changesArr);
			// 家庭成员（有成员页时）及删除过的成员
			if (members != null) {
				// Families are sent only when a member list was given, so a null list leaves
				// existing members untouched in the request.
				obj.put("families", toFamiliesJSONArray(members));
			}
			obj.put(PoorCon.DEL_FAMILIES, toDelMembersJSONArray(deletemembers));
			FPLog.i("result", "PoorReplaceTask exe=" + obj.toString());
			// The body is UTF-8 so that Chinese values are sent intact, and the URL comes from the
			// app-wide ReqUrl.
			StringEntity strEntity = new StringEntity(obj.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorReplace));
			httpPost.setEntity(strEntity);
			// The response reaches onPostExecute. If JSON building or encoding throws first, the
			// error is only logged: no request is sent and the Handler gets no message.
			execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
