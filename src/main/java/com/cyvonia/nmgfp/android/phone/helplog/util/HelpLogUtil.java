/*
 * Converts help-log data between the server's JSON, the Poor model, picker beans and the cached
 * help-type tree, and compares edited lists with their originals to detect changes. Several
 * methods read HelpTypeCache, so their output depends on what that cache holds when they run.
 * Ancestor and leaf lookups follow the parentType and childTypes links that buildHelpTypeTree
 * sets, so types must be linked before those lookups give anything beyond bare names. Types travel
 * in two forms: code and cost pairs in JSON, and cloned cache beans that still share tree links
 * with the cache. Pictures go to JSON and back through a matching pair of converters, with
 * removeAddImg and clonePiclist preparing edited lists.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Comment;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.Like;
import com.cyvonia.nmgfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.nmgfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers; the state they depend on lives in HelpTypeCache and in the signed-in
 * user from FPApp, not in this class.
 */
public class HelpLogUtil {

    // 帮扶记录可以随意修改
    public static final int LOG_MODIFY_NO_LIMIT = -1;
    // 帮扶记录不可以修改
    public static final int LOG_MODIFY_NO_MODIFY = 0;

    /**
     * Household states as stored in SimplePoorBean.state and Poor; getState turns each into its
     * display label and any other value into an empty string.
     */
    public static final int POOR_STATE_NOT = 0;
    public static final int POOR_STATE_LEAVE = 1;
    public static final int POOR_STATE_READY_LEAVE = 2;
    public static final int POOR_STATE_RETURN_POOR = 3;

    /**
     * Twelve category labels kept as a public, non-final array; getChooseBeansByTypeList numbers
     * types from the cache's list, not from this array.
     */
    public static String types[] = {"产业扶贫", "金融扶贫", "电商扶贫",
            "就业创业扶贫", "易地搬迁扶贫", "教育扶贫", "社会扶贫", "兜底保障",
            "旅游扶贫", "光伏扶贫", "托管式", "菜单式"};

