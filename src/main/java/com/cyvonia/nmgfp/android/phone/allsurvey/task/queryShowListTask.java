/*
 * Queries a page of survey records and hands the result to a Handler. getQueryShowList must run
 * first: it records the edge flag, builds a JSON body with paging, filters and a verify value, and
 * executes the POST. onPostExecute then reads that flag to decide whether to parse each record's
 * state. On completion the handler gets what 0 with a QuesionResult, what 1 if cancelled, or what
 * 2 with the base-class error message.
 */
package com.cyvonia.nmgfp.android.phone.allsurvey.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.allsurvey.model.QuesionNaire;
import com.cyvonia.nmgfp.android.phone.allsurvey.model.QuesionResult;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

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
 * 全面摸排
 */
public class queryShowListTask extends BaseAsyncTask {
  /**
   * This is written by getQueryShowList and read by onPostExecute of the same task instance.
   */
  private int isEdge = 0;

  public queryShowListTask(Context context, Handler handler,
                           HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> maps) {
    super(context, handler, maps);
  }

  @Override
  protected void onPostExecute(final JSONObject jsonObject) {
    super.onPostExecute(jsonObject);
    if (isCancelled()) {
      if (mHandler != null) {
        mHandler.sendEmptyMessage(1);
      }
    } else if (Helper.check(jsonObject)) {
      QuesionResult quesionResult = new QuesionResult();
      // If list is missing, optJSONArray returns null, and an empty list is still sent with what
      // 0.
      JSONArray list = jsonObject.optJSONArray("list");
      ArrayList<QuesionNaire> listdata = new ArrayList<QuesionNaire>();
      // hasmore, explanation and retcode come from the top level of the reply and default to
      // false, "" and 0.
      quesionResult.setHasmore(jsonObject.optBoolean("hasmore"));
      quesionResult.setExplanation(jsonObject.optString("explanation"));
      quesionResult.setRetcode(jsonObject.optInt("retcode"));
      if (list != null && list.length() > 0) {
        for (int i = 0; i < list.length(); i++) {
          try {
            // getString and getInt throw when a field is missing, so an incomplete record is
            // skipped and the loop continues.
            JSONObject object = list.getJSONObject(i);
            QuesionNaire quesionNaire = new QuesionNaire();
            quesionNaire.setCode(object.getString("code"));
            quesionNaire.setName(object.getString("name"));
            // State is parsed only when the query type was 0. For other types it is left unset.
            if (isEdge == 0) {
              quesionNaire.setState(object.getString("state"));
            }
            quesionNaire.setPopulation(object.getInt("population"));
            quesionNaire.setAddress(object.getString("address"));
            listdata.add(quesionNaire);
          } catch (JSONException e) {
            e.printStackTrace();
          }

        }
      }

      quesionResult.setList(listdata);
      Message msg = new Message();
      msg.what = 0;
      Bundle bundle = new Bundle();
      bundle.putSerializable("quesionResult", quesionResult);
      msg.setData(bundle);
      mHandler.sendMessage(msg);
    } else {
      Message errorMsg = createLogicErrorMsg(jsonObject);
      errorMsg.what = 2;// 失败：调用方按 what 2 取 explanation
      mHandler.sendMessage(errorMsg);
    }
  }

  /**
   * 查询问卷数据
   *
   * @param offset    分页
   * @param limit     分页
   * @param searchStr 搜索内容
   * @param code      区划编码
   * @param isedge    是否边缘户
   */
  public void getQueryShowList(int offset, int limit, String searchStr, String code, int isedge, int boolstate) {
    JSONObject jsonObject = new JSONObject();
    try {
      // The flag is stored before the request starts, so the reply is parsed with this query's
      // type.
      isEdge = isedge;
      jsonObject.put("offset", offset);
      jsonObject.put("limit", limit);
      jsonObject.put("type", isedge);
      // The areacode key is sent only when code is neither null nor empty.
      if (code != null && !code.equals("")) {
        jsonObject.put("areacode", code);
      }
      // A null search becomes "", so the search key is always present in the body.
      if (searchStr != null) {
        jsonObject.put("search", searchStr);
      } else {
        jsonObject.put("search", "");
      }
      jsonObject.put("state", boolstate);

      // reqWeb returns two strings: index 0 is the URL, and verifycontent takes the text after the
      // first "=" in index 1, up to any next "=".
      String[] httpUrls = FPApp.getInstance().getReqUrl().reqWeb(ReqUrl.Path.GetQueryShowList);
      String httpUrl = httpUrls[0];
      jsonObject.put("verifycontent", httpUrls[1].split("=")[1]);
      StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
      HttpPost httpPost = new HttpPost(httpUrl);
      httpPost.setEntity(stringEntity);
      execute(new HttpJson(httpPost));
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
