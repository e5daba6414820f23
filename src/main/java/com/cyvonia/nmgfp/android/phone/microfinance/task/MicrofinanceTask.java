/*
 * Fetches the microfinance summary for one areacode and hands a MicrofinanceBean to the caller's
 * Handler under the key "microfinance". getMicrofinanceList posts the areacode through execute.
 * onPostExecute then reads the approval date and three summary figures. addListData turns the
 * three per-area arrays into lists of AreainfoBean with name, areacode, amount and count.
 * Cancellation sends what 1, success sends what 0, and a reply that Helper.check rejects sends the
 * createLogicErrorMsg message.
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
import com.cyvonia.nmgfp.android.phone.microfinance.bean.AreainfoBean;
import com.cyvonia.nmgfp.android.phone.microfinance.bean.MicrofinanceBean;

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

public class MicrofinanceTask extends BaseAsyncTask {

    public MicrofinanceTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tmap) {
        super(context,handler,tmap);
        // The handler and context are assigned again after super, so these fields hold exactly the
        // arguments given here whatever the base constructor stores.
        this.mHandler = handler;
        this.mContext = context;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A cancelled task ignores the result and sends only empty message 1 when a Handler
        // exists.
        if (isCancelled()) {
            if (mHandler != null)
                mHandler.sendEmptyMessage(1);
        } else if (Helper.check(jsonObject)) {
            MicrofinanceBean microfinance = new MicrofinanceBean();
            // A missing approvaldate reads as 0 and formats as the epoch day, without zero
            // padding, in the default time zone.
            long approvaldate = jsonObject.optLong("approvaldate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
            microfinance.setAppRovalDate(sdf.format(new Date(approvaldate)));
            microfinance.setOverdueLoans(jsonObject.optString("overdueloans"));
            microfinance.setThirtyDays(jsonObject.optString("thirtydays"));
            microfinance.setSixtyDays(jsonObject.optString("sixtydays"));

            // A missing list key becomes an empty list through addListData, so the three lists are
            // never null.
            microfinance.setOverdueList(addListData(jsonObject.optJSONArray("overduelist")));
            microfinance.setThirtyDaysList(addListData(jsonObject.optJSONArray("thirtydayslist")));
            microfinance.setSixtyDaysList(addListData(jsonObject.optJSONArray("sixtydayslist")));

            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 0;
            bundle.putSerializable("microfinance", microfinance);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(jsonObject));
        }
    }


    /**
     * Returns one AreainfoBean per array element in order, or a fresh empty list for a null or
     * empty array.
     */
    private List<AreainfoBean> addListData(JSONArray jsonArray) {
        List<AreainfoBean> mlist = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0)
            return new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                AreainfoBean areainfoDetailBean = new AreainfoBean();
                // opt returns the raw value, so each field must be a JSON string or absent; absent
                // fields become null in the bean.
                areainfoDetailBean.setName((String) jsonObject.opt("name"));
                areainfoDetailBean.setAreacode((String) jsonObject.opt("areacode"));
                areainfoDetailBean.setAmount((String) jsonObject.opt("amount"));
                areainfoDetailBean.setCount((String) jsonObject.opt("count"));

                mlist.add(areainfoDetailBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mlist;
    }

    public void getMicrofinanceList(String areacode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areacode", areacode);
            // The body is {"areacode":…} encoded as UTF-8; any failure here is only printed, and
            // no request or message follows.
            StringEntity reqEntity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpPost httppost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.Microfinance));
            httppost.setEntity(reqEntity);
            HttpJson httpJson = new HttpJson(httppost);
            execute(httpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
