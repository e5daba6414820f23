/*
 * Adds, edits or deletes a paired-help project on the server, depending on the operation type
 * passed to request. The choice of JSON fields follows that type. Type 0 omits the id, type 2
 * sends only the operation and the id, and any other type sends everything. The reply is handled
 * in onPostExecute, which always sends what 0 on success and what 2 on failure, so one handler can
 * tell the outcomes apart. Unlike the sibling tasks, the request is started with execute rather
 * than on the thread-pool executor.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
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

/**
 * <pre>
 * 操作联合结对项目
 *
 * </pre>
 */
public class OpeProjectTask extends BaseAsyncTask {

    public int year;

    public OpeProjectTask(Context context, Handler handler,
                          HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
        super(context, handler, asyncTasks);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) { // 结果处理成功！
            // Message.obtain takes a pooled message instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else { // 业务处理失败！
            Message msg = createLogicErrorMsg(result);
            // This overwrites whatever what createLogicErrorMsg set, so a failure always reaches
            // the handler as 2.
            msg.what = 2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 任务入口
     *
     */
    public void request(int opetype, String id, String areacode, String unitcode,
                        String projectname, double cost, long date) {
        // Example: type 0 gives {operation, areacode, unitcode, helpproject, cost, date}; type 2
        // gives {operation, id}; type 1 gives all seven keys.
        JSONObject ope = new JSONObject();
        try {
            ope.put("operation", opetype);

            // 操作类型为0时不传id
            if (opetype != 0) {
                ope.put("id", id);
            }
            // 操作类型为2时只传id
            if (opetype != 2) {
                ope.put("areacode", areacode);
                ope.put("unitcode", unitcode);
                ope.put("helpproject", projectname);
                ope.put("cost", cost);
                ope.put("date", date);

            }

            StringEntity entity = new StringEntity(ope.toString(), "utf-8");
            HttpPost post = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.OpePro));
            post.setEntity(entity);
            // This uses plain execute, unlike the other tasks in this package, which call
            // executeOnExecutor with the thread pool.
            execute(new HttpJson[] { new HttpJson(post) });
        } catch (JSONException e) {
            // On either exception the stack trace is printed and no message reaches the handler.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
