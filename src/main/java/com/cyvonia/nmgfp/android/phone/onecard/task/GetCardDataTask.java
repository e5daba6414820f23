/*
 * Fetches card data for a given year and turns the reply into Onecard objects, each with its poor
 * code, name and a nested tree of OneCardSub entries. post stores the year, sends {"year": year}
 * to the NewCardData path on the thread pool executor, and onPostExecute parses the reply's "list"
 * array. The result goes to the handler given to the constructor. A reply accepted by Helper.check
 * becomes a message with what 0 and an ArrayList<Onecard>, which is empty when "list" is missing
 * or empty. Other replies become the message from createLogicErrorMsg.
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

public class GetCardDataTask extends BaseAsyncTask {


    public GetCardDataTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
        super(context, handler, taskMap);

    }

    /**
     * The year of the last post call, kept on the task after the request is sent.
     */
    public int year;

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {

            JSONArray jsonArray = result.optJSONArray("list");
            ArrayList<Onecard> cards = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Onecard one = new Onecard();
                    JSONObject object = jsonArray.optJSONObject(i);
                    // Entries here carry poorcode and name rather than a year field.
                    one.poorCode = object.optString("poorcode");
                    one.poorName = object.optString("name");
                    one.familynumber = object.optInt("familynumber");
                    one.cycle = object.optString("cycle");
                    one.income = object.optDouble("income", 0);
                    // Top-level groups get level -1, and getSubs raises it by one per nesting
                    // level.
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
     * Recursive: each object's "nextdirectory" array is parsed one level deeper, for example group
     * -1, child 0, grandchild 1. A null or empty array yields an empty list and stops the
     * recursion. A missing money value defaults to 0.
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

    public void post(int year) {
        this.year = year;
        JSONObject jsObj = new JSONObject();
        // A JSON or encoding failure only prints the stack trace. The task is then never executed
        // and no message reaches the handler.
        try {
            jsObj.put("year", year);
            StringEntity entity = null;
            entity = new StringEntity(jsObj.toString(), "utf-8");

            HttpPost httpPost = new HttpPost(FPApp.getInstance()
                    .getReqUrl().req(ReqUrl.Path.NewCardData));
            httpPost.setEntity(entity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(httpPost));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
