/*
 * Requests help log entries from the HelpLogList endpoint and turns the JSON reply into HelpLog
 * objects for a Handler. Each public request method builds a JSON body from its filters, posts it
 * as UTF-8 and calls execute. Every reply returns through the one onPostExecute, so the caller's
 * Handler cannot tell which query produced it. On success the handler gets a message with what 0,
 * the parsed list in obj and the paging values hasmore, messagenumber and messagefid in a Bundle;
 * otherwise it gets the message built by createLogicErrorMsg. Each log's type code is looked up in
 * the help log type list fetched when the task is constructed.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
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
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;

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
 * 获取帮扶日志列表
 */
public class DoGetLogListTask extends BaseAsyncTask {
	private boolean isPublic = true;
	//帮扶日志类型
	private ArrayList<HelpLogTypeBean> logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();

	public DoGetLogListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("CheckRecordMapActivity", "DoGetLogListTask result=" + result.toString());

		// Helper.check chooses between the success message and the logic error message; either one
		// is sent only when a handler was supplied.
		if (Helper.check(result)) {
			ArrayList<HelpLog> helpLogs = new ArrayList<>();
			// optJSONArray yields null when "list" is absent or not an array; in that case an
			// empty list is still delivered along with the paging values.
			JSONArray logList = result.optJSONArray("list");
			int messagenumber = result.optInt("messagenumber");
			String messagefid = result.optString("messagefid");
			// Missing fields fall back to the optXxx defaults of 0, an empty string and false, so
			// a reply without hasmore reports false.
			boolean hasMore = result.optBoolean("hasmore");

			if (logList != null) {
				for (int i = 0; i < logList.length(); i++) {
					JSONObject object = logList.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the delivered list can be
					// shorter than the server array.
					if (null != object) {
						HelpLog helpLog = new HelpLog();

						helpLog.id = object.optString("id");
						helpLog.userid = object.optString("userid");
						helpLog.username = object.optString("username");
						helpLog.fileid = object.optString("fileid");
						helpLog.poor = HelpLogUtil.convertJson2Poor(object.optJSONObject("poor"));
						// poorid is taken from the converted poor object, not from a field of the
						// entry.
						helpLog.poorid = helpLog.poor.poorid;
						helpLog.acceptance = object.optBoolean("acceptance");
						helpLog.assistType = object.optString("assisttype"); // 帮扶日志 扶贫类别 帮扶类别文字描述
						helpLog.assistName = object.optString("assistname");//帮扶人名字

						helpLog.content = object.optString("content");
						helpLog.pics = HelpLogUtil.convertJsonArray2FileList(object.optJSONArray("fileids"));
						helpLog.address = object.optString("address");
						// Missing or non-numeric coordinates become 0.0, so such a log reads as
						// lying at (0, 0) rather than having no location.
						helpLog.lat = object.optDouble("lat", 0);
						helpLog.lng = object.optDouble("lng", 0);
						helpLog.date = object.optLong("time");
						helpLog.likes = HelpLogUtil.convertJson2Likes(object.optJSONArray("likes"));

						helpLog.comts = HelpLogUtil.convertJson2Comment(helpLog.id, object.optJSONArray("comments"));
						helpLog.isPublic = object.optBoolean("ispublish");

						//帮扶日志类型
						String type = object.optString("type");
						// Linear search in which the first cached type whose non-empty code equals
						// the entry's type string wins. optString returns "" for a missing type
						// and empty codes are skipped, so an untyped log never matches and keeps
						// its initial logType.
						if(logTypeList!=null) {
							for (int j=0;j<logTypeList.size();j++) {
								HelpLogTypeBean logType = logTypeList.get(j) ;
								if(logType!=null && !StringUtil.isEmpty(logType.code) && logType.code.equals(String.valueOf(type))) {
									helpLog.logType = logType ;
									break ;
								}
							}
						}
						helpLogs.add(helpLog);
					}
				}
			}

			// The paging values go into the Bundle under the same keys the server used, and the
			// list goes in obj even when it is empty.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putBoolean("hasmore", hasMore);
				data.putInt("messagenumber", messagenumber);
				data.putString("messagefid", messagefid);
				msg.setData(data);
				msg.obj = helpLogs;
				mHandler.sendMessage(msg);
			}

		} else {

			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}

		}

	}

	private ArrayList<String> likeTestData() {
		ArrayList<String> likes = new ArrayList<String>();

		likes.add(FPApp.getInstance().getContacts().get(0).getId());
		likes.add(FPApp.getInstance().getContacts().get(1).getId());
		likes.add(FPApp.getInstance().getContacts().get(2).getId());
		likes.add(FPApp.getInstance().getContacts().get(3).getId());
		likes.add(FPApp.getInstance().getContacts().get(4).getId());
		likes.add(FPApp.getInstance().getContacts().get(5).getId());
		likes.add(FPApp.getInstance().getContacts().get(6).getId());

		return likes;
	}

	/**
	 * 根据id获取帮扶日志详情
	 * @param helpLogId 帮扶日志id
	 */
	public void getHelpLogDetail(String helpLogId) {
		JSONObject post = new JSONObject();

		try {
			// A null or empty id leaves the body as {}, which is still posted.
			if(!StringUtil.isEmpty(helpLogId)) {
				post.put("logid", helpLogId);
			}

			FPLog.i("result", "getHelpLogDetail post=" + post.toString());

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			// The detail request goes to the same list endpoint, and its reply is parsed by
			// onPostExecute like any list, so the detail arrives as a list in obj.
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			// If building the body or entity throws, the catches below only print the trace and
			// execute is never reached, so the handler receives no message at all.
			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	/**
	 * @param logType 帮扶日志类型
	 * @param role 角色类型
	 * @param assistType 帮扶类别
	 */
	public void getPublicOrMine(int limit, int offset, String logType, String code, String role, String assistType, boolean isMine) {
		// isPublic stores the inverse of isMine for this request, while ismine itself is always
		// sent.
		isPublic = !isMine;

		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			// type is put even when logType is null; org.json removes a key whose value is null,
			// so a null logType sends no type filter.
			post.put("type", logType);
			if(!StringUtil.isEmpty(role)) {
				post.put("roletype", role);
			}
			if(!StringUtil.isEmpty(assistType)) {
				post.put("assisttype", assistType);
			}
			if(!StringUtil.isEmpty(code)) {
				post.put("code", code);
			}
			post.put("ismine", isMine);

			FPLog.i("result", "getPublicOrMine post=" + post.toString());

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param logType 帮扶日志类型
	 * @param poorId 扶贫对象
	 */
	public void getPublicOrMineByPoor(int limit, int offset, String logType, String code, boolean isMine, String poorId) {
		isPublic = !isMine;

		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			post.put("type", logType);
			if(!StringUtil.isEmpty(code)) {
				post.put("code", code);
			}
			post.put("ismine", isMine);
			if(!StringUtil.isEmpty(poorId)) {
				// The poor id is sent under the key poorcode; an empty or null id sends no poor
				// filter.
				post.put("poorcode", poorId);
			}

			FPLog.i("result", "getPublicOrMineByPoor post=" + post.toString());

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param logType 帮扶日志类型
	 */
	public void getPublicOrMineByAssist(int limit, int offset, String logType, String code, boolean isMine, String assistId) {
		isPublic = !isMine;

		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			post.put("type", logType);
			if(!StringUtil.isEmpty(code)) {
				post.put("code", code);
			}
			post.put("ismine", isMine);
			if(!StringUtil.isEmpty(assistId)) {
				// assistId goes out as assistid only when non-empty, so an empty id lists logs
				// without an assist filter.
				post.put("assistid", assistId);
			}

			FPLog.i("result", "getPublicOrMineByAssist post=" + post.toString());

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 扶贫日志查询
	 * @param type 帮扶日志类型
	 */
	public void getLogList(int limit, int offset, String type, String code, String poorid) {
		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			// Unlike the three methods above, type is added only when non-empty and ismine is
			// never sent, so the server applies its own default for that flag.
			if(!StringUtil.isEmpty(type)) {
				post.put("type", type);
			}
			if(!StringUtil.isEmpty(code)) {
				post.put("code", code);
			}
			if(!StringUtil.isEmpty(poorid)) {
				post.put("poorcode", poorid);
			}

			// Logs the outgoing request body, although the label says result.
			FPLog.i("CheckRecordMapActivity", "DoGetLogListTask result=" + post.toString());

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取自己的分享日志列表
	 */
	public void getMyLogList(int limit, int offset) {
		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			// ismine is fixed to true and no type, code or other filter is added; offset and limit
			// are the only inputs.
			post.put("ismine", true);

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 获取某人的帮扶日志
	 * @param helperId 帮扶人id
	 */
	public void getSomeoneLogList(int limit, int offset, String helperId) {
		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			// helperid is put unconditionally; a null id drops the key, leaving only offset and
			// limit in the body.
			post.put("helperid", helperId);

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取帮扶人的帮扶日志列表
	 */
	public void getLogListByAssist(int limit, int offset, String assistId) {
		JSONObject post = new JSONObject();

		try {
			post.put("offset", offset);
			post.put("limit", limit);
			// With an empty or null assistId this request carries only paging, like an unfiltered
			// query.
			if(!StringUtil.isEmpty(assistId)) {
				post.put("assistid", assistId);
			}

			StringEntity se = new StringEntity(post.toString(), "utf-8");
			HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			hp.setEntity(se);

			execute(new HttpJson(hp));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unused")
	private ArrayList<HelpLog> buildTest() {
		ArrayList<HelpLog> logs = new ArrayList<HelpLog>();

		for (int i = 0; i < 20; i++) {
			HelpLog helpLog = new HelpLog();
			helpLog.id = "0123456789" + i;
			helpLog.userid = "0123456789" + i;
			SimplePoorBean poor = new SimplePoorBean();
			poor.poorid = "0123456789" + i;
			poor.name = "张三";
			poor.fileid = "0123456789abcdef" + i;
			poor.familynumber = i;
			poor.state = 1;
			poor.cause = "有病，文化低";
			switch (i) {
				case 0:
					poor.helpcount = 3;
					break;
				case 1:
					poor.helpcount = 33;
					break;
				case 2:
					poor.helpcount = 333;
					break;
				case 3:
					poor.helpcount = 3333;
					break;
				case 4:
					poor.helpcount = 33333;
					break;
				case 5:
					poor.helpcount = 33;
					break;
				default:
					poor.helpcount = 33;
					break;
			}
			poor.expecttime = System.currentTimeMillis();
			poor.address = "内蒙古扶贫";
			helpLog.poor = poor;
			helpLog.poorid = helpLog.poor.poorid;
			helpLog.acceptance = false;

			ArrayList<HelpTypeBean> types = new ArrayList<HelpTypeBean>();
			for (int j = 0; j < 4; j++) {
				HelpTypeBean type = HelpTypeCache.getHelpTypeMap().get(String.valueOf(j+1));
				if(type!=null) {
					types.add(HelpLogUtil.cloneHelpTypeBean(type, 100.0));
				}
			}
			helpLog.type = types;

			helpLog.content = "给他家送山羊、送奶牛";
			ArrayList<FileBean> pics = new ArrayList<FileBean>();
			for (int j = 0; j < 3; j++) {
				FileBean pic = new FileBean();
				pic.setId("0123456789" + j);
				pic.setType(1);
				pics.add(pic);
			}
			helpLog.pics = pics;
			helpLog.address = "内蒙古扶贫";
			helpLog.lat = 19.0;
			helpLog.lng = 119.0;
			helpLog.date = System.currentTimeMillis();

			logs.add(helpLog);
		}
		return logs;
	}

}
