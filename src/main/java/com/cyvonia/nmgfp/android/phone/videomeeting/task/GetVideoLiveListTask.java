/*
 * Requests one page of the video meeting list and hands the handler beans that carry only an id
 * and a name. getVideoList posts an offset and limit body to the VideoList path on the thread
 * pool. onPostExecute then reports to the handler: what 0 with the list and "hasmore" flag, 1 on
 * cancellation, or the error message on a failed check.
 */
package com.cyvonia.nmgfp.android.phone.videomeeting.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.videomeeting.bean.VideoMeetingBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoLiveListTask extends BaseAsyncTask{

    public GetVideoLiveListTask(Context mCtx, Handler mHandler,
                                HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(mCtx, mHandler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // On cancellation only an empty message 1 is sent, and the result is ignored.
        if (isCancelled()) {
            if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
            }
            return;
        }

        if (Helper.check(result)) {
            List<VideoMeetingBean> mList = new ArrayList<>();
            try {
                // If "list" is missing, the exception is logged and an empty list is still sent
                // with what 0.
                JSONArray jsonChannelArr = result.getJSONArray("list");
                if (jsonChannelArr != null && jsonChannelArr.length() > 0) {
                    for (int i = 0; i < jsonChannelArr.length(); i++) {
                        // optJSONObject returns null for a non-object entry, and the null check
                        // skips it, so later entries are still read.
                        JSONObject jsonchannel = jsonChannelArr.optJSONObject(i);
                        if (jsonchannel != null) {
                            VideoMeetingBean bean = new VideoMeetingBean();
                            // Only id and name are filled; the other bean fields keep their
                            // defaults, null or 0.
                            bean.id = jsonchannel.optString("id");
                            bean.name = jsonchannel.optString("name");
                            mList.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                FPLog.d("respone getvideolist", e.toString());
            }
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                Bundle data = new Bundle();
                // "hasmore" is false when the reply lacks it.
                data.putBoolean("hasmore", result.optBoolean("hasmore"));
                msg.setData(data);
                msg.obj = mList;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                // The message keeps whatever what createLogicErrorMsg set; it is not overwritten
                // here.
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }

    }

    /**
     * 获取视频会议列表
     */
    public void getVideoList(int offset, int limit){
        // With offset 20 and limit 10, the body is {"offset":20,"limit":10}.
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("limit", limit);

            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("VideoList", json.toString());
            String videoListUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoList);
            HttpPost videoListRequest = new HttpPost(videoListUrl);
            videoListRequest.setEntity(stringEntity);
            // The reply arrives in onPostExecute; an encoding or JSON failure above sends no
            // message.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoListRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
