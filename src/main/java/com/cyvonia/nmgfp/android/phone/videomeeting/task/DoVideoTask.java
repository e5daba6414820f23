/*
 * Sends small JSON POST requests for recordings, lives, the meeting list, meeting creation and
 * server notification, and reads every reply the same way. Each request method builds a body,
 * resolves its endpoint through the app's request-URL helper and runs this same task instance on
 * the thread pool with the request wrapped in HttpJson. The reply then arrives in onPostExecute,
 * which turns its "list" array into VideoMeetingBean objects and reports to the handler. The
 * handler gets what 0 with the list and a "hasmore" flag, 1 on cancellation, or 2 when the reply
 * fails the check.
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

/**
 * 视频会议相关请求
 */
public class DoVideoTask extends BaseAsyncTask {

    /**
     * The handler receives all outcome messages; the map goes unchanged to the base class.
     */
    public DoVideoTask(Context ctx, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(ctx, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends only an empty message 1 and never reads the result.
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        }

        // Helper.check chooses between the parse path and the error path; anything it rejects
        // reaches the handler as what 2.
        if (Helper.check(result)) {
            List<VideoMeetingBean> mList = new ArrayList<>();
            try {
                // getJSONArray throws when "list" is missing or not an array; the empty catch
                // swallows that, and an empty list is still sent as a success.
                JSONArray jsonChannelArr = result.getJSONArray("list");
                if (jsonChannelArr != null && jsonChannelArr.length() > 0) {
                    for (int i = 0; i < jsonChannelArr.length(); i++) {
                        // getJSONObject throws on an entry that is not an object, which ends the
                        // loop; beans parsed before it stay in the list.
                        JSONObject jsonchannel = jsonChannelArr.getJSONObject(i);
                        if (jsonchannel != null) {
                            VideoMeetingBean bean = new VideoMeetingBean();
                            // Missing fields become "" for strings and 0 for count and the times.
                            bean.id = jsonchannel.optString("id");
                            bean.url = jsonchannel.optString("url");
                            bean.name = jsonchannel.optString("name");
                            bean.content = jsonchannel.optString("content");
                            bean.count = jsonchannel.optInt("count");
                            bean.picid = jsonchannel.optString("picid");
                            bean.time = jsonchannel.optLong("time");
                            bean.starttime = jsonchannel.optLong("starttime");
                            bean.finishtime = jsonchannel.optLong("finishtime");
                            mList.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
            }
            // This runs even after a swallowed parse error, so what 0 can carry a partial or empty
            // list.
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                Bundle data = new Bundle();
                // "hasmore" is read from the top level of the reply and is false when absent.
                data.putBoolean("hasmore", result.optBoolean("hasmore"));
                msg.setData(data);
                // The list travels in obj and the paging flag in the Bundle, so the receiver must
                // read both.
                msg.obj = mList;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                // createLogicErrorMsg builds the message from the reply; its what is then
                // overwritten.
                Message msg = createLogicErrorMsg(result);
                msg.what = 2;// 出错（调用方以2为出错，1为取消）
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 获取回看列表
     */
    public void getRecords(int offset, int limit) {
        // With offset 0 and limit 20, the body is {"offset":0,"limit":20}.
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("limit", limit);

            // Naming the charset "utf-8" is why UnsupportedEncodingException must be caught below.
            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("VideoRecords", json.toString());
            String videoRecordsUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoRecords);
            HttpPost videoRecordsRequest = new HttpPost(videoRecordsUrl);
            videoRecordsRequest.setEntity(stringEntity);
            // Starts this task with the wrapped request; the reply comes back through
            // onPostExecute.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoRecordsRequest));
        } catch (JSONException e) {
            // A failure here is only printed, and the handler receives no message at all.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取直播列表
     */
    public void getLives(int offset, int limit) {
        // Same body shape as getRecords, sent to the VideoLives path instead.
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("limit", limit);

            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("VideoLives", json.toString());
            String videoLivesUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoLives);
            HttpPost videoLivesRequest = new HttpPost(videoLivesUrl);
            videoLivesRequest.setEntity(stringEntity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoLivesRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频会议列表
     */
    public void getVideoList(int offset, int limit){
        // Same paged body, sent to the VideoList path.
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("limit", limit);

            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("VideoList", json.toString());
            String videoListUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoList);
            HttpPost videoListRequest = new HttpPost(videoListUrl);
            videoListRequest.setEntity(stringEntity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoListRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建会议
     */
    public void creatVideoMeet(String meetnum, String topic){
        // The meeting number goes under "id" and the topic under "name". The reply still goes
        // through the list parsing, so a reply without "list" gives what 0 with an empty list.
        JSONObject json = new JSONObject();
        try {
            json.put("id", meetnum);
            json.put("name", topic);

            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("CreateMeet", json.toString());
            String videoListUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoCreate);
            HttpPost videoListRequest = new HttpPost(videoListUrl);
            videoListRequest.setEntity(stringEntity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoListRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务端
     */
    public void notify(String id){
        // The body holds only the id. The reply is parsed like the list requests.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);

            StringEntity stringEntity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("VideoNotify", json.toString());
            String videoListUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.VideoNotify);
            HttpPost videoListRequest = new HttpPost(videoListUrl);
            videoListRequest.setEntity(stringEntity);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(videoListRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
