/*
 * Fetches the administrative division list from the server and caches it in the local database
 * when the server's version differs from the one stored for the current user. post sends the
 * cached version. onPostExecute compares the returned version with the stored one and parses each
 * division into an AdmDivision and an AdmDivisionLevel. AreaDbRunnable then replaces both tables
 * on a new thread, sends message 0 and stores the new version. An empty list with a new version
 * sends DATA_EMPTY, and a failed check sends the base class's logic error message.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivisionLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAreaTask extends BaseAsyncTask {

    private Handler mHandler;
    public static final int DATA_EMPTY = 0x01;//区划数据为空
    public static final int ERROR = 0x02;

    public QueryAreaTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> excuteTasks) {
        super(context, handler, excuteTasks);
        mHandler = handler;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);
        // The division data is parsed only when Helper.check accepts the result.
        if (Helper.check(result)) {
            ArrayList<AdmDivision> areaList = new ArrayList<AdmDivision>();
            ArrayList<AdmDivisionLevel> areaLevelList = new ArrayList<AdmDivisionLevel>();
            JSONArray data = result.optJSONArray("divisionlist");
            final long newversion = result.optLong("version");

            final SharedPreferences db = mContext.getSharedPreferences("division_version", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = db.edit();
            // The stored version is kept under the current user's id in the "division_version"
            // preferences and defaults to 0 when nothing is stored.
            long oldversion = db.getLong(FPApp.getInstance().getUserId_2(), 0);

            // A matching version returns without sending any message to the handler.
            if (oldversion == newversion) {
                return;
            } else {
                if (data == null || data.length() <= 0) {
                    //数据未更新
                    Message message = Message.obtain();
                    message.what = DATA_EMPTY;
                    message.obj = "数据未更新";
                    mHandler.sendMessage(message);
                } else {
                    // 从JSON数组中读取区划信息
                    for (int i = 0; i < data.length(); i++) {
                        AdmDivision division = new AdmDivision();
                        AdmDivisionLevel divisionLevel = new AdmDivisionLevel();
                        JSONObject json = data.optJSONObject(i);
                        division.setCode(json.optString("code"));
                        division.setName(json.optString("name"));
                        division.setParentCode(json.optString("parent"));
                        division.setLat(json.optDouble("lat"));
                        division.setLng(json.optDouble("lng"));
                        division.setLevel(json.optInt("level"));
                        divisionLevel.code = division.getCode();
                        // Level uses -1 when the key is missing, while setLevel above gets
                        // optInt's default of 0.
                        divisionLevel.level = json.optInt("level", -1);

                        areaList.add(division);
                        areaLevelList.add(divisionLevel);

                        // A division with an empty parent code is taken as the root. If several
                        // have one, the last in the array wins.
                        if (StringUtil.isEmpty(division.getParentCode())) {
                            FPApp.rootDivCode = division.getCode();
                        }
                    }
                    //在子线程中更新数据库
                    new Thread(new AreaDbRunnable(newversion, areaList, editor, areaLevelList)).start();

                }
            }

        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * The request body is {"version": version}. If building the request throws, the trace is
     * printed and the task never runs.
     */
    public void post(long version) {
        JSONObject content = new JSONObject();
        // 请求httppost
        try {
            content.put("version", version);
            StringEntity entity = new StringEntity(content.toString(), "utf-8");

            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetAreaInfos));

            post.setEntity(entity);
            HttpJson json = new HttpJson(post);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AreaDbRunnable implements Runnable {

        private ArrayList<AdmDivision> divisions;
        private ArrayList<AdmDivisionLevel> divisionLevels;
        private long newversion;
        private SharedPreferences.Editor editor;

        public AreaDbRunnable(long newversion, ArrayList<AdmDivision> divisions, SharedPreferences.Editor editor,
                ArrayList<AdmDivisionLevel> divisionLevels) {
            super();
            this.newversion = newversion;
            this.divisions = divisions;
            this.editor = editor;
            this.divisionLevels = divisionLevels;
        }

        @Override
        public void run() {
            // Each table is emptied before its new rows are written, so each ends up holding only
            // this response's divisions.
            FPApp.getInstance().getAdmDivisionDbHelper().deleteAllData();
            FPApp.getInstance().getAdmDivisionDbHelper().updateBaseInfos(divisions);
            FPApp.getInstance().getAdmDivisionLevelDbHelper().deleteAllData();
            FPApp.getInstance().getAdmDivisionLevelDbHelper().updateBaseInfos(divisionLevels);
            // The version is saved only after both tables are written. If the write fails, the old
            // version stays and the next post fetches the list again.
            mHandler.sendEmptyMessage(0);
            editor.putLong(FPApp.getInstance().getUserId_2(), newversion);
            editor.commit();
        }

    }

}
