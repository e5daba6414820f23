/*
 * Sends guarantee queries and saves as JSON POSTs and turns the replies into GuaranteeBean objects
 * for the caller's Handler. query posts a year and an optional poorcode to one of two endpoints
 * and stores a non-empty code in poorCode. modify posts a whole bean, plus lists of rows to
 * delete, to the GuaranteeAdd endpoint. onPostExecute parses the reply and, depending on poorCode,
 * sends either a list of beans or a single bean with what = 0, or it sends a logic-error message
 * when Helper.check fails. Because poorCode is never cleared, a later query on the same instance
 * that has no code still takes the single-bean path.
 */
package com.cyvonia.nmgfp.android.phone.guarantee.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.nmgfp.android.phone.guarantee.bean.GuaranteeBean;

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
 * @description 查询扶贫户保障信息
 * 
 */
public class GuaranteeTask extends BaseAsyncTask {

	/**
	 * Set only by query when it gets a non-empty code. Once set, onPostExecute delivers one bean
	 * instead of a list.
	 */
	private String poorCode;

	public GuaranteeTask(Context pContext, Handler pHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> pTasks) {
		super(pContext, pHandler, pTasks);
	}

	/**
	 * The year is sent as a string. A null or empty poorcode leaves out the key and posts to
	 * GuaranteeQuery, which is answered as a list. Otherwise the code is posted to
	 * GuaranteeQueryPoor and the answer is a single bean.
	 */
	public void query(int year, String poorcode) {
		JSONObject object = new JSONObject();
		try {
			object.put("year", String.valueOf(year));
			if (!TextUtils.isEmpty(poorcode)) {
				object.put("poorcode", poorcode);
				poorCode = poorcode;
			}
			// If building the JSON or the UTF-8 entity fails, the exception is only printed, so no
			// request runs and the Handler receives no message.
			StringEntity entuty = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = null;
			if (TextUtils.isEmpty(poorcode)) {
				FPLog.d("GuaranteeQuery", object.toString());
				httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
						.req(ReqUrl.Path.GuaranteeQuery));
			} else {
				FPLog.d("GuaranteeQueryPoor", object.toString());
				httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
						.req(ReqUrl.Path.GuaranteeQueryPoor));
			}
			httpPost.setEntity(entuty);
			// The server reply comes back through onPostExecute below.
			this.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the save body from the bean: the year as a string, and the poorcode and both worry
	 * codes as stored. Each list that is null or empty is left out entirely rather than sent as an
	 * empty array. The delete lists are posted as plain string arrays under deleducation and
	 * delmedicalcare.
	 */
	public void modify(GuaranteeBean bean, ArrayList<String> delEducatio,
			ArrayList<String> delMediacal) {
		JSONObject object = new JSONObject();
		try {
			object.put("year", String.valueOf(bean.year));
			object.put("poorcode", bean.poorcode);
			object.put("worriedeat", bean.worriedeat);
			object.put("worriedwear", bean.worriedwear);

			// Education rows send only id, member code and name, school, grade and support, even
			// though G_ChildBean also carries medical fields.
			if (bean.educations != null && bean.educations.size() > 0) {
				JSONArray educationArray = new JSONArray();
				for (int i = 0; i < bean.educations.size(); i++) {
					JSONObject educationObject = new JSONObject();
					educationObject.put("id", bean.educations.get(i).id);
					educationObject.put("membercode",
							bean.educations.get(i).memberCode);
					educationObject.put("membername",
							bean.educations.get(i).memberName);
					educationObject.put("school",
							bean.educations.get(i).school);
					educationObject.put("grade", bean.educations.get(i).grade);
					educationObject.put("support",
							bean.educations.get(i).support);
					educationArray.put(educationObject);
				}
				object.put("education", educationArray);
			}
			// Medical rows send disease, rescue and reimbursement, the last as a number. The
			// variable named educationObject is reused here for each medical row.
			if (bean.medicals != null && bean.medicals.size() > 0) {
				JSONArray medicalareArray = new JSONArray();
				for (int i = 0; i < bean.medicals.size(); i++) {
					JSONObject educationObject = new JSONObject();
					educationObject.put("id", bean.medicals.get(i).id);
					educationObject.put("membercode",
							bean.medicals.get(i).memberCode);
					educationObject.put("membername",
							bean.medicals.get(i).memberName);
					educationObject.put("disease",
							bean.medicals.get(i).disease);
					educationObject.put("rescue", bean.medicals.get(i).rescue);
					educationObject.put("reimbursement",
							bean.medicals.get(i).reimbursement);
					medicalareArray.put(educationObject);
				}
				object.put("medicalcare", medicalareArray);
			}
			if (delEducatio != null && delEducatio.size() > 0) {
				JSONArray educationArray = new JSONArray();
				for (int i = 0; i < delEducatio.size(); i++) {
					educationArray.put(delEducatio.get(i));
				}
				object.put("deleducation", educationArray);
			}
			if (delMediacal != null && delMediacal.size() > 0) {
				JSONArray medicalareArray = new JSONArray();
				for (int i = 0; i < delMediacal.size(); i++) {
					medicalareArray.put(delMediacal.get(i));
				}
				object.put("delmedicalcare", medicalareArray);
			}

			FPLog.d("GuaranteeAdd", object.toString());
			StringEntity entuty = new StringEntity(object.toString(), "utf-8");
			HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.GuaranteeAdd));
			httpPost.setEntity(entuty);
			this.execute(new HttpJson(httpPost));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(JSONObject pResult) {
		super.onPostExecute(pResult);
		// Helper.check decides whether the reply counts as a success; otherwise
		// createLogicErrorMsg builds the message sent to the Handler.
		if (Helper.check(pResult)) {
			JSONArray array = pResult.optJSONArray("list");
			ArrayList<GuaranteeBean> lists = new ArrayList<GuaranteeBean>();
			// A missing or empty list array leaves lists empty, so a list query still hands the
			// Handler an empty list rather than null.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					lists.add(parseBean(array.optJSONObject(i)));
				}
			}
			// The top-level reply is always parsed as a single bean as well. Which result is sent
			// depends only on poorCode, not on the endpoint's reply.
			GuaranteeBean bean = parseBean(pResult);
			Message msg = Message.obtain();
			msg.what = 0;

