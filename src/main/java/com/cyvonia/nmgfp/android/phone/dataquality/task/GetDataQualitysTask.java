/*
 * Sends an optional area code to the DataQuality request path as a UTF-8 JSON body, then turns the
 * JSON reply into a list of row maps and delivers it through the handler. exe builds the POST and
 * starts the task. onPostExecute runs when the task completes and sends exactly one message. A
 * cancelled task sends what 1. A reply that passes Helper.check sends what 0, with the list in obj
 * and haspower, arealevel and approvaldate in a Bundle. Any other reply sends the message built by
 * createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.dataquality.task;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取检测数据
public class GetDataQualitysTask extends BaseAsyncTask {

    /**
     * Stores the handler and context in mHandler and mContext, which onPostExecute reads when the
     * reply arrives.
     */
    public GetDataQualitysTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        this.mHandler = handler;
        this.mContext = context;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task builds no list and sends only an empty message with what 1. The null
        // check lets a task without a handler finish silently.
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        } else {
            if (Helper.check(result)) {
                JSONArray array;
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                HashMap<String, Object> map = null;
                // The opt getters return false and 0 for missing keys, so a reply without these
                // keys still yields a what 0 message.
                boolean hasPower = result.optBoolean("haspower");//是否有权限
                int areaLevel = result.optInt("arealevel");//地区层级
                array = result.optJSONArray("infoarray");
                // A missing or non-array infoarray leaves the list empty, and the empty list is
                // still sent with what 0.
                if(array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array; for example, 3 entries with one null give 2
                        // rows.
                        if(object != null) {
                            map = new HashMap<>();
                            // Every row gets the same fixed type value and the reply-level
                            // arealevel, so within one reply only title, num and code differ
                            // between rows.
                            map.put("type", 9798);
                            map.put("title", object.optString("name"));
                            map.put("num", object.optInt("num"));
                            map.put("code", object.optString("areacode"));
                            //showvalue默认为空
                            map.put("showvalue", "");
                            map.put("arealevel", areaLevel);
                            list.add(map);
                        }
                    }
                }
                // Per-row data travels in obj, and reply-level flags travel in the Bundle;
                // approvaldate is 0 when the reply lacks it.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = list;
                Bundle b = new Bundle();
                b.putBoolean("haspower", hasPower);
                b.putInt("arealevel", areaLevel);
                b.putLong("approvaldate", result.optLong("approvaldate"));
                msg.setData(b);
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }

    /**
     * When code is null or empty, the body is an empty JSON object and no areacode is sent. If
     * building the body throws, the stack trace is printed, execute is never reached, and the
     * handler gets no message.
     */
    public void exe(String code) {
        JSONObject post = new JSONObject();
        try {
            if(!TextUtils.isEmpty(code)) {
                post.put("areacode", code);
            }
            FPLog.d("DataQuality",post.toString());
            StringEntity entity = new StringEntity(post.toString(), "utf-8");
            ReqUrl url = FPApp.getInstance().getReqUrl();
            HttpPost method = new HttpPost(url
                    .req(ReqUrl.Path.DataQuality));
            method.setEntity(entity);

            execute(new HttpJson(method));
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
