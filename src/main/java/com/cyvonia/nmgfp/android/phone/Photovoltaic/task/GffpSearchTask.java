/*
 * Sends a power-station search request and turns the JSON reply into a message for the caller's
 * Handler. getGffpSearchData posts the search text as a UTF-8 JSON body and starts the task.
 * onPostExecute receives the reply once the request finishes and chooses one outcome: what 1 when
 * cancelled, what 0 with a GffpSearchBean of ShowPowerStationInfo entries, or the logic-error
 * message built by the base class.
 */
package com.cyvonia.nmgfp.android.phone.Photovoltaic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.GffpSearchBean;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.bean.ShowPowerStationInfo;
import com.cyvonia.nmgfp.android.phone.Photovoltaic.util.PhotovoltainConsts;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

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

/**
 * 搜索
 */
public class GffpSearchTask extends BaseAsyncTask {

    /**
     * The handler and context are stored in the inherited fields that onPostExecute and the error
     * path use.
     */
    public GffpSearchTask(Context context, Handler handler,
                          HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> maps) {
        super(context, handler, maps);
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected void onPostExecute(final JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A cancelled task sends only an empty what 1 message, and only if a handler exists. The
        // reply is not read.
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        } else if (Helper.check(jsonObject)) {
            GffpSearchBean gffpSearchList = new GffpSearchBean();

            try {
                // If resultlist is absent or is not an array, getJSONArray throws into the outer
                // catch, and no message reaches the handler.
                JSONArray resultlist = jsonObject.getJSONArray(PhotovoltainConsts.RESULTLIST);
                List<ShowPowerStationInfo> showPowerStationInfos = new ArrayList<>();
                for (int i = 0; i < resultlist.length(); i++) {
                    // Each entry is caught separately, so a failing entry is dropped and the rest
                    // are kept. The opt* calls below fill missing fields with "" or false instead
                    // of throwing.
                    try {
                        JSONObject jsonObject2 = (JSONObject) resultlist.get(i);
                        ShowPowerStationInfo showPowerStationInfo = new ShowPowerStationInfo();
                        showPowerStationInfo.setPowerstationname(jsonObject2.optString(PhotovoltainConsts.POWERSTATIONNAME));
                        showPowerStationInfo.setPowerstationcode(jsonObject2.optString(PhotovoltainConsts.POWERSTATIONCODE));
                        showPowerStationInfo.setLookdetail(jsonObject2.optBoolean(PhotovoltainConsts.LOOKDETAIL));
                        showPowerStationInfo.setPoornum(jsonObject2.optString(PhotovoltainConsts.POORNUM));
                        showPowerStationInfo.setScale(jsonObject2.optString(PhotovoltainConsts.SCALE));
                        showPowerStationInfos.add(showPowerStationInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                gffpSearchList.setResultlist(showPowerStationInfos);

                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = 0;
                // The receiver must read the bean with the same GFFPSRARCH key. On success, what
                // is 0.
                bundle.putSerializable(PhotovoltainConsts.GFFPSRARCH, gffpSearchList);
                message.setData(bundle);
                mHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mHandler.sendMessage(createLogicErrorMsg(jsonObject));
        }
    }

    /**
     * 搜索
     *
     * @param search 搜索内容
     */
    public void getGffpSearchData(String search) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null search the key is left out, because JSONObject.put removes a name whose
            // value is null.
            jsonObject.put(PhotovoltainConsts.SEARCH, search);
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
            String httpUrl = FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.GffpSearch);
            HttpPost httpPost = new HttpPost(httpUrl);
            httpPost.setEntity(stringEntity);
            // Exceptions from building the body are only printed, and then no request is sent.
            execute(new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
