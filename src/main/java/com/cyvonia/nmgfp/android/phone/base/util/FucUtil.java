/*
 * Builds the lists of home-screen and information entries, and derives the user's data scope from
 * administrative divisions, all through the shared FPApp singleton. setFucPermission turns one
 * permission long into boolean flags on FPApp, and getFucs later reads those same flags to pick
 * which entries to add. So setFucPermission must run before getFucs, or the menu reflects stale or
 * default flags. The three division checks read the root division codes and the division map held
 * by FPApp, and sort a user into county, town or village scope by whether each root has a parent
 * code and children.
 */
package com.cyvonia.nmgfp.android.phone.base.util;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.bean.FucBean;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.AdmDivision;
import com.cyvonia.nmgfp.android.phone.login.util.RoleUtil;

import java.util.ArrayList;

public class FucUtil {

    /**
     * Returns null, not an empty list, when there is no app instance or no user_2, so callers must
     * handle null. Otherwise the list always starts with the news entry (26), and the rest follow
     * the order of the checks below. For example, if only isCheckIn is set, the tags come out as
     * 26, 7, 25, 2.
     */
    public static ArrayList<FucBean> getFucs() {
        if (FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null) {
            ArrayList<FucBean> fucs = new ArrayList<FucBean>();
            //资讯速达
            fucs.add(initFunction(26, "资讯速达", R.drawable.icon_zxsd));

            if (FPApp.getInstance().isCountyTownInfo) {
                //巩固现状
                fucs.add(initFunction(19, "巩固现状", R.drawable.countrytowninfo));

            }

            if (FPApp.getInstance().isHelperOb) {
                /** 帮扶对象 */
                fucs.add(initFunction(1, "帮扶对象", R.drawable.poor_3x));
            }

            if (FPApp.getInstance().isAllSurvey) {
                /** 全面摸底大排查 */
                fucs.add(initFunction(41, "全面摸底大排查", R.drawable.questionnaire_icon));
            }
            // The help-log entry appears if the user may either add or look up logs, and it is
            // added only once even when both are allowed.
            if (FPApp.getInstance().isAddHelpLog || FPApp.getInstance().isLookupHelpLog) {
                /** 帮扶日志 */
                fucs.add(initFunction(6, "帮扶日志", R.drawable.helplog));
            }

            if (FPApp.getInstance().isHelperMeasure) {
                /** 帮扶措施 */
                fucs.add(initFunction(15, "帮扶措施", R.drawable.help_log_entry_2x));
            }

            if (FPApp.getInstance().isDataQuality) {
                /** 数据质量排名 */
                fucs.add(initFunction(20, "数据质量排名", R.drawable.dataquality_icon));
            }
            if (FPApp.getInstance().isMicrofinance) {
                /** 小额信贷 */
                fucs.add(initFunction(37, "小额信贷", R.drawable.microfinance_icon));
            }
            if (FPApp.getInstance().isPhotovoltaicHelpPoor) {
                /** 光伏扶贫 */
                fucs.add(initFunction(38, "光伏扶贫", R.drawable.photovoltaic_help_poor_3x_icon));
            }
            if (FPApp.getInstance().isOnecard) {
                /** 一卡通 */
                fucs.add(initFunction(39, "一卡通", R.drawable.microfinance_icon));
            }
            // One permission adds two entries, sign-in (7) and sign-out (25), so they always
            // appear together.
            if (FPApp.getInstance().isCheckIn) {
                /** 签到 */
                fucs.add(initFunction(7, "签到", R.drawable.checkinfunction));

                /** 签退 */
                fucs.add(initFunction(25, "签退", R.drawable.checkoutfunction3x));

            }

            // Check-in alone is enough to show the record entry, so a user with check-in but no
            // lookup permission still gets tag 2.
            if (FPApp.getInstance().isLookupCheckRecord || FPApp.getInstance().isCheckIn) {

                /** 签到签退记录 **/
                fucs.add(initFunction(2, "签到签退记录", R.drawable.check_record_3x));
            }

            if (FPApp.getInstance().isQuestionnaire) {
                /** 问卷调查 */
                fucs.add(initFunction(40, "问卷调查", R.drawable.questionnaire_icon));
            }

            return fucs;
        }

        // Reached only when the app instance or its user_2 is null.
        return null;

    }

    /**
     * 获取政策法规，政策要闻，工作动态
     *
     * @return
     */
    public static ArrayList<FucBean> getInformationFucs() {
        // No permission checks apply here, so every caller gets the same seven entries. Their
        // order (27, 28, 30, 36, 29, 31, 32) is the insertion order, not numeric tag order.
        ArrayList<FucBean> fucs = new ArrayList<FucBean>();
        //政策法规
        fucs.add(initFunction(27, "政策法规", R.drawable.icon_zcfg));
        //扶贫要闻
        fucs.add(initFunction(28, "扶贫要闻", R.drawable.icon_fpyw));
        //通知公告
        fucs.add(initFunction(30, "通知公告", R.drawable.icon_fptb));
        //精准施策政策落实
        fucs.add(initFunction(36, "精准施策政策落实", R.drawable.implement_ion));
        //工作动态
        fucs.add(initFunction(29, "工作动态", R.drawable.icon_gzdt));
        //京蒙扶贫协作工作动态
        fucs.add(initFunction(31, "京蒙扶贫协作工作动态", R.drawable.icon_jmfpxzgzdt));
        //典型经验事迹
        fucs.add(initFunction(32, "典型经验事迹", R.drawable.icon_dxjysj));
        return fucs;
    }

