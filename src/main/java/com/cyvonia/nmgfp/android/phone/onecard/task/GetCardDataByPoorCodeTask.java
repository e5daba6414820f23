/*
 * Fetches the card data for one poor code and turns the JSON reply into Onecard objects.
 * getCardDataByPoorCode posts a body of the form {"poorcode": code} on the thread pool executor.
 * onPostExecute then parses the reply's "list" array, builds each card's nested group tree with
 * getSubs, and sends the result to the handler given to the constructor. A reply accepted by
 * Helper.check yields a message with what 0 and an ArrayList<Onecard>. Any other reply yields the
 * message made by createLogicErrorMsg.
 */
package com.cyvonia.nmgfp.android.phone.onecard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.onecard.bean.OneCardSub;
import com.cyvonia.nmgfp.android.phone.onecard.bean.Onecard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCardDataByPoorCodeTask extends BaseAsyncTask {
    public GetCardDataByPoorCodeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
        super(context, handler, taskMap);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {
            JSONArray jsonArray = result.optJSONArray("list");
            ArrayList<Onecard> cards = new ArrayList<>();
            // A missing or empty "list" still sends what 0, carrying an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Onecard one = new Onecard();
                    JSONObject object = jsonArray.optJSONObject(i);
                    one.year = object.optString("year");
                    one.familynumber = object.optInt("familynumber");
                    one.cycle = object.optString("cycle");
                    // A missing or non-numeric income becomes 0 instead of NaN.
                    one.income = object.optDouble("income", 0);
                    // Top-level groups start at level -1.
                    one.subs = getSubs(object.optJSONArray("group"), -1);
                    cards.add(one);
                }
            }
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = cards;
            mHandler.sendMessage(msg);
        } else {

            Message msg = createLogicErrorMsg(result);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds one level of sub-entries and recurses into each entry's "nextdirectory" array with
     * lv_sub raised by one. For example, a group entry gets -1, its children 0 and its
     * grandchildren 1. A null or empty array returns an empty list, which ends the recursion.
     */
    private ArrayList<OneCardSub> getSubs(JSONArray js, int lv_sub) {
        ArrayList<OneCardSub> list = new ArrayList<>();
        if (js != null && js.length() > 0) {
            for (int i = 0; i < js.length(); i++) {
                JSONObject o = js.optJSONObject(i);
                OneCardSub sub = new OneCardSub();
                sub.title = o.optString("title");
                sub.money = o.optDouble("money", 0);
                sub.money_prefix = o.optString("prefix");
                sub.date = o.optLong("date");
                sub.source = o.optString("source");
                sub.lv_sub = lv_sub;
                sub.subs = getSubs(o.optJSONArray("nextdirectory"), lv_sub + 1);
                list.add(sub);
            }
        }
        return list;

    }

    public void getCardDataByPoorCode(String poorcode) {
        JSONObject jsObj = new JSONObject();
        // If the body cannot be built or encoded, the stack trace is printed and the task never
        // runs, so the handler receives no message.
        try {
            jsObj.put("poorcode", poorcode);
            StringEntity entity = null;
            entity = new StringEntity(jsObj.toString(), "utf-8");

            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl().req(ReqUrl.Path.getCardDataByPoorCode));
            httpPost.setEntity(entity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
