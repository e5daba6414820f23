/*
 * Requests lists of poor households from the poor list path and hands the parsed entries to a
 * Handler. The public methods differ only in the JSON filter they post. All of them share
 * onPostExecute, which turns every "poorlist" entry into a Poor and sends what 0 with a Bundle
 * holding the list under "poorlist", an extra Poor under "extra_poor" and the "hasmore" flag.
 * Cancellation sends what 1, and a failed check sends the logic error message retagged as what 2.
 * getPoorListByPoorId is the only method that sets poorId, and poorId is what makes extra_poor
 * non-null.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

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
 *贫困户列表task
 *
 */
public class PoorListTask extends BaseAsyncTask {
	/**
	 * Set by getPoorListByPoorId; when non-empty, onPostExecute fills the poor field.
	 */
	private String poorId;
	/**
	 * Filled by onPostExecute and sent whole in the Bundle; the field is never cleared, so parsed
	 * entries are appended to whatever it already holds.
	 */
	private ArrayList<Poor> poors = new ArrayList<Poor>();
	/**
	 * Sent as extra_poor; stays null unless poorId is set and at least one entry parses.
	 */
	private Poor poor=null;

	public PoorListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> urlTasks) {
		super(context, handler, urlTasks);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				JSONArray array = result.optJSONArray("poorlist");
				// hasmore defaults to false when absent and is sent even when the list is empty.
				boolean hasmore=result.optBoolean("hasmore");
				if (array != null && array.length() > 0) {
					int length = array.length();
					for (int i = 0; i < length; i++) {
						try {
							JSONObject json = array.getJSONObject(i);
							Poor poor = new Poor();
							poor.setPoorId(json.optString("poorcode"));
							poor.setName(json.optString("name"), true);
							poor.setFaceId(json.optString("fileid"));
							poor.setFamilyNumber(json.optInt("familynumber"));
							poor.setState(json.optInt("state"));
							poor.setCause(json.optString("cause"));
							poor.setHelpCount(json.optInt("helpcount"));
							poor.setExpecttime(json.optLong("expecttime"));
							poor.setAddress(json.optString("address"));
							poor.setDistance(json.optString("distance"));

							poor.setModifyEnable(json.optBoolean("modifyenable"));
							poor.setDelEnable(json.optBoolean("delenable"));
							poor.setNeedDel(json.optBoolean("needdel", false));
							poor.setReachStandard(json.optBoolean("reachstandard", false));
							
							
							// This runs for every entry, so with three entries extra_poor ends up
							// as the third, the last one parsed.
							if (!StringUtil.isEmpty(poorId)) {
								this.poor=poor;
							}
							poor.lat=json.optDouble("lat", 0.0);
							poor.lng=json.optDouble("lng", 0.0);
							poor.removepooryear = json.optInt("removepooryear");
							poors.add(poor);
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

				}
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putSerializable("poorlist", poors);
				bundle.putSerializable("extra_poor", this.poor);
				bundle.putBoolean("hasmore", hasmore);
				message.setData(bundle);
				mHandler.sendMessage(message);
			} else {
				// 调用方按what 2显示服务器的说明
				Message msg = createLogicErrorMsg(result);
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * An offset of -1 leaves offset out, a null or empty code leaves areacode out and a null
	 * search leaves search out, while an empty search is still sent; state and signstate are
	 * always sent.
	 */
	public void getPoorList(boolean isMine, int limit, int offset, String search, String code, int state, int signstate) {
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("ismine", isMine);
			exeObj.put("limit", limit);
			if (offset != -1)
				exeObj.put("offset", offset);
			if (code != null && !code.equals("")) {
				exeObj.put("areacode", code);
			}
			if (search != null) {
				exeObj.put("search", search);
			}
			exeObj.put("state", state);
			exeObj.put("signstate", signstate);
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request shape as above, without the area, state or signstate filters.
	 */
	public void getPoorList(boolean isMine, int limit, int offset, String search) {
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("ismine", isMine);
			exeObj.put("limit", limit);
			if (offset != -1)
				exeObj.put("offset", offset);
			if (search != null) {
				exeObj.put("search", search);
			}
			
			FPLog.e("result", "poorlist exe="+exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the code is posted, and poorId is kept so the reply also fills extra_poor.
	 */
	public void getPoorListByPoorId(String poorId) {
		this.poorId=poorId;
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("poorcode", poorId);
			
			FPLog.e("result", "getPoorListByPoorId exe="+exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends no ismine flag; onlyreachstandard is always sent, whether true or false.
	 */
	public void getPoorList(int limit, int offset, String search, String code,boolean isOnlyReachStandrad) {
		JSONObject exeObj = new JSONObject();
		try {
			if (code != null && !code.equals("")) {
				exeObj.put("areacode", code);
			}
			exeObj.put("onlyreachstandard", isOnlyReachStandrad);
			exeObj.put("limit", limit);
			if (offset != -1)
				exeObj.put("offset", offset);
			if (search != null) {
				exeObj.put("search", search);
			}

			FPLog.e("result", "poorlist exe=" + exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void getPoorList(boolean isMine, int limit, int offset, String search, String code,
			int state, boolean nearby, double lat, double lng, int signstate) {
		JSONObject exeObj = new JSONObject();
		try {
			// state, nearby and the coordinates are sent only for a nearby search; otherwise state
			// is dropped even though it is passed in.
			if (nearby) {
				exeObj.put("state", state);
				exeObj.put("nearby", nearby);
				exeObj.put("lng", lng);
				exeObj.put("lat", lat);
			}
			exeObj.put("signstate", signstate);
			exeObj.put("ismine", isMine);
			exeObj.put("limit", limit);
			if (offset != -1)
				exeObj.put("offset", offset);
			if (code != null && !code.equals("")) {
				exeObj.put("areacode", code);
			}
			if (search != null) {
				exeObj.put("search", search);
			}
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			execute(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always asks for the caller's own list, and runs on THREAD_POOL_EXECUTOR instead of through
	 * execute.
	 */
	public void getPoorQuick(int limit, int offset) {
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("ismine", true);
			exeObj.put("limit", limit);
			if (offset != -1)
				exeObj.put("offset", offset);
			FPLog.e("result", "poorlist exe=" + exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取Poor列表
	 */
	public void getByAccountid(String accountid, int limit, int offset) {
		// Offset is sent as given, with no -1 check, and the task runs on THREAD_POOL_EXECUTOR.
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("accountid", accountid);
			exeObj.put("limit", limit);
			exeObj.put("offset", offset);
			FPLog.e("result", "poorlist exe=" + exeObj.toString());
			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");
			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			httpRequest.setEntity(entity);
			HttpJson data = new HttpJson(httpRequest);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Poor列表
	 */
	public void getPoorList() {
		// Posts only ismine true, with no limit or offset.
		JSONObject exeObj = new JSONObject();
		try {
			exeObj.put("ismine", true);

			StringEntity entity = new StringEntity(exeObj.toString(), "utf-8");

			HttpPost httpRequest = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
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
