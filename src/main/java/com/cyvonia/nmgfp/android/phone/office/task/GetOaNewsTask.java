package com.cyvonia.nmgfp.android.phone.office.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.office.bean.FileBean;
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

public class GetOaNewsTask extends BaseAsyncTask {
    public GetOaNewsTask(Context context, Handler handler,
                         HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> productAsyncTaskMap) {
        super(context, handler, productAsyncTaskMap);
    }

    /**
     * startIndex is sent as "offset" and pageSize as "limit"; for example, getList(20, 20) asks
     * for the second page of 20.
     */
    public void getList(int startIndex, int pageSize) {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", startIndex);
            json.put("limit", pageSize);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("OANews", json.toString());
            // If building the entity fails, the exception is only printed and the task never runs,
            // so the handler receives no message at all.
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.OANews));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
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
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        }
        // Only a reply accepted by Helper.check is parsed; otherwise the handler gets whatever
        // createLogicErrorMsg builds from it.
        if (Helper.check(result)) {
            ArrayList<TodosBean> newses = new ArrayList<TodosBean>();
            try {
                // getJSONArray throws when "list" is missing or not an array, and the empty catch
                // below swallows that, so the handler still gets an empty list. A non-object
                // element also throws from getJSONObject, which ends the loop but keeps the items
                // already parsed.
                JSONArray array = result.getJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        if (ob == null)
                            continue;
                        TodosBean todo = new TodosBean();
                        todo.title = ob.optString("title");
                        todo.content = ob.optString("content");
                        // Missing text fields become empty strings because optString is used.
                        todo.time = ob.optString("time");
                        //附件数组
                        JSONArray files = ob.optJSONArray("files");
                        if (files != null && files.length() > 0) {
                            ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
                            for (int j = 0; j < files.length(); j++) {
                                JSONObject file = files.optJSONObject(j);
                                // optJSONObject returns null for non-object entries, and those are
                                // dropped.
                                if (file == null)
                                    continue;
                                FileBean fileBean = new FileBean();
                                fileBean.name = file.optString("name");
                                fileBean.url = file.optString("url");
                                fileBeans.add(fileBean);
                            }
                            todo.files = fileBeans;
                        }
                        newses.add(todo);
                    }
                }
            } catch (JSONException e) {
            }
            if (mHandler != null) {
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                // optBoolean defaults to false, so a reply without "hasmore" turns off loading
                // further pages.
                bundle.putBoolean("hasmore", result.optBoolean("hasmore"));
                message.setData(bundle);
                message.obj = newses;
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }
}
