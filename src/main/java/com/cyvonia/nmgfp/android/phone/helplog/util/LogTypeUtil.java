/*
 * Helpers over HelpLogTypeBean lists and administrative divisions. They link beans into a tree by
 * code and parent code, sort and search beans by code, and join their names for display. They also
 * turn the app's division list into beans and build readable division paths. Division lookups go
 * through FPApp's division list and map, and every joined string uses the full-width comma as
 * separator.
 */
package com.cyvonia.nmgfp.android.phone.helplog.util;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.helplog.bean.HelpLogTypeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帮扶日志类别及行政区划相关工具
 */

public class LogTypeUtil
{

    /**
     * A single full-width comma. The trailing trims below remove exactly one character, which
     * relies on that length.
     */
    private static final String seperator = "，";

    /**
     * 建立基础数据树
     */
    public static void buildBaseDataTree(ArrayList<HelpLogTypeBean> baseDatas)
    {
        // Each pair is compared once (i < j), so the work grows with the square of the list size.
        // Links are made in whichever direction the codes match, so parents may come before or
        // after their children. For [child "0102" with parent "01", root "01"], the pair fails the
        // first test and passes the second, so the child joins the root's childdatas. Every bean
        // needs a non-null code.
        if (baseDatas != null)
        {
            for (int i = 0; i < baseDatas.size(); i++)
            {
                HelpLogTypeBean first = baseDatas.get(i);
                for (int j = i + 1; j < baseDatas.size(); j++)
                {
                    HelpLogTypeBean second = baseDatas.get(j);
                    if (first.code.equals(second.parentcode))
                    {
                        first.childdatas.add(second);
                        // If several beans share the parent's code, the child is added to each of
                        // them, and parentdata ends as the last match visited.
                        second.parentdata = first;
                    }
                    else if (second.code.equals(first.parentcode))
                    {
                        second.childdatas.add(first);
                        first.parentdata = second;
                    }
                }
            }
        }
    }

    /**
     * 对基础数据list按编码进行排序
     */
    public static void sort(List<HelpLogTypeBean> list)
    {

        // Sorts in place by string comparison of code, so "10" comes before "2". A null bean or
        // null code compares equal to anything.
        Collections.sort(list, new Comparator<HelpLogTypeBean>() {

            @Override
            public int compare(HelpLogTypeBean lhs, HelpLogTypeBean rhs)
            {
                if (lhs != null && rhs != null && lhs.code != null && rhs.code != null)
                {
                    return lhs.code.compareTo(rhs.code);
                }
                else
                {
                    return 0;
                }
            }
        });

    }

    /**
     * 判断数据列表中是否包含指定的户主编码
     */
    public static boolean isCoatainFamilyLeader(String familyleadercode, ArrayList<HelpLogTypeBean> datas)
    {
        // Returns false for an empty code or an empty list. Otherwise it scans in order and stops
        // at the first bean whose code equals the given one.
        if (!StringUtil.isEmpty(familyleadercode) && datas != null && datas.size() > 0)
        {
            for (HelpLogTypeBean htb : datas)
            {
                if (htb != null && !StringUtil.isEmpty(htb.code) && familyleadercode.equals(htb.code))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**获取基础数据编码list**/
    public static ArrayList<String> getBaseDataCodeList(ArrayList<HelpLogTypeBean> basedatas)
    {
        // Keeps list order and duplicates, skipping null beans and empty codes.
        ArrayList<String> codelist = new ArrayList<String>();
        if (basedatas != null && basedatas.size() > 0)
        {
            for (HelpLogTypeBean htb : basedatas)
            {
                if (htb != null && !StringUtil.isEmpty(htb.code))
                {
                    codelist.add(htb.code);
                }
            }
        }
        return codelist;
    }

    /**
     * 将基础数据list转换为显示字符串
     */
    public static String convertBaseDataList2Str(ArrayList<HelpLogTypeBean> datas)
    {
        // Names are joined by the separator, so ["甲","乙"] gives "甲，乙". A null or empty list gives
        // "".
        StringBuilder builder = new StringBuilder();
        if (datas != null && datas.size() > 0)
        {
            for (HelpLogTypeBean htb : datas)
            {
                builder.append(htb.name);
                builder.append(seperator);
            }

        }
        String resultStr = builder.toString();

        // Every name is followed by a separator, so the last one is cut off here.
        if (resultStr.endsWith(seperator))
        {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }

        return resultStr;
    }

    /**
     * 将行政区划映射到HelpLogTypeBean列表
     */
    public static ArrayList<HelpLogTypeBean> convertDivisions2BaseDatas()
    {
        ArrayList<HelpLogTypeBean> basedatas = new ArrayList<HelpLogTypeBean>();
        // FPApp's division list must not be null. Each bean gets the division's code, parent code
        // and name, and no tree links are made.
        for (AdmDivision division : FPApp.getInstance().getDivisions())
        {
            HelpLogTypeBean htb = new HelpLogTypeBean(division.getCode(), division.getParentCode(), division.getName());
            basedatas.add(htb);
        }

        return basedatas;
    }

    /**
     * 根据行政区划编码获取详细的区划路径
     */
    public static String getDivisionAllPath(ArrayList<String> ids, boolean isNeedRoot)
    {
        StringBuilder builder = new StringBuilder();
        if (ids != null && ids.size() > 0)
        {
            for (String id : ids)
            {
                // Ids missing from the division map are skipped without notice.
                AdmDivision aa = FPApp.getInstance().getDivisionMap().get(id);
                if (aa != null)
                {
                    // A division with no parent code is written by its own name only, whatever
                    // isNeedRoot is.
                    if (StringUtil.isEmpty(aa.getParentCode()))
                    {
                        builder.append(aa.getName());
                        builder.append(seperator);
                        continue;
                    }

                    // With isNeedRoot, all ancestor names are written top-down, then the
                    // division's own name, with no separator inside one path. For c with parent b
                    // and grandparent a, this gives "abc". Without it only the direct parent is
                    // used, giving "bc".
                    if (isNeedRoot)
                    {
                        ArrayList<AdmDivision> parentlist = new ArrayList<AdmDivision>();
                        getAllParentType(parentlist, aa);
                        Collections.reverse(parentlist);
                        for (AdmDivision pp : parentlist)
                        {
                            if (!StringUtil.isEmpty(pp.getName()))
                            {
                                builder.append(pp.getName());
                            }
                        }

                        builder.append(aa.getName());
                        builder.append(seperator);

                    }
                    else
                    {
                        AdmDivision parent = aa.getParentDivision();
                        if (parent != null && !StringUtil.isEmpty(parent.getName()))
                        {
                            builder.append(parent.getName());
                        }
                        builder.append(aa.getName());
                        builder.append(seperator);
                    }
                }
            }
        }

        // Paths for several ids are separated by the full-width comma, and the trailing one is
        // trimmed.
        String resultStr = builder.toString();

        if (resultStr.endsWith(seperator))
        {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }

        return resultStr;
    }

    /**
     * 递归获取parent
     */
    public static void getAllParentType(ArrayList<AdmDivision> parentlist, AdmDivision type)
    {
        // Ancestors are added nearest first, which is why the caller reverses the list. Recursion
        // ends at the first division without a parent division.
        if (type.getParentDivision() != null)
        {
            parentlist.add(type.getParentDivision());
            getAllParentType(parentlist, type.getParentDivision());
        }
    }


}
