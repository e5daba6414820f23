/*
 * Turns a JSON array of objects with "k" and "v" fields into a list of Heads key/value pairs.
 * PhotoTransfer uses it to build headers for a download request.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import com.cyvonia.nmgfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseHelper {

	/*
	 * 解析heads
	 */
	public static ArrayList<Heads> getHeads(JSONArray headsJSNArray) {
		Heads curHeads = null;
		// Always returns a list, which is empty for a null array. Elements whose key or value is
		// empty or missing are skipped, and a JSONException on one element is printed and only
		// that element is dropped.
		ArrayList<Heads> headsList = new ArrayList<Heads>();
		if (headsJSNArray != null) {
			String key = null ,value = null;
			for (int i = 0; i < headsJSNArray.length(); i++) {
				try {
					key = ((JSONObject) headsJSNArray.get(i)).optString("k");
					value = ((JSONObject) headsJSNArray.get(i)).optString("v");
					if(!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)){
						curHeads = new Heads(key, value);
						headsList.add(curHeads);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return headsList;
	}
}
