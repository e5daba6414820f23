/*
 * Sends one poorcode to the server and turns the JSON reply into a
 * MicrofinanceDetailByPoorCodeBean that reaches the caller through its Handler. A caller builds
 * the task with a Handler and the shared UUID-keyed task map, then calls
 * getMicrofinanceDetailList, which posts the request through execute. onPostExecute later receives
 * the JSON result. The three arrays overduelist, thirtydayslist and sixtydayslist are all parsed
 * by addListData into lists of InfoBean entries, each with its key/value rows. The Handler gets
 * what 0 with the bean, what 1 after cancellation, or the message built by createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.microfinance.task;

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
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailByPoorCodeBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrofinanceDetailByPoorCodeTask extends BaseAsyncTask {

    /**
     * All three arguments go to BaseAsyncTask unchanged, and every reply below is sent through the
     * inherited mHandler.
     */
    public MicrofinanceDetailByPoorCodeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tmap) {
        super(context,handler,tmap);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Cancellation is checked first, so a cancelled task ignores its result and sends only
        // empty message 1, and only when a Handler exists.
        if (isCancelled()) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
        } else if (Helper.check(jsonObject)) {
            MicrofinanceDetailByPoorCodeBean microfinanceDetailByPoorCodeBean = new MicrofinanceDetailByPoorCodeBean();
            // optJSONArray yields null for a missing key, and addListData turns that into an empty
            // list, so none of the three lists is ever null.
            microfinanceDetailByPoorCodeBean.setOverduelist(addListData(jsonObject.optJSONArray("overduelist")));
            microfinanceDetailByPoorCodeBean.setThirtydayslist(addListData(jsonObject.optJSONArray("thirtydayslist")));
            microfinanceDetailByPoorCodeBean.setSixtydayslist(addListData(jsonObject.optJSONArray("sixtydayslist")));

            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 0;
            // The receiving Handler must read the bean under this exact key; putSerializable
            // requires the bean to be Serializable.
            bundle.putSerializable("microfinanceDetailByPoorCodeBean", microfinanceDetailByPoorCodeBean);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            // This branch is reached when Helper.check rejects the reply; the message built by
            // createLogicErrorMsg is sent in place of data.
            mHandler.sendMessage(createLogicErrorMsg(jsonObject));
        }
    }


    /**
     * Builds one InfoBean per array element, keeping array order, each holding its poorcode and
     * its showinfo rows. A null or empty array gives a fresh empty list. An element whose parsing
     * throws JSONException is logged and left out, so the result can be shorter than the input.
     */
    private List<MicrofinanceDetailByPoorCodeBean.InfoBean> addListData(JSONArray jsonArray) {
        List<MicrofinanceDetailByPoorCodeBean.InfoBean> mlist = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0)
            return new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                MicrofinanceDetailByPoorCodeBean.InfoBean infoBean = new MicrofinanceDetailByPoorCodeBean.InfoBean();
                // opt returns the raw value, so poorcode must be a JSON string or absent, in which
                // case the bean gets null.
                infoBean.setPoorcode((String) jsonObject.opt("poorcode"));
                JSONArray showInfo = jsonObject.optJSONArray("showinfo");
                List<MicrofinanceDetailByPoorCodeBean.InfoBean.ShowInfoBean> sl = new ArrayList();
                for (int j = 0; j < showInfo.length(); ++j) {
                    JSONObject j_item = showInfo.getJSONObject(j);
                    MicrofinanceDetailByPoorCodeBean.InfoBean.ShowInfoBean showInfoBean = new MicrofinanceDetailByPoorCodeBean.InfoBean.ShowInfoBean();
                    // optString gives "" when key or value is missing, so rows are never
                    // null-valued.
                    showInfoBean.setKey(j_item.optString("key"));
                    showInfoBean.setValue(j_item.optString("value"));
                    sl.add(showInfoBean);
                }
                infoBean.setShowinfo(sl);
                mlist.add(infoBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mlist;
    }

    public void getMicrofinanceDetailList(String poorcode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("poorcode", poorcode);
            // For poorcode "A1" the body is {"poorcode":"A1"}, encoded as UTF-8.
            StringEntity reqEntity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpPost httppost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.MicrofinanceDetailByPoorcCode));
            httppost.setEntity(reqEntity);
            HttpJson httpJson = new HttpJson(httppost);
            // execute runs the request asynchronously and the result arrives in onPostExecute. If
            // building the body fails, the exception is only printed, no request is sent, and the
            // Handler receives nothing.
            execute(httpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
