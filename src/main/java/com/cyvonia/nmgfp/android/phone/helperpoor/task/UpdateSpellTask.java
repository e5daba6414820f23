/*
 * Fills in the pinyin fields of each household in the given list off the main thread, then writes
 * the whole list back through dbHelper in one updatePoor call.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.helperpoor.db.PoorDBHelper;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;
import com.cyvonia.nmgfp.android.phone.poor.util.SearchUtil;

import java.util.ArrayList;

public class UpdateSpellTask extends AsyncTask<String, Integer, String>{

	private ArrayList<Poor> list;
	private PoorDBHelper dbHelper;
	@SuppressWarnings("unused")
	private FPApp app;
	@SuppressWarnings("unused")
	private Context mContext;
	
	
	public UpdateSpellTask(Context context,ArrayList<Poor> list, PoorDBHelper dbHelper) {
		this.list = list;
		this.dbHelper = dbHelper;
		this.mContext = context;
		this.app = FPApp.getInstance();
	}
	



	@Override
	protected String doInBackground(String... arg0) {
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				// 对list逐个更新
				Poor poor = list.get(i);
				// 获得贫困户姓名的拼音
				String phonetic = PinYin.transform(poor.getName());
				// The Poor objects in the caller's list are changed in place, so the caller sees
				// the new spellings as well as the database.
				poor.setPhonetic(phonetic);
				// 获取连续拼写,及简拼
				poor.setWholeSpell(SearchUtil.getWholeSpell(phonetic));
				poor.setSimpleSpell(SearchUtil.getSimpleSpell(phonetic));
			}
			// 更新数据库
			dbHelper.updatePoor(list);
		}
		// A null or empty list does nothing, and the result is always null.
		return null;
	}

}
