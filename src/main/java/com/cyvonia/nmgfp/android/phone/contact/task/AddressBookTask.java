/*
 * Fetches one page of the contact directory from the server and passes the parsed contacts to a
 * Handler. exe builds a JSON body from the type, the optional area code, unit code and search
 * text, and the offset and limit, then posts it on the thread-pool executor. onPostExecute turns
 * each object in "list" into a Contact and derives the phonetic, whole and simple spellings from
 * the name. It then sends message 0 with the contacts and a "hasmore" flag, or an error message
 * when Helper.check rejects the result.
 */
package com.cyvonia.nmgfp.android.phone.contact.task;

import android.content.Context;
import android.os.Bundle;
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
import com.cyvonia.nmgfp.android.phone.contact.bean.Contact;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.contact.utils.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBookTask extends BaseAsyncTask {

    private Handler mHandler;

    public AddressBookTask(Context context, Handler handler,
                           HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
        mHandler = handler;
    }

    /**
     * Null or empty codes and search text are left out of the body rather than sent blank. Offset
     * and limit are always sent, so offset 40 with limit 20 asks for items 41 to 60. If building
     * the request throws, the exception is printed and no request starts.
     */
    public void exe(int type, String areaCode, String unitCode, String searchStr, int offset, int limit) {

        JSONObject json = new JSONObject();
        try {
            json.put("type", type);

            if (!TextUtils.isEmpty(areaCode))
                json.put("code", areaCode);

            if (!TextUtils.isEmpty(unitCode))
                json.put("unitcode", unitCode);

            if (!TextUtils.isEmpty(searchStr))
                json.put("search", searchStr);

            json.put("offset", offset);
            json.put("limit", limit);

            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("AddressBook", json.toString());

            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressBook));
            httpPost.setEntity(entity);

            HttpJson aj = new HttpJson(httpPost);
            // Runs on the thread-pool executor rather than the serial default, so several requests
            // can be in flight at once.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {
            // 解析数据
            ArrayList<Contact> contactlist = new ArrayList<Contact>();
            JSONArray list = result.optJSONArray("list");
            // optBoolean yields false when "hasmore" is missing, which tells the receiver there is
            // no further page.
            boolean hasmore = result.optBoolean("hasmore");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    if (json != null) {
                        Contact contact = new Contact();
                        contact.setFileid(json.optString("fileid"));
                        contact.setId(json.optString("personid"));
                        contact.setName(json.optString("name"));
                        // The name's phonetic form is computed once, and both spelling variants
                        // are derived from that string rather than from the name.
                        String phonetic = PinYin.transform(contact.getName());
                        contact.setPhonetic(phonetic);
                        contact.setWholeSpell(SearchUtil.getWholeSpell(phonetic));
                        contact.setSimpleSpell(SearchUtil.getSimpleSpell(phonetic));
                        contact.setUnit(json.optString("unitcode"));
                        JSONArray array = json.optJSONArray("codelist");
                        // Always created, even when "codelist" is missing, so setCodes receives an
                        // empty list rather than null.
                        ArrayList<String> divisionCodes = new ArrayList<String>();
                        if (array != null && array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                divisionCodes.add(array.optString(j));
                            }
                        }
                        contact.setCodes(divisionCodes);
                        contact.setPhone(json.optString("phone"));
                        contact.helppeoplenum = json.optInt("helppeoplenum");
                        contactlist.add(contact);
                    }
                }
            }

            // what 0 marks success. The contacts go in obj and the "hasmore" flag in the data
            // bundle, so the receiver must read both.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = contactlist;
            Bundle b = new Bundle();
            b.putBoolean("hasmore", hasmore);
            msg.setData(b);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

}
