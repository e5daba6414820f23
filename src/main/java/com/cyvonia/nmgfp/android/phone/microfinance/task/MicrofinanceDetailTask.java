/*
 * Requests one page of microfinance detail for an area and a poorcode, and delivers a
 * MicrofinanceDetailBean to the caller's Handler. getMicrofinanceDetailList posts areacode,
 * poorcode, type, limit and offset through execute. onPostExecute then reads the approval date,
 * three summary figures, the hasmore flag and the detail array. Each detail element becomes an
 * InfoBean with key/value rows. Replies follow the same scheme as the other tasks here: what 0
 * with data, what 1 after cancellation, or the message from createLogicErrorMsg.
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
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceDetailBean;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrofinanceDetailTask extends BaseAsyncTask{

    public MicrofinanceDetailTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tmap) {
        super(context,handler,tmap);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // The base class handling runs before any message is sent.
        super.onPostExecute(jsonObject);
        // A cancelled task drops its result and sends only empty message 1, and only when a
        // Handler exists.
        if (isCancelled()) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
        } else if (Helper.check(jsonObject)) {
            MicrofinanceDetailBean microfinanceDetail = new MicrofinanceDetailBean();
            // optLong returns 0 when approvaldate is missing, so the bean then shows the epoch
            // day. The value is read as milliseconds and formatted in the device's default time
            // zone.
            long approvaldate = jsonObject.optLong("approvaldate");
            // M and d are unpadded, so single-digit months and days appear without a leading zero.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
            microfinanceDetail.setAppRovalDate(sdf.format(new Date(approvaldate)));
            // The three figures are kept as strings; optString gives "" for any that are missing.
            microfinanceDetail.setOverdueloans(jsonObject.optString("overdueloans"));
            microfinanceDetail.setThirtyDays(jsonObject.optString("thirtydays"));
            microfinanceDetail.setSixtyDays(jsonObject.optString("sixtydays"));
            microfinanceDetail.setHasmore(jsonObject.optBoolean("hasmore"));

            JSONArray detail = jsonObject.optJSONArray("detail");
            List<MicrofinanceDetailBean.InfoBean> lm2 = new ArrayList();
            // The null check in the loop condition makes a missing detail array yield an empty
            // list instead of an exception.
            for (int i = 0; detail != null && i < detail.length(); ++i) {
                try {
                    JSONObject item = (JSONObject) detail.get(i);
                    MicrofinanceDetailBean.InfoBean infoBean = new MicrofinanceDetailBean.InfoBean();
                    infoBean.setPoorcode(item.optString("poorcode"));

                    JSONArray showInfo = item.optJSONArray("showinfo");
                    List<MicrofinanceDetailBean.InfoBean.ShowInfoBean> sl = new ArrayList();
                    // A missing showinfo likewise leaves this element with an empty row list.
                    for (int j = 0; showInfo != null && j < showInfo.length(); ++j) {
                        JSONObject j_item = showInfo.getJSONObject(j);
                        MicrofinanceDetailBean.InfoBean.ShowInfoBean showInfoBean = new MicrofinanceDetailBean.InfoBean.ShowInfoBean();
                        showInfoBean.setKey(j_item.optString("key"));
                        showInfoBean.setValue(j_item.optString("value"));
                        sl.add(showInfoBean);
                    }
                    infoBean.setShowinfo(sl);
                    lm2.add(infoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            microfinanceDetail.setDetail(lm2);

            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 0;
            // hasmore is also stored on its own so the receiver can read it without unpacking the
            // bean.
            bundle.putBoolean("hasmore", microfinanceDetail.isHasmore());
            // The full bean travels under "microfinancedetail"; the receiver must use this key.
            bundle.putSerializable("microfinancedetail", microfinanceDetail);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(jsonObject));
        }
    }


    /**
     * Strings and ints are put as they are, so type, limit and offset go as JSON numbers. If the
     * body cannot be built, the exception is printed and nothing reaches the Handler.
     */
    public void getMicrofinanceDetailList(String areacode, String poorcode, int type, int limit, int offset) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areacode", areacode);
            jsonObject.put("poorcode", poorcode);
            jsonObject.put("type", type);
            jsonObject.put("limit", limit);
            jsonObject.put("offset", offset);
            StringEntity reqEntity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpPost httppost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.MicrofinanceDetail));
            httppost.setEntity(reqEntity);
            HttpJson httpJson = new HttpJson(httppost);
            // The result of this request is handled in onPostExecute.
            execute(httpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
