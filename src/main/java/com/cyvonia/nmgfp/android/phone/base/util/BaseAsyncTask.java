/*
 * Subclasses supply the result handling. The map entry, keyed by a random UUID, lives from
 * construction until onPostExecute or onCancelled, and createLogicErrorMsg packs a failed reply
 * into a Message for the handler.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * A request task: posts the HttpJson it is given and hands the reply to onPostExecute. While it
 * runs it stands in the caller's task map, so the caller can cancel it.
 */
public abstract class BaseAsyncTask extends AsyncTask<HttpJson, Integer, JSONObject> {

	protected Context mContext;
	protected Handler mHandler;
	protected FPApp mApp;

	private final HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mTasks;
	private final UUID mId = UUID.randomUUID();

	public BaseAsyncTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		mContext = context;
		mHandler = handler;
		mApp = FPApp.getInstance();
		mTasks = tasks;
		if (mTasks != null) {
			// Registering in the constructor puts the task in the map even before execute is
			// called.
			mTasks.put(mId, this);
		}
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params) {
		// Only the first HttpJson is posted; calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		return params[0].con(HttpJson.TIMEOUT);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (mTasks != null) {
			mTasks.remove(mId);
		}
	}

	@Override
	protected void onCancelled() {
		if (mTasks != null) {
			mTasks.remove(mId);
		}
	}

	/**
	 * The failure message: what 1, arg1 the retcode, obj the server's explanation.
	 */
	protected Message createLogicErrorMsg(JSONObject result) {
		Message msg = new Message();
		msg.what = 1;
		// Missing fields give retcode 0 and an empty explanation.
		msg.arg1 = result.optInt("retcode");
		msg.obj = result.optString("explanation");
		return msg;
	}

	/**
	 * Forgets the device id this phone was bound with.
	 */
	public static void clearDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_identity", Context.MODE_PRIVATE);
		// commit writes synchronously, so the id is gone when this returns.
		sp.edit().remove("device_id").commit();
	}
}