    /**
     * Packs an integer tag, a display name and a drawable id into a new FucBean; the name is set
     * as given and is not looked up.
     */
    public static FucBean initFunction(int fucTag, String fucName, int iconId) {
        FucBean bean = new FucBean();
        bean.setTag(fucTag);
        bean.setName(fucName);
        bean.setIconID(iconId);
        return bean;
    }

    /**
     * Each flag on FPApp is overwritten from RoleUtil.isRole with a fixed index into
     * permissionslong, so every call replaces the previous user's flags rather than merging with
     * them.
     */
    public static void setFucPermission(long permissionslong) {
        FPApp.getInstance().isPovertyReduceOverview = RoleUtil.isRole(permissionslong, 0);
        FPApp.getInstance().isCountyTownInfo = RoleUtil.isRole(permissionslong, 1);
        FPApp.getInstance().isAddHelpLog = RoleUtil.isRole(permissionslong, 2);
        FPApp.getInstance().isLookupHelpLog = RoleUtil.isRole(permissionslong, 3);

        FPApp.getInstance().isVillage = RoleUtil.isRole(permissionslong, 4);
        FPApp.getInstance().isVillageEdit = RoleUtil.isRole(permissionslong, 5);
        FPApp.getInstance().isOfficeTodo = RoleUtil.isRole(permissionslong, 10);
        FPApp.getInstance().isHelperMeasure = RoleUtil.isRole(permissionslong, 6);
        FPApp.getInstance().isHelperOb = RoleUtil.isRole(permissionslong, 7);
        FPApp.getInstance().isCheckIn = RoleUtil.isRole(permissionslong, 8);
        FPApp.getInstance().isDataQuality = RoleUtil.isRole(permissionslong, 10);
        FPApp.getInstance().isLookupCheckRecord = RoleUtil.isRole(permissionslong, 9);

        FPApp.getInstance().isMicrofinance = RoleUtil.isRole(permissionslong, 11);
        FPApp.getInstance().isPhotovoltaicHelpPoor = RoleUtil.isRole(permissionslong, 12);
        FPApp.getInstance().isOnecard = RoleUtil.isRole(permissionslong, 13);

        FPApp.getInstance().isQuestionnaire = RoleUtil.isRole(permissionslong,14);
        FPApp.getInstance().isAllSurvey = RoleUtil.isRole(permissionslong, 15);

        // The leave flags are always cleared, whatever permissionslong holds.
        FPApp.getInstance().isSubmitLeave = false;
        FPApp.getInstance().isApproveLeave = false;
    }
    /**
     * 是否拥有县级数据权限
     *
     * @return
     */
    public static boolean isCountyDataPermission() {
        // A null or empty root list gives false. Codes missing from the division map are skipped,
        // and the first root with an empty parent code, meaning a top-level division, gives true.
        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for(String rootAdmDivisionCode : FPApp.getInstance().getRootAdmDivisionCode()){
                AdmDivision admDivision =FPApp.getInstance().getDivisionMap().get(rootAdmDivisionCode);
                if(admDivision!=null){
                    if(StringUtil.isEmpty(admDivision.getParentCode())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否拥有乡级数据权限
     * @return
     */
    public static boolean isTownDataPermission(){
        // Town scope needs a root that has a parent code and at least one child. A root with no
        // parent counts only as county scope, even if it has children.
        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for(String rootAdmDivisionCode : FPApp.getInstance().getRootAdmDivisionCode()){
                AdmDivision admDivision =FPApp.getInstance().getDivisionMap().get(rootAdmDivisionCode);
                if(admDivision!=null){
                    if(!StringUtil.isEmpty(admDivision.getParentCode())&&admDivision.getChilds() != null
                            &&admDivision.getChilds().size() > 0){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否拥有村级数据权限
     * @return 村级行政区划代码，没有则为null
     */
    public static String getCunDataPermission(){
        // Returns the code of the first root that has a parent code and no children. For example,
        // with roots [A, B], where A has children and B has none, the result is B's code. Null
        // means no root qualifies.
        if (FPApp.getInstance().getRootAdmDivisionCode() != null
                && FPApp.getInstance().getRootAdmDivisionCode().size() > 0) {
            for(String rootAdmDivisionCode : FPApp.getInstance().getRootAdmDivisionCode()){
                AdmDivision admDivision =FPApp.getInstance().getDivisionMap().get(rootAdmDivisionCode);
                if(admDivision!=null){
                    if(!StringUtil.isEmpty(admDivision.getParentCode())&&(admDivision.getChilds() == null||
                            admDivision.getChilds().size() <= 0)){
                        return admDivision.getCode();
                    }
                }
            }
        }
        return null;
    }
}
