package com.cyvonia.nmgfp.android.phone.office.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.office.bean.ActionBean;
import com.cyvonia.nmgfp.android.phone.office.bean.CirculationBean;
import com.cyvonia.nmgfp.android.phone.office.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.office.bean.OpinionBean;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待阅待办详情
 */
public class TodoDetailTask extends BaseAsyncTask {
    /**
     * The three request keys are kept because the reply parsed below does not supply them;
     * onPostExecute copies them onto the result bean.
     */
    private String docunid;
    private String fromdb;
    private String fromserver;

    public TodoDetailTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> productAsyncTaskMap) {
        super(context, handler, productAsyncTaskMap);
    }

    /**
     * The parameters come in the order docunid, fromserver, fromdb, which differs from the
     * assignment order below, but each value is sent under the key of the same name.
     */
    public void getDetail(String docunid, String fromserver, String fromdb) {
        this.docunid = docunid;
        this.fromdb = fromdb;
        this.fromserver = fromserver;
        JSONObject json = new JSONObject();
        try {
            json.put("docunid", docunid);
            json.put("fromserver", fromserver);
            json.put("fromdb", fromdb);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("TodoDetail", json.toString());
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.TodoDetail));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
            // If building the entity fails, the exception is only printed and no request runs, so
            // the handler never hears back.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task reports what 1 and skips parsing entirely.
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        }
        // Nothing in the reply is read unless Helper.check accepts it; otherwise the same result
        // is handed to createLogicErrorMsg.
        if (Helper.check(result)) {
            TodosBean todo = new TodosBean();
            todo.docunid = docunid;
            todo.fromserver = fromserver;
            todo.fromdb = fromdb;
            // 基本信息数组
            JSONArray baseItems = result.optJSONArray("basedatas");
            // Every array below follows the same rule: the bean field is assigned only when the
            // array exists and has entries, so an absent or empty array leaves the field unset
            // instead of holding an empty list.
            if (baseItems != null && baseItems.length() > 0) {
                ArrayList<ItemBean> items = new ArrayList<>();
                for (int i = 0; i < baseItems.length(); i++) {
                    JSONObject itemOb = baseItems.optJSONObject(i);
                    // optJSONObject returns null for entries that are not objects, and those
                    // entries are skipped instead of failing the whole parse.
                    if (itemOb == null)
                        continue;
                    ItemBean itemBean = new ItemBean();
                    itemBean.title = itemOb.optString("title");
                    itemBean.value = itemOb.optString("value");
                    items.add(itemBean);
                }
                todo.basedatas = items;
            }

            // 附件数组
            JSONArray files = result.optJSONArray("files");
            if (files != null && files.length() > 0) {
                ArrayList<FileBean> fileBeans = new ArrayList<>();
                for (int i = 0; i < files.length(); i++) {
                    JSONObject fileOb = files.optJSONObject(i);
                    if (fileOb == null)
                        continue;
                    FileBean fileBean = new FileBean();
                    fileBean.name = fileOb.optString("name");
                    // optInt falls back to 0 when "type" is missing or not numeric.
                    fileBean.type = fileOb.optInt("type");
                    fileBean.url = fileOb.optString("url");
                    fileBeans.add(fileBean);
                }
                todo.files = fileBeans;
            }

            // 传阅数组
            JSONArray circulations = result.optJSONArray("circulations");
            if (circulations != null && circulations.length() > 0) {
                ArrayList<CirculationBean> cList = new ArrayList<>();
                for (int i = 0; i < circulations.length(); i++) {
                    JSONObject cOb = circulations.optJSONObject(i);
                    if (cOb == null)
                        continue;
                    CirculationBean circulationBean = new CirculationBean();
                    circulationBean.name = cOb.optString("name");
                    circulationBean.time = cOb.optString("time");
                    circulationBean.content = cOb.optString("content");
                    // Each circulation entry may carry its own "hqinfo" array, which is parsed
                    // into the same CirculationBean type one level deep and stored in hqList;
                    // entries inside hqList never get an hqList of their own.
                    JSONArray hqinfo = cOb.optJSONArray("hqinfo");
                    if (hqinfo != null && hqinfo.length() > 0) {
                        ArrayList<CirculationBean> hqList = new ArrayList<>();
                        for (int j = 0; j < hqinfo.length(); j++) {
                            JSONObject hqOb = hqinfo.optJSONObject(j);
                            if (hqOb == null)
                                continue;
                            CirculationBean hqBean = new CirculationBean();
                            hqBean.name = hqOb.optString("name");
                            hqBean.time = hqOb.optString("time");
                            hqBean.content = hqOb.optString("content");
                            hqList.add(hqBean);

                        }
                        circulationBean.hqList = hqList;
                    }
                    cList.add(circulationBean);
                }
                todo.circulationList = cList;
            }

            // 意见数组
            JSONArray views = result.optJSONArray("views");
            if (views != null && views.length() > 0) {
                ArrayList<OpinionBean> vList = new ArrayList<>();
                for (int i = 0; i < views.length(); i++) {
                    JSONObject vOb = views.optJSONObject(i);
                    if (vOb == null)
                        continue;
                    OpinionBean opinionBean = new OpinionBean();
                    opinionBean.name = vOb.optString("name");
                    // The reply's "fid" key is stored as avatarFid.
                    opinionBean.avatarFid = vOb.optString("fid");
                    opinionBean.date = vOb.optString("date");
                    opinionBean.state = vOb.optString("state");
                    opinionBean.content = vOb.optString("content");
                    // hasimg defaults to false when the key is absent.
                    opinionBean.hasimg = vOb.optBoolean("hasimg", false);
                    vList.add(opinionBean);
                }
                todo.opinionList = vList;
            }

            // 按钮数组
            JSONArray actions = result.optJSONArray("actions");
            if (actions != null && actions.length() > 0) {
                ArrayList<ActionBean> aList = new ArrayList<>();
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject aOb = actions.optJSONObject(i);
                    if (aOb == null)
                        continue;
                    ActionBean actionBean = new ActionBean();
                    actionBean.id = aOb.optString("id");
                    actionBean.title = aOb.optString("title");
                    // needuser is read with optBoolean, so an action without the key counts as
                    // false.
                    actionBean.needUser = aOb.optBoolean("needuser");
                    aList.add(actionBean);
                }
                todo.actionList = aList;
            }

            // 流程信息数组
            JSONArray curitems = result.optJSONArray("curitems");
            // curitems are parsed like basedatas into ItemBean title and value pairs, but stored
            // separately in flowTops.
            if (curitems != null && curitems.length() > 0) {
                ArrayList<ItemBean> itemBeans = new ArrayList<>();
                for (int i = 0; i < curitems.length(); i++) {
                    JSONObject itemOb = curitems.optJSONObject(i);
                    if (itemOb == null)
                        continue;
                    ItemBean itemBean = new ItemBean();
                    itemBean.title = itemOb.optString("title");
                    itemBean.value = itemOb.optString("value");
                    itemBeans.add(itemBean);
                }
                todo.flowTops = itemBeans;
            }
            // Missing scalar fields become empty strings because optString is used.
            todo.attitude = result.optString("attitude");
            todo.fileid = result.optString("fileid");
            // Unlike the list tasks, obj carries one bean rather than a list, and no data bundle
            // is attached.
            if (mHandler != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = todo;
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }
}
