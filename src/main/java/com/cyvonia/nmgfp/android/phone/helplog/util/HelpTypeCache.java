/*
 * Holds the help measure list as a preorder-flattened tree list plus a code-keyed map, in static
 * fields shared by all callers. Children are read from childTypes and the stored data from the
 * "help_type_pref" preferences. The list getter lazily parses the stored JSON for the current user
 * id, builds and flattens the tree, and then derives the map. Unlike the category cache it does
 * not sort. A separate builder makes a fixed twelve-entry tree without any stored data, and
 * clearCost blanks the cost of every cached bean.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.task.GetHelpTypeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮扶措施缓存
 */

public class HelpTypeCache {

    /** 按树结构展开的帮扶措施类别集合 */
    private static ArrayList<HelpTypeBean> helpTypeBeans = new ArrayList<HelpTypeBean>();

    /** 一维帮扶措施类别整合 */
    private static LinkedHashMap<String, HelpTypeBean> helpTypeMap = new LinkedHashMap<String, HelpTypeBean>();

    /** 设置帮扶措施类别集合 */
    public static void setHelpTypeBeans(ArrayList<HelpTypeBean> helpTypeBeans) {
        // The getter calls size() on this field without a null check, so callers must not pass
        // null.
        HelpTypeCache.helpTypeBeans = helpTypeBeans;
    }

    /** 设置一维帮扶措施类别整合 */
    public static void setHelpTypeMap(LinkedHashMap<String, HelpTypeBean> helpTypeMap) {
        // The map getter reads size() on this field directly, so it must not be set to null.
        HelpTypeCache.helpTypeMap = helpTypeMap;
    }

    /** 获取帮扶措施类别集合，为空时从本地缓存读取 */
    public static ArrayList<HelpTypeBean> getHelpTypeBeans() {
        // An empty list means not loaded, so while nothing is stored each call reads the
        // preferences again.
        if (helpTypeBeans.size() <= 0) {

            String userId = FPApp.getInstance().getUserId_2();

            SharedPreferences locationValue = FPApp.getInstance().getSharedPreferences("help_type_pref",
                    Context.MODE_PRIVATE);

            // Stored per user id. An absent entry gives "", which leaves the list empty.
            String str = locationValue.getString(userId, "");

            if (!StringUtil.isEmpty(str)) {
                try {
                    JSONArray jsonArray = new JSONArray(str);

                    ArrayList<HelpTypeBean> datas = GetHelpTypeTask.buildHelpTypeBeans(jsonArray);

                    // buildHelpType links the tree before collecting roots and flattening. The map
                    // is then built over the same bean objects.
                    helpTypeBeans = buildHelpType(datas);

                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    // On malformed JSON the previous list and map, normally empty, are kept.
                    e.printStackTrace();
                }
            }
        }

        return helpTypeBeans;
    }

    /** 获取一维帮扶措施类别整合 */
    public static HashMap<String, HelpTypeBean> getHelpTypeMap() {
        if (helpTypeMap.size() <= 0) {
            // This may load the list and its map first. The result here is an equal map over the
            // same beans.
            helpTypeMap = buildHelpTypeMap(getHelpTypeBeans());
        }

        return helpTypeMap;
    }
    /**创建树形结构的帮扶措施类别表*/
    public static ArrayList<HelpTypeBean> buildHelpType()
    {

        ArrayList<HelpTypeBean> helpTypes =   new ArrayList<HelpTypeBean>();
        ArrayList<HelpTypeBean> rethelpTypes = new ArrayList<HelpTypeBean>();
        //固定的类别数据
        for (int i = 0; i < 10; i++)
        {
            // The first ten entries of HelpLogUtil.types get codes "1" to "10" and no parent, so
            // that array needs at least ten elements.
            helpTypes.add(new HelpTypeBean(HelpLogUtil.types[i],String.valueOf(i+1),null));
        }
        // Codes 11 and 12 carry parent code "1", which places them under the first fixed type once
        // the tree is linked.
        helpTypes.add(new HelpTypeBean("托管式",String.valueOf(11),String.valueOf(1)));
        helpTypes.add(new HelpTypeBean("菜单式",String.valueOf(12),String.valueOf(1)));

        HelpLogUtil.buildHelpTypeTree(helpTypes);

        ArrayList<HelpTypeBean> nodes = new ArrayList<>();
        //找到根节点
        for (int i = 0;i < helpTypes.size();i++)
        {
            HelpTypeBean node = helpTypes.get(i);
            if (node.isRoot()) {
                nodes.add(node);
            }
        }

        // Flattening is preorder. If 11 and 12 end up as children of code 1, the list starts 1,
        // 11, 12, 2 and ends with 10.
        for (HelpTypeBean hlt : nodes) {
            addNode(rethelpTypes, hlt);
        }

        return rethelpTypes;
    }

    /**
     * Null input returns an empty list. Only isRoot() nodes start a walk, so nodes with no root
     * above them are dropped.
     */
    public static ArrayList<HelpTypeBean> buildHelpType(
            ArrayList<HelpTypeBean> baseDatas) {
        //构建树结构,生成最终的list
        ArrayList<HelpTypeBean> helpTypes = new ArrayList<HelpTypeBean>();

        if (baseDatas != null) {
            //构建树结构
            HelpLogUtil.buildHelpTypeTree(baseDatas);

            ArrayList<HelpTypeBean> nodes = new ArrayList<HelpTypeBean>();
            //找到根节点
            for (int i = 0; i < baseDatas.size(); i++) {
                HelpTypeBean node = baseDatas.get(i);
                if (node.isRoot()) {
                    nodes.add(node);
                }
            }

            for (HelpTypeBean hlt : nodes) {
                addNode(helpTypes, hlt);
            }
        }

        return helpTypes;
    }

    /**
     * 根据树结构，按先序遍历构建list
     */
    private static void addNode(List<HelpTypeBean> helpTypes, HelpTypeBean helpNode) {
        // Adds the node before its children, recursing once per tree level. Children keep their
        // order in childTypes.
        helpTypes.add(helpNode);
        if (helpNode.childTypes.size() <= 0) {
            return;
        }
        for (int i = 0; i < helpNode.childTypes.size(); i++) {
            addNode(helpTypes, helpNode.childTypes.get(i));
        }
    }

    /**
     * 创建帮扶措施类别map
     */
    public static LinkedHashMap<String, HelpTypeBean> buildHelpTypeMap(
            ArrayList<HelpTypeBean> helpTypes) {
        LinkedHashMap<String, HelpTypeBean> helpTypeMap = new LinkedHashMap<String, HelpTypeBean>();

        if (helpTypes != null && helpTypes.size() > 0) {
            for (int i = 0; i < helpTypes.size(); i++) {
                HelpTypeBean helpTypeBean = helpTypes.get(i);

                // A later bean with the same code overwrites the value, while the key keeps its
                // first position.
                helpTypeMap.put(helpTypeBean.code, helpTypeBean);
            }
        }

        return helpTypeMap;
    }

    /**
     * 清空list中的cost
     */
    public static void clearCost() {
        // Only the list is walked. When the map was built from this list it holds the same
        // objects, so its entries see the blank cost too. An empty list is left as is, and nothing
        // is loaded.
        if (helpTypeBeans != null && helpTypeBeans.size() > 0) {
            for (HelpTypeBean helpTypeBean : helpTypeBeans) {
                helpTypeBean.cost = "";
            }
        }
    }

}
