/*
 * Asks the server for visit (check) records and turns the JSON reply into CheckList objects for
 * the caller's Handler. Each request method fills a JSON body with its own mix of fields (ismine,
 * offset, limit, code, istoday, onlyefficient, poorid, search, type). It then posts the body to
 * the CheckList path through the inherited execute. The reply comes back in onPostExecute, which
 * parses every item of "list" into the checkLists field and sends it with "hasmore" as message
 * what 0. Cancellation sends what 1, and a reply rejected by Helper.check goes out through
 * createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.check.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.check.bean.CheckList;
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

public class CheckRecordListTask extends BaseAsyncTask {

    /**
     * Filled only by onPostExecute and only appended to, then put whole into the result Bundle
     * under "list".
     */
    private ArrayList<CheckList> checkLists = new ArrayList<>();
    /**
     * Set to true only by getcheckRecordList(String, boolean) before execute. When true,
     * onPostExecute fills phonetic and phone for each record.
     */
    private boolean isNeedPhonetic = false;
    /**
     * Set to true together with isNeedPhonetic. When true, onPostExecute gives each record its
     * array index as a temporary id.
     */
    private boolean isNeedId = false;

    /**
     * The handler receives every result message and the tasks map goes to the base class. Handler
     * and context are also stored in the inherited fields here.
     */
    public CheckRecordListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends what 1 and parses nothing. Only this path checks the handler for
        // null; the success and error paths call it directly, so a null handler is tolerated only
        // on cancel.
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        }
        FPLog.i("CheckRecordMapActivity", "CheckRecordListTask result=" + result.toString());
        // Parsing happens only when Helper.check accepts the reply; every other reply becomes a
        // logic-error message.
        if (Helper.check(result)) {
            // optBoolean yields false when "hasmore" is absent, so the caller sees no further
            // page.
            boolean isHasMore = result.optBoolean("hasmore");
            JSONArray array = result.optJSONArray("list");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // The try is per item, so a JSONException skips just that item and the loop goes
                // on with the next index.
                try {
                    JSONObject jobj = array.getJSONObject(i);
                    CheckList temp = new CheckList();
                    temp.setCheckName(jobj.optString("name"));
                    // "poor" is copied only when present, so a missing key leaves the CheckList
                    // default rather than an empty string.
                    if (jobj.has("poor")) {
                        temp.setPoor(jobj.optString("poor"));
                    }
                    // optLong yields 0 when "time" is missing or not numeric.
                    temp.setCheckTime(jobj.optLong("time"));
                    temp.setAddress(jobj.optString("address"));
                    temp.setCheckPeopleId(jobj.optString("checkpeopleid"));
                    // The phonetic field gets the raw name, and the phone comes from the app
                    // contact map keyed by checkpeopleid. If the app, the map or the contact is
                    // missing, the phone stays unset.
                    if (isNeedPhonetic) {
                        temp.setPhonetic(temp.getCheckName());
                        if (FPApp.getInstance() != null && FPApp.getInstance()
                                .getContactMap() != null) {
                            Contact contact = FPApp.getInstance()
                                    .getContactMap()
                                    .get(temp.getCheckPeopleId());
                            if (contact != null) {
                                temp.setPhone(contact.getPhone());
                            }
                        }
                    }
                    // The id is the index in the reply array: the third item gets "2". Skipped
                    // items still use up their index, so the ids can have gaps.
                    if (isNeedId) {
                        temp.setTempRecordId(String.valueOf(i));
                    }
                    //从lng字段得到走访的经度，从lat字段得到走访的纬度
                    temp.setLat(jobj.optDouble("lat"));
                    // optDouble yields NaN for a missing or non-numeric "lat" or "lng", not 0.
                    temp.setLng(jobj.optDouble("lng"));
                    // optInt yields 0 for a missing count or type.
                    temp.setCheckSum(jobj.optInt("efficientcheckdays"));
                    temp.setCheckType(jobj.optInt("type"));
                    // "iconid" is stored straight into a public field; a missing key gives an
                    // empty string.
                    temp.iconid = jobj.optString("iconid");
                    // A record carries at most one picture, built from photofileid with type 8 and
                    // marked as not a video. Without the key, checkpics is never set.
                    if (jobj.has("photofileid")) {
                        ArrayList<FileBean> pics = new ArrayList<>();
                        FileBean fileBean = new FileBean();
                        fileBean.setId(jobj.optString("photofileid"));
                        fileBean.isVideo = false;
                        fileBean.setType(8);
                        pics.add(fileBean);
                        temp.setCheckpics(pics);
                    }
                    checkLists.add(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The count logged is the size of the whole accumulated list, not of this reply alone.
            FPLog.e("CheckRecordMapView", "checkLists=" + checkLists.size());


            // what 0 marks success. The Bundle carries the list as a Serializable plus the hasmore
            // flag.
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", checkLists);
            bundle.putBoolean("hasmore", isHasMore);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            // The error message is built by the base class from the same result object.
            mHandler.sendMessage(this.createLogicErrorMsg(result));
        }
    }

    /**
     * 测试代码
     */
    private void setTestData() {
        // Appends six fixed sample records to checkLists. The first two take the user id from the
        // app.
        checkLists.add(new CheckList(FPApp.getInstance()
                .getUserId_2(), "罗小黑", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.334607, 46.268862, "13800000001"));
        checkLists.add(new CheckList(FPApp.getInstance()
                .getUserId_2(), "周小宁", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534, 46.212518, "13800000002"));
        checkLists.add(new CheckList(FPApp.getInstance()
                .getUserId_2(), "周小宁", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534, 46.212518, "13800000002"));
        // The last three entries use the ids of contacts 0, 1 and 2, so at least three contacts
        // must be loaded or get throws IndexOutOfBoundsException.
        checkLists.add(new CheckList(FPApp.getInstance()
                .getContacts()
                .get(0)
                .getId(), "夏天", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534, 46.212518, "13800000003"));
        checkLists.add(new CheckList(FPApp.getInstance()
                .getContacts()
                .get(1)
                .getId(), "冰心", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534, 46.212518, "13800000004"));
        checkLists.add(new CheckList(FPApp.getInstance()
                .getContacts()
                .get(2)
                .getId(), "小青", "李明", System.currentTimeMillis(), "内蒙古自治区兴安盟巴林右旗宝和村西292米附近", 122.205534, 46.212518, "13800000005"));
    }

    /**
     * 查询走访记录列表
     *
     * @param ismine
     * @param offset
     * @param limit
     */
    public void getcheckRecordList(boolean ismine, int offset, int limit) {

        // The plainest query: whose records (ismine) plus one page given by offset and limit, with
        // no filter.
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            // The body is sent as UTF-8 text. If building the JSON or the entity fails, the
            // exception is only printed; execute never runs and the handler gets no message.
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            // Every request method posts to the same CheckList path, so the server can tell the
            // queries apart only by the fields in the body.
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            // execute hands the request to the base class's background work; the parsed reply
            // comes back in onPostExecute on this same instance.
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询某贫困户的走访记录列表
     *
     * @param poorId
     * @param ismine
     * @param offset
     * @param limit
     */
    public void getPoorCheckRecordList(String poorId, boolean ismine, int offset, int limit) {

        JSONObject jobj = new JSONObject();

        try {
            // Same as the plain query, with poorid added to limit the records to one household.
            jobj.put("poorid", poorId);
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询走访记录列表
     *
     * @param code
     * @param ismine
     * @param istoday
     * @param offset
     * @param limit
     * @param type
     */
    public void getcheckRecordList(String code, boolean ismine, boolean istoday, boolean onlyefficient, int offset, int limit, String search, int type) {
        JSONObject jobj = new JSONObject();
        try {
            // code, the three flags and the page fields are always sent; type is sent too, unlike
            // the overload below that lacks it.
            jobj.put("code", code);
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("istoday", istoday);//是否查询当天走访记录
            jobj.put("onlyefficient", onlyefficient);//是否只查询有效走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            jobj.put("type", type);
            // A null search is left out of the body, so the server gets no search key at all.
            if (search != null) {
                jobj.put("search", search);//搜索字符串
            }
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询走访记录列表
     *
     * @param code
     * @param ismine
     * @param istoday
     * @param offset
     * @param limit
     */
    public void getcheckRecordList(String code, boolean ismine, boolean istoday, boolean onlyefficient, int offset, int limit, String search) {
        JSONObject jobj = new JSONObject();
        try {
            // Same body as the overload above except that no type field is sent.
            jobj.put("code", code);
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("istoday", istoday);//是否查询当天走访记录
            jobj.put("onlyefficient", onlyefficient);//是否只查询有效走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            // As above, a null search leaves the key out.
            if (search != null) {
                jobj.put("search", search);//搜索字符串
            }
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ismine
     * @param offset
     * @param limit
     * @param search
     */
    public void getcheckRecordList(boolean ismine, int offset, int limit, String search) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            // search is put without a null check. org.json's put removes the key for a null value,
            // so a null search ends up omitted just like the guarded overloads.
            jobj.put("search", search);
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询走访记录列表
     *
     * @param ismine
     * @param offset
     * @param limit
     * @param search
     * @param type
     */
    public void getcheckRecordList(boolean ismine, int offset, int limit, String search, int type) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ismine", ismine);//是否查询个人走访记录
            jobj.put("offset", offset);
            jobj.put("limit", limit);
            // This overload adds type to the ismine, page and search fields; a null search is
            // again dropped by put.
            jobj.put("search", search);
            jobj.put("type", type);
            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询走访记录列表
     *
     * @param searchStr
     * @param istoday
     */
    public void getcheckRecordList(String searchStr, boolean istoday) {
        // Both flags must be set before execute so that onPostExecute sees them when the reply
        // arrives. Once set, this instance keeps them true.
        isNeedPhonetic = true;
        isNeedId = true;
        JSONObject jobj = new JSONObject();

        try {
            // Always queries everyone's records with offset 0 and limit -1, and only istoday and
            // search vary.
            jobj.put("ismine", false);
            jobj.put("offset", 0);
            jobj.put("limit", -1);
            jobj.put("istoday", istoday);//是否查询当天走访记录
            // search is sent only when StringUtil.isEmpty rejects it, so an empty string adds no
            // filter.
            if (!StringUtil.isEmpty(searchStr)) {
                jobj.put("search", searchStr);
            }

            // The body is logged before sending, under the same tag as the result log in
            // onPostExecute.
            FPLog.i("CheckRecordMapActivity", "CheckRecordListTask submit=" + jobj.toString());

            StringEntity entity = new StringEntity(jobj.toString(), "utf-8");

            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.CheckList));
            httpPost.setEntity(entity);
            HttpJson[] arg = new HttpJson[]{new HttpJson(httpPost)};
            this.execute(arg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
