/*
 * Loads one to-do data-collection entry by id: searchTodoDataCollectionById posts the id and
 * starts the task, and onPostExecute reports the result to the given handler. A cancel sends code
 * 1. An accepted reply sends code 0 with a DataCollectionSchedule in msg.obj that holds only name
 * and url. A reply rejected by Helper.check is forwarded as the base class's logic-error message.
 */
package com.cyvonia.nmgfp.android.phone.datacollection.task;

import android.content.Context;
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
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看待办数据采集详情
 *
 */
public class SearchDataCollectionByIdTask extends BaseAsyncTask {

    public SearchDataCollectionByIdTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (this.isCancelled()) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
            return;
        }
        if (Helper.check(result)) {
            // Only name and url are read; other bean fields keep their defaults, and missing keys
            // give empty text.
            DataCollectionSchedule dataCollectionSchedule = new DataCollectionSchedule();
            dataCollectionSchedule.setName(result.optString("name"));
            dataCollectionSchedule.setUrl(result.optString("url"));
            Message msg = new Message();
            msg.obj = dataCollectionSchedule;
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else { // 返回结果为服务器出错状态
            if (mHandler != null) {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }

    /**
     * 请求待办数据采集服务器数据
     *
     * @param id
     */
    public void searchTodoDataCollectionById(String id) {
        JSONObject json = new JSONObject();
        try {
            // The request body is {"id": id}, encoded as UTF-8 and posted to the
            // CheckDataCollection path; a failure while building it is only printed, and no
            // message reaches the handler.
            json.put("id", id);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost httpInfo = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.CheckDataCollection));
            httpInfo.setEntity(entity);
            execute(new HttpJson(httpInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
