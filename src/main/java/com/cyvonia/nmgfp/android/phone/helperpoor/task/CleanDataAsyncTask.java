/*
 * Resets stored version counters to zero. These are the poor version held through VersionUtil and
 * the current user's entry, keyed by getUserId_2, in the contact_version preferences.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.VersionUtil;

public class CleanDataAsyncTask extends AsyncTask<Integer, Integer, Integer>{

	private Context mContext;
	
	public CleanDataAsyncTask(Context context){
		mContext=context;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		VersionUtil versionUtil=new VersionUtil(mContext, FPApp.getInstance().getPoorVersionKey());
		versionUtil.setVersion(0L);
		// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and returns once the value
		// is stored.
		SharedPreferences versionPreferences = mContext.getSharedPreferences("contact_version",0);
		SharedPreferences.Editor versionEdit = versionPreferences.edit();
		versionEdit.putLong(FPApp.getInstance().getUserId_2(), 0l);
		versionEdit.commit();
		// Always returns 0, whatever the writes did.
		return 0;
	}

}