			if (StringUtil.isEmpty(poorCode))
				msg.obj = lists;
			else
				msg.obj = bean;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(pResult));
		}
	}

	/**
	 * A null object yields a blank bean with default field values. When the education or
	 * medicalcare array is missing or empty, the matching list stays null rather than empty.
	 */
	private GuaranteeBean parseBean(JSONObject jo) {
		GuaranteeBean bean = new GuaranteeBean();
		if (jo == null) {
			return bean;
		}
		bean.poorcode = jo.optString("poorcode");
		bean.name = jo.optString("name");

		// These defaults of EMPTY (-1) and -1 for the area mark a missing key, so it can be told
		// apart from a real 0 answer.
		bean.worriedeat = jo.optInt("worriedeat", GuaranteeBean.EMPTY);
		bean.worriedwear = jo.optInt("worriedwear", GuaranteeBean.EMPTY);
		bean.houseArea = jo.optDouble("housearea", -1);
		bean.houseStructure = jo.optString("housestructure");
		// optInt returns 0 for a missing key. None of the house or water getters maps 0, so those
		// fields then display as empty or 无.
		bean.isDanger = jo.optInt("isdanger");
		bean.dangerLevel = jo.optString("dangerlevel");
		bean.waterDiff = jo.optInt("waterisisdifficult");
		bean.waterSafety = jo.optInt("waterissafety");

		JSONArray educationArray = jo.optJSONArray("education");
		if (educationArray != null && educationArray.length() > 0) {
			JSONObject educationObject;
			ArrayList<G_ChildBean> list = new ArrayList<G_ChildBean>();
			for (int i = 0; i < educationArray.length(); i++) {
				educationObject = educationArray.optJSONObject(i);
				G_ChildBean ebean = new G_ChildBean();
				ebean.id = educationObject.optString("id");
				ebean.memberCode = educationObject.optString("membercode");
				ebean.memberName = educationObject.optString("membername");
				ebean.school = educationObject.optString("school");
				ebean.grade = educationObject.optString("grade");
				ebean.support = educationObject.optString("support");
				list.add(ebean);
			}
			bean.educations = list;
		}

		JSONArray medicalArray = jo.optJSONArray("medicalcare");
		if (medicalArray != null && medicalArray.length() > 0) {
			JSONObject educationObject;
			ArrayList<G_ChildBean> list = new ArrayList<G_ChildBean>();
			for (int i = 0; i < medicalArray.length(); i++) {
				educationObject = medicalArray.optJSONObject(i);
				G_ChildBean ebean = new G_ChildBean();
				ebean.id = educationObject.optString("id");
				ebean.memberCode = educationObject.optString("membercode");
				ebean.memberName = educationObject.optString("membername");
				ebean.disease = educationObject.optString("disease");
				ebean.rescue = educationObject.optString("rescue");
				// optDouble with no fallback returns NaN when the key is missing or not numeric.
				ebean.reimbursement = educationObject
						.optDouble("reimbursement");
				list.add(ebean);
			}
			bean.medicals = list;
		}
		return bean;
	}
}
