/*
 * Loads the office departments, each with its users, from the OAUsers endpoint. getList posts an
 * empty JSON object. onPostExecute turns the "list" array into DeptBean objects holding UserBean
 * lists, fills in each department's num, then sends the list as what 0; cancellation sends what 1
 * and a rejected reply sends createLogicErrorMsg's message. Departments are linked only by a
 * parentid that matches another department's id, and setDeptNum follows those links to total the
 * users in each subtree.
 */
package com.cyvonia.nmgfp.android.phone.office.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.office.bean.DeptBean;
import com.cyvonia.nmgfp.android.phone.office.bean.UserBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取处室列表
 */
public class GetOaUsersTask extends BaseAsyncTask {
    public GetOaUsersTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> productAsyncTaskMap) {
        super(context, handler, productAsyncTaskMap);
    }

    public void getList() {
        JSONObject json = new JSONObject();
        try {
            // The body is always the empty object "{}"; no parameters are sent.
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            FPLog.d("OAUsers", json.toString());
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.OAUsers));
            post.setEntity(entity);
            HttpJson httpJson = new HttpJson(post);
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        }
        if (Helper.check(result)) {
            ArrayList<DeptBean> depts = new ArrayList<>();
            // A missing "list" gives null here, so the handler gets an empty list rather than an
            // error.
            JSONArray array = result.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.optJSONObject(i);
                    if (ob == null)
                        continue;
                    DeptBean dept = new DeptBean();
                    dept.id = ob.optString("id");
                    dept.name = ob.optString("name");
                    dept.parentid = ob.optString("parentid");
                    //用户数组
                    JSONArray userArray = ob.optJSONArray("list");
                    if (userArray != null && userArray.length() > 0) {
                        ArrayList<UserBean> users = new ArrayList<>();
                        for (int j = 0; j < userArray.length(); j++) {
                            JSONObject userOb = userArray.optJSONObject(j);
                            if (userOb == null)
                                continue;
                            UserBean user = new UserBean();
                            user.id = userOb.optString("id");
                            user.name = userOb.optString("name");
                            users.add(user);
                        }
                        dept.users = users;
                    }
                    depts.add(dept);
                }
            }
            // Must run after every department is parsed, because a department's count depends on
            // entries that may come later in the list.
            setDeptNum(depts);
            if (mHandler != null) {
                Message message = new Message();
                message.what = 0;
                message.obj = depts;
                mHandler.sendMessage(message);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }

    /**
     * num is the department's own users plus all users of every descendant. For A (id 1, no
     * parent, 3 users), B (id 2, parent 1, 2 users) and C (id 3, parent 2, 4 users), A gets 3 + 6
     * = 9, B gets 2 + 4 = 6 and C gets 4.
     */
    private void setDeptNum(ArrayList<DeptBean> depts) {
        if (depts == null || depts.size() == 0) {
            return;
        }
        for (DeptBean dept : depts) {
            int count = 0;
            if (dept.users != null && dept.users.size() > 0) {
                count = dept.users.size();
            }
            if (TextUtils.isEmpty(dept.parentid) && dept.users != null) {
                count = dept.users.size();
            }
            // Users of all descendant departments are added on top of the department's own count.
            count += getDeptNum(dept.id, depts);
            dept.num = count;
        }
    }

    // 递归累计所有下级处室的人数
    private int getDeptNum(String deptCode, ArrayList<DeptBean> depts) {
        // Scans the whole list for direct children of deptCode and adds each child's users plus,
        // recursively, that child's descendants. In the example above, getDeptNum("1") finds B and
        // adds 2, getDeptNum("2") finds C and adds 4, and getDeptNum("3") finds nothing, giving 6.
        int result = 0;
        for (int i = 0; i < depts.size(); i++) {
            // A department is never counted as its own child.
            if (deptCode.equals(depts.get(i).id))
                continue;
            // Departments without a parent are roots, so they can never be a child of deptCode.
            if (TextUtils.isEmpty(depts.get(i).parentid))
                continue;
            if (deptCode.equals(depts.get(i).parentid)) {
                DeptBean dept = depts.get(i);
                if (depts.get(i).users != null && depts.get(i).users.size() > 0) {
                    result += depts.get(i).users.size();
                }
                result += getDeptNum(depts.get(i).id, depts);
            }
        }
        return result;
    }
}
