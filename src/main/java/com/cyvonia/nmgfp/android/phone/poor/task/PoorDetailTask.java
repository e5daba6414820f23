/*
 * Fetches one poor household's detail by posting its id as JSON, then turns the reply into a
 * PoorDetail for the UI. exe builds and starts the request. onPostExecute reads the "basic" array
 * into Parts and the "family" object into a FamilyPart, and both pass their key/value rows through
 * parListArr. Layout hints are worked out while parsing: parListArr measures each row with the
 * shared 14dp paint against the screen width from lp to decide line breaks, and getLeftWidth then
 * derives a left column width for sections whose alignment is 1. The caller learns the outcome
 * only through Handler messages: what 1 when cancelled, what 0 with the PoorDetail, or the base
 * class's logic error message.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.poor.model.Family;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyPart;
import com.cyvonia.nmgfp.android.phone.poor.model.Line;
import com.cyvonia.nmgfp.android.phone.poor.model.Parts;
import com.cyvonia.nmgfp.android.phone.poor.model.PoorDetail;
import com.cyvonia.nmgfp.android.phone.poor.util.PoorUtil;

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
 * 
 *贫困户详情task
 *
 */
public class PoorDetailTask extends BaseAsyncTask{
	/**
	 * Text paint at 14dp, used for every width measurement so that break and column decisions all
	 * assume the same font size.
	 */
	Paint paint;
	/**
	 * Supplies screenW, the pixel width that every row fit is checked against.
	 */
	LayoutProportion lp;
	public PoorDetailTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> urlTasks) {
		super(context, handler, urlTasks);
		mHandler = handler;
		mContext = context;
		// Paint and proportion are fixed at construction, so the widths reflect the density and
		// screen at that moment.
		paint = PoorUtil.getPaint(DensityUtil.dip2px(mContext, 14));
		lp=FPApp.getInstance().getProportion();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result", "result=" + result.toString());
		// A cancelled task posts what 1 and builds nothing; the null check guards only this
		// branch.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				PoorDetail poorDetail = new PoorDetail();
				//贫困户详情
				JSONArray data_basic = result.optJSONArray("basic");
				//家庭成员
				JSONObject data_family = result.optJSONObject("family");
				// A missing "basic" array leaves the detail's parts unset rather than empty; a
				// missing "family" likewise leaves the family unset.
				if (data_basic != null) {
					JSONObject json;
					//基本信息
					ArrayList<Parts> parts = new ArrayList<Parts>();
					for (int i = 0; i < data_basic.length(); i++) {
						FPLog.i("result", "result=1");
						try {
							Parts part = null;
							json = data_basic.getJSONObject(i);
							if (json!=null) {
								part = new Parts();
								JSONArray jArr = json.optJSONArray("list");
								// Left width starts at 0 and is replaced only for alignment 1; any
								// other alignment keeps 0.
								part.setLeftWidth(0);
								part.setTitle(json.optString("title"));
								part.setAlign(json.optInt("alignment"));
								FPLog.i("result", "result=8");
								// A missing "list" gives null lines, for which getLeftWidth
								// returns 0.
								ArrayList<Line> list = parListArr(jArr);
								FPLog.i("result", "result=9");
								part.setLines(list);
								FPLog.i("result", "result=6");
								if (part.getAlign()==1) {
									part.setLeftWidth(getLeftWidth(part.getLines()));
								}
							}
							parts.add(part);
						} catch (JSONException e) {
							FPLog.i("result", "result e="+e.toString());
							e.printStackTrace();
						}
					}
					poorDetail.setParts(parts);
				}
				FPLog.i("result", "result=2");
				//家庭成员
				if (data_family!=null) {
					FamilyPart part = new FamilyPart();
					part.setTitle(data_family.optString("title"));
					JSONArray familyinfo = data_family.optJSONArray("familyinfo");
					if (familyinfo != null) {
						ArrayList<Family> lines = new ArrayList<Family>();
						JSONObject json;
						for (int i = 0; i < familyinfo.length(); i++) {
							json = familyinfo.optJSONObject(i);
							if (json != null) {
								String name=json.optString("name");
								String relationship=json.optString("relationship");
								String gender=json.optString("gender");
								JSONArray arr=json.optJSONArray("list");
								int align=json.optInt("alignment");
								Family line=new Family();
								line.setName(name);
								line.setGender(gender);
								line.setRelationship(relationship);
								line.setAlign(align);
								ArrayList<Line> lineArr=parListArr(arr);
								line.setLines(lineArr);
								line.setLeftWidth(0);
								if (line.getAlign()==1) {
									line.setLeftWidth(getLeftWidth(line.getLines()));
								}
								lines.add(line);
							}
						}
						part.setFamilies(lines);
					}
					poorDetail.setFamily(part);
				}
				FPLog.i("result", "result=3");
				Message message = new Message();
				message.what = 0;
				message.obj = poorDetail;
				// The detail is sent even when both sections are absent, with parts and family
				// left unset.
				mHandler.sendMessage(message);
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		}
	}
	

	/**
	 * Turns each {key, value, br} object into a Line reading "key：value". An entry with an empty
	 * key still adds a blank Line, so list indexes stay aligned with the JSON array, which the i-1
	 * lookup below relies on.
	 */
	private ArrayList<Line> parListArr(JSONArray listArr){
		if (listArr==null) {
			return null;
		}
		ArrayList<Line> linesArr= new ArrayList<Line>();
		JSONObject json;
		FPLog.i("result", "listArr.length()="+listArr.length());
		for (int i = 0; i < listArr.length(); i++) {
			json = listArr.optJSONObject(i);
			String key = json.optString("key");
			String value = json.optString("value");
			if (value==null) {
				value="";
			}
			boolean b = json.optBoolean("br");
			Line line = new Line();
			if (!StringUtil.isEmpty(key)) {
				line.setLine(key + "："+value);
				line.setBr(b);
				// A break request on the first row is kept as is, because there is no previous row
				// to pair it with.
				if (b) {
					if (i>0) {
						FPLog.i("result", "i="+i);
						// no line break if this line and the previous one do not fit side by side
						int x=PoorUtil.getTextWidth(linesArr.get(i-1).getLine(), paint)+PoorUtil.getTextWidth(line.getLine(), paint)+DensityUtil.dip2px(mContext,12)*2*2+DensityUtil.dip2px(mContext,20)+DensityUtil.dip2px(mContext,20);
						// Example: if dip2px gives 24 px for 12dp and 40 px for 20dp, the padding
						// is 24*2*2 + 40 + 40 = 176 px, so rows of 300 and 400 px total 876, and
						// on a 720 px screen br is cleared.
						if (x>lp.screenW) {
							FPLog.i("result", "result=17");
							line.setBr(false);
							FPLog.i("result", "result=27");
						}
					}
				}
			}
			linesArr.add(line);
		}
		FPLog.i("result", "result=7");
		return linesArr;
	}
	
	/**
	 * Finds the widest row with br set among rows from index 1, skipping the first row, and
	 * returns the screen width left after that row and 52dp of margins; fewer than two rows gives
	 * 0.
	 */
	private int getLeftWidth(ArrayList<Line> lines){
		if (lines==null || lines.size()<2) {
			return 0;
		}
		String maxLine="";
		String minLine="";
		for (int i = 1; i < lines.size(); i++) {
			if (lines.get(i)!=null) {
				if (lines.get(i).isBr()) {
					if (!StringUtil.isEmpty(lines.get(i).getLine())) {
						if (PoorUtil.getTextWidth(lines.get(i).getLine(), paint)>PoorUtil.getTextWidth(maxLine, paint)) {
							maxLine=lines.get(i).getLine();
						}
					}
				}else {
					if (!StringUtil.isEmpty(lines.get(i).getLine())) {
						if (PoorUtil.getTextWidth(lines.get(i).getLine(), paint)>PoorUtil.getTextWidth(minLine, paint)) {
							minLine=lines.get(i).getLine();
						}
					}
				}
			}
		}
		// Example: screenW 720, widest br row 300 px and 24 + 40 + 40 px of margins gives 316; the
		// result goes negative when a row is wider than the screen.
		int x=lp.screenW-PoorUtil.getTextWidth(maxLine, paint)-DensityUtil.dip2px(mContext,12)-DensityUtil.dip2px(mContext,20)-DensityUtil.dip2px(mContext,20);
		return x;
	}



	/**
	 * Posts {"poorid": poorid} as UTF-8 JSON to the PoorDetail path. If building the body fails,
	 * the error is only printed and the task never runs, so no message reaches the handler.
	 */
	public void exe(String poorid) {
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("poorid", poorid);
			FPLog.i("result", "exe="+exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorDetail));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
