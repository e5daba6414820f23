/*
 * Sends edits to a division's statistics to the server and reports the outcome to the caller's
 * Handler. There are two entry points. post sends the full set of count and income fields, and
 * modify sends only the base-info poverty-exit year. Both serialize a JSON object as the UTF-8
 * body of an HTTP POST to a path resolved through the app's ReqUrl, and both start the task on the
 * thread-pool executor. When the reply arrives, onPostExecute sends an empty message with what 0
 * on success, or the message built by createLogicErrorMsg on a business failure.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task;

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

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 修改统计信息任务
 */

public class ModifyBaseInfoTask extends BaseAsyncTask {

    public ModifyBaseInfoTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
        super(context, handler, asyncTasks);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        // The base class handles the result first; only after that is the outcome dispatched to
        // the handler.
        super.onPostExecute(result);

        // Helper.check decides success, and success carries no data beyond what value 0.
        if (Helper.check(result)) { // 结果处理成功！
            mHandler.sendEmptyMessage(0);
        } else { // 业务处理失败！
            // The failure message, including its what value, comes entirely from
            // createLogicErrorMsg.
            Message msg = createLogicErrorMsg(result);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Each JSON key is filled from the parameter of the same name, so callers must keep the
     * argument order (residents before workpeople) even though the JSON lists workpeople first.
     */
    public void post(String code, int takeoff, long totalfamily,
            long totalpeople, long residents, long workpeople,
            double lastyearaverincome, double lastyeartotalincome) {

        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("takeoff", takeoff);// 脱贫年份
            json.put("totalfamily", totalfamily);// 总户数
            json.put("totalpeople", totalpeople);// 总人数
            json.put("workpeople", workpeople);// 劳动力
            json.put("residents", residents);// 常住人口
            json.put("lastyearaverincome", lastyearaverincome);// 上一年人均收入
            json.put("lastyeartotalincome", lastyeartotalincome);// 上一年全部收入

            // The body is encoded as UTF-8 so Chinese text in any field reaches the server intact.
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost post = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ModifyBaseInfo));
            post.setEntity(entity);
            // The thread-pool executor lets this request run alongside other tasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson[] { new HttpJson(post) });
        } catch (Exception e) {
            // Any failure while building or starting the request is only printed, so the handler
            // receives no message at all.
            e.printStackTrace();
        }
    }

    // 修改基本信息下的脱贫年份
    public void modify(String arecode, String removepooryear) {
        try {
            JSONObject json = new JSONObject();
            // The area code goes under the same key, "code", that post uses.
            json.put("code", arecode);
            json.put("removepooryear", removepooryear);
            // The outgoing payload is logged before the request is sent.
            FPLog.d("ModifyRemovePY", json.toString());
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost post = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ModifyRemovePY));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson[] { new HttpJson(post) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
