/*
 * Fetches the contact changes from the server for a given version and, when the server's version
 * differs from the one stored for the current user, turns the reply's changelist and deletelist
 * into contacts and ids. post builds and starts the request, and onPostExecute parses the reply on
 * the main thread. SaveDbRunnable then writes to the database on its own thread and reports to the
 * handler. Each outcome ends as one handler message: NO_DATA, a logic error message, or what 0.
 */
package com.cyvonia.nmgfp.android.phone.contact.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryContactListTask extends BaseAsyncTask {

	private static final String CONTACT_CODES = "codelist";

	public static final int NO_DATA = 3;

	/**
	 * Both keys serve as JSON field names in the server reply and as the Bundle keys under which
	 * the parsed lists reach the handler.
	 */
	public static final String DELETELIST = "deletelist";

	public static final String UPDATELIST = "changelist";

	private Context mContext;
	private Handler mHandler;

	public QueryContactListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> running_tasks) {
		super(context, handler, running_tasks);
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params) {
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result != null) {
			if (Helper.check(result)) {
				ArrayList<String> deleteList;
				ArrayList<Contact> contactsList = null;
				JSONArray arrChage = result.optJSONArray(UPDATELIST);
				JSONArray arrdelete = result.optJSONArray(DELETELIST);
				// A missing version reads as 0, and an unset stored value also defaults to 0. So a
				// reply without a version, for a user with no stored version, counts as unchanged
				// and updates nothing.
				long v = result.optLong("version");
				SharedPreferences sp = mContext.getSharedPreferences("contact_version", Context.MODE_PRIVATE);
				// 不相等则更新Contacts_DB
				if (v != sp.getLong(FPApp.getInstance().getUserId_2(), 0)) {
					contactsList = new ArrayList<Contact>();
					for (int i = 0; arrChage != null && i < arrChage.length(); i++) {
						Contact contact = new Contact();
						JSONObject po = arrChage.optJSONObject(i);
						contact.setId(po.optString("personid"));
						contact.setName(po.optString("name"));
						contact.setFileid(po.optString("fileid"));
						contact.setUnit(po.optString("unit"));// 单位名称
						JSONArray contact_codes = po.optJSONArray(CONTACT_CODES);
						// A contact without codelist gets an empty array, so its codes string
						// becomes "[]" and its codes list is empty rather than null.
						if (contact_codes == null) {
							contact_codes = new JSONArray();
						}
						contact.setCodesString(contact_codes.toString());
						ArrayList<String> codes = new ArrayList<String>();
						for (int j = 0; j < contact_codes.length(); j++) {
							codes.add(contact_codes.optString(j));
						}
						contact.setCodes(codes);
						contact.setPhone(po.optString("phone"));// 电话号码
						contactsList.add(contact);
					}
					deleteList = new ArrayList<String>();
					for (int i = 0; arrdelete != null && i < arrdelete.length(); i++) {
						deleteList.add(arrdelete.optString(i));
					}

					// 开线程执行SQLite操作
					Thread updateDatabase = new Thread(new SaveDbRunnable(v, deleteList, contactsList));
					updateDatabase.start();
				} else {
					// With an unchanged version the handler still gets what 0, but the bundle
					// holds only the version; the missing list keys are what set this case apart
					// from a real update.
					Bundle bundle = new Bundle();
					bundle.putLong("version", v);
					Message msg = Message.obtain();
					msg.setData(bundle);
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		} else {
			mHandler.sendEmptyMessage(NO_DATA);
		}
	}

	/**
	 * Sends {"version": version} as a UTF-8 JSON body to the GetContacts endpoint and runs the
	 * request on the shared thread pool. If building the body throws, the exception is printed,
	 * the task is not started and the handler receives nothing.
	 */
	public void post(long version) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", version);
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetContacts));
			post.setEntity(new StringEntity(jsonObject.toString(), "utf-8"));
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the changed contacts to the local database off the main thread, then sends version,
	 * changed contacts and deleted ids to the handler as what 0. Only the changed contacts go to
	 * the database helper here; the deleted ids reach the handler in the bundle only.
	 */
	private class SaveDbRunnable implements Runnable {
		private ArrayList<Contact> contacts;
		private ArrayList<String> ids;
		private long version;

		public SaveDbRunnable(long version, ArrayList<String> ids, ArrayList<Contact> contacts) {
			this.version = version;
			this.ids = ids;
			this.contacts = contacts;
		}

		@Override
		public void run() {
			// 更新contactsList(数据库)
			FPApp.getInstance().getContactListDbHelper().updateContactsList(contacts);

			// 传值
			Bundle bundle = new Bundle();
			bundle.putLong("version", version);
			bundle.putSerializable(UPDATELIST, contacts);
			bundle.putSerializable(DELETELIST, ids);

			Message msg = Message.obtain();
			msg.setData(bundle);
			msg.what = 0;
			mHandler.sendMessage(msg);
		}
	}
}
