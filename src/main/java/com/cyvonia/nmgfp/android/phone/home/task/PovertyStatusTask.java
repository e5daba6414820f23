/*
 * Builds the poverty-status request for a division code, optionally for one year, posts it as
 * JSON, and turns the server reply into a PovertyStatus bean. getPovertyStatus assembles and
 * starts the request. When the request finishes, onPostExecute copies dozens of counters from the
 * reply, derives percentage strings for the not-yet-lifted and already-lifted county shares, and
 * hands the bean to the handler. Handler messages use what 0 for success with the bean in obj and
 * what 1 when the task was cancelled. When the reply fails Helper.check, the handler gets whatever
 * createLogicErrorMsg builds.
 */
package com.cyvonia.nmgfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.home.bean.PovertyStatus;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贫困状况异步任务
 */

public class PovertyStatusTask extends BaseAsyncTask {

    /**
     * Filled only inside onPostExecute and then passed out as the message payload; a new instance
     * is created for each successful reply.
     */
    private PovertyStatus povertyStatus;

    public PovertyStatusTask(Context context, Handler handler,
                             HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        this.mHandler = handler;
        this.mContext = context;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        FPLog.e("poverty", "result=" + result.toString());
        super.onPostExecute(result);

        // A cancelled task still reports back, with what 1, so the caller can stop waiting; none
        // of the reply is parsed.
        if (this.isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }

            return;
        }

