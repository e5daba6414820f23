/*
 * Requests contact counts grouped by area or unit and forwards them to a Handler. exe sends the
 * optional area and unit codes with the offset and limit to the AddressBookNum path on the
 * thread-pool executor. onPostExecute maps each object in "list" to a ContactNumBean holding the
 * code, name, count and hasnext. It then sends message 0 with the beans and a "hasmore" bundle
 * flag, or an error message when Helper.check rejects the result.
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
import com.cyvonia.nmgfp.android.phone.contact.bean.ContactNumBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressbookNumTask extends BaseAsyncTask {
    private Handler mHandler;

    public AddressbookNumTask(Context context, Handler handler,
                              HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
        mHandler = handler;
    }

    /**
     * Unlike AddressBookTask this sends no type or search field. Blank codes are omitted, so with
     * both codes empty the server receives only the offset and limit.
     */
    public void exe(String areaCode, String unitCode, int offset, int limit) {

        JSONObject json = new JSONObject();
        try {

            if (!TextUtils.isEmpty(areaCode))
                json.put("code", areaCode);

            if (!TextUtils.isEmpty(unitCode))
                json.put("unitcode", unitCode);

            json.put("offset", offset);
            json.put("limit", limit);

            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("AddressBookNum", json.toString());

            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressBookNum));
            httpPost.setEntity(entity);

            HttpJson aj = new HttpJson(httpPost);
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
            ArrayList<ContactNumBean> contactlist = new ArrayList<ContactNumBean>();
            JSONArray list = result.optJSONArray("list");
            boolean hasmore = result.optBoolean("hasmore");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    // Non-object entries are skipped. Missing fields fall back to "", 0 and false
                    // through the opt getters, so a bean is built even from an empty object.
                    JSONObject json = list.optJSONObject(i);
                    if (json != null) {
                        ContactNumBean contact = new ContactNumBean();
                        contact.code = (json.optString("code"));
                        contact.name = (json.optString("name"));
                        contact.count = (json.optInt("count"));
                        // hasnext belongs to each entry and is kept apart from the page-level
                        // hasmore flag that goes into the bundle.
                        contact.hasnext = (json.optBoolean("hasnext"));
                        contactlist.add(contact);
                    }
                }
            }
            // Same message layout as AddressBookTask: what 0, the list in obj and the "hasmore"
            // flag in the data bundle.
            Message msg = new Message();
            msg.what = 0;
            Bundle b = new Bundle();
            b.putBoolean("hasmore", hasmore);
            msg.setData(b);
            msg.obj = contactlist;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

}
