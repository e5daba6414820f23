/*
 * Fetches the unit list for a given version and, when the server's version differs from the one
 * stored for the current user, replaces the local unit table with it. post starts the request.
 * onPostExecute handles the reply on the main thread, doing the delete, the insert and the
 * preference update there.
 */
package com.cyvonia.nmgfp.android.phone.contact.task;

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
import com.cyvonia.nmgfp.android.phone.contact.bean.UnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryUnitTask extends BaseAsyncTask
{
    public static final int ERROR = 2;

    /**
     * Message code for a changed version whose unitlist is absent or empty; the message carries a
     * text in obj.
     */
    public static final int DATA_EMPTY = 100;


    private Handler mHandler;

    public QueryUnitTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> running_task) {
        super(context,handler,running_task);
        mHandler=handler;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Nothing is sent to the handler when the reply fails Helper.check or the version is
        // unchanged.
        if(Helper.check(result)){
            ArrayList<UnitBean> unitList=new ArrayList<>();
            JSONArray jsonArray=result.optJSONArray("unitlist");
            SharedPreferences setting=mContext.getSharedPreferences("unit_version",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=setting.edit();
            long currentversion=setting.getLong(FPApp.getInstance().getUserId_2(),0);
            long newversion=result.optLong("version");
            if(currentversion!=newversion){
                // An empty or missing unitlist leaves the existing table and the stored version
                // untouched.
                if(jsonArray!=null&&jsonArray.length()>0){
                    //删除原来数据 开始覆盖添加
                    FPApp.getInstance().getUnitsDbHelper().deleteAllData();
                    for(int i=0;i<jsonArray.length();i++){
                        UnitBean unitBean=new UnitBean();
                        JSONObject obj=jsonArray.optJSONObject(i);
                        unitBean.setCode(obj.optString("code"));
                        unitBean.setUnitName(obj.optString("name"));
                        unitBean.setParentCode(obj.optString("parent"));
                        unitList.add(unitBean);
                    }
                    FPApp.getInstance().getUnitsDbHelper().updateUnits(unitList);
                    // The handler gets what 0 before the new version is saved. The version is
                    // committed only after updateUnits returns, so if that call throws, the old
                    // version stays stored and the next check sees a difference again.
                    mHandler.sendEmptyMessage(0);
                    editor.putLong(FPApp.getInstance().getUserId_2(),newversion);
                    editor.commit();
                }else{
                    Message msg=Message.obtain();
                    msg.what=DATA_EMPTY;
                    msg.obj="未获取到数据";
                    mHandler.sendMessage(msg);
                }

            }

        }



    }

    /**
     * Same request shape as the contact query: {"version": version} is sent as UTF-8 JSON to
     * GetUnits on the thread pool. Any exception while building it is printed and the task is not
     * started.
     */
    public void post(long version) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", version);
            StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUnits));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