    /**
     * Builds one picker entry per household, copying poorid into id. The entry whose id equals
     * poorid is preselected, every matching entry if ids repeat, and none when poorid is null or
     * empty. A null or empty list gives an empty list, never null.
     */
    public static ArrayList<ChooseBean> getChooseBeansByPoorList(
            ArrayList<SimplePoorBean> poorlist, String poorid) {
        ArrayList<ChooseBean> list = new ArrayList<>();
        if (poorlist != null && poorlist.size() > 0) {
            for (int i = 0; i < poorlist.size(); i++) {
                ChooseBean bean = new ChooseBean();
                SimplePoorBean poorBean = poorlist.get(i);
                bean.id = poorBean.poorid;
                bean.name = poorBean.name;
                if (!StringUtil.isEmpty(poorid) && poorid.equals(bean.id)) {
                    bean.isSelect = true;
                }
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Lists every cached help type, numbering type by its 1-based position in the cache list and
     * setting id to the type code. An entry is selected when typelist holds its position: with
     * cached [A, B, C] and typelist [2, 9], only B is selected and 9 is ignored. A null typelist
     * selects nothing.
     */
    public static ArrayList<ChooseBean> getChooseBeansByTypeList(
            ArrayList<Integer> typelist) {
        ArrayList<ChooseBean> list = new ArrayList<>();
        ArrayList<HelpTypeBean> helpTypeBeans = HelpTypeCache.getHelpTypeBeans();
        for (int i = 0; i < helpTypeBeans.size(); i++) {
            ChooseBean bean = new ChooseBean();
            bean.name = helpTypeBeans.get(i).name;
            bean.type = (i + 1);
            bean.id = helpTypeBeans.get(i).code;
            if (typelist != null) {
                for (int j = 0; j < typelist.size(); j++) {
                    if (bean.type == typelist.get(j).intValue()) {
                        bean.isSelect = true;
                    }
                }
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Linear search that returns the first household whose poorid equals choose.id, or null when
     * there is none or choose is null. source and choose.id must be non-null.
     */
    public static SimplePoorBean convertChooseBean2Poor(ChooseBean choose,
            ArrayList<SimplePoorBean> source) {
        if (choose == null) {
            return null;
        }
        for (int i = 0; i < source.size(); i++) {
            if (choose.id.equals(source.get(i).poorid)) {
                return source.get(i);
            }
        }
        return null;
    }

    /**
     * Collects the type number of every non-null bean without checking isSelect, so the list must
     * already hold only the chosen entries. The numbers are the positions assigned in
     * getChooseBeansByTypeList.
     */
    public static ArrayList<Integer> convertChooseBeans2Types(
            ArrayList<ChooseBean> chooseBeanList) {
        ArrayList<Integer> types = new ArrayList<>();
        if (chooseBeanList != null) {
            for (int i = 0; i < chooseBeanList.size(); i++) {
                ChooseBean bean = chooseBeanList.get(i);
                if (bean != null) {
                    types.add(bean.type);
                }
            }
        }
        return types;
    }

    /**
     * Builds display text from the cached copy of each listed type, looked up by code, so names
     * and parents come from the cache rather than from the passed beans. Codes missing from the
     * cache and types with children are skipped. Each remaining leaf is written with its ancestors
     * root-first, joined by "-", and entries are separated by a full-width space.
     */
    public static String getTypeStringByList(ArrayList<HelpTypeBean> typelist) {
        StringBuilder builder = new StringBuilder();
        if (typelist != null) {
            for (int i = 0; i < typelist.size(); i++) {
                HelpTypeBean bean = typelist.get(i);
                if (bean != null) {
                    HelpTypeBean temp = HelpTypeCache.getHelpTypeMap().get(bean.code);
                    if (temp == null || (temp.childTypes != null && temp.childTypes.size() > 0)) {
                        continue;
                    }
                    if (StringUtil.isEmpty(temp.parentcode)) {
                        builder.append(temp.name);
                        builder.append("　");
                    } else {
                        // Example: cached leaf C under B under A gives allParents [B, A];
                        // reversing yields [A, B], so the text is "A-B-C". If parentcode is set
                        // but the tree was never linked, the list stays empty and only the name is
                        // written.
                        ArrayList<HelpTypeBean> allParents = new ArrayList<>();
                        getAllParentType(allParents, temp);
                        Collections.reverse(allParents);
                        for (HelpTypeBean parent : allParents) {
                            builder.append(parent.name);
                            builder.append("-");
                        }
                        builder.append(temp.name);
                        builder.append("　");
                    }
                }
            }
        }
        String result = builder.toString();
        // Only the last separator is trimmed; an input with no usable leaf returns an empty
        // string.
        if (result.endsWith("　")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Appends the ancestors of temp nearest-first, excluding temp itself, by following parentType
     * until it is null. The chain must end, since there is no depth or cycle guard.
     */
    public static void getAllParentType(ArrayList<HelpTypeBean> allParents, HelpTypeBean temp) {
        if (temp.parentType == null) {
            return;
        }
        allParents.add(temp.parentType);
        getAllParentType(allParents, temp.parentType);
    }

    /**
     * Always returns a bean; a null object gives one with default fields. Missing keys fall back
     * to the org.json defaults of "", 0 and false. The server keys poorcode and faceid land in
     * poorid and fileid.
     */
    public static SimplePoorBean convertJson2Poor(JSONObject poorObj) {
        SimplePoorBean poor = new SimplePoorBean();
        if (poorObj != null) {
            poor.poorid = poorObj.optString("poorcode");
            poor.name = poorObj.optString("name");
            poor.fileid = (poorObj.optString("faceid"));
            poor.familynumber = (poorObj.optInt("familynumber"));
            poor.state = (poorObj.optInt("state"));
            poor.cause = poorObj.optString("cause");
            poor.helpcount = (poorObj.optInt("helpcount"));
            poor.expecttime = (poorObj.optLong("expecttime"));
            poor.address = poorObj.optString("address");
            poor.modifyEnable = poorObj.optBoolean("modifyenable");
            poor.delEnable = poorObj.optBoolean("delenable");
            poor.needDel = poorObj.optBoolean("needdel", false);
            poor.reachStandard = poorObj.optBoolean("reachstandard", false);
        }
        return poor;
    }

    /**
     * Field-by-field copy from the Poor model, with null in giving null out. buildPoor below is
     * its exact reverse, so a new field has to be copied on both sides and read in
     * convertJson2Poor.
     */
    public static SimplePoorBean buildSimplePoor(Poor poor) {
        if (poor == null) {
            return null;
        }
        SimplePoorBean simplePoor = new SimplePoorBean();
        simplePoor.poorid = poor.getPoorId();
        simplePoor.name = poor.getName();
        simplePoor.fileid = poor.getFaceId();
        simplePoor.familynumber = poor.getFamilyNumber();
        simplePoor.state = poor.getState();
        simplePoor.cause = poor.getCause();
        simplePoor.helpcount = poor.getHelpCount();
        simplePoor.expecttime = poor.getExpecttime();
        simplePoor.address = poor.getAddress();
        simplePoor.modifyEnable = poor.isModifyEnable();
        simplePoor.delEnable = poor.isDelEnable();
        simplePoor.needDel = poor.isNeedDel();
        simplePoor.reachStandard = poor.isReachStandard();
        return simplePoor;
    }

    /**
     * Reverse of buildSimplePoor, copying the same thirteen fields into a new Poor.
     */
    public static Poor buildPoor(SimplePoorBean poor) {
        if (poor == null) {
            return null;
        }
        Poor poorEntity = new Poor();
        poorEntity.setPoorId(poor.poorid);
        poorEntity.setName(poor.name);
        poorEntity.setFaceId(poor.fileid);
        poorEntity.setFamilyNumber(poor.familynumber);
        poorEntity.setState(poor.state);
        poorEntity.setCause(poor.cause);
        poorEntity.setHelpCount(poor.helpcount);
        poorEntity.setExpecttime(poor.expecttime);
        poorEntity.setAddress(poor.address);
        poorEntity.setModifyEnable(poor.modifyEnable);
        poorEntity.setDelEnable(poor.delEnable);
        poorEntity.setNeedDel(poor.needDel);
        poorEntity.setReachStandard(poor.reachStandard);
        return poorEntity;
    }

    /**
     * Turns the server's [{type, cost}] array into clones of the cached types that carry the given
     * cost. The outer loop walks the cache map and the inner one walks the array, so the result
     * follows the map's iteration order, not the array's. Codes missing from the cache are
     * dropped, and a code repeated in the array yields one clone per repeat. A null cache map
     * gives an empty list.
     */
    public static ArrayList<HelpTypeBean> convertJsonArray2TypeList(
            JSONArray array) {
        ArrayList<HelpTypeBean> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            Map<String, HelpTypeBean> helpTypeMap = HelpTypeCache.getHelpTypeMap();
            if (helpTypeMap == null) {
                return list;
            }
            Iterator<Map.Entry<String, HelpTypeBean>> iterator = helpTypeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                HelpTypeBean temp = iterator.next().getValue();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null && temp != null) {
                        String type = obj.optString("type");
                        if (type.equals(temp.code)) {
                            // A missing cost makes optDouble return NaN, which is passed to the
                            // formatter unchanged.
                            double cost = obj.optDouble("cost");
                            HelpTypeBean cacheBean = HelpTypeCache.getHelpTypeMap().get(type);
                            if (cacheBean != null) {
                                HelpTypeBean bean = cloneHelpTypeBean(cacheBean, cost);
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // 按缓存中帮扶类型的顺序排列
    public static ArrayList<HelpTypeBean> sortHelpTypeList(
            ArrayList<HelpTypeBean> origins) {
        // Keeps the original objects, not copies, in cache order, using the same nested scan as
        // convertJsonArray2TypeList. Null entries and codes absent from the cache are dropped, and
        // duplicates stay. Every cached code must be non-null.
        ArrayList<HelpTypeBean> list = new ArrayList<>();
        if (origins != null && origins.size() > 0) {
            Map<String, HelpTypeBean> helpTypeMap = HelpTypeCache.getHelpTypeMap();
            if (helpTypeMap == null) {
                return list;
            }
            Iterator<Map.Entry<String, HelpTypeBean>> iterator = helpTypeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                HelpTypeBean temp = iterator.next().getValue();
                for (int i = 0; i < origins.size(); i++) {
                    HelpTypeBean help = origins.get(i);
                    if (help != null && temp != null) {
                        String type = help.code;
                        if (temp.code.equals(type)) {
                            list.add(help);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Copies a type with its cost formatted by Helper.formatFreightNone. parentType and childTypes
     * are shared references, so the clone still points into the cached tree, and a change to its
     * childTypes list also changes the original's.
     */
    public static HelpTypeBean cloneHelpTypeBean(HelpTypeBean origin,
            double costDouble) {
        HelpTypeBean bean = new HelpTypeBean(origin.name, origin.code, origin.parentcode);
        bean.isshow = origin.isshow;
        bean.cost = Helper.formatFreightNone(costDouble);
        bean.parentType = origin.parentType;
        bean.childTypes = origin.childTypes;
        bean.level = origin.level;
        return bean;
    }

    /**
     * Writes each type as {"type": code, "cost": number}, with an empty cost written as 0. A
     * non-empty cost must be numeric text, because the NumberFormatException from Double.valueOf
     * is not caught. A JSONException drops only that entry.
     */
    public static JSONArray convertTypeList2JsonArray(
            ArrayList<HelpTypeBean> types) {
        JSONArray array = new JSONArray();
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", types.get(i).code);
                    if (!StringUtil.isEmpty(types.get(i).cost)) {
                        jsonObject.put("cost", Double.valueOf(types.get(i).cost));
                    } else {
                        jsonObject.put("cost", 0);
                    }
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Reads picture and video entries and skips any entry without a fileid. For type 1, a video,
     * fileid is the thumbnail and videoid is the file id; for any other type, fileid is the file
     * id. Every bean gets setType(1), whatever the entry's type.
     */
    public static ArrayList<FileBean> convertJsonArray2FileList(
            JSONArray piclist) {
        ArrayList<FileBean> list = new ArrayList<>();
        if (piclist != null && piclist.length() > 0) {
            for (int i = 0; i < piclist.length(); i++) {
                JSONObject obj = piclist.optJSONObject(i);
                if (obj != null) {
                    String fileid = obj.optString("fileid");
                    if (!StringUtil.isEmpty(fileid)) {
                        FileBean bean = new FileBean();
                        bean.isVideo = (obj.optInt("type") == 1);
                        if (bean.isVideo) {
                            bean.setId(obj.optString("videoid"));
                            bean.setThumbId(fileid);
                        } else {
                            bean.setId(fileid);
                        }
                        bean.setType(1);
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Inverse of convertJsonArray2FileList. A picture writes type 0 and its id as fileid; a video
     * writes type 1, its thumbnail as fileid and its id as videoid. A round trip therefore keeps
     * ids and the video flag. Null beans are skipped.
     */
    public static JSONArray convertFileList2JsonArray(
            ArrayList<FileBean> piclist) {
        JSONArray array = new JSONArray();
        if (piclist != null && piclist.size() > 0) {
            for (int i = 0; i < piclist.size(); i++) {
                FileBean bean = piclist.get(i);
                if (bean != null) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject();
                        if (!bean.isVideo) {
                            obj.put("type", 0);
                            obj.put("fileid", bean.getId());
                        } else {
                            obj.put("type", 1);
                            obj.put("fileid", bean.getThumbId());
                            obj.put("videoid", bean.getId());
                        }
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return array;
    }

    /** 比较两组帮扶类型及金额是否相同 */
    public static boolean isSameTypes(ArrayList<HelpTypeBean> origin,
            ArrayList<HelpTypeBean> dest) {
        // Two null lists count as the same, one null and one non-null as different, and two empty
        // lists as the same. Otherwise sizes must match and every dest code must be in origin.
        // Where dest has a cost, origin must have one that Helper.isSame judges equal; an empty
        // dest cost matches any origin cost.
        if (origin != null && dest != null) {
            int originSize = origin.size();
            int destSize = dest.size();
            if (originSize != 0 && destSize != 0) {
                if (originSize != destSize)
                    return false;
                // The map collapses duplicate origin codes, so the check is one-sided: origin [A,
                // B] and dest [A, A] compare equal, while origin [A, A] and dest [A, B] do not,
                // since B is missing.
                HashMap<String, HelpTypeBean> originMap = new HashMap<>();
                for (int i = 0; i < originSize; i++) {
                    originMap.put(origin.get(i).code, origin.get(i));
                }
                for (int j = 0; j < destSize; j++) {
                    if (!originMap.containsKey(dest.get(j).code))
                        return false;
                    if (!StringUtil.isEmpty(dest.get(j).cost)) {
                        double destCost = Double.valueOf(dest.get(j).cost);
                        String originCostStr = originMap.get(dest.get(j).code).cost;
                        if (StringUtil.isEmpty(originCostStr)
                                || !Helper.isSame(Double.valueOf(originCostStr), destCost))
                            return false;
                    }
                }
            } else {
                if (originSize == 0 && destSize != 0)
                    return false;
                if (originSize != 0 && destSize == 0)
                    return false;
            }
        } else if ((origin != null || dest == null)
                && (origin == null || dest != null)) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same null, empty and size rules as isSameTypes, but pictures match by id alone, ignoring the
     * video flag and thumbnail. Duplicate ids in origin collapse in the map, so the same one-sided
     * match applies.
     */
    public static boolean isSamePics(ArrayList<FileBean> origin, ArrayList<FileBean> dest) {
        if (origin != null && dest != null) {
            int originSize = origin.size();
            int destSize = dest.size();
            if (originSize != 0 && destSize != 0) {
                if (originSize != destSize)
                    return false;
                HashMap<String, String> originMap = new HashMap<>();
                for (int i = 0; i < originSize; i++) {
                    originMap.put(String.valueOf(origin.get(i).getId()), origin.get(i).getId());
                }
                for (int j = 0; j < destSize; j++) {
                    if (!originMap.containsKey(dest.get(j).getId()))
                        return false;
                }
            } else {
                if (originSize == 0 && destSize != 0)
                    return false;
                if (originSize != 0 && destSize == 0)
                    return false;
            }
        } else if ((origin != null || dest == null)
                && (origin == null || dest != null)) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Removes, in place, only the first non-null entry whose id is empty. The loop stops right
     * after, so the index shift from remove never skips an item; a second empty-id entry stays in
     * the list.
     */
    public static void removeAddImg(ArrayList<FileBean> piclist) {
        if (piclist != null && piclist.size() > 0) {
            for (int i = 0; i < piclist.size(); i++) {
                FileBean bean = piclist.get(i);
                if (bean != null && StringUtil.isEmpty(bean.getId())) {
                    piclist.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds new beans, so edits to the copy leave the originals alone; the thumbnail is copied
     * only for videos. piclist must be non-null and hold no nulls.
     */
    public static ArrayList<FileBean> clonePiclist(ArrayList<FileBean> piclist) {
        ArrayList<FileBean> clonepiclist = new ArrayList<>();
        for (int i = 0; i < piclist.size(); i++) {
            FileBean bean = new FileBean();
            bean.isVideo = piclist.get(i).isVideo;
            if (bean.isVideo) {
                bean.setThumbId(piclist.get(i).getThumbId());
            }
            bean.setId(piclist.get(i).getId());
            bean.setType(piclist.get(i).getType());
            clonepiclist.add(bean);
        }
        return clonepiclist;
    }

    /**
     * Like cloneHelpTypeBean, but keeps the cost text unformatted; parentType and childTypes are
     * still shared with the originals. typelist must be non-null with no null entries.
     */
    public static ArrayList<HelpTypeBean> cloneTypelist(
            ArrayList<HelpTypeBean> typelist) {
        ArrayList<HelpTypeBean> clonetypelist = new ArrayList<HelpTypeBean>();
        for (int i = 0; i < typelist.size(); i++) {
            HelpTypeBean origin = typelist.get(i);
            HelpTypeBean bean = new HelpTypeBean(origin.name, origin.code, origin.parentcode);
            bean.isshow = origin.isshow;
            bean.cost = origin.cost;
            bean.parentType = origin.parentType;
            bean.childTypes = origin.childTypes;
            bean.level = origin.level;
            clonetypelist.add(bean);
        }
        return clonetypelist;
    }

    /**
     * Returns the longest name in characters, or 0 for a null or empty list. Every bean and name
     * must be non-null.
     */
    public static int getMaxHelpTypeNameLength(ArrayList<HelpTypeBean> typelist) {
        int length = 0;
        if (typelist != null && typelist.size() > 0) {
            for (int i = 0; i < typelist.size(); i++) {
                if (length < typelist.get(i).name.length()) {
                    length = typelist.get(i).name.length();
                }
            }
        }
        return length;
    }

    /**
     * Sums the costs of leaf types lying below rootcode and returns the sum formatted by
     * Helper.formatFreightNone and Helper.subZeroAndDot. It returns "0" when Helper.isZero holds,
     * which includes an empty rootcode, and "" for a null or empty list. Example: root A with
     * leaves A1 "10.5" and A2 "4.5", plus another root's leaf "3", sums to 15.0.
     */
    public static String getChildTypesSumCost(String rootcode,
            ArrayList<HelpTypeBean> typelist) {
        if (typelist != null && typelist.size() > 0) {
            double costsum = 0;
            if (!StringUtil.isEmpty(rootcode)) {
                for (HelpTypeBean typebean : typelist) {
                    // 找到类型的最底层，才累加
                    if (typebean != null && typebean.childTypes.size() <= 0 && isInHelpTypeRootCode(rootcode, typebean) &&
                            !StringUtil.isEmpty(typebean.cost)) {
                        // Only leaves with a non-empty cost count. Unlike in removeParentType,
                        // childTypes must be non-null for the test above, and ancestry is found
                        // through parentType, so the tree must be linked first.
                        costsum += Double.valueOf(typebean.cost);
                    }
                }
            }
            if (Helper.isZero(costsum)) {
                return "0";
            } else {
                String cost = Helper.formatFreightNone(costsum);
                return Helper.subZeroAndDot(cost);
            }
        }
        return "";
    }

    /**
     * True when rootcode equals the code of any ancestor of typebean. typebean's own code is not
     * checked, so a root never counts as lying under itself.
     */
    private static boolean isInHelpTypeRootCode(String rootcode, HelpTypeBean typebean) {
        ArrayList<HelpTypeBean> allParentType = new ArrayList<>();
        getAllParentType(allParentType, typebean);
        for (HelpTypeBean typeBean : allParentType) {
            if (rootcode.equals(typeBean.code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the whole hours left before writetime plus limithour hours, or "" when the deadline
     * has passed or less than one hour remains. Example: a 24-hour limit checked 5.5 hours after
     * writetime leaves 18.5 hours, which integer division truncates to "18".
     */
    public static String getRemainHour(long writetime, int limithour) {
        long nowMills = System.currentTimeMillis();
        // limithour * 60 * 60 * 1000 is computed in int before it is widened to long, so limithour
        // must stay at or below 596 for the offset to be right.
        long expectMills = writetime + (limithour * 60 * 60 * 1000);
        // 未到期时计算剩余的整小时数
        if (expectMills > nowMills) {
            long difHour = (expectMills - nowMills) / (3600 * 1000);
            if (difHour > 0) {
                return String.valueOf(difHour);
            }
        }
        return "";
    }

    /**
     * Links parents and children by comparing every pair once, in either direction, so list order
     * does not matter. Example: with [C whose parentcode is A, A], the pass for C finds that
     * A.code equals C.parentcode, adds C to A.childTypes and sets C.parentType to A. Codes and
     * childTypes must be non-null, and each call appends again, so a list should be linked once.
     */
    public static void buildHelpTypeTree(ArrayList<HelpTypeBean> types) {
        if (types != null) {
            int i = 0;
            while (i < types.size()) {
                HelpTypeBean bean = types.get(i);
                i++;
                for (int j = i; j < types.size(); j++) {
                    HelpTypeBean element = types.get(j);
                    if (bean.code.equals(element.parentcode)) {
                        bean.childTypes.add(element);
                        element.parentType = bean;
                    } else if (element.code.equals(bean.parentcode)) {
                        element.childTypes.add(bean);
                        bean.parentType = element;
                    }
                }
            }
        }
    }

    /**
     * Same pairwise linking as buildHelpTypeTree, applied to childdatas and parentdata; every code
     * must be non-null.
     */
    public static void buildRoleTree(ArrayList<RoleBean> types) {
        if (types != null) {
            int i = 0;
            while (i < types.size()) {
                RoleBean bean = types.get(i);
                i++;
                for (int j = i; j < types.size(); j++) {
                    RoleBean element = types.get(j);
                    if (bean.code.equals(element.parentcode)) {
                        bean.childdatas.add(element);
                        element.parentdata = bean;
                    } else if (element.code.equals(bean.parentcode)) {
                        element.childdatas.add(bean);
                        bean.parentdata = element;
                    }
                }
            }
        }
    }

    /**
     * Same pairwise linking again, for help-log types, with the same one-call and non-null code
     * rules.
     */
    public static void buildHelpLogTypeTree(ArrayList<HelpLogTypeBean> types) {
        if (types != null) {
            int i = 0;
            while (i < types.size()) {
                HelpLogTypeBean bean = types.get(i);
                i++;
                for (int j = i; j < types.size(); j++) {
                    HelpLogTypeBean element = types.get(j);
                    if (bean.code.equals(element.parentcode)) {
                        bean.childdatas.add(element);
                        element.parentdata = bean;
                    } else if (element.code.equals(bean.parentcode)) {
                        element.childdatas.add(bean);
                        bean.parentdata = element;
                    }
                }
            }
        }
    }

    /**
     * Keeps leaf types, counting a null childTypes as a leaf. childTypes is filled by
     * buildHelpTypeTree, so the list must be linked first. Beans must be non-null.
     */
    public static ArrayList<HelpTypeBean> removeParentType(ArrayList<HelpTypeBean> types) {
        ArrayList<HelpTypeBean> typelist = new ArrayList<>();
        if (types != null && types.size() > 0) {
            for (HelpTypeBean bean : types) {
                // 只保留没有子类型的叶子节点
                if (bean.childTypes == null || bean.childTypes.size() <= 0) {
                    typelist.add(bean);
                }
            }
        }
        return typelist;
    }

    /**
     * Keeps the types whose isshow flag is set in a new list; a null or empty input gives an empty
     * list.
     */
    public static ArrayList<HelpTypeBean> removeNoShowType(ArrayList<HelpTypeBean> types) {
        ArrayList<HelpTypeBean> typelist = new ArrayList<>();
        if (types != null && types.size() > 0) {
            for (HelpTypeBean bean : types) {
                if (bean.isshow) {
                    typelist.add(bean);
                }
            }
        }
        return typelist;
    }

    /**
     * Returns true when either log is null. Otherwise, two empty poorids or two equal ones count
     * as the same household; exactly one empty id, or two different ids, counts as a change.
     */
    public static boolean isSamePoorid(HelpLog oldlog, HelpLog newlog) {
        boolean result = true;
        if (oldlog != null && newlog != null) {
            String oldPoorid = oldlog.poorid;
            String newPoorid = newlog.poorid;
            if (!StringUtil.isEmpty(oldPoorid) && !StringUtil.isEmpty(newPoorid)) {
                if (!oldPoorid.equals(newPoorid)) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (StringUtil.isEmpty(oldPoorid) && !StringUtil.isEmpty(newPoorid)) {
                result = false;
            } else if (!StringUtil.isEmpty(oldPoorid) && StringUtil.isEmpty(newPoorid)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    // 判断是否处于点赞状态
    public static boolean isLike(ArrayList<Like> likes) {
        boolean isLike = false;
        if (likes != null && FPApp.getInstance().getUser_2() != null) {
            for (int i = 0; i < likes.size(); i++) {
                Like like = likes.get(i);
                if (like != null) {
                    String userid = like.getPeopleId();
                    if (userid != null && userid.equals(FPApp.getInstance().getUser_2().getId())) {
                        // 当前用户处于点赞状态
                        isLike = true;
                        break;
                    }
                }
            }
        }
        return isLike;
    }

    /**
     * A null array gives null. Every element must be a JSON object or null, because the cast
     * throws ClassCastException on other values. Missing keys become empty strings.
     */
    public static ArrayList<Like> convertJson2Likes(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        ArrayList<Like> likes = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArr.opt(i);
            if (jsonObject != null) {
                String userId = jsonObject.optString("likeduserid");
                String userName = jsonObject.optString("likeusername");
                likes.add(new Like(userId, userName));
            }
        }
        return likes;
    }

    /**
     * Same parsing rules as convertJson2Likes. Every comment gets helpLogId, a missing commenttime
     * becomes 0, and the constructor receives the content before the reply name.
     */
    public static ArrayList<Comment> convertJson2Comment(String helpLogId,JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        ArrayList<Comment> comments = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArr.opt(i);
            if (jsonObject != null) {
                String commentId = jsonObject.optString("commentid");
                String senderId = jsonObject.optString("commentuserid");
                String senderName = jsonObject.optString("commentusername");
                String replyName = jsonObject.optString("replyusername");
                String context = jsonObject.optString("content");
                Long time = jsonObject.optLong("commenttime");
                comments.add(new Comment(commentId,helpLogId,senderId,
                        senderName,context,replyName,time));
            }
        }
        return comments;
    }

    /**
     * Joins names with "、" in list order. A null list gives null, an empty list gives "", and
     * likes named A and B give "A、B".
     */
    public static String getLikeNames(ArrayList<Like> likes) {
        if (likes != null) {
            String likeNames = "";
            for (int i = 0; i < likes.size(); i++) {
                Like like = likes.get(i);
                if (like != null) {
                    if (i == 0) {
                        likeNames = like.getPeopleName();
                    } else {
                        likeNames += "、" + like.getPeopleName();
                    }
                }
            }
            return likeNames;
        }
        return null;
    }

    /**
     * Maps the flag to the Chinese yes or no label.
     */
    public static String getAcceptance(boolean isAcceptance) {
        if (isAcceptance) {
            return "是";
        } else {
            return "否";
        }
    }

    /**
     * Unknown states fall through the switch and return "".
     */
    public static String getState(int state) {
        switch (state) {
            case POOR_STATE_NOT:
                return "未脱贫";
            case POOR_STATE_LEAVE:
                return "已脱贫";
            case POOR_STATE_READY_LEAVE:
                return "预脱贫";
            case POOR_STATE_RETURN_POOR:
                return "返贫";
        }
        return "";
    }
}
