/*
 * Posts the page type to the data-collection endpoint and turns the JSON reply into DataCollection
 * items for the handler passed in. getDataCollection builds the request body and starts the task,
 * and onPostExecute then reports by message code. It sends 0 with the item list in obj, or 1 when
 * the task was cancelled or the reply has no item array. When Helper.check rejects the reply, it
 * sends 2 with the base class's error message. Parsed items collect in the dataCollections field,
 * and that same list is handed to the receiver.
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
import com.cyvonia.nmgfp.android.phone.datacollection.bean.DataCollection;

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
 * 数据采集的请求数据
 */
public class GetDataCollectionTask extends BaseAsyncTask{
    /**
     * Filled by onPostExecute and sent as msg.obj without copying, so the receiver holds this same
     * list.
     */
    private ArrayList<DataCollection> dataCollections = new ArrayList<>();
    public GetDataCollectionTask(Context context,
            Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
            super(context, handler, map);
            mContext = context;
            mHandler = handler;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A cancelled task reports code 1 and parses nothing.
            if (isCancelled()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
                return;
            }
            if (Helper.check(result)) {
               JSONArray array = result.optJSONArray("datacollection");
                // An accepted reply without a "datacollection" array is reported with the same
                // code 1 as a cancel, so the receiver shows its error page.
                if (array == null) {
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    // An element that is not a JSON object throws here and is skipped, so the list
                    // may hold fewer items than the array; missing fields fall back to 0 from
                    // optInt and to empty text from optString.
                    try {
                        JSONObject json = array.getJSONObject(i);
                        DataCollection dataCollection = new DataCollection();
                        dataCollection.setIcon(json.optInt("logo"));
                        dataCollection.setName(json.optString("name"));
                        dataCollection.setTime(json.optString("time"));
                        dataCollection.setUrl(json.optString("url"));
                        // hassubmit is applied only when present; otherwise the bean keeps its own
                        // default.
                        if(json.has("hassubmit")){
                            dataCollection.setHasSubmit(json.optBoolean("hassubmit"));
                        }
                        dataCollections.add(dataCollection);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // No Bundle is attached, so a receiver reading "hasmore" gets its default value.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = dataCollections;
                mHandler.sendMessage(msg);
            } else {
                Message errorMsg = createLogicErrorMsg(result);
                errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
                mHandler.sendMessage(errorMsg);
            }
        }

        /**
         * 获取数据采集的数据
         */
        public void getDataCollection(int type) {
            // The request body is {"type": type}, encoded as UTF-8 and posted to the
            // DataCollection path; if building it throws, the exception is only printed and the
            // handler receives no message.
            JSONObject json = new JSONObject();
            try {
                json.put("type", type);
                StringEntity entity = new StringEntity(json.toString(), "utf-8");
                HttpPost httpInfo = new HttpPost(FPApp.getInstance().getReqUrl()
                        .req(ReqUrl.Path.DataCollection));
                httpInfo.setEntity(entity);
                execute(new HttpJson(httpInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    /**
     * 获取测试数据
     */
    private ArrayList<DataCollection> getTestData() {
        // Builds four sample items; even indexes are marked submitted, so items 0 and 2 are true
        // and items 1 and 3 are false.
        ArrayList<DataCollection> dataCollections = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            DataCollection dataCollection = new DataCollection();
            dataCollection.setIcon(i);
            dataCollection.setName("数据采集测试" + i);
            dataCollection.setTime("填报时间： 2017年4月28日 至 2017年5月" + (i + 1) + "日");
            dataCollection.setUrl("http://www.baidu.com");
            if(i%2 ==0){
                dataCollection.setHasSubmit(true);
            }else{
                dataCollection.setHasSubmit(false);
            }
            dataCollections.add(dataCollection);
        }
        return dataCollections;
    }
    }
