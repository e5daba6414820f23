/*
 * Fetches one division's detailed statistics by code and turns the JSON reply into beans packed
 * into a Bundle for the Handler. post sends {"code": code} to the GetDetailDivisionInfo path.
 * onPostExecute then parses several sections: the division groups (base, people, finance, land),
 * the ydbq key/value list, the leave plan, the paired-help data and the project info. Each section
 * is put in the bundle only when its JSON part is present, so the receiver must allow for missing
 * keys. The help-unit list built from doublehelp is attached to every project, so doublehelp has
 * to be parsed before projectinfo. The handler gets what 0 with the bundle, or what 2 with the
 * server's explanation text.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DivisionBaseInfo;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.DoubleHelp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpBean;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpPeople;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.HelpUnit;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.LeavePlan;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.TeamMate;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Unit;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.UnitSum;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.nmgfp.android.phone.poor.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 查询详细统计信息
 *
 * </pre>
 */
public class QueryDetailTask extends BaseAsyncTask {

    /**
     * This key only names the bundle entry; the JSON field it comes from is "projectinfo".
     */
    public static final String PROJECT_INFO = "project_info";
    /**
     * These display names are stored as DBaseInfo.name for the four division groups.
     */
    public static final String BASEINFO_STR = "基本信息";
    public static final String PEOPLEINFO_STR = "人口信息";
    public static final String FINANCEINFO_STR = "财政信息";
    public static final String LANDINFO_STR = "土地信息";
    /**
     * Each of these keys names both the top-level JSON field that is read and the bundle entry
     * that is written.
     */
    public static final String LEAVEPLAN = "leavepplan";
    public static final String DIVISIONINFO = "divisioninfo";
    public static final String YDBQINFO = "ydbqinfo";
    public static final String DOUBLEHELP = "doublehelp";
    public static final String UNITS = "units";
    /**
     * Read from inside the divisioninfo object, not from the top level.
     */
    public static final String LANDINFO = "landinfo";// 土地信息
    /**
     * Read from divisioninfo; its presence is recorded separately because optString cannot tell a
     * missing key from an empty value.
     */
    public static final String REMOVEPOORYEAR = "removepooryear";// 基本信息下的-脱贫年份
    /**
     * Read from divisioninfo with optBoolean, so a missing key means not editable.
     */
    public static final String MODIFYPOWER = "modifypower";// 是否可编辑字段


