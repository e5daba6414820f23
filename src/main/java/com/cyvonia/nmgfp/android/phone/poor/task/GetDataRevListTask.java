/*
 * Requests the data-revision list by posting an empty JSON object to the PoorRevision path, then
 * parses the reply into DataRevisalBean objects for the handler. Each household in poorlist
 * carries two nested lists, errorreason and feedbackrecords, and both are parsed into ErrorReason
 * objects with key/value info items. The handler gets what 1 on cancellation, what 0 with the list
 * in obj and the reply's type in arg1 on success, or createLogicErrorMsg's message otherwise.
 * getList starts the task with execute.
 */
package com.cyvonia.nmgfp.android.phone.poor.task;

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
import com.cyvonia.nmgfp.android.phone.office.bean.ItemBean;
import com.cyvonia.nmgfp.android.phone.poor.model.DataRevisalBean;
import com.cyvonia.nmgfp.android.phone.poor.model.ErrorReason;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取数据核查列表类
 */
public class GetDataRevListTask extends BaseAsyncTask{

  /**
   * GetDataRevListTask构造方法
   * @param context  上下文
   * @param handler  handler
   * @param asyncTasks  mHashTable
   */
  public GetDataRevListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
    super(context, handler, asyncTasks);
    this.mHandler = handler;
    this.mContext = context;
  }
  
  @Override
  protected void onPostExecute(JSONObject result) {
    super.onPostExecute(result);
    // A cancelled task sends only the empty what-1 message and skips the reply.
    if (isCancelled()) {
        if(null != mHandler) mHandler.sendEmptyMessage(1);
        return;
      }
    if(Helper.check(result)){
      FPLog.d("PoorRevision", result.toString());
      JSONArray  array = result.optJSONArray("poorlist");
      // type is read with optInt, so a reply without it passes 0 in arg1.
      int tag = result.optInt("type");
      ArrayList<DataRevisalBean> poorList = new ArrayList<DataRevisalBean>();
      // With a missing or empty poorlist an empty list is still sent as a what-0 success.
      if (array != null && array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          DataRevisalBean bean = new  DataRevisalBean();
          JSONObject obj = array.optJSONObject(i);
          bean.icon = obj.optString("icon");
          bean.poorcode = obj.optString("poorcode");
          bean.name = obj.optString("name");
          // state, familynum and helpnum default to 0 when absent; the string fields default to an
          // empty string.
          bean.state = obj.optInt("state");
          bean.idcard = obj.optString("idcard");
          bean.familynum = obj.optInt("familynum");
          bean.helpnum = obj.optInt("helpnum");
          bean.cause = obj.optString("cause");
          bean.telphone = obj.optString("telphone");
          // errorreason entries keep title, arguid and edguid, while feedbackrecords entries below
          // keep errortitle as title and createtime as time. Both fill info from key/value pairs.
          JSONArray errorreason = obj.optJSONArray("errorreason");
          if(errorreason != null){
            ArrayList<ErrorReason> reasonList = new ArrayList<ErrorReason>();
            for(int j=0;j<errorreason.length();j++){
              ErrorReason reason = new ErrorReason();
              JSONObject ob  = errorreason.optJSONObject(j);
              if(ob != null){
                reason.title = ob.optString("title");
                reason.arguid = ob.optString("arguid");
                reason.edguid = ob.optString("edguid");
                JSONArray infoArray = ob.optJSONArray("info");
                if(infoArray != null){
                  ArrayList<ItemBean> infoList = new ArrayList<ItemBean>();
                  for(int k=0;k<infoArray.length();k++){
                    ItemBean infoIb = new ItemBean();
                    JSONObject o  = infoArray.optJSONObject(k);
                    if(o != null){
                      infoIb.title = o.optString("key");
                      infoIb.value = o.optString("value");
                      infoList.add(infoIb);
                    }
                  }
                  reason.info = infoList;
                }
              }
              // A reason is added even when its entry is not a JSON object, so reasonList matches
              // the array length. An array of one object and one number gives two reasons, the
              // second with default fields. The inner info lists instead skip non-object entries.
              reasonList.add(reason);
            } 
            bean.errorreason = reasonList;
          }
          JSONArray frlist = obj.optJSONArray("feedbackrecords");
          if(frlist != null){
            ArrayList<ErrorReason> frList = new ArrayList<ErrorReason>();
            for(int j=0;j<frlist.length();j++){
              ErrorReason reason = new ErrorReason();
              JSONObject ob  = frlist.optJSONObject(j);
              if(ob != null){
                reason.title = ob.optString("errortitle");
                // createtime is read as a long and is 0 when absent.
                reason.time = ob.optLong("createtime");
               JSONArray infoArray = ob.optJSONArray("info");
                if(infoArray != null){
                  ArrayList<ItemBean> infoList = new ArrayList<ItemBean>();
                  for(int k=0;k<infoArray.length();k++){
                    ItemBean infoIb = new ItemBean();
                    JSONObject o  = infoArray.optJSONObject(k);
                    if(o != null){
                      infoIb.title = o.optString("key");
                      infoIb.value = o.optString("value");
                      infoList.add(infoIb);
                    }
                  }
                  reason.info = infoList;
                }
              }
              // As with errorreason, a non-object record still adds an empty ErrorReason, so
              // frList matches the array length.
              frList.add(reason);
            } 
            bean.feedBacks=frList;
          }
          poorList.add(bean);
        }
      }

      Message msg = new Message();
      msg.what = 0;
      // arg1 hands the reply's type value to the caller next to the list.
      msg.arg1 = tag;
      msg.obj = poorList;
      mHandler.sendMessage(msg);
    }else{
      createLogicErrorMsg(result).what = Helper.getErrCode(result);
      mHandler.sendMessage(createLogicErrorMsg(result));
    }
  }
  /**
   * 设置Task执行参数
   */
  public void getList(){
    JSONObject obj = new JSONObject();
    try {
      // The body is the empty object "{}"; the request needs no parameters.
      StringEntity entity = new StringEntity(obj.toString(), "utf-8");
      HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorRevision));
      post.setEntity(entity);
      // execute is used here instead of the thread-pool executor the other tasks use.
      execute(new HttpJson(post));
    } catch (UnsupportedEncodingException e) {
      // Only the encoding step can throw here; a failure prints a stack trace and the handler gets
      // no message.
      e.printStackTrace();
    }
  }

}
