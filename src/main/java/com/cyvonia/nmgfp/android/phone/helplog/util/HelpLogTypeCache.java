/*
 * Keeps an in-memory copy of the help measure category list, held as a flattened tree list and as
 * a code-keyed map, in static fields that every caller shares. When the list is empty, the list
 * getter loads it from a JSON array stored in SharedPreferences under the current user's id. It
 * parses the array into beans, links them into a tree, flattens the tree in preorder and then
 * sorts the list by code. The map getter derives its map from that list. The setters let other
 * code replace either collection outright.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetItemOptionsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮扶措施类别缓存
 *
 * 包含：
 * 1、所有帮扶措施类别list缓存
 * 2、所有帮扶措施类别map缓存
 */

public class HelpLogTypeCache {

    /** 按树结构展开的帮扶措施类别集合 */
    private static ArrayList<HelpLogTypeBean> helpTypeBeans = new ArrayList<HelpLogTypeBean>();

    /** 一维帮扶措施类别整合 */
    private static LinkedHashMap<String, HelpLogTypeBean> helpTypeMap = new LinkedHashMap<String, HelpLogTypeBean>();

    /** 设置帮扶措施类别集合 */
    public static void setHelpTypeBeans(ArrayList<HelpLogTypeBean> helpTypeBeans) {
        // Replaces the reference, not the contents. The getter calls size() on this field without
        // a null check, so callers must not pass null.
        HelpLogTypeCache.helpTypeBeans = helpTypeBeans;
    }

    /** 设置一维帮扶措施类别整合 */
    public static void setHelpTypeMap(LinkedHashMap<String, HelpLogTypeBean> helpTypeMap) {
        // The map getter calls size() on this field directly, so a null map must not be set here.
        HelpLogTypeCache.helpTypeMap = helpTypeMap;
    }

    /** 获取帮扶措施类别集合，为空时从本地缓存读取 */
    public static ArrayList<HelpLogTypeBean> getHelpLogTypeBeans() {
        // An empty list counts as not yet loaded. If nothing is stored for the user, or parsing
        // fails, each call reads the preferences again.
        if (helpTypeBeans.size() <= 0) {

            String userId = FPApp.getInstance().getUserId_2();

            SharedPreferences locationValue = FPApp.getInstance().getSharedPreferences("help_log_type_pref",
                    Context.MODE_PRIVATE);

            // Entries are keyed by user id, so each user gets a separate stored list. A missing
            // key yields "" and skips parsing.
            String str = locationValue.getString(userId, "");

            if (!StringUtil.isEmpty(str)) {
                try {
                    JSONArray jsonArray = new JSONArray(str);

                    // Parsing, tree linking and flattening must run in this order, because roots
                    // can only be picked and walked once the beans are linked.
                    ArrayList<HelpLogTypeBean> datas = GetItemOptionsTask.buildBaseDataBeans(jsonArray);

                    helpTypeBeans = HelpLogTypeCache.buildHelpLogType(datas);

                    // The map is rebuilt over the same bean objects, so the list and the map match
                    // after a reload.
                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    // Malformed stored JSON leaves both collections as they were, normally empty.
                    e.printStackTrace();
                }
            }

            // Sorts by plain string comparison of code, so "0102" comes before "02" and "10"
            // before "2". This replaces the preorder order built above. On an empty list it does
            // nothing.
            LogTypeUtil.sort(helpTypeBeans);
        }

        return helpTypeBeans;
    }

    /** 获取一维帮扶措施类别整合 */
    public static HashMap<String, HelpLogTypeBean> getHelpLogTypeMap() {
        if (helpTypeMap.size() <= 0) {
            // Going through getHelpLogTypeBeans may load the list and set the map itself. This
            // assignment then replaces that map with an equal one built over the same list.
            helpTypeMap = buildHelpTypeMap(getHelpLogTypeBeans());
        }

        return helpTypeMap;
    }

    /**
     * Returns an empty list when baseDatas is null. Only nodes whose isRoot() is true start a
     * walk, so a node with no root above it is left out of the result.
     */
    public static ArrayList<HelpLogTypeBean> buildHelpLogType(
            ArrayList<HelpLogTypeBean> baseDatas) {
        //构建树结构,生成最终的list
        ArrayList<HelpLogTypeBean> helpTypes = new ArrayList<HelpLogTypeBean>();

        if (baseDatas != null) {
            //构建树结构
            HelpLogUtil.buildHelpLogTypeTree(baseDatas);

            ArrayList<HelpLogTypeBean> nodes = new ArrayList<HelpLogTypeBean>();
            //找到根节点
            for (int i = 0; i < baseDatas.size(); i++) {
                HelpLogTypeBean node = baseDatas.get(i);
                if (node.isRoot()) {
                    nodes.add(node);
                }
            }
            for (HelpLogTypeBean hlt : nodes) {
                addNode(helpTypes, hlt);
            }
        }

        return helpTypes;
    }

    /**
     * 根据树结构，按先序遍历构建list
     */
    private static void addNode(List<HelpLogTypeBean> helpTypes, HelpLogTypeBean helpNode) {
        // Preorder: a node is added before its children. For root A with children B and C, where B
        // has child D, the result is A, B, D, C. Recursion goes one level per tree level.
        helpTypes.add(helpNode);
        if (helpNode.childdatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < helpNode.childdatas.size(); i++) {
            addNode(helpTypes, helpNode.childdatas.get(i));
        }
    }

    /**
     * 创建帮扶措施类别map
     */
    public static LinkedHashMap<String, HelpLogTypeBean> buildHelpTypeMap(
            ArrayList<HelpLogTypeBean> helpTypes) {
        LinkedHashMap<String, HelpLogTypeBean> helpTypeMap = new LinkedHashMap<String, HelpLogTypeBean>();

        // Null or empty input gives an empty map, which getHelpLogTypeMap treats as not yet built.
        if (helpTypes != null && helpTypes.size() > 0) {
            for (int i = 0; i < helpTypes.size(); i++) {
                HelpLogTypeBean helpTypeBean = helpTypes.get(i);

                // For a duplicate code, the later bean replaces the value, but the key keeps its
                // first position in iteration order.
                helpTypeMap.put(helpTypeBean.code, helpTypeBean);
            }
        }

        return helpTypeMap;
    }
}