    public QueryDetailTask(Context context, Handler handler,
                           HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
        super(context, handler, asyncTasks);
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        // The base class processes the result before any parsing starts.
        super.onPostExecute(result);

        if (Helper.check(result)) { // 结果处理成功！
            Bundle data = new Bundle();

            // 基本信息
            JSONObject info = result.optJSONObject(DIVISIONINFO);
            // A missing villagetype becomes -1, which counts as non-zero: the base group is kept
            // and the people group is not forced open.
            int villagetype = result.optInt("villagetype", -1);// 村类型，默认-1
            // With no divisioninfo, the bundle has no DIVISIONINFO entry at all; with divisioninfo
            // present, the entry is always written, possibly as an empty list.
            if (info != null) {
                DivisionBaseInfo diviInfo = new DivisionBaseInfo();

                JSONArray baseinfo = info.optJSONArray("baseinfo");
                // Groups are added in a fixed order (base, people, finance, land), and each only
                // when its array is non-empty.
                ArrayList<DBaseInfo> datas = new ArrayList<DBaseInfo>();
                if (baseinfo != null && baseinfo.length() > 0) {
                    ArrayList<HelpBean> list = new ArrayList<HelpBean>();
                    for (int i = 0; i < baseinfo.length(); i++) {
                        JSONObject jsonObject = baseinfo.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (jsonObject != null) {
                            HelpBean bean = new HelpBean();
                            bean.setKey(jsonObject.optString("key"));
                            bean.setValue(jsonObject
                                    .optString("value"));
                            list.add(bean);
                        }
                    }
                    DBaseInfo diBaseInfo = new DBaseInfo();
                    diBaseInfo.name = BASEINFO_STR;
                    diBaseInfo.subs = list;
                    // The base group is always built expanded.
                    diBaseInfo.isShowSub = true;
                    diBaseInfo.removepooryear = info.optString(REMOVEPOORYEAR);// 基本信息下的年份
                    diBaseInfo.hasRemovepooryear = info.has(REMOVEPOORYEAR);// 基本信息下的年份属性
                    diBaseInfo.isModifypower = info.optBoolean(MODIFYPOWER);// 是否可编辑字段

                    // Example: villagetype 0 with base and people arrays gives [people
                    // (expanded)]; villagetype 1 gives [base (expanded), people (not forced
                    // open)].
                    if (villagetype != 0) {// 村类型为0时不添加基本信息
                        datas.add(diBaseInfo);
                    }
                }
                JSONArray peopleinfo = info.optJSONArray("peopleinfo");
                if (peopleinfo != null && peopleinfo.length() > 0) {
                    ArrayList<HelpBean> people = new ArrayList<HelpBean>();
                    for (int i = 0; i < peopleinfo.length(); i++) {
                        JSONObject jsonObject = peopleinfo.optJSONObject(i);
                        if (jsonObject != null) {
                            HelpBean bean = new HelpBean();
                            bean.setKey(jsonObject.optString("key"));
                            bean.setValue(jsonObject
                                    .optString("value"));
                            people.add(bean);
                        }
                    }
                    DBaseInfo diBaseInfo = new DBaseInfo();
                    diBaseInfo.name = PEOPLEINFO_STR;
                    diBaseInfo.subs = people;
                    // With the base group dropped for type 0, the people group becomes the first
                    // group and is opened instead.
                    if (villagetype == 0) {// 村类型为0时默认展开
                        diBaseInfo.isShowSub = true;
                    }
                    datas.add(diBaseInfo);
                }
                JSONArray financeinfo = info
                        .optJSONArray("financeinfo");
                if (financeinfo != null && financeinfo.length() > 0) {
                    ArrayList<HelpBean> finance = new ArrayList<HelpBean>();
                    for (int i = 0; i < financeinfo.length(); i++) {
                        JSONObject jsonObject = financeinfo.optJSONObject(i);
                        if (jsonObject != null) {
                            HelpBean bean = new HelpBean();
                            bean.setKey(jsonObject.optString("key"));
                            bean.setValue(jsonObject
                                    .optString("value"));
                            finance.add(bean);
                        }
                    }
                    DBaseInfo diBaseInfo = new DBaseInfo();
                    diBaseInfo.name = FINANCEINFO_STR;
                    diBaseInfo.subs = finance;
                    // Finance and land never set isShowSub here, so they keep the bean's default.
                    datas.add(diBaseInfo);
                }

                JSONArray landinfo = info.optJSONArray(LANDINFO);
                if (landinfo != null && landinfo.length() > 0) {
                    ArrayList<HelpBean> land = new ArrayList<HelpBean>();
                    for (int i = 0; i < landinfo.length(); i++) {
                        JSONObject jsonObject = landinfo.optJSONObject(i);
                        if (jsonObject != null) {
                            HelpBean bean = new HelpBean();
                            bean.setKey(jsonObject.optString("key"));
                            bean.setValue(jsonObject
                                    .optString("value"));
                            land.add(bean);
                        }
                    }
                    DBaseInfo diBaseInfo = new DBaseInfo();
                    diBaseInfo.name = LANDINFO_STR;
                    diBaseInfo.subs = land;
                    datas.add(diBaseInfo);
                }
                data.putSerializable(DIVISIONINFO, datas);
            }
            // A top-level key/value list, put into the bundle only when it is non-empty.
            JSONArray ydbqinfo = result.optJSONArray(YDBQINFO);
            if (ydbqinfo != null && ydbqinfo.length() > 0) {
                ArrayList<HelpBean> ydbq = new ArrayList<HelpBean>();
                for (int i = 0; i < ydbqinfo.length(); i++) {
                    JSONObject jsonObject = ydbqinfo.optJSONObject(i);
                    HelpBean bean = new HelpBean();
                    // Each entry is read as a key/value object in array order.
                    bean.setKey(jsonObject.optString("key"));
                    bean.setValue(jsonObject.optString("value"));
                    ydbq.add(bean);
                }
                data.putSerializable(YDBQINFO, ydbq);
            }

            // 脱贫计划
            JSONObject leavepplan = result.optJSONObject(LEAVEPLAN);
            if (leavepplan != null) {
                LeavePlan plan = new LeavePlan();
                // optInt turns missing numbers into 0.
                plan.setLeaveYear(leavepplan.optInt("leaveyear"));
                plan.setReduceFamily(leavepplan.optInt("reducefamily"));
                plan.setReducePeople(leavepplan.optInt("reducepeople"));

                JSONArray showcontent = leavepplan
                        .optJSONArray("showcontent");
                // The action list is always set, so the plan never has a null action list, even
                // when showcontent is missing.
                ArrayList<HelpBean> actions = new ArrayList<HelpBean>();
                if (showcontent != null && showcontent.length() > 0) {
                    for (int i = 0; i < showcontent.length(); i++) {
                        HelpBean action = new HelpBean();
                        action.setKey(showcontent.optJSONObject(i).optString(
                                "key"));
                        action.setValue(showcontent.optJSONObject(i).optString(
                                "value"));
                        actions.add(action);
                    }
                }
                // The plan is delivered whenever leavepplan exists, even with no actions.
                plan.setActionBeans(actions);
                data.putSerializable(LEAVEPLAN, plan);
            }
            // 联合结对信息
            JSONObject doublehelp = result.optJSONObject(DOUBLEHELP);
            // This stays null unless doublehelp has "helpunits", and in that case every project
            // below gets a null unitBaseDatas.
            ArrayList<BaseDataBean> helpUnitList = null;
            if (doublehelp != null) {
                DoubleHelp help = new DoubleHelp();
                // The people list is set whenever the key exists, even if its array is empty or is
                // not an array.
                if (doublehelp.has("helps")) {
                    ArrayList<HelpPeople> helplist = new ArrayList<HelpPeople>();
                    JSONArray helps = doublehelp.optJSONArray("helps");
                    if (helps != null && helps.length() > 0) {
                        for (int i = 0; i < helps.length(); i++) {
                            JSONObject object = helps.optJSONObject(i);
                            HelpPeople people = new HelpPeople();
                            people.setName(object
                                    .optString("helpname"));
                            people.setUnit(object
                                    .optString("helpunit"));
                            helplist.add(people);
                        }
                    }
                    help.setPeoples(helplist);
                }

                if (doublehelp.has("helpunits")) {
                    ArrayList<HelpUnit> units = new ArrayList<HelpUnit>();
                    helpUnitList = new ArrayList<BaseDataBean>();
                    JSONArray helpUnits = doublehelp
                            .optJSONArray("helpunits");
                    for (int i = 0; i < helpUnits.length(); i++) {
                        JSONObject jsonObject = helpUnits.optJSONObject(i);
                        HelpUnit unit = new HelpUnit();
                        unit.setUnitname(jsonObject.optString("unitname"));
                        unit.setUnitnature(jsonObject
                                .optString("unitnature"));
                        String code = jsonObject.optString("unitcode");
                        units.add(unit);
                        // A unit that lacks either its code or its name still appears in units but
                        // is left out of helpUnitList, the code/name list attached to projects.
                        if (!StringUtil.isEmpty(code)
                                && !StringUtil.isEmpty(unit.getUnitname())) {
                            helpUnitList.add(new BaseDataBean(code, null,
                                    unit.getUnitname()));
                        }
                    }
                    help.setHelpUnits(units);
                }
                if (doublehelp.has("teammates")) {
                    ArrayList<TeamMate> mates = new ArrayList<TeamMate>();
                    JSONArray teams = doublehelp
                            .optJSONArray("teammates");
                    for (int i = 0; i < teams.length(); i++) {
                        JSONObject mate = teams.optJSONObject(i);
                        TeamMate teamMate = new TeamMate();
                        teamMate.setName(mate.optString("name"));
                        teamMate.setUnit(mate.optString("units"));
                        teamMate.setRole(mate.optString("role"));
                        // A missing checkdays value becomes 0.
                        teamMate.setCheckDays(mate.optInt("checkdays"));
                        mates.add(teamMate);
                    }
                    help.setTeamMates(mates);
                }
                // Whichever of the three sub-lists were present are delivered together in one
                // DoubleHelp object.
                data.putSerializable(DOUBLEHELP, help);
            }

            // 项目信息
            JSONObject projectinfo = result.optJSONObject("projectinfo");
            if (projectinfo != null) {
                UnitSum unitSum = new UnitSum();
                // optDouble returns NaN when summary is missing, so the receiver may see NaN
                // rather than 0.
                unitSum.sum = projectinfo.optDouble("summary");
                JSONArray unitarray = projectinfo.optJSONArray("unitarray");
                // Without unitarray, unitSum.units is never set.
                if (unitarray != null) {
                    ArrayList<Unit> mates = new ArrayList<Unit>();
                    for (int i = 0; i < unitarray.length(); i++) {
                        JSONObject unitinfo = unitarray.optJSONObject(i);
                        if (unitinfo != null) {
                            Unit unit = new Unit();
                            unit.unitCode = unitinfo.optString("unitcode");
                            unit.unitName = unitinfo.optString("unitname");

                            JSONArray projectlist = unitinfo.optJSONArray("projectlist");
                            // A unit without projectlist keeps a null projects field; UnitAdapter
                            // treats that the same as an empty list.
                            if (projectlist != null) {
                                ArrayList<Project> projects = new ArrayList<Project>();
                                for (int j = 0; j < projectlist.length(); j++) {
                                    JSONObject proinfo = projectlist.optJSONObject(j);
                                    if (proinfo != null) {
                                        Project project = new Project();
                                        project.id = proinfo.optString("id");
                                        project.proName = proinfo.optString("projectname");
                                        project.unitCode = proinfo.optString("unitcode");
                                        // A missing cost becomes NaN and a missing date becomes 0.
                                        project.cost = proinfo.optDouble("cost");
                                        project.date = proinfo.optLong("date");
                                        // 带入单位名称
                                        project.unitName = unit.unitName;
                                        // Every project shares this one list instance (or null),
                                        // not a copy.
                                        project.unitBaseDatas = helpUnitList;
                                        // 生成拼音
                                        project.proPhonetic = PinYin.transform(project.proName);
                                        project.proWholeSpell = SearchUtil.getWholeSpell(PinYin.transform(project.proName));
                                        project.unitPhonetic = PinYin.transform(project.unitName);
                                        project.unitWholeSpell = SearchUtil.getWholeSpell(PinYin.transform(project.unitName));
                                        projects.add(project);
                                    }
                                }
                                // Projects are attached only after all entries are parsed; entries
                                // that are not objects are skipped.
                                unit.projects = projects;
                            }
                            mates.add(unit);
                        }
                    }
                    unitSum.units = mates;
                }
                // The UnitSum is delivered whenever projectinfo exists, even without unitarray.
                data.putSerializable(PROJECT_INFO, unitSum);
            }

            // Success always uses what 0, with every parsed section in the message data.
            Message msg = Message.obtain();
            msg.setData(data);
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else { // 业务处理失败！
            // Unlike the sibling tasks, failure skips createLogicErrorMsg and uses what 2.
            Message msg = Message.obtain();
            msg.what = 2;
            // The obj holds the server's explanation text, or an empty string when the reply has
            // none.
            msg.obj = result.optString("explanation");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The only request field is the division code.
     */
    public void post(String code) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            HttpPost post = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetDetailDivisionInfo));
            post.setEntity(entity);
            HttpJson req = new HttpJson(post);
            // This runs on the thread-pool executor, like ModifyBaseInfoTask.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson[] { req });
        } catch (Exception e) {
            // If building the request fails, only the stack trace is printed and the handler gets
            // no message.
            e.printStackTrace();
        }
    }
}
