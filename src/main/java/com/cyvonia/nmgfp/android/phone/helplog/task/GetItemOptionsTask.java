/*
 * Fetches one kind of base data, chosen by a numeric type, and hands it to the handler as
 * HelpLogTypeBean items. getItemOptions records the type in baseDataType and posts it.
 * onPostExecute reads that field to pick the preferences file: 17 selects "help_log_type_pref" and
 * 19 selects "role_pref". It stores the raw "basedata" array there under the current user id, then
 * sends the parsed list plus the "istree" and "familyleadercode" values to the handler. The two
 * static builders parse such arrays into HelpLogTypeBean or RoleBean lists without a task.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.RoleBean;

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
 * 获取基础数据的列表任务
 * <p>并将相应的基础数据存入sharedprefrence数据
 */
public class GetItemOptionsTask extends BaseAsyncTask {


    public GetItemOptionsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskList) {
        super(context, handler, asyncTaskList);
    }

    /**
     * Shared between getItemOptions and onPostExecute. It stays 0 until getItemOptions sets it,
     * and any value other than 17 or 19 means nothing is cached.
     */
    int baseDataType;

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        FPLog.i("result","GetItemOptionsTask="+result.toString());
        if (Helper.check(result)) {
            JSONArray baseDataArray = result.optJSONArray("basedata");
            SharedPreferences preferences = null;
            if (baseDataType == 17) {//帮扶措施
                preferences = FPApp.getInstance().getSharedPreferences("help_log_type_pref", Context.MODE_PRIVATE);
            } else if (baseDataType == 19) {//联系人与帮扶人关系
                preferences = FPApp.getInstance().getSharedPreferences("role_pref", Context.MODE_PRIVATE);
            }
            // Unlike GetHelpTypeTask, a missing array leaves the earlier cached value in place.
            if (preferences != null && baseDataArray != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(FPApp.getInstance().getUserId_2(),baseDataArray.toString());
                editor.commit();
            }
            // Type 19 results are also delivered as HelpLogTypeBean; buildBaseDataBeans4Role gives
            // RoleBean items from the same JSON shape.
            ArrayList<HelpLogTypeBean> baseDatas = buildBaseDataBeans(baseDataArray);
            // Absent keys give false and "" rather than failing.
            boolean istree = result.optBoolean("istree");
            String familyleadercode = result.optString("familyleadercode");
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putBoolean("istree", istree);
                bundle.putString("familyleadercode", familyleadercode);
                // The list goes in obj and the two values in the Bundle, so the handler has to
                // read both.
                msg.obj = baseDatas;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void getItemOptions(int baseDataType) {
        // Set before the request starts so that onPostExecute, which runs after the response, sees
        // the type this request asked for.
        this.baseDataType = baseDataType;
        JSONObject msg = new JSONObject();
        try {
            // For type 17 the body is {"basedatatype":17}.
            msg.put("basedatatype", baseDataType);
            StringEntity entity = new StringEntity(msg.toString(), "utf-8");
            HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetBasedata));
            request.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(request));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each object's "code" and "name" become a bean with an empty middle argument. Non-object
     * entries are skipped, missing keys give "", and a null array yields an empty list.
     */
    public static ArrayList<HelpLogTypeBean> buildBaseDataBeans(JSONArray baseDataArray) {
        ArrayList<HelpLogTypeBean> baseDatas = new ArrayList<HelpLogTypeBean>();
        if (baseDataArray != null) {
            for (int i = 0; i < baseDataArray.length(); i++) {
                JSONObject baseDataObj = baseDataArray.optJSONObject(i);
                if (baseDataObj != null) {
                    String code = baseDataObj.optString("code");
                    String name = baseDataObj.optString("name");
                    baseDatas.add(new HelpLogTypeBean(code, "", name));
                }
            }
        }
        return baseDatas;
    }

    /**
     * Same parsing as buildBaseDataBeans but builds RoleBean items; for example,
     * [{"code":"1","name":"A"}] gives one RoleBean("1", "", "A").
     */
    public static ArrayList<RoleBean> buildBaseDataBeans4Role(JSONArray baseDataArray) {
        ArrayList<RoleBean> baseDatas = new ArrayList<RoleBean>();
        if (baseDataArray != null) {
            for (int i = 0; i < baseDataArray.length(); i++) {
                JSONObject baseDataObj = baseDataArray.optJSONObject(i);
                if (baseDataObj != null) {
                    String code = baseDataObj.optString("code");
                    String name = baseDataObj.optString("name");
                    baseDatas.add(new RoleBean(code, "", name));
                }
            }
        }
        return baseDatas;
    }

}
