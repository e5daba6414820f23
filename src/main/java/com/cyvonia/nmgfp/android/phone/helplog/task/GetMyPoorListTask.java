/*
 * Loads the current user's own poor-household list and delivers it to the handler as
 * SimplePoorBean objects. getMyPoorList posts {"ismine":true,"limit":-1}. When the response passes
 * Helper.check, onPostExecute copies each object of the "poorlist" array field by field into a
 * bean and sends the list with what 0; otherwise it sends the base class's logic-error message.
 * Nothing is written to preferences here, unlike the other two help-log tasks.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;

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
 * 获取我的帮扶户的列表
 */
public class GetMyPoorListTask extends BaseAsyncTask {


    public GetMyPoorListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskList) {
        super(context, handler, asyncTaskList);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            // Created before the array check, so a missing "poorlist" still reaches the handler as
            // an empty list with what 0.
            ArrayList<SimplePoorBean> simplePoorBeans = new ArrayList<SimplePoorBean>();
            JSONArray poorlistArray = result.optJSONArray("poorlist");
            if (poorlistArray != null) {
                for (int i = 0; i < poorlistArray.length(); i++) {
                    JSONObject poorJson = poorlistArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (poorJson != null) {
                        SimplePoorBean simlplePoorBean = new SimplePoorBean();
                        // The server's "poorcode" key is stored in the poorid field.
                        simlplePoorBean.poorid = poorJson.optString("poorcode");
                        simlplePoorBean.name = poorJson.optString("name");
                        simlplePoorBean.fileid = poorJson.optString("fileid");
                        // Missing numeric keys give 0 for familynumber, state, helpcount and
                        // expecttime, and a missing "modifyenable" or "delenable" gives false.
                        simlplePoorBean.familynumber = poorJson.optInt("familynumber");
                        simlplePoorBean.state = poorJson.optInt("state");
                        simlplePoorBean.cause = poorJson.optString("cause");
                        simlplePoorBean.helpcount = poorJson.optInt("helpcount");
                        // Read as a long; buildTest fills the same field from
                        // System.currentTimeMillis().
                        simlplePoorBean.expecttime = poorJson.optLong("expecttime");
                        simlplePoorBean.address = poorJson.optString("address");
                        simlplePoorBean.modifyEnable = poorJson.optBoolean("modifyenable");
                        simlplePoorBean.delEnable=poorJson.optBoolean("delenable");
                        simlplePoorBean.needDel=poorJson.optBoolean("needdel",false);
                        simlplePoorBean.reachStandard=poorJson.optBoolean("reachstandard",false);
                        // A household without coordinates reads as lat 0.0 and lng 0.0, the same
                        // as a real point at 0,0.
                        simlplePoorBean.lat=poorJson.optDouble("lat",0);
                        simlplePoorBean.lng=poorJson.optDouble("lng",0);
                        simplePoorBeans.add(simlplePoorBean);
                    }
                }
            }
            if (mHandler != null) {
                Message msg = new Message();
                // what 0 marks success, with the list in obj.
                msg.what = 0;
                msg.obj = simplePoorBeans;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }

    }

    public void getMyPoorList() {
        JSONObject msg = new JSONObject();
        try {
            //我的是true
            msg.put("ismine", true);
            //-1表示全部 >-1 制定条数
            msg.put("limit", -1);
            StringEntity entity = new StringEntity(msg.toString(), "utf-8");
            HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorList));
            request.setEntity(entity);
            // Unlike the other two tasks, this uses execute rather than executeOnExecutor with
            // THREAD_POOL_EXECUTOR, so it runs on whatever default executor the base AsyncTask
            // uses.
            execute(new HttpJson(request));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * just for test
     */
    private ArrayList<SimplePoorBean> buildTest() {
        // Builds six sample beans, for i from 0 to 5, with ids, file ids and names suffixed by i,
        // a familynumber of i and a state of 1.
        ArrayList<SimplePoorBean> datas = new ArrayList<SimplePoorBean>();
        for (int i = 0; i < 6; i++) {
            SimplePoorBean simplePoorBean = new SimplePoorBean();
            simplePoorBean.poorid = "0123456789" + i;
            simplePoorBean.name = "张三" + i;
            simplePoorBean.fileid = "0123456789abcdef" + i;
            simplePoorBean.familynumber = i;
            simplePoorBean.state = 1;
            simplePoorBean.cause = "有病，从上次上传从从上次上传撒" + i;
            // helpcount goes 3, 33, 333, 3333 and 33333 for i from 0 to 4, then 33 for i 5, giving
            // counts from one to five digits.
            switch (i) {
                case 0:
                    simplePoorBean.helpcount = 3;
                    break;
                case 1:
                    simplePoorBean.helpcount = 33;
                    break;
                case 2:
                    simplePoorBean.helpcount = 333;
                    break;
                case 3:
                    simplePoorBean.helpcount = 3333;
                    break;
                case 4:
                    simplePoorBean.helpcount = 33333;
                    break;
                case 5:
                    simplePoorBean.helpcount = 33;
                    break;
                default:
                    simplePoorBean.helpcount = 33;
            }
            // Every sample shares the current time as expecttime, so all six carry the same
            // moment.
            simplePoorBean.expecttime = System.currentTimeMillis();
            simplePoorBean.address = "次四川省从上次上传撒从是";
            datas.add(simplePoorBean);
        }
        return datas;
    }

}
