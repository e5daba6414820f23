/*
 * Asks the HelpLogShareLink endpoint for a share URL for one help log and hands that URL to a
 * Handler. getShareLink posts the log id as UTF-8 JSON and calls execute. onPostExecute sends a
 * message with what 0 and the URL string in obj when Helper.check accepts the reply, or the
 * createLogicErrorMsg message otherwise.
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
 * 获取分享链接
 */
public class DoShareLinkTask extends BaseAsyncTask {

    public DoShareLinkTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
        super(context, handler, taskList);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {
            // optString returns an empty string when url is missing, so an accepted reply without
            // it still delivers "" in obj, never null.
            String url = result.optString("url");
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = url;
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
     * 获取分享链接
     *
     * @param helpLogId 帮扶日志id
     */
    public void getShareLink(String helpLogId) {
        JSONObject post = new JSONObject();
        try {
            post.put("id", helpLogId);

            // Logs the outgoing body at debug level before the request is built.
            FPLog.d("result", "getShareLink POST=" + post.toString());
            StringEntity se = new StringEntity(post.toString(), "utf-8");
            HttpPost hp = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogShareLink));
            hp.setEntity(se);
            // If the body or entity cannot be built, the exception is printed and execute is
            // skipped, so the handler gets no message.
            execute(new HttpJson(hp));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
