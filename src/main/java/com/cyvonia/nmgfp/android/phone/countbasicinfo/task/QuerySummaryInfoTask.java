/*
 * Requests summary population and poverty figures for a division code and posts them to the
 * handler. post records whether child divisions were asked for and executes the request.
 * onPostExecute then reads either the first entry of "divisionlist" into one BaseDivisionInfo, or
 * every entry into a list that also carries each child's code and leave year. Both results go out
 * with what 0, so the receiver must know which form it asked for. A cancelled task or a failed
 * check sends what 2, and an empty list sends DATA_EMPTY.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.BaseDivisionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区划汇总数据请求
 */
public class QuerySummaryInfoTask extends BaseAsyncTask {

    public static final String DIVISIONLIST = "divisionlist";
    public static final String TOTALPEOPLE = "totalpeople";
    public static final String FAMILYTCOUNT = "totalfamily";
    public static final String REMOVEFAMILY = "removefamily";
    public static final String REMOVEMEMBER = "removemember";
    public static final String TAKEOFFYEAR = "yeartakeoff";
    /**
     * This holds the same key as TOTALPEOPLE, so both constants read one field.
     */
    public static final String PEOPLECOUNT = "totalpeople";
    public static final String COUNTYPROPERTY = "countyProperty";
    public static final String ISDEEPCONTY = "isdeepcounty";
    public static final String MARGINALFAMILY = "marginalfamily";
    public static final String MARGINALMEMBER = "marginalmember";
    public static final String MONITORFAMILY = "monitorfamily";
    public static final String MONITORMEMBER = "monitormember";
    public static final String POVERTYPEOPLE = "povertypeople";
    public static final String POVERTYFAMILY = "povertyfamily";
    public static final String POORFAMILY = "poorfamily";
    public static final String POORMEMBER = "poormember";
    public static final String POORTYPE = "poortype";
    public static final String VILLAGETYPE = "villagetype";//村属性
    public static final String POORRATE = "pratio";//贫困发生率
    public static final int DATA_EMPTY = 0x03;//区划数据为空

    /**
     * Set by post before the task executes and read in onPostExecute to choose the single or list
     * form.
     */
    private boolean isChildren;
    private Handler mHandler;

