/*
 * Loads news and notice lists from the server and delivers them to a Handler as NewsOrNotifyEntity
 * objects. A caller picks one request method: one of the two post overloads for the NewsAndNotify
 * path, or getPdfNews for the PovertyPdfNews path. Each method builds a JSON body, logs it and
 * runs the request on the thread-pool executor. onPostExecute merges the reply's newslist entries
 * and then its newspdflist entries into one list, regular news first, and sends it as obj with
 * what 0. On a rejected reply it sends the createLogicErrorMsg message with what 2.
 */
package com.cyvonia.nmgfp.android.phone.news.task;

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
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.news.bean.NewsOrNotifyEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryNewsListTask extends BaseAsyncTask {
	public final static int TYPE_POLICY = 0;
	public final static int TYPE_POORNEWS = 1;
	public final static int TYPE_WORKNEWS = 2;
	public final static int TYPE_POORNOTIFY = 3;
	public final static int TYPE_JMPOORWORKNEWS = 4;
	public final static int TYPE_EXPERIENCE = 5;
	public final static int TYPE_NOTIFY = 6;
	public final static int TYPE_LOCALGOV_FULFILL = 7;
	public final static int TYPE_INDUSTRY_FULFILL = 8;
	public final static int TYPE_IMPLEMENT_FULFILL = 9;

	public QueryNewsListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONArray array = result.optJSONArray("newslist");
			JSONArray newspdflist = result.optJSONArray("newspdflist");

			ArrayList<NewsOrNotifyEntity> entities = new ArrayList<NewsOrNotifyEntity>();
			// One variable serves both loops, but each pass assigns a fresh object before adding
			// it, so no two list items share an instance.
			NewsOrNotifyEntity entity = null;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.optJSONObject(i);
					entity = new NewsOrNotifyEntity();
					// A missing string key becomes an empty string and a missing number or boolean
					// becomes 0 or false, so a partial entry still yields a list item.
					entity.setTitle(jsonObject.optString("title"));
					entity.setReadCount(jsonObject.optInt("readcount"));
					entity.setFrom(jsonObject.optString("source"));
					entity.setLink(jsonObject.optString("linkurl"));
					entity.setId(jsonObject.optString("id"));
					entity.setReaded(jsonObject.optBoolean("isreaded"));
					entity.setPicUrl(jsonObject.optString("picurl"));
					// Regular news stores publishtime as a long.
					entity.setPublishTime(jsonObject.optLong("publishtime"));
					entities.add(entity);
				}
			}

			if (newspdflist != null) {
				for (int i = 0; i < newspdflist.length(); i++) {
					JSONObject jsonObject = newspdflist.optJSONObject(i);
					entity = new NewsOrNotifyEntity();
					entity.setTitle(jsonObject.optString("title"));
					entity.setLink(jsonObject.optString("linkurl"));
					entity.setId(jsonObject.optString("id"));
					// PDF entries keep the publish time as the raw string in publishTimeStr and
					// leave read count, source and picture unset.
					entity.publishTimeStr = jsonObject.optString("publishtime");
					entities.add(entity);
				}
			}

			// Message.obtain takes a pooled Message, while the other tasks use new; the receiver
			// sees no difference.
			Message msg = Message.obtain();
			msg.obj = entities;
			msg.what = 0;
			mHandler.sendMessage(msg);

		} else {
			Message errMsg = createLogicErrorMsg(result);
			errMsg.what = 2;// 出错（调用方以2为出错）
			mHandler.sendMessage(errMsg);
		}
	}

	/**
	 * Builds the list query with optional filters. limit is sent only when it is nonzero,
	 * publishtime only when it is positive, and category only when it is non-empty and not
	 * all_code. For example, post(20, 1, 0, "all_code") sends only limit 20 and type 1, the same
	 * body as post(20, 1, 0).
	 */
	public void post(int limit, int type, long time,String category) {
		try {
			JSONObject json = new JSONObject();
			if (limit != 0) {
				json.put("limit", limit);
			}
			json.put("type", type);
			if (time > 0) {
				json.put("publishtime", time);
			}
			// all_code is treated like an empty or null category. The isEmpty check runs first, so
			// equals is never called on null.
			if (!TextUtils.isEmpty(category)&&!category.equals("all_code")) {
				json.put("category", category);
			}
			FPLog.d("NewsAndNotify", json.toString());
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewsAndNotify));
			post.setEntity(entity);
			HttpJson httpJson = new HttpJson(post);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the same request as the four-argument post, but never includes a category field.
	 */
	public void post(int limit, int type,long time) {
		try {
			JSONObject json = new JSONObject();
			if (limit != 0) {
				json.put("limit", limit);
			}
			json.put("type", type);
			if (time > 0) {
				json.put("publishtime", time);
			}
			FPLog.d("NewsAndNotify", json.toString());
			StringEntity entity = new StringEntity(json.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewsAndNotify));
			post.setEntity(entity);
			HttpJson httpJson = new HttpJson(post);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

    /**
     * Requests a page of PDF news with a fixed limit of 21 and the given offset, type, year and
     * area code. Unlike post, limit, offset, type and year are sent even when they are zero.
     * Category is sent whenever it is non-empty, which includes all_code.
     */
    public void getPdfNews(int year, String areacode, int offset, int type, String category) {
        try {
            JSONObject json = new JSONObject();
			json.put("limit",21);
            json.put("offset",offset);
            json.put("type",type);
            json.put("year",year);
            json.put("areacode",areacode);
		 if (!TextUtils.isEmpty(category)) {
			 json.put("category", category);
		 }
            FPLog.d("PovertyPdfNews", json.toString());
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost post = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertyPdfNews));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
