/*
 * Requests image data for one info string from the OAViewImg endpoint. exe stores the string,
 * posts it as "imginfo" on the thread pool, and onPostExecute then sends the handler one of three
 * results. These are what 0 with the "imgdata" string as obj, what 1 when cancelled, or
 * createLogicErrorMsg's message when the reply is rejected.
 */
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOaSignImgTask extends BaseAsyncTask {
    /**
     * Kept from exe so the reply can carry the request string back to the handler.
     */
    private String info;

    public GetOaSignImgTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> productAsyncTaskMap) {
        super(context, handler, productAsyncTaskMap);
    }

    /**
     * info is overwritten on each call, so the reply always echoes the value passed to the latest
     * exe.
     */
    public void exe(String info) {
        this.info = info;
        JSONObject json = new JSONObject();
        try {
            json.put("imginfo", info);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("OAViewImg", json.toString());
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.OAViewImg));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
            // If the entity cannot be built, the exception is printed and no request or message
            // follows.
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
        if (Helper.check(result)) {
            // A missing "imgdata" yields an empty string, which is still sent as a success.
            String imgData = result.optString("imgdata");
            if (mHandler != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = imgData;
                Bundle bundle = new Bundle();
                // Echoing the request string under "imginfo" lets the handler match this data to
                // the image it asked for when several requests are pending.
                bundle.putString("imginfo", info);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }
}
