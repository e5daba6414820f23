/*
 * Computes phonetic spellings for a batch of contacts in the background: the phonetic name plus
 * whole and simple spell forms from SearchUtil. It copies the phonetic name into the shared
 * contact map and writes the batch to the database. Afterwards it stores the given version under
 * the current user id in "contact_version" preferences, hides FPActivity's progress overlay, and
 * sends SAVESUCCESS to the handler.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;
import com.cyvonia.nmgfp.android.phone.home.activity.FPActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GenerateSpellTask extends AsyncTask<ArrayList<Contact>, Void, Boolean> {
	
	/**
	 * The what value sent to the handler once the save completes.
	 */
	public static final int SAVESUCCESS = 100;
	private Context mContext;
	private Handler mHandler;
	private long version;

	public GenerateSpellTask(Context context, Handler handler, long version) {
		this.mContext = context;
		this.mHandler = handler;
		this.version = version;
	}
	
	@Override
	protected Boolean doInBackground(ArrayList<Contact>... contactLists) {
		// Only the first list passed to execute is processed.
		ArrayList<Contact> contactList = contactLists[0];

		if (contactList != null) {
			HashMap<String, Contact> contactMap = FPApp.getInstance().getContactMap();
			for (int j = 0; j < contactList.size(); j++) {
				String phoneticName = PinYin.transform(contactList.get(j).getName());
				contactList.get(j).setPhonetic(phoneticName);
				contactList.get(j).setWholeSpell(SearchUtil.getWholeSpell(phoneticName));
				contactList.get(j).setSimpleSpell(SearchUtil.getSimpleSpell(phoneticName));
				// The contact map belongs to FPApp and is used outside this task, so it is locked
				// while an entry is updated; ids not in the map are skipped.
				synchronized (contactMap) {
					Contact mapContact = contactMap.get(contactList.get(j).getId());
					if (mapContact != null) {
						mapContact.setPhonetic(phoneticName);
					}
				}
			}
			FPApp.getInstance().getContactListDbHelperMap().updatePhoneticList(contactList);
		}
		// Always reports true, even when the list was null and nothing was written.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Mode 0 is MODE_PRIVATE; the version is written even if no contacts were processed.
		SharedPreferences settings = mContext.getSharedPreferences("contact_version", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(FPApp.getInstance().getUserId_2(), version);
		editor.commit();

		// Only when the context is FPActivity does the overlay show 100% and then hide.
		if (mContext instanceof FPActivity) {
			((FPActivity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((FPActivity) mContext).baffleView.setProgressText("100%");
					((FPActivity) mContext).baffleLayout.setVisibility(View.GONE);
				}
			});
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessage(SAVESUCCESS);
		}
	}

}
