/*
 * Fetches one poor household's indicator data from the server and turns the reply into a list of
 * Indicator objects for the caller's Handler. exe posts the household code and a definition
 * version, and onPostExecute handles the reply. It first stores the returned version, then takes
 * the definitions from the reply or from the JSON cached in SharedPreferences. It builds the
 * definition tree through parseDefination, parseIndicatorJSON, parseItemDef, parseDetailItems and
 * parseItemRule, then fills it from "values" through setIndicatorValue and parseItemValue. Parsing
 * definitions writes ids into static PoorCon fields that the family-member step reads, so
 * definitions are parsed before any value. The Handler gets what 1 on cancel, 0 with the list, or
 * 2 with an error message.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemRule;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
 * @功能：获取贫困户所有指标数据 异步任务
 */

public class IndicatorTask extends BaseAsyncTask {

	/**
	 * One preferences file holds both the saved definition version (a long) and the cached
	 * definition JSON text under the key "sp_poor_detail_defination".
	 */
	private SharedPreferences preferences;
	/**
	 * Created once in the constructor and reused for version writes; the definition text is
	 * written through a separate editor from preferences.edit().
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Sets mHandler and mContext again after the super call, then opens the private preferences
	 * file that keeps the version and cached definitions.
	 */
	public IndicatorTask(Context context, Handler handler,
                         HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		mHandler = handler;
		mContext = context;
		preferences = mContext.getSharedPreferences(
                "sp_poor_detail_defination_version",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Runs when the request finishes and sends exactly one Handler message per call: 1 if
	 * cancelled, 0 with the parsed list if Helper.check accepts the result, 2 otherwise.
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("poordetail", "IndicatorTask result=" + result.toString());
		// A cancelled task saves nothing and parses nothing; it only signals what 1, and only when
		// a Handler is set.
		if (this.isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}
		if (Helper.check(result)) {
			// 获取定义数据
			Long version = result.optLong("version");
			// optLong yields 0 when "version" is absent, and that 0 is still saved below.
			JSONArray definationArr = result.optJSONArray("definitions");
			JSONArray indicatorValueArr = result.optJSONArray("values");
			FPLog.i("poordetail", "version =" + version);
			// The version is stored before the definitions are checked, so a reply that omits
			// definitions still updates the saved version.
			editor.putLong(
					"sp_poor_detail_defination_version",
					version);
			editor.commit();
			String definationStr = "";
			ArrayList<Indicator> indicators = null;
			String leaderName = "";
			String leaderIdcard = "";
			// Without definitions in the reply, the JSON text cached by an earlier reply is parsed
			// instead. If that text is not a JSON array, the exception is printed, definationArr
			// stays null, and parseDefination returns an empty list.
			if (definationArr == null) {
				definationStr = preferences
						.getString(
								"sp_poor_detail_defination",
								"");
				try {
					definationArr = new JSONArray(definationStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				// Fresh definitions are cached as JSON text so that later replies that omit them
				// can reuse them.
				preferences
						.edit()
						.putString(
								"sp_poor_detail_defination",
								definationArr.toString()).commit();
			}
			// Must run before the value loop because it fills the PoorCon ids (relationship, name,
			// gender, idcard) that the family-member branch compares against.
			indicators = parseDefination(definationArr);
			if (indicatorValueArr != null && indicators != null) {
				for (int i = 0; i < indicatorValueArr.length(); i++) {
					JSONObject indicatorValue = indicatorValueArr
							.optJSONObject(i);
					if (indicatorValue == null) {
						continue;
					}
					// Each value entry is matched by "indicatorid" to the first indicator with the
					// same id; entries with an empty id never match.
					String indicatorId = indicatorValue
							.optString("indicatorid");
					Indicator indicator = null;
					for (int j = 0; j < indicators.size(); j++) {
						if (!StringUtil.isEmpty(indicatorId)
								&& indicatorId.equals(indicators.get(j).getId())) {
							indicator = indicators.get(j);
							break;
						}
					}
					// Values for indicators that the definitions do not contain are dropped.
					if (indicator == null || StringUtil.isEmpty(indicator.getId())) {
						continue;
					}
					// 贫困户照片和住房照片特有逻辑
					if (indicator.getId().equals("4")) {
						// Indicator "4" carries photos instead of items: poorfileid becomes a
						// FileBean of type 5 in photoPoors and housefileid one of type 6 in
						// photoHouses. Each list holds at most one file, and a list is only set
						// when its id is non-empty.
						String poorId = indicatorValue.optString("poorfileid");
						if (!StringUtil.isEmpty(poorId)) {
							FileBean fileBean = buildFileBean(
									5, poorId);
							ArrayList<FileBean> PoorsList = new ArrayList<FileBean>();
							if (fileBean != null)
								PoorsList.add(fileBean);
							indicator.setPhotoPoors(PoorsList);
						}

						String houseId = indicatorValue.optString("housefileid");
						if (!StringUtil.isEmpty(houseId)) {
							FileBean fileBean = buildFileBean(
									6, houseId);
							ArrayList<FileBean> HousesList = new ArrayList<FileBean>();
							if (fileBean != null)
								HousesList.add(fileBean);
							indicator.setPhotoHouses(HousesList);
						}
						// Skips the generic item parsing below, so indicator "4" never gets item
						// values.
						continue;
					}
					// 家庭成员特有逻辑************************************************************
					if (indicator.getId().equals("1")) {
						// Indicator "1" lists family members. Each entry in "families" becomes a
						// FamilyMember whose item list comes from PoorUtil.getFamilyMemberItems on
						// the indicator's items, and that list is then filled from the member's
						// "familyinfo".
						JSONArray familyArr = indicatorValue
								.optJSONArray("families");
						if (familyArr != null) {
							ArrayList<FamilyMember> fMemberList = new ArrayList<FamilyMember>();
							for (int j = 0; j < familyArr.length(); j++) {
								JSONObject fMember = familyArr.optJSONObject(j);
								if (fMember == null) {
									continue;
								}
								FamilyMember familyMember = new FamilyMember();
								familyMember.setId(fMember
										.optString("familyid"));
								familyMember
										.setItems(PoorUtil
												.getFamilyMemberItems(indicator
														.getItems()));
								JSONArray fInfoArr = fMember
										.optJSONArray("familyinfo");
								if (fInfoArr != null) {
									ArrayList<Item> items = familyMember
											.getItems();
									if (items != null) {
										// Each familyinfo entry with a non-empty itemid is matched
										// to the first item with that id. That item gets its value
										// parsed by the item's own input type, and then only that
										// item is checked against the PoorCon relationship, name,
										// gender and idcard ids.
										for (int k = 0; k < fInfoArr.length(); k++) {
											JSONObject item = fInfoArr
													.optJSONObject(k);
											if (item == null) {
												continue;
											}
											String id = item.optString("itemid");
											if (StringUtil.isEmpty(id)) {
												continue;
											}
											for (int m = 0; m < items.size(); m++) {
												if (items.get(m) == null) {
													continue;
												}
												if (id.equals(items.get(m).getId())) {
													familyMember
															.getItems()
															.get(m)
															.setValue(
																	parseItemValue(
																			familyMember
																					.getItems()
																					.get(m)
																					.getInputType(),
																			item));
												} else {
													// Non-matching items are passed over; the break at
													// the end of the loop body stops the scan after the
													// first match, so duplicate item ids later in the
													// list stay empty.
													continue;
												}
												// 获取成员关系标志
												if (familyMember.getItems().get(m)
														.getId()
														.equals(PoorCon.memberRelationshipId)) {
													// Only the first selected relationship option
													// counts. If its code equals
													// PoorCon.memberRelationshipLeaderCode, the member
													// is marked leader, and in every case with a
													// non-empty code its name becomes the relationship
													// text.
													ItemValue iv = familyMember
															.getItems().get(m)
															.getValue();
													if (iv != null) {
														ArrayList<BaseDataValue> relationshipVals = iv
																.getOptionValues();
														if (relationshipVals != null
																&& relationshipVals
																.size() > 0) {
															if (relationshipVals
																	.get(0) != null
																	&& !StringUtil
																	.isEmpty(relationshipVals
																			.get(0)
																			.getCode())) {
																// 是否是户主
																if (relationshipVals
																		.get(0)
																		.getCode()
																		.equals(PoorCon.memberRelationshipLeaderCode)) {
																	familyMember
																			.setLeader(true);
																}
																familyMember
																		.setRelationship(relationshipVals
																				.get(0)
																				.getName());
															}
														}
													}

												}
												// 获取姓名
												if (familyMember.getItems().get(m)
														.getId()
														.equals(PoorCon.memberNameId)) {
													if (familyMember.getItems()
															.get(m).getValue() != null) {
														// The name is the item's string value, so it stays
														// null when the item was parsed by a type that does
														// not set a string.
														familyMember
																.setName(familyMember
																		.getItems()
																		.get(m)
																		.getValue()
																		.getStrValue());
													}
												}
												// 获取性别
												if (familyMember.getItems().get(m)
														.getId()
														.equals(PoorCon.memberGenderId)) {
													if (familyMember.getItems()
															.get(m).getValue() != null) {
														// The gender text is built by
														// PoorUtil.getBaseDataTextStr from the whole
														// ItemValue rather than from one option.
														familyMember.setGender(PoorUtil
																.getBaseDataTextStr(familyMember
																		.getItems()
																		.get(m)
																		.getValue()));
													}
												}

												// 获取身份证号
												if (familyMember.getItems().get(m)
														.getId()
														.equals(PoorCon.memberIdcardId)) {
													if (familyMember.getItems()
															.get(m).getValue() != null) {
														// The idcard is taken as the plain string value of
														// the matched item.
														familyMember
																.setIdcard(familyMember
																		.getItems()
																		.get(m)
																		.getValue()
																		.getStrValue());
													}
												}
												break;
											}
										}
									}
								}
								// Members are kept even when they have no familyinfo, with their
								// template items and no name.
								fMemberList.add(familyMember);
								// 如果是户主
								if (familyMember.isLeader()) {
									leaderName = familyMember.getName();
									leaderIdcard = familyMember.getIdcard();
								}
							}
							// familyMembers is set only when the entry has a "families" array;
							// otherwise the indicator keeps what it had.
							indicator.setFamilyMembers(fMemberList);
						}
						// Family values come only from "families", so the generic item parsing is
						// skipped for indicator "1".
						continue;
					}
					JSONArray indValueArr = indicatorValue
							.optJSONArray("indicatorvalue");
					// Indicator "0" also stores face file id, family number, help count and state
					// from the entry itself. optInt gives 0 for missing numbers, and the entry
					// still goes on to generic item parsing.
					if (!StringUtil.isEmpty(indicatorId)&&indicatorId.equals("0")) {
						indicator.setFaceId(indicatorValue.optString("fileid"));
						indicator.setFamilyNumber(indicatorValue.optInt("familynumber"));
						indicator.setHelpCount(indicatorValue.optInt("helpcount"));
						indicator.setPoorState(indicatorValue.optInt("state"));
					}
					if (indValueArr != null && indicator != null) {
						FPLog.i("result", "indValueArr size=" + indValueArr.length());
						// Generic path: item values under "indicatorvalue" are matched to the
						// indicator's items by itemid.
						setIndicatorValue(indicator.getItems(), indValueArr);
					}
					// 子指标数据
					if (indicator.getSubArr() != null) {
						JSONArray subIndicatorValueArr = indicatorValue
								.optJSONArray("subindicatorvalue");
						if (subIndicatorValueArr != null) {
							FPLog.i("result", "subIndicatorValueArr =" + subIndicatorValueArr.toString());
							for (int j = 0; j < subIndicatorValueArr.length(); j++) {
								JSONObject subIndicatorValue = subIndicatorValueArr
										.optJSONObject(j);
								if (subIndicatorValue == null) {
									continue;
								}
								String subIndicatorId = subIndicatorValue
										.optString("indicatorid");
								if (StringUtil.isEmpty(subIndicatorId)) {
									continue;
								}
								for (int k = 0; k < indicator.getSubArr().size(); k++) {
									if (indicator.getSubArr().get(k) == null) {
										continue;
									}
									if (subIndicatorId.equals(indicator
											.getSubArr().get(k).getId())) {
										JSONArray subItemValueArr = subIndicatorValue
												.optJSONArray("indicatorvalue");
										setIndicatorValue(
												indicator.getSubArr().get(k)
														.getItems(),
												subItemValueArr);
									}
								}
							}
						}
					}
				}
			}

			// 给基本情况指标设置户主姓名和身份证号
			if (indicators != null) {
				// After all entries are processed, the leader name and idcard collected from the
				// family members go to every indicator with id "0". This is why this step comes
				// after the value loop.
				for (int i = 0; i < indicators.size(); i++) {
					if (indicators.get(i) != null
							&& !StringUtil.isEmpty(indicators.get(i).getId())
							&& indicators.get(i).getId().equals("0")) {
						indicators.get(i).setLeaderName(leaderName);
						indicators.get(i).setLeaderIdcard(leaderIdcard);
					}
				}
			}

			// The list may hold null entries where a definition element was not a JSON object,
			// because parseDefination keeps one slot per element.
			Message message = new Message();
			message.what = 0;
			message.obj = indicators;
			mHandler.sendMessage(message);

		} else {
			// 调用方按what 2显示服务器的说明
			Message msg = this.createLogicErrorMsg(result);
			// The message comes from the base class's createLogicErrorMsg; only its what is
			// replaced.
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	/** *********************************************************************************************
	 * 获取指标对应的itemValue **
	 * ********************************************************
	 * *************************************
	 */
	private void setIndicatorValue(ArrayList<Item> items, JSONArray items2) {
		// Writes values into the given items in place: each JSON entry is matched by itemid to the
		// first item with that id, and nothing is done when either list is null.
		if (items == null || items2 == null) {
			return;
		}
		for (int i = 0; i < items2.length(); i++) {
			JSONObject itemJson = items2.optJSONObject(i);
			if (itemJson == null) {
				continue;
			}
			String id = itemJson.optString("itemid");
			Item item = null;
			for (int j = 0; j < items.size(); j++) {
				if (!StringUtil.isEmpty(id) && id.equals(items.get(j).getId())) {
					item = items.get(j);
					break;
				}
			}
			if (item == null) {
				continue;
			}
			// 分组类型：每个值按分组输入类型单独解析
			if (item.getInputType() == 6) {
				// Group items (input type 6) hold a list of values. Each element of "itemvalue" is
				// wrapped as {"itemvalue":[element]} so that parseItemValue can read it with the
				// group input type. For example, two option objects give a group of two
				// ItemValues, each with one selected option.
				ItemValue itemValue = new ItemValue();
				JSONArray valuesArr = itemJson.optJSONArray("itemvalue");
				if (valuesArr != null) {
					ArrayList<ItemValue> values = new ArrayList<ItemValue>();
					for (int j = 0; j < valuesArr.length(); j++) {
						JSONObject jo = new JSONObject();
						JSONArray ja = new JSONArray();
						ja.put(valuesArr.optJSONObject(j));
						try {
							jo.put("itemvalue", ja);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ItemValue iv = parseItemValue(
								item.getGroupInputType(), jo);
						if (iv != null) {
							values.add(iv);
						}
					}

					itemValue.setGroupValue(values);
					item.setValue(itemValue);
				}
				// Runs even when "itemvalue" is missing, so a group item then gets an empty
				// ItemValue that replaces any earlier value.
				item.setValue(itemValue);
			} else {
				item.setValue(parseItemValue(item.getInputType(), itemJson));
			}
			// Detail rows are read only when the definition had "itemdetail", since
			// parseDetailItems leaves getItemDetail() null otherwise. Each inner array of the JSON
			// "itemdetail" is one row.
			JSONArray detailArr = itemJson.optJSONArray("itemdetail");
			if (detailArr == null || item.getItemDetail() == null) {
				continue;
			}
			// 获取itemDetail里面的itemValue集合 itemArr里面的一组item才是一个item集合
			ArrayList<ArrayList<Item>> subItemsArr = new ArrayList<ArrayList<Item>>();
			for (int j = 0; j < detailArr.length(); j++) {
				JSONArray subArr = detailArr.optJSONArray(j);
				if (subArr == null) {
					continue;
				}
				// Each row gets its own copy of the sub-item definitions, so rows keep their own values.
				ArrayList<Item> subitems = copyItems(item.getItemDetail3());
				for (int k = 0; k < subArr.length(); k++) {
					JSONObject subObject = subArr.optJSONObject(k);
					if (subObject == null) {
						continue;
					}
					String subitemId = subObject.optString("itemid");
					if (StringUtil.isEmpty(subitemId)) {
						continue;
					}
					// Within a row, each JSON entry sets the value of the first copied sub-item
					// with the same id; unmatched ids are ignored.
					for (int m = 0; m < subitems.size(); m++) {
						if (!StringUtil.isEmpty(subitemId)
								&& subitemId.equals(subitems.get(m).getId())) {
							if (subitems.get(m) != null) {
								subitems.get(m).setValue(
										parseItemValue(subitems.get(m)
												.getInputType(), subObject));
							}
							break;
						}
					}
				}
				// The same growing list is set on every row, so after the loop the item holds all
				// rows. If no element of detailArr is an array, itemDetail2 is never set.
				subItemsArr.add(subitems);
				item.setItemDetail2(subItemsArr);
			}

		}

	}

	/**
	 * A deep copy of the items, made through serialization; on failure the items themselves.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Item> copyItems(ArrayList<Item> items) {
		// The serialization round trip gives each row its own Item objects only when Item and
		// everything it references is Serializable. When it throws, the same list is returned, and
		// every row then shares and overwrites one set of Items.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(items);
			out.close();
			return (ArrayList<Item>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return items;
		}
	}

	private ItemValue parseItemValue(Integer inputType, JSONObject itemJson) {
		// Returns null only for a null type or JSON. Every other call returns a new ItemValue,
		// which stays empty for types without a case, such as 6 or 7.
		if (inputType == null || itemJson == null) {
			return null;
		}
		ItemValue itemValue = new ItemValue();
		switch (inputType) {
		// 基础数据选项
			case 0:
				// "itemvalue" is an array of {code, name} objects. Each object adds one entry to
				// three parallel lists, so the lists keep the same length and order. For example,
				// [{"code":"A","name":"Yes"}] gives option codes ["A"]. Non-object elements are
				// skipped.
				JSONArray valuesArr = itemJson.optJSONArray("itemvalue");
				if (valuesArr != null) {
					ArrayList<BaseDataValue> values = new ArrayList<BaseDataValue>();
					ArrayList<BaseDataBean> datas = new ArrayList<BaseDataBean>();
					ArrayList<String> codes = new ArrayList<String>();
					for (int j = 0; j < valuesArr.length(); j++) {
						JSONObject valueDatas = valuesArr.optJSONObject(j);
						if (valueDatas != null) {
							String code = valueDatas.optString("code");
							String name = valueDatas.optString("name");
							BaseDataValue value = new BaseDataValue(code, name);
							// The data bean is built with null as its middle argument, holding
							// only the code and name.
							BaseDataBean data = new BaseDataBean(code, null,
									name);
							values.add(value);
							datas.add(data);
							codes.add(code);
						}
					}
					itemValue.setOptionValues(values);
					itemValue.setSelectedDatas(datas);
					itemValue.setOptionCodes(codes);
				}
				break;
			case 1:
				// Types 1 and 8 are both stored as strings; optString turns a number or other JSON
				// value into its text.
				itemValue.setStrValue(itemJson.optString("itemvalue"));
				break;
			case 8:
				itemValue.setStrValue(itemJson.optString("itemvalue"));
				break;
			case 3:
				// Integer values default to 0 when missing.
				itemValue.setIntValue(itemJson.optInt("itemvalue"));
				break;
			case 4:
				// Decimal values come from optDouble, which yields NaN when the key is missing or
				// not numeric.
				itemValue.setDecimal(itemJson.optDouble("itemvalue"));
				break;
			case 2:
				// Dates are kept as a raw long, 0 when missing.
				itemValue.setDate(itemJson.optLong("itemvalue"));
				break;
			// 基础数据选项
			case 5:
				// Type 5 is parsed exactly like type 0, so a change to one case must be mirrored
				// in the other.
				JSONArray valuesArr2 = itemJson.optJSONArray("itemvalue");
				if (valuesArr2 != null) {
					ArrayList<BaseDataValue> values = new ArrayList<BaseDataValue>();
					ArrayList<BaseDataBean> datas = new ArrayList<BaseDataBean>();
					ArrayList<String> codes = new ArrayList<String>();
					for (int j = 0; j < valuesArr2.length(); j++) {
						JSONObject valueDatas = valuesArr2.optJSONObject(j);
						if (valueDatas != null) {
							String code = valueDatas.optString("code");
							String name = valueDatas.optString("name");
							BaseDataValue value = new BaseDataValue(code, name);
							BaseDataBean data = new BaseDataBean(code, null,
									name);
							values.add(value);
							datas.add(data);
							codes.add(code);
						}
					}
					itemValue.setOptionValues(values);
					itemValue.setSelectedDatas(datas);
					itemValue.setOptionCodes(codes);
				}
				break;
			default:
				break;
		}
		return itemValue;
	}

	/**
	 * 创建照片fileBean
	 */
	private FileBean buildFileBean(int fileType, String fileId) {
		// Builds a FileBean carrying only a type and an id; it never returns null.
		FileBean fileBean = new FileBean();
		fileBean.setType(fileType);
		fileBean.setId(fileId);
		return fileBean;
	}

	/** ******************************************************************************解析指标定义
	 * ******************************** */

	private ArrayList<Indicator> parseDefination(JSONArray arr) {
		// Never returns null. Each element yields one entry, null when the element is not a JSON
		// object, so list positions follow the definition array.
		ArrayList<Indicator> list = new ArrayList<Indicator>();
		if (arr == null) {
			return list;
		}
		for (int i = 0; i < arr.length(); i++) {
			Indicator ind = parseIndicatorJSON(arr.optJSONObject(i));
			list.add(ind);
		}

		return list;
	}

	private Indicator parseIndicatorJSON(JSONObject json) {
		// Builds one indicator and, through "subindicator", its sub-indicators recursively; nested
		// ids go through the same special-id handling below.
		if (json == null) {
			return null;
		}
		Indicator ind = new Indicator();
		String indicatorId = json.optString("indicatorid");
		ind.setId(indicatorId);
		ind.setName(json.optString("name"));
		ind.setUnit(json.optString("indicatorunit"));
		JSONArray subIndicatorArr = json.optJSONArray("subindicator");
		if (subIndicatorArr != null) {
			FPLog.i("result", "parseIndicatorJSON  subIndicatorArr=" + subIndicatorArr.toString());
			ArrayList<Indicator> subArr = new ArrayList<Indicator>();
			for (int i = 0; i < subIndicatorArr.length(); i++) {
				Indicator subI = parseIndicatorJSON(subIndicatorArr
						.optJSONObject(i));
				subArr.add(subI);
			}
			ind.setSubArr(subArr);
		}

		// 设置需要进行特有处理的指标
		if (!StringUtil.isEmpty(indicatorId)&&indicatorId.equals("0")) {
			ind.setBase(true);
			// For the base indicator, each PoorCon value is replaced only by a non-empty string,
			// so missing keys keep earlier values.
			if (!StringUtil.isEmpty(json.optString("relationshipownercode"))) {
				PoorCon.memberRelationshipLeaderCode = json
						.optString("relationshipownercode");
			}
			if (!StringUtil.isEmpty(json.optString("relationshipownername"))) {
				PoorCon.memberRelationshipLeaderName = json
						.optString("relationshipownername");
			}
			if (!StringUtil.isEmpty(json.optString("idcardid"))) {
				PoorCon.memberIdcardId = json.optString("idcardid");
			}

			if (!StringUtil.isEmpty(json.optString("nameid"))) {
				PoorCon.memberNameId = json.optString("nameid");
			}
		} else if (!StringUtil.isEmpty(indicatorId)&&indicatorId.equals("1")) {
			ind.setFamilyMember(true);
			// Unlike the other keys, relationshipid and genderid are always overwritten, even with
			// an empty string when the key is absent.
			PoorCon.memberRelationshipId = json.optString("relationshipid");
			PoorCon.memberGenderId = json.optString("genderid");

			if (!StringUtil.isEmpty(json.optString("idcardid"))) {
				PoorCon.memberIdcardId = json.optString("idcardid");
			}

			if (!StringUtil.isEmpty(json.optString("nameid"))) {
				PoorCon.memberNameId = json.optString("nameid");
			}
		}  else if (!StringUtil.isEmpty(indicatorId)&&indicatorId.equals("5")) {
			ind.setQuit(true);
			// Indicator "5" sets the quit flag and overwrites all four school ids unconditionally.
			PoorCon.hasInSchoolId = json.optString("hasinschoolid");
			PoorCon.inSchoolId = json.optString("inschoolid");
			PoorCon.hasNotInSchoolId = json.optString("hasnotinschoolid");
			PoorCon.notInSchoolId = json.optString("notinschoolid");
		}

		HashMap<String, Item> itemMap = new HashMap<String, Item>();
		JSONArray itemsArr = json.optJSONArray("items");
		if (itemsArr != null) {
			ArrayList<Item> items = new ArrayList<Item>();
			// Maps itemid to input type for this indicator's items and, through parseDetailItems,
			// for their detail items. A later duplicate id overwrites an earlier one.
			HashMap<String, Integer> inputTypeMap = new HashMap<String, Integer>();
			for (int i = 0; i < itemsArr.length(); i++) {
				Item item = parseItemDef(itemsArr.optJSONObject(i), inputTypeMap);
				if (item != null) {
					items.add(item);
					itemMap.put(item.getId(), item);
				}
			}
			ind.setItems(items);
			ind.setInputTypeMap(inputTypeMap);
		}
		return ind;
	}

	private Item parseItemDef(JSONObject json, HashMap<String, Integer> inputTypeMap) {
		// Returns null, and callers drop the item, when the JSON is null or "itemid" is empty.
		if (json == null) {
			return null;
		}
		Item item = new Item();
		String id = json.optString("itemid");
		if(!StringUtil.isEmpty(id)){
			item.setId(id);
			item.setEditDisable(json.optBoolean("onlyread", false));
			item.setName(json.optString("itemname"));
			item.setNotNull(json.optBoolean("notnull"));
			int inputType = json.optInt("inputtype");
			item.setInputType(inputType);
			item.setIsvisible(json.optInt("isvisible"));
			// "itemdetail" is parsed twice, giving two separate trees. itemDetail3 is the template
			// that setIndicatorValue copies per row, so filling rows never touches itemDetail.
			// Detail items are recorded in inputTypeMap before their parent.
			item.setItemDetail(parseDetailItems(json.optJSONArray("itemdetail"), inputTypeMap));
			item.setItemDetail3(parseDetailItems(json.optJSONArray("itemdetail"),inputTypeMap));
			int groupInputType = -1;
			// For group items (type 6), the group input type is used for the rule as well as for
			// parsing values. For example, inputtype 6 with groupinputtype 1 reads the string rule
			// fields.
			if (inputType == 6) {
				groupInputType = json.optInt("groupinputtype");
				item.setGroupInputType(groupInputType);
				item.setBtnText(json.optString("btntext"));
			}
			inputTypeMap.put(id, inputType);
			JSONObject ruleJson = json.optJSONObject("itemrule");
			if (inputType == 6) {
				item.setRule(parseItemRule(groupInputType, ruleJson));
			} else {
				item.setRule(parseItemRule(inputType, ruleJson));
			}

			return item;
		}
		return null;
	}

	private ArrayList<Item> parseDetailItems(JSONArray array, HashMap<String, Integer> inputTypeMap) {
		// Returns null rather than an empty list when there is no array; setIndicatorValue relies
		// on that null to skip detail rows.
		if (array == null) {
			return null;
		}
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < array.length(); i++) {
			Item item = this.parseItemDef(array.optJSONObject(i), inputTypeMap);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	private ItemRule parseItemRule(int inputType, JSONObject ruleJson) {
		// Always returns a rule, and an empty one when the JSON has none. The hint is read for
		// every type, and types without a case, such as 8, get only the hint.
		ItemRule itemRule = new ItemRule();
		if (ruleJson != null) {
			itemRule.setHint(ruleJson.optString("hint"));
			switch (inputType) {
			case 0:
				itemRule.setBaseDataId(ruleJson.optInt("basedataid"));
				itemRule.setModel(ruleJson.optInt("model"));
				itemRule.setPageTitle(ruleJson.optString("pagetitle"));
				break;
			case 1:
				itemRule.setStrDefault(ruleJson.optString("defaultvalue"));
				itemRule.setMaxLine(ruleJson.optInt("maxlines"));
				itemRule.setRegularExpression(ruleJson
						.optString("regularexpression"));
				itemRule.setMinLength(ruleJson.optInt("minlength"));
				itemRule.setMaxLength(ruleJson.optInt("maxlength"));
				break;
			case 3:
				itemRule.setMaxValue(ruleJson.optDouble("maxvalue"));
				itemRule.setMinValue(ruleJson.optDouble("minvalue"));
				itemRule.setShowSeparator(ruleJson.optBoolean("isshowseparator"));
				break;
			case 4:
				itemRule.setMaxValue(ruleJson.optDouble("maxvalue"));
				itemRule.setMinValue(ruleJson.optDouble("minvalue"));
				itemRule.setShowSeparator(ruleJson.optBoolean("isshowseparator"));
				itemRule.setDecimalMax(ruleJson.optInt("decimalmax"));
				itemRule.setDecimalPlaces(ruleJson.optInt("decimalplaces"));
				break;
			case 2:
				itemRule.setDateType(ruleJson.optInt("datetype"));
				break;
			case 5:
				itemRule.setModel(ruleJson.optInt("model"));
				itemRule.setPageTitle(ruleJson.optString("pagetitle"));
				break;
			default:
				break;
			}
		}
		return itemRule;
	}

	public void exe(String poorId, long version) {

		// Posts {"poorcode", "version"} as UTF-8 JSON to the PoorIndicator path and starts the
		// task. The reply is handled in onPostExecute. If building the JSON or encoding it fails,
		// the error is printed and no request or Handler message is sent.
		JSONObject jo = new JSONObject();
		try {
			jo.put("poorcode", poorId);
			jo.put("version", version);
			FPLog.i("poordetail", "IndicatorTask exe=" + jo.toString());
			StringEntity params = new StringEntity(jo.toString(), "utf-8");
			HttpPost http = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorIndicator));
			http.setEntity(params);
			this.execute(new HttpJson(http));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}

	}


}
