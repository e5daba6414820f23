/*
 * Fetches incremental changes to the to-do data-collection list since a given version.
 * searchTodoDataCollection posts the client's version and runs the task on the pool executor.
 * onPostExecute turns the reply into a list of changed DataCollectionSchedule entries with id and
 * name, a list of deleted ids and the server's version. It sends all three together in a Bundle
 * with code 0. A cancel sends code 1, and a reply rejected by Helper.check is forwarded as the
 * base class's logic-error message.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.datacollection.bean.DataCollectionSchedule;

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
 * 待办数据采集获取数据
 */
public class GetTodoDataCollectionTask extends BaseAsyncTask {

    public GetTodoDataCollectionTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task parses nothing and reports code 1 when a handler exists.
        if (this.isCancelled()) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
            return;
        }
        if (Helper.check(result)) {
            // The reply should contain both "changelist" and "deletelist" arrays. optJSONArray gives
            // null for a missing key or a non-array value, which is read as an empty list.
            JSONArray changeJsonArray = result.optJSONArray("changelist");
            JSONArray deleteJsonArray = result.optJSONArray("deletelist");
            ArrayList<DataCollectionSchedule> dataCollectionSchedulesList = new ArrayList<DataCollectionSchedule>();
            ArrayList<String> deleteList = new ArrayList<String>();
            // The server version is read as an int and becomes 0 when absent, although the request
            // sends the version as a long.
            int serverVersion = result.optInt("version");
            int length = changeJsonArray == null ? 0 : changeJsonArray.length();
            for (int i = 0; i < length; i++) {
                DataCollectionSchedule dataCollectionSchedule = new DataCollectionSchedule();
                JSONObject json = changeJsonArray.optJSONObject(i);
                // A non-object element becomes an empty object, so it still yields an entry with
                // empty id and name instead of being dropped; e.g. [{"id":"a"}, 5] gives two
                // entries, and the second one has empty text.
                if (json == null) {
                    json = new JSONObject();
                }
                dataCollectionSchedule.setId(json.optString("id"));
                dataCollectionSchedule.setName(json.optString("name"));
                dataCollectionSchedulesList.add(dataCollectionSchedule);
            }
            int deleteLength = deleteJsonArray == null ? 0 : deleteJsonArray.length();
            for (int k = 0; k < deleteLength; k++) {
                // optString turns each element into text, so numeric ids arrive in their string
                // form.
                deleteList.add(deleteJsonArray.optString(k));
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Both lists are ArrayLists and therefore serializable; the receiver reads them back
            // under the keys changelist, deletelist and version.
            bundle.putSerializable("changelist", dataCollectionSchedulesList);
            bundle.putSerializable("deletelist", deleteList);
            bundle.putInt("version", serverVersion);
            msg.what = 0;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else { // 返回结果为服务器出错状态
            if (mHandler != null) {
                // The logic-error message is sent with whatever code createLogicErrorMsg sets.
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }

    /**
     * 请求待办数据采集服务器数据
     *
     * @param version
     */
    public void searchTodoDataCollection(long version) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost httpInfo = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.TodoDataCollection));
            httpInfo.setEntity(entity);
            // Runs on the pool executor rather than through execute, which the sibling tasks use.
            executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new HttpJson(httpInfo));
        } catch (JSONException e) {
            // If the request cannot be built, the task never starts and the handler gets no
            // message.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    //测试数据
    private ArrayList<DataCollectionSchedule> getTestChangelist() {
        ArrayList<DataCollectionSchedule> changetList = new ArrayList<>();
        // The loop bound of 1 gives a single sample entry, with id sdf0 and equal start and end
        // times.
        for (int i = 0; i < 1; i++) {
            DataCollectionSchedule dataCollectionSchedule = new DataCollectionSchedule();
            dataCollectionSchedule.setId("sdf" + i);
            dataCollectionSchedule.setName("测试数据改" + i);
            dataCollectionSchedule.setStartTime(1465445532000l);
            dataCollectionSchedule.setEndTime(1465445532000l);
            changetList.add(dataCollectionSchedule);
        }
        return changetList;
    }

    //测试数据
    private ArrayList<String> getTestDeleteList() {
        ArrayList<String> deleteList = new ArrayList<>();
        deleteList.add("sdf1");
        return deleteList;
    }
}