        // Fields guarded by has() keep the bean's initial value when their key is absent. The
        // unguarded optInt reads store 0 for a missing or non-numeric key, and optDouble for
        // pratio stores NaN.
        if (Helper.check(result)) {
            povertyStatus = new PovertyStatus();
            if (result.has("pcounty")) {
                povertyStatus.pCounty = result.optInt("pcounty");
            }
            if (result.has("pvillage")) {
                povertyStatus.pVillage = result.optInt("pvillage");
            }
            povertyStatus.pFamily = result.optInt("pfamily");
            povertyStatus.pPeople = result.optInt("ppopulation");
            povertyStatus.pRatio = result.optDouble("pratio");
            povertyStatus.outFamily = result.optInt("removepoor");
            povertyStatus.outPeople = result.optInt("removemember");
            povertyStatus.yearCount = result.optInt("yearcount");
            povertyStatus.pDeepCounty = result.optInt("pdeepcounty");
            // 深度贫困村，深度贫困户，深度贫困人口
            povertyStatus.dpvillage = result.optInt("dpvillage");
            povertyStatus.dpfamily = result.optInt("dpfamily");
            povertyStatus.dppopulation = result.optInt("dppopulation");

            // 返贫致贫户及脱贫攻坚监测帮扶情况
            povertyStatus.fpzpfamily = result.optInt("fpzpfamily");
            povertyStatus.bzfxxcpeople = result.optInt("bzfxxcpeople");
            // This ratio is kept as the server's string instead of being parsed into a number.
            povertyStatus.fxxcpratio = result.optString("fxxcpratio");
            povertyStatus.monitorfamily = result.optInt("monitorfamily");
            povertyStatus.monitorpeople = result.optInt("monitorpeople");
            povertyStatus.tpbwdfamily = result.optInt("tpbwdfamily");
            povertyStatus.tpbwdpeople = result.optInt("tpbwdpeople");
            povertyStatus.byyzpfamily = result.optInt("byyzpfamily");
            povertyStatus.byyzppeople = result.optInt("byyzppeople");
            povertyStatus.tfyzknfamily = result.optInt("tfyzknfamily");
            povertyStatus.tfyzknpeople = result.optInt("tfyzknpeople");
            povertyStatus.zxmonitorfamily = result.optInt("zxmonitorfamily");
            povertyStatus.zxmonitorpeople = result.optInt("zxmonitorpeople");
            povertyStatus.zxpfamily = result.optInt("zxpfamily");
            povertyStatus.zxppeople = result.optInt("zxppeople");
            povertyStatus.zxtpbwdfamily = result.optInt("zxtpbwdfamily");
            povertyStatus.zxtpbwdpeople = result.optInt("zxtpbwdpeople");
            povertyStatus.zxbyyzpfamily = result.optInt("zxbyyzpfamily");
            povertyStatus.zxbyyzppeople = result.optInt("zxbyyzppeople");
            povertyStatus.zxtfyzknfamily = result.optInt("zxtfyzknfamily");
            povertyStatus.zxtfyzknpeople = result.optInt("zxtfyzknpeople");

            // 统计情况
            povertyStatus.pCountyIn = result.optInt("wzmpcounty");// 未脱贫县
            povertyStatus.pCountyOut = result.optInt("yzmpcounty");// 已脱贫县
            // Locale.US forces a dot as the decimal separator, so the text df produces can be
            // parsed back by Double.valueOf whatever the device locale is.
            DecimalFormat df = new DecimalFormat("0.0",
                    new DecimalFormatSymbols(Locale.US));
            int countytotal = povertyStatus.pCountyIn
                    + povertyStatus.pCountyOut;
            // A zero total would make in / total a division by zero (0.0 / 0.0 gives NaN), so both
            // shares are reported as 0% instead.
            if (countytotal <= 0) {
                povertyStatus.pCountyInRate = "0%";
                povertyStatus.pCountyOutRate = "0%";
            } else {
                double in = povertyStatus.pCountyIn;
                double total = povertyStatus.pCountyIn
                        + povertyStatus.pCountyOut;

                // Example: 1 county not lifted and 2 lifted give total 3 and rate 33.333...
                double rate = (in / total) * 100;
                povertyStatus.pCountyInRate = Helper.formatDouble(rate, true)
                        + "%";
                // The out-share is taken from the rate already rounded to one decimal, not from
                // the raw ratio: with rate 33.333..., df gives "33.3", not becomes 33.3 and rate2
                // about 66.7.
                double not = Double.valueOf(df.format(rate)); // 保留一位小数
                double rate2 = 100 - not;
                povertyStatus.pCountyOutRate = Helper.formatDouble(rate2, true)
                        + "%";
            }
            povertyStatus.pVillageIn = result.optInt("wclpvillage");// 未脱贫村
            povertyStatus.pVillageOut = result.optInt("yclpvillage");// 已脱贫村

            povertyStatus.pFamilyIn = result.optInt("poorfamily");// 贫困户
            povertyStatus.pPeopleIn = result.optInt("poorpopulation");// 贫困人口

            povertyStatus.pDeepCountyIn = result.optInt("wzmpdeepcounty");// 深度未脱贫县
            povertyStatus.pDeepCountyOut = result.optInt("yzmpdeepcounty");// 深度已脱贫县
            int deepcountytotal = povertyStatus.pDeepCountyIn
                    + povertyStatus.pDeepCountyOut;
            // Same derivation as for all counties, applied to the deep-poverty counties with the
            // same zero-total guard.
            if (deepcountytotal <= 0) {
                povertyStatus.pDeepCountyInRate = "0%";
                povertyStatus.pDeepCountyOutRate = "0%";
            } else {
                double in = povertyStatus.pDeepCountyIn;
                double total = povertyStatus.pDeepCountyIn
                        + povertyStatus.pDeepCountyOut;

                double rate = (in / total) * 100;
                povertyStatus.pDeepCountyInRate = Helper
                        .formatDouble(rate, true) + "%";
                double not = Double.valueOf(df.format(rate)); // 保留一位小数
                double rate2 = 100 - not;
                povertyStatus.pDeepCountyOutRate = Helper.formatDouble(rate2,
                        true) + "%";
            }

            povertyStatus.dpvillageIn = result.optInt("wcldpvillage");// 深度未脱贫村数
            povertyStatus.dpvillageOut = result.optInt("ycldpvillage");// 深度已脱贫村数
            povertyStatus.dpfamilyIn = result.optInt("dpoorfamily");// 深度贫困户
            povertyStatus.dpfamilyOut = result.optInt("dremovepoor");// 深度脱贫户
            povertyStatus.dppopulationIn = result.optInt("dpoormember");// 深度贫困人口
            povertyStatus.dppopulationOut = result.optInt("dremovemember");// 深度脱贫人口

            povertyStatus.gpx = result.optInt("gppcounty");// 国贫县
            povertyStatus.qpx = result.optInt("qppcounty");// 区贫县
            povertyStatus.deepgpx = result.optInt("gpdeeppcounty");// 国贫县深度贫困县
            povertyStatus.deepqpx = result.optInt("qpdeeppcounty");// 区贫县深度贫困县

            // Like pcounty and pvillage, these three values are optional; when missing, the bean
            // keeps its initial value rather than 0.
            if (result.has("helpercount")) {// 帮扶人员数
                povertyStatus.helperCount = result.optInt("helpercount");
            }
            if (result.has("iscl")) {// 是否出列
                povertyStatus.isOutOfLine = result.optInt("iscl");
            }
            if (result.has("iszm")) {// 是否摘帽
                povertyStatus.isUncap = result.optInt("iszm");
            }

            // Success is reported with what 0 and the filled bean as obj.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = povertyStatus;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * 请求数据前的准备
     */
    public void getPovertyStatus(String code) {
        // A null or empty code is left out, so the body is then an empty JSON object; the body is
        // posted as UTF-8 to the PovertyStatus path.
        JSONObject subObj = new JSONObject();
        try {
            if (!StringUtil.isEmpty(code)) {
                subObj.put("code", code);
            }

            StringEntity entity = new StringEntity(subObj.toString(), "utf-8");
            ReqUrl url = FPApp.getInstance().getReqUrl();
            HttpPost post = new HttpPost(url.req(ReqUrl.Path.PovertyStatus));
            post.setEntity(entity);
            // Starts the task, and the reply arrives in onPostExecute. If building the JSON or the
            // entity throws, the exception is only printed, nothing is executed and the handler
            // receives no message.
            execute(new HttpJson[]{new HttpJson(post)});
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器请求指定年份的贫困数据
     */
    public void getPovertyStatus(String code, int year) {

        // Same request as the code-only overload plus a year field, which is sent even when the
        // code is omitted.
        JSONObject subObj = new JSONObject();
        try {
            if (!StringUtil.isEmpty(code)) {
                subObj.put("code", code);
            }

            subObj.put("year", year);

            StringEntity entity = new StringEntity(subObj.toString(), "utf-8");
            ReqUrl url = FPApp.getInstance().getReqUrl();
            HttpPost post = new HttpPost(url.req(ReqUrl.Path.PovertyStatus));
            post.setEntity(entity);
            execute(new HttpJson[]{new HttpJson(post)});
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getTestData() {
        povertyStatus.pCounty = 1;
        povertyStatus.pVillage = 5;
        povertyStatus.pFamily = 78;
        povertyStatus.pPeople = 456;
        povertyStatus.pRatio = 7.8;
        povertyStatus.outFamily = 45;
        povertyStatus.outPeople = 456;
        povertyStatus.yearCount = 1;
    }

}
