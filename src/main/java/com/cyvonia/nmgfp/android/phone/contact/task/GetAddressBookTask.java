/*
 * Loads one level of the address book, made of units, departments and people, and passes it to the
 * Handler as a single flat list of ContactNumBean. exe picks the endpoint from the type, always
 * asks for pages of 20, and runs on the thread-pool executor. onPostExecute ignores cancelled
 * tasks. Otherwise it appends one group bean for each unitlist entry, then one for each deptlist
 * entry, then the top-level people, so the list order is units, departments, persons. getContact
 * turns a JSON array of people into beans marked isPerson, and each group bean holds its members
 * in personList.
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
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressBookTask extends BaseAsyncTask {

    public GetAddressBookTask(Context context, Handler handler,
                              HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
    }

    /**
     * type 0 calls the area endpoint, 1 the unit endpoint and 3 the department-person endpoint;
     * any other value, 2 included, calls the person endpoint. justlevel is always sent, and the
     * limit is fixed at 20, so callers should step offset by 20.
     */
    public void exe(int type, String areaCode, String searchStr, int offset, boolean justlevel) {

        JSONObject json = new JSONObject();
        try {

            if (!TextUtils.isEmpty(areaCode))
                json.put("code", areaCode);
            if (!TextUtils.isEmpty(searchStr))
                json.put("search", searchStr);

            json.put("justlevel", justlevel);
            json.put("offset", offset);
            json.put("limit", 20);

            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("GetAddressBookTask", json.toString());

            HttpPost httpPost = null;
            switch (type) {
                case 0:
                    httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressBookArea));
                    break;
                case 1:
                    httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressBookUnit));
                    break;
                case 3:
                    httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressFPBDeptPerson));
                    break;
                default:
                    httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AddressBookPerson));
                    break;
            }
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

        // Once the task is cancelled, its result is dropped and no message reaches the Handler.
        if (isCancelled()) {
            return;
        }

        if (Helper.check(result)) {
            // 解析数据
            ArrayList<ContactNumBean> contactlist = new ArrayList<ContactNumBean>();
            boolean hasmore = result.optBoolean("hasmore");
            JSONArray unitlist = result.optJSONArray("unitlist");
            JSONArray deptlist = result.optJSONArray("deptlist");
            if (unitlist != null && unitlist.length() > 0) {
                for (int i = 0; i < unitlist.length(); i++) {
                    JSONObject json = unitlist.optJSONObject(i);
                    if (json != null) {
                        ContactNumBean contact = new ContactNumBean();
                        contact.name = (json.optString("name"));
                        // count comes from the parsed members, not from a server field, so a unit
                        // with three entries in "personlist" gets count 3. personList is empty
                        // rather than null when the key is missing.
                        contact.personList = getContact(json.optJSONArray("personlist"));
                        contact.count = (contact.personList.size());
                        contactlist.add(contact);
                    }
                }
            }
            if (deptlist != null && deptlist.length() > 0) {
                for (int i = 0; i < deptlist.length(); i++) {
                    JSONObject json = deptlist.optJSONObject(i);
                    if (json != null) {
                        ContactNumBean contact = new ContactNumBean();
                        contact.name = (json.optString("name"));
                        // Departments list their members under "deptpersonlist", not "personlist".
                        contact.personList = getContact(json.optJSONArray("deptpersonlist"));
                        contact.count = (contact.personList.size());
                        contactlist.add(contact);
                    }
                }
            }
            // The top-level people come after all unit and department groups, in server order.
            ArrayList<ContactNumBean> personList = getContact(result.optJSONArray("personlist"));
            contactlist.addAll(personList);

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

    /**
     * Returns an empty list for a null or empty array, so callers can use size() without checking
     * for null.
     */
    private ArrayList<ContactNumBean> getContact(JSONArray personlist) {
        ArrayList<ContactNumBean> contactlist = new ArrayList<ContactNumBean>();
        if (personlist != null && personlist.length() > 0) {
            for (int j = 0; j < personlist.length(); j++) {
                ContactNumBean contact = new ContactNumBean();
                JSONObject jsonPerson = personlist.optJSONObject(j);
                contact.personid = (jsonPerson.optString("personid"));
                contact.name = (jsonPerson.optString("name"));
                contact.fileid = (jsonPerson.optString("fileid"));
                contact.unitstring = (jsonPerson.optString("unitstring"));
                JSONArray array = jsonPerson.optJSONArray("codelist");
                if (array == null) {
                    array = new JSONArray();
                }
                // codesString keeps the JSON text of the array next to the parsed codes. A missing
                // codelist gives "[]", and ["a","b"] gives the text ["a","b"].
                contact.codesString = (array.toString());
                ArrayList<String> divisionCodes = new ArrayList<String>();
                for (int k = 0; k < array.length(); k++) {
                    divisionCodes.add(array.optString(k));
                }
                contact.codes = divisionCodes;
                contact.phone = (jsonPerson.optString("phone"));
                // Marks person rows so they can be told apart from the group beans in the same
                // list.
                contact.isPerson = true;
                // showinfos stays unset when "showinfo" is absent. Otherwise each object becomes
                // an ItemBean with its title from "key" and its value from "value", and entries
                // that are not objects are skipped.
                JSONArray showinfo = jsonPerson.optJSONArray("showinfo");
                if (showinfo != null) {
                    ArrayList<ItemBean> showinfos = new ArrayList<ItemBean>();
                    for (int k = 0; k < showinfo.length(); k++) {
                        JSONObject item = showinfo.optJSONObject(k);
                        if (item != null) {
                            ItemBean itemBean = new ItemBean();
                            itemBean.title = item.optString("key");
                            itemBean.value = item.optString("value");
                            showinfos.add(itemBean);
                        }
                    }
                    contact.showinfos = showinfos;
                }
                contactlist.add(contact);
            }
        }
        return contactlist;
    }

}
