/*
 * Keeps the current user's roles in two static caches: a flattened tree list and a map keyed by
 * code. When the list is empty, getHelpLogTypeBeans reads a JSON array saved in the "role_pref"
 * preferences under the user id and builds RoleBeans with GetItemOptionsTask. It then passes them
 * through HelpLogUtil.buildRoleTree and flattens each root with its descendants in depth-first
 * order. getHelpLogTypeMap derives the map from that list, and both setters replace the caches
 * outright.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 角色缓存，角色数据从本地保存的GetItemOptionsTask结果构建。
 */
public class RoleCache {
    /**
     * Shared by all callers in the process; an empty list is what triggers a reload from
     * preferences.
     */
    private static ArrayList<RoleBean> helpTypeBeans = new ArrayList<>();
    private static LinkedHashMap<String, RoleBean> helpTypeMap = new LinkedHashMap<>();

    /**
     *role List
     * @param helpTypeBeans 请求数据
     */
    public static void setHelpTypeBeans(ArrayList<RoleBean> helpTypeBeans) {
        RoleCache.helpTypeBeans = helpTypeBeans;
    }

    /**
     * 设置角色集
     *
     * @param helpTypeMap key为code role为value
     */
    public static void setHelpTypeMap(LinkedHashMap<String, RoleBean> helpTypeMap) {
        RoleCache.helpTypeMap = helpTypeMap;
    }

    /**
     * 构建树状
     * @return 角色管理实体
     */
    public static ArrayList<RoleBean> getHelpLogTypeBeans() {
        // 分类初始化，当前登录用户角色
        if (helpTypeBeans.size() <= 0) {
            // A missing or unparsable entry leaves the list empty, so the next call reads the
            // preferences again.
            FPApp app = FPApp.getInstance();
            SharedPreferences sp = app.getSharedPreferences("role_pref", Context.MODE_PRIVATE);
            // The preference key is the logged-in user's id, but the static cache itself is not
            // keyed by user.
            String json = sp.getString(FPApp.getInstance().getUserId_2(), "");
            if (!StringUtil.isEmpty(json)) {
                try {
                    JSONArray dataArray = new JSONArray(json);
                    ArrayList<RoleBean> tmpTypeBeans = GetItemOptionsTask.buildBaseDataBeans4Role(dataArray);
                    helpTypeBeans = buildHelpLogType(tmpTypeBeans);
                    // The map is rebuilt together with the list so the two stay in step.
                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return helpTypeBeans;
    }

    /**
     * 获取角色HashMap
     *
     * @return key为code role为value
     */
    public static HashMap<String, RoleBean> getHelpLogTypeMap() {
        // An empty map triggers a rebuild from the list, which may in turn load from preferences.
        if (helpTypeMap.size() <= 0) {
            helpTypeMap = buildHelpTypeMap(getHelpLogTypeBeans());
        }
        return helpTypeMap;
    }

    /**
     * 图形化树状结构
     *
     * @param typeBeans formater
     * @return ArrayList
     */
    public static ArrayList<RoleBean> buildHelpLogType(ArrayList<RoleBean> typeBeans) {
        ArrayList<RoleBean> formaterlist = new ArrayList<>();
        if (typeBeans != null) {
            HelpLogUtil.buildRoleTree(typeBeans);
            ArrayList<RoleBean> rootlist = new ArrayList<>();
            // Roots keep their input order. Example: roots A and B, where A has child A1 with
            // child A2, flatten to A, A1, A2, B.
            for (int i = 0; i < typeBeans.size(); i++) {
                RoleBean bean = typeBeans.get(i);
                if (bean.isRoot()) {
                    rootlist.add(bean);
                }
            }
            for (RoleBean bean : rootlist) {
                RoleCache.addNode(formaterlist, bean);
            }
        }
        return formaterlist;
    }

    /**
     * 递归添加所有节点
     *
     * @param formaterlist formater
     * @param mRootNode    root node
     */
    private static void addNode(List<RoleBean> formaterlist, RoleBean mRootNode) {
        // Each node is added before its children, which follow in childdatas order.
        formaterlist.add(mRootNode);
        if (mRootNode.childdatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < mRootNode.childdatas.size(); i++) {
            RoleBean formater = mRootNode.childdatas.get(i);
            addNode(formaterlist, formater);
        }
    }

    /**
     *  Role转换为map
     * @param list roleList
     * @return HashMap
     */
    public static LinkedHashMap<String, RoleBean> buildHelpTypeMap(ArrayList<RoleBean> list) {
        LinkedHashMap<String, RoleBean> map = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RoleBean item = list.get(i);
                // A repeated code replaces the earlier bean's value but keeps the key's first
                // position in the LinkedHashMap.
                map.put(item.code, item);
            }
        }
        return map;
    }

}