    public QuerySummaryInfoTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> excuteTasks) {
        super(context, handler, excuteTasks);
        mHandler = handler;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends what 2, the same code as a server error below but with no message
        // object.
        if (isCancelled()) {
            //任务已取消
            mHandler.sendEmptyMessage(2);
        } else {
            if (Helper.check(result)) {
                FPLog.d("GetSummaryDivisionInfo",result.toString());
                JSONArray divisionlist = result.optJSONArray(DIVISIONLIST);
                if (divisionlist != null && divisionlist.length() > 0) {
                    // For the division itself, only the first array entry is read, and the code
                    // and leave year are not set.
                    if (!isChildren) {
                        BaseDivisionInfo baseInfo = new BaseDivisionInfo();
                        JSONObject data = divisionlist.optJSONObject(0);
                        baseInfo.setTotalPCount(data.optLong(TOTALPEOPLE));
                        baseInfo.setTotalFamily(data.optLong(FAMILYTCOUNT));
                        //脱贫情况
                        int leaveFamilyCount = data.optInt(REMOVEFAMILY);
                        baseInfo.setLeavePovertyFamlily(leaveFamilyCount);
                        int leavePeopleCount = data.optInt(REMOVEMEMBER);
                        baseInfo.setLeavePovertyPeople(leavePeopleCount);
                        // 贫困类型等属性
                        baseInfo.poortype = data.optInt(POORTYPE);
                        // villagetype defaults to -1 when absent, so a missing value differs from
                        // 0. The other counts default to 0.
                        baseInfo.villagetype = data.optInt(VILLAGETYPE, -1);
                        // villagePopulation comes from the same "totalpeople" key as the total
                        // people count above.
                        baseInfo.villagePopulation = data.optInt(TOTALPEOPLE);
                        baseInfo.archives = data.optInt(POVERTYFAMILY);
                        baseInfo.archivesPopulation = data.optInt(POVERTYPEOPLE);
                        baseInfo.monitorfamily = data.optInt("monitorfamily");
                        baseInfo.monitormember = data.optInt("monitormember");
                        baseInfo.tpbwdfamily = data.optInt("tpbwdfamily");
                        baseInfo.tpbwdmember = data.optInt("tpbwdmember");
                        baseInfo.byyzpfamily = data.optInt("byyzpfamily");
                        baseInfo.byyzpmember = data.optInt("byyzpmember");
                        baseInfo.tfyzknfamily = data.optInt("tfyzknfamily");
                        baseInfo.tfyzknmember = data.optInt("tfyzknmember");

                        // what 0 marks success for both forms. The object is a single
                        // BaseDivisionInfo in this branch and an ArrayList in the other.
                        Message message = Message.obtain();
                        message.obj = baseInfo;
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else {
                        ArrayList<BaseDivisionInfo> deInfos = new ArrayList<BaseDivisionInfo>();
                        for (int i = 0; i < divisionlist.length(); i++) {
                            BaseDivisionInfo baseInfo = new BaseDivisionInfo();
                            JSONObject data = divisionlist.optJSONObject(i);
                            // Only the children form records each division's code, so the receiver
                            // can match each entry to a child.
                            baseInfo.setCode(data.optString("code"));
                            baseInfo.setTotalPCount(data.optLong(TOTALPEOPLE));
                            baseInfo.setTotalFamily(data.optLong(FAMILYTCOUNT));
                            int leaveFamilyCount = data.optInt(REMOVEFAMILY);
                            baseInfo.setLeavePovertyFamlily(leaveFamilyCount);
                            int leavePeopleCount = data.optInt(REMOVEMEMBER);
                            baseInfo.setLeavePovertyPeople(leavePeopleCount);
                            // The leave year from "yeartakeoff" is read only for children, and
                            // defaults to 0 when absent.
                            int leaveYear = data.optInt(TAKEOFFYEAR);
                            baseInfo.setLeaveYear(leaveYear);
                            baseInfo.poortype = data.optInt(POORTYPE);
                            baseInfo.villagetype = data.optInt(VILLAGETYPE, -1);
                            baseInfo.villagePopulation = data.optInt(TOTALPEOPLE);
                            baseInfo.archives = data.optInt(POVERTYFAMILY);
                            baseInfo.archivesPopulation = data.optInt(POVERTYPEOPLE);
                            baseInfo.monitorfamily = data.optInt("monitorfamily");
                            baseInfo.monitormember = data.optInt("monitormember");
                            baseInfo.tpbwdfamily = data.optInt("tpbwdfamily");
                            baseInfo.tpbwdmember = data.optInt("tpbwdmember");
                            baseInfo.byyzpfamily = data.optInt("byyzpfamily");
                            baseInfo.byyzpmember = data.optInt("byyzpmember");
                            baseInfo.tfyzknfamily = data.optInt("tfyzknfamily");
                            baseInfo.tfyzknmember = data.optInt("tfyzknmember");
                            deInfos.add(baseInfo);
                        }
                        Message message = Message.obtain();
                        message.obj = deInfos;
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                } else {
                    //无区划数据
                    mHandler.sendEmptyMessage(DATA_EMPTY);
                }
            } else {
                // The server's "explanation" text goes out as the message object. optString gives
                // an empty string when the key is missing.
                mHandler.sendMessage(mHandler.obtainMessage(2, result.optString("explanation")));
            }
        }
    }

    /**
     * isChildren must be set before execution, because onPostExecute reads it. The request body is
     * {"code": code, "ischildren": ischildren}.
     */
    public void post(String code, boolean ischildren) {
        this.isChildren = ischildren;
        try {
            JSONObject content = new JSONObject();
            content.put("code", code);
            content.put("ischildren", ischildren);
            StringEntity entity = new StringEntity(content.toString(), "utf-8");

            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetSummaryDivisionInfo));

            post.setEntity(entity);
            HttpJson json = new HttpJson(post);

            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
        } catch (Exception e) {
            // If building the request throws, the trace is printed and no request is sent, so the
            // handler gets no message.
            e.printStackTrace();
        }

    }
}
