/*
 * Sends a like request for one help log to the HelpLogLike endpoint and reports the outcome to a
 * Handler. like builds a body from the log id and an action number and calls execute.
 * onPostExecute then sends a bare message with what 0 when Helper.check accepts the reply, or the
 * message from createLogicErrorMsg otherwise.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class DoLikeTask extends BaseAsyncTask {

    public DoLikeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        FPLog.i("CheckRecordMapActivity", "DoLikeTask result=" + result.toString());

        if (Helper.check(result)) {

            // Success carries no payload; nothing from the reply is passed to the handler.
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }

        } else {

            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }

        }

    }

    /**
     * 点赞
     *
     * @param helpLogId 帮扶日志id
     */
    public void like(String helpLogId, int action) {
        JSONObject post = new JSONObject();
        try {
            post.put("id", helpLogId);
            // action is sent exactly as given; this class gives it no meaning of its own.
            post.put("action", action);

            StringEntity se = new StringEntity(post.toString(), "utf-8");
            HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogLike));
            hp.setEntity(se);
            // When building the body or entity throws, the exception is only printed and no
            // message ever reaches the handler.
            execute(new HttpJson(hp));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
