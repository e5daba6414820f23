/*
 * Fetches the help-measure type list from the server and turns each JSON entry into a
 * HelpTypeBean. getHelpTypeList posts the request on the thread-pool executor. onPostExecute then
 * parses the "list" array with buildHelpTypeBeans and rebuilds the shared HelpTypeCache beans and
 * lookup map. It saves the raw array in the "help_type_pref" preferences keyed by the current user
 * id, and sends the flat bean list to the handler with what 0. When Helper.check rejects the
 * result, the base class's logic-error message is sent instead.
 */
package com.cyvonia.nmgfp.android.phone.helplog.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.nmgfp.android.phone.helplog.util.HelpTypeCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帮扶措施登陆列表任务
 */
public class GetHelpTypeTask extends BaseAsyncTask {

    public GetHelpTypeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskList) {
        super(context, handler, asyncTaskList);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONArray typearray = result.optJSONArray("list");
            ArrayList<HelpTypeBean> helpTypeBeans = buildHelpTypeBeans(typearray);
            // The cache gets the output of HelpTypeCache.buildHelpType, while the handler below
            // receives the flat list straight from buildHelpTypeBeans.
            HelpTypeCache.setHelpTypeBeans(HelpTypeCache.buildHelpType(helpTypeBeans));
            // Must follow the line above: the map is built from the beans just stored in the
            // cache, so swapping the two lines would index the previous list.
            HelpTypeCache.setHelpTypeMap(HelpTypeCache.buildHelpTypeMap(HelpTypeCache.getHelpTypeBeans()));
            //写入缓存
            SharedPreferences.Editor editor = FPApp.getInstance().getSharedPreferences("help_type_pref", Context.MODE_PRIVATE).edit();
            // A missing "list" array is saved as "[]", so the cached entry is overwritten with an
            // empty list rather than left as it was; keying by user id keeps a separate copy per
            // user.
            editor.putString(FPApp.getInstance().getUserId_2(), (typearray != null ? typearray : new JSONArray()).toString());
            // commit writes synchronously, so the preferences are updated before the handler is
            // notified.
            editor.commit();
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = helpTypeBeans;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void getHelpTypeList() {
        // The request body is an empty JSON object, "{}"; no parameters are sent.
        JSONObject msg = new JSONObject();
        try {
            StringEntity entity = new StringEntity(msg.toString(), "utf-8");
            HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogType));
            request.setEntity(entity);
            // Runs on THREAD_POOL_EXECUTOR, so this request can run alongside other tasks started
            // the same way.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(request));
        } catch (UnsupportedEncodingException e) {
            // If building the entity fails, the task is never started and the handler gets no
            // message.
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no task instance; it skips non-object entries and returns an empty list
     * for a null array. Example: [{"type":"3","name":"A","parenttype":"1"}, 7] gives one bean with
     * unit "" and isshow true, and the 7 is skipped.
     */
    public static ArrayList<HelpTypeBean> buildHelpTypeBeans(JSONArray typearray) {
        ArrayList<HelpTypeBean> typebeans = new ArrayList<HelpTypeBean>();
        if (typearray != null) {
            for (int i = 0; i < typearray.length(); i++) {
                JSONObject typeObj = typearray.optJSONObject(i);
                if (typeObj != null) {
                    String type = typeObj.optString("type");
                    String name = typeObj.optString("name");
                    String unit = typeObj.optString("unit");
                    String parenttype = typeObj.optString("parenttype");
                    // isshow defaults to true when absent, while missing string fields become "".
                    boolean isshow = typeObj.optBoolean("isshow",true);
                    HelpTypeBean helpTypeBean = new HelpTypeBean(name, type, parenttype);
                    helpTypeBean.isshow=isshow;
                    helpTypeBean.unit = unit;
                    typebeans.add(helpTypeBean);
                }
            }
        }
        return typebeans;
    }


    /**
     * Builds a fixed tree: types 1 to 10 named from HelpLogUtil.types with no parent, then 11 and
     * 12 under 1, 13 and 16 under 12, 14 and 15 under 13, and 17 under 16.
     */
    private ArrayList<HelpTypeBean> buildTest() {
        ArrayList<HelpTypeBean> datas = new ArrayList<HelpTypeBean>();
        for (int i = 0; i < 10; i++) {
            // Needs HelpLogUtil.types to hold at least ten names, or this throws
            // ArrayIndexOutOfBoundsException.
            HelpTypeBean helpTypeBean = new HelpTypeBean(HelpLogUtil.types[i], String.valueOf(i + 1), null);
            datas.add(helpTypeBean);
        }
        datas.add(new HelpTypeBean("托管式", String.valueOf(11), String.valueOf(1)));
        datas.add(new HelpTypeBean("菜单式", String.valueOf(12), String.valueOf(1)));
        datas.add(new HelpTypeBean("养殖业", String.valueOf(13), String.valueOf(12)));
        datas.add(new HelpTypeBean("种菜", String.valueOf(14), String.valueOf(13)));
        datas.add(new HelpTypeBean("种田", String.valueOf(15), String.valueOf(13)));
        datas.add(new HelpTypeBean("加工业", String.valueOf(16), String.valueOf(12)));
        datas.add(new HelpTypeBean("食品", String.valueOf(17), String.valueOf(16)));
        return datas;
    }

}
