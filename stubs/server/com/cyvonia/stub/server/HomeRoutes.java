/*
 * Maps eleven mobile paths to handlers that answer from the loaded data, not from any live store.
 * Each statistics handler first builds a Tree from the divisions list. It then checks the asked
 * code against the user's function-1 areas, or the user's codes, and fails with 106 when neither
 * covers it. Stats objects then count every division, household and monitor under that code,
 * either all of them or only those below a national key county, as of this year minus the
 * request's year offset. Feedback and new meetings are appended to the shared lists. Meeting
 * listing writes missing start and finish times into the stored maps, sorts them newest first and
 * pages them by offset and limit.
 */
package com.cyvonia.stub.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the app's login, home, jshsdk, videomeeting screens (home/task/*, videomeeting/task/*).
 * Their sections of data/home.json:
 * <ul>
 * <li>divisionflags{code: {keycounty ("national" a 国家 key county, "region" an 自治区 one; the national ones
 * are the "deep" scope: isdeep, zx*, dp*), iszm (county 摘帽), villagetype ("key" 乡村振兴重点村, "demo" 示范村;
 * a village with a type is a 脱贫村), iscl (village 出列)}}</li>
 * <li>feedbacks[{userid, content, time, deviceinfo, appinfos}]: what Feedback has received</li>
 * <li>videorecords[{id, name, content, count (views), fileid (the video), picid (its picture), time}]: recorded
 * meetings; videomeetings[{id (the meeting number), name, content, count, fileid, picid, userid (who opened it),
 * startminutes and minutes (start from now, length) or starttime/finishtime, closed}]: the meetings</li>
 * <li>monitors[{id, name, code (village), type (tpbwd 脱贫不稳定, byyzp 边缘易致贫, tfyzkn 突发严重困难), people,
 * year (monitored since), riskremovedyear ("" while the risk stands), fpzp (返贫致贫)}]</li>
 * </ul>
 * Statistics are counted from these, the divisions and the households (stubdata.json) under the asked code,
 * as they stood at the end of the asked year (the app sends the year as an offset back from this year).
 * The app reads wzmpcounty/yzmpcounty as the national/region key counties and wclpvillage/yclpvillage as
 * the key/demo villages (HomeNewActivity); pfamily/ppopulation are all households/people, removepoor/
 * removemember those out of poverty by that year, poorfamily/poorpopulation the rest.
 */
final class HomeRoutes {

	static final String POVERTY_STATUS = "/mobile/poverty/pstatus";
	static final String NEW_CHILDS_STATUS = "/mobile/poverty/newchildstatus";
	static final String CHILD_STATUS = "/mobile/poverty/childstatus";
	static final String POVERTY_ITEMS = "/mobile/poverty/items";
	static final String REMOVE_TREND = "/mobile/poverty/removepoortrend";
	static final String HOME_TIP = "/mobile/function";
	static final String VALID_CHECK = "/mobile/validcheck";
	static final String FEEDBACK = "/mobile/feedback";
	static final String VIDEO_RECORDS = "/mobile/video/recordlist";
	static final String VIDEO_LIST = "/mobile/video/list";
	static final String VIDEO_CREATE = "/mobile/video/create";

	static final int RET_NO_DIVISION = 106;

	private HomeRoutes() {
	}

	static void register(StubServer s) {
		s.route(POVERTY_STATUS, HomeRoutes::povertyStatus);
		s.route(NEW_CHILDS_STATUS, HomeRoutes::newChildsStatus);
		s.route(CHILD_STATUS, HomeRoutes::childStatus);
		s.route(POVERTY_ITEMS, HomeRoutes::items);
		s.route(REMOVE_TREND, HomeRoutes::removeTrend);
		s.route(HOME_TIP, HomeRoutes::homeTip);
		s.route(VALID_CHECK, HomeRoutes::validCheck);
		s.route(FEEDBACK, HomeRoutes::feedback);
		s.route(VIDEO_RECORDS, HomeRoutes::videoRecords);
		s.route(VIDEO_LIST, HomeRoutes::videoList);
		s.route(VIDEO_CREATE, HomeRoutes::videoCreate);
	}

	static int thisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// ---- the division tree

	/** The divisions' parents and children, and the flags of data/home.json. */
	static final class Tree {
		final Map<String, String> parent = new HashMap<String, String>();
		final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
		final Map<String, Map<String, Object>> byCode = new HashMap<String, Map<String, Object>>();
		final Map<String, Object> flags;

		Tree(StubData data) {
			for (Map<String, Object> d : data.list("divisions")) {
				String code = StubData.str(d, "code");
				String p = StubData.str(d, "parent");
				byCode.put(code, d);
				parent.put(code, p);
				if (!children.containsKey(p)) {
					children.put(p, new ArrayList<String>());
				}
				children.get(p).add(code);
			}
			flags = data.map("divisionflags");
		}

		Map<String, Object> flags(String code) {
			return StubData.map(flags, code);
		}

		List<String> children(String code) {
			List<String> c = children.get(code);
			return c == null ? new ArrayList<String>() : c;
		}

		/** code is top or lies below it. */
		boolean under(String code, String top) {
			for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
				if (p.equals(top)) {
					return true;
				}
			}
			return false;
		}

		/** code lies in a national key county (the deep scope). */
		boolean deep(String code) {
			for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
				if ("national".equals(StubData.str(flags(p), "keycounty"))) {
					return true;
				}
			}
			return false;
		}

		int level(String code) {
			return (int) StubData.num(byCode.get(code), "level", -1);
		}

		String name(String code) {
			return StubData.str(byCode.get(code), "name");
		}
	}

	/** The counts under one division, at the end of one year, in the deep scope or all of it. */
	static final class Stats {
		int national, region, keyVillage, demoVillage, clVillage;
		int family, people, outFamily, outPeople;
		final Map<String, int[]> monitor = new HashMap<String, int[]>();
		int monitorFamily, monitorPeople, riskRemovedPeople, fpzpFamily;
		final Set<String> helpers = new HashSet<String>();

		Stats(StubData data, Tree t, String code, int year, boolean deep) {
			for (String c : t.byCode.keySet()) {
				if (!t.under(c, code) || deep && !t.deep(c)) {
					continue;
				}
				Map<String, Object> f = t.flags(c);
				String key = StubData.str(f, "keycounty");
				if (t.level(c) == 2) {
					national += "national".equals(key) ? 1 : 0;
					region += "region".equals(key) ? 1 : 0;
				}
				String vt = StubData.str(f, "villagetype");
				if (t.level(c) == 0) {
					keyVillage += "key".equals(vt) ? 1 : 0;
					demoVillage += "demo".equals(vt) ? 1 : 0;
					clVillage += !vt.isEmpty() && StubData.num(f, "iscl", 0) == 1 ? 1 : 0;
				}
			}
			for (Map<String, Object> h : data.list("households")) {
				String c = StubData.str(h, "code");
				if (!t.under(c, code) || deep && !t.deep(c)) {
					continue;
				}
				int n = StubData.array(h, "members").size();
				family++;
				people += n;
				long out = StubData.num(h, "removepooryear", 0);
				if (out > 0 && out <= year) {
					outFamily++;
					outPeople += n;
				}
				for (Object u : StubData.array(h, "helpers")) {
					helpers.add(String.valueOf(u));
				}
			}
			for (String type : new String[] { "tpbwd", "byyzp", "tfyzkn" }) {
				monitor.put(type, new int[2]);
			}
			for (Map<String, Object> m : data.list("monitors")) {
				String c = StubData.str(m, "code");
				if (!t.under(c, code) || deep && !t.deep(c) || StubData.num(m, "year", 0) > year) {
					continue;
				}
				int n = (int) StubData.num(m, "people", 0);
				monitorFamily++;
				monitorPeople += n;
				int[] byType = monitor.get(StubData.str(m, "type"));
				if (byType != null) {
					byType[0]++;
					byType[1] += n;
				}
				long removed = StubData.num(m, "riskremovedyear", 0);
				if (removed > 0 && removed <= year) {
					riskRemovedPeople += n;
				}
				fpzpFamily += StubData.bool(m, "fpzp") ? 1 : 0;
			}
		}
	}

	/** The first year the data knows of (households out of poverty, monitoring), for the year picker. */
	private static int firstYear(StubData data) {
		int first = thisYear();
		for (Map<String, Object> h : data.list("households")) {
			long y = StubData.num(h, "removepooryear", 0);
			first = y > 0 ? Math.min(first, (int) y) : first;
		}
		for (Map<String, Object> m : data.list("monitors")) {
			long y = StubData.num(m, "year", 0);
			first = y > 0 ? Math.min(first, (int) y) : first;
		}
		return first;
	}

	/** The asked code, or the user's first; null when it is not the user's to see (function 1 areas). */
	private static String code(Call c, Tree t) {
		String code = c.str("code");
		Map<String, Object> areas = StubData.map(c.user, "functionarea");
		List<Object> mine = areas.containsKey("1") ? StubData.array(areas, "1") : StubData.array(c.user, "code");
		if (code.isEmpty()) {
			return mine.isEmpty() ? null : String.valueOf(mine.get(0));
		}
		for (Object m : mine) {
			if (t.under(code, String.valueOf(m))) {
				return code;
			}
		}
		return null;
	}

	/** The share of people still in poverty, as a fraction (4 places). */
	private static double ratio(Stats s) {
		return s.people == 0 ? 0.0 : Math.round((s.people - s.outPeople) * 10000.0 / s.people) / 10000.0;
	}

	private static String ratio(int part, int whole) {
		return whole == 0 ? "0%" : String.format("%.1f%%", part * 100.0 / whole);
	}

	/**
	 * {code?, year? (offset back from this year)} -> the statistics of HomeNewActivity/HomeActivity
	 * (PovertyStatusTask's fields).
	 */
	static Map<String, Object> povertyStatus(Call c) {
		Tree t = new Tree(c.data);
		String code = code(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		int year = thisYear() - (int) c.num("year", 0);
		Stats s = new Stats(c.data, t, code, year, false);
		Stats z = new Stats(c.data, t, code, year, true);
		Map<String, Object> r = Call.ok();
		r.put("pcounty", s.national + s.region);
		r.put("wzmpcounty", s.national);
		r.put("yzmpcounty", s.region);
		r.put("gppcounty", s.national);
		r.put("qppcounty", s.region);
		r.put("pdeepcounty", z.national);
		r.put("wzmpdeepcounty", z.national);
		r.put("yzmpdeepcounty", z.region);
		r.put("gpdeeppcounty", z.national);
		r.put("qpdeeppcounty", z.region);
		r.put("pvillage", s.keyVillage + s.demoVillage);
		r.put("wclpvillage", s.keyVillage);
		r.put("yclpvillage", s.demoVillage);
		r.put("dpvillage", z.keyVillage + z.demoVillage);
		r.put("wcldpvillage", z.keyVillage + z.demoVillage - z.clVillage);
		r.put("ycldpvillage", z.clVillage);
		r.put("pfamily", s.family);
		r.put("ppopulation", s.people);
		r.put("removepoor", s.outFamily);
		r.put("removemember", s.outPeople);
		r.put("poorfamily", s.family - s.outFamily);
		r.put("poorpopulation", s.people - s.outPeople);
		r.put("pratio", ratio(s));
		r.put("dpfamily", z.family);
		r.put("dppopulation", z.people);
		r.put("dpoorfamily", z.family - z.outFamily);
		r.put("dremovepoor", z.outFamily);
		r.put("dpoormember", z.people - z.outPeople);
		r.put("dremovemember", z.outPeople);
		r.put("zxpfamily", z.family);
		r.put("zxppeople", z.people);
		putMonitors(r, "", s);
		putMonitors(r, "zx", z);
		r.put("bzfxxcpeople", s.riskRemovedPeople);
		r.put("fxxcpratio", ratio(s.riskRemovedPeople, s.monitorPeople));
		r.put("fpzpfamily", s.fpzpFamily);
		r.put("helpercount", s.helpers.size());
		r.put("yearcount", thisYear() - firstYear(c.data) + 1);
		Map<String, Object> f = t.flags(code);
		if (t.level(code) == 2) {
			r.put("iszm", StubData.num(f, "iszm", 0));
		} else if (t.level(code) == 0) {
			r.put("iscl", StubData.num(f, "iscl", 0));
		}
		return r;
	}

	private static void putMonitors(Map<String, Object> r, String prefix, Stats s) {
		r.put(prefix + "monitorfamily", s.monitorFamily);
		r.put(prefix + "monitorpeople", s.monitorPeople);
		for (Map.Entry<String, int[]> e : s.monitor.entrySet()) {
			r.put(prefix + e.getKey() + "family", e.getValue()[0]);
			r.put(prefix + e.getKey() + "people", e.getValue()[1]);
		}
	}

	/** The drill-down items of CustomerPovertyActivity: title, its count, and its tabs of values (title, count). */
	private interface Count {
		int of(Stats s);
	}

	private static final Object[][] ITEMS = {
			{ "重点帮扶县(乡村振兴重点县)", (Count) s -> s.national + s.region, "国家重点帮扶县", (Count) s -> s.national, "自治区重点帮扶县", (Count) s -> s.region },
			{ "脱贫村(乡村振兴)", (Count) s -> s.keyVillage + s.demoVillage, "乡村振兴重点村", (Count) s -> s.keyVillage, "乡村振兴示范村", (Count) s -> s.demoVillage },
			{ "脱贫户", (Count) s -> s.family, "脱贫户", (Count) s -> s.family, "脱贫人口", (Count) s -> s.people },
			{ "监测户", (Count) s -> s.monitorFamily, "监测户", (Count) s -> s.monitorFamily, "监测人口", (Count) s -> s.monitorPeople },
			{ "脱贫不稳定户", (Count) s -> s.monitor.get("tpbwd")[0], "脱贫不稳定户", (Count) s -> s.monitor.get("tpbwd")[0], "脱贫不稳定人口", (Count) s -> s.monitor.get("tpbwd")[1] },
			{ "边缘易致贫户", (Count) s -> s.monitor.get("byyzp")[0], "边缘易致贫户", (Count) s -> s.monitor.get("byyzp")[0], "边缘易致贫人口", (Count) s -> s.monitor.get("byyzp")[1] },
			{ "突发严重困难户", (Count) s -> s.monitor.get("tfyzkn")[0], "突发严重困难户", (Count) s -> s.monitor.get("tfyzkn")[0], "突发严重困难人口", (Count) s -> s.monitor.get("tfyzkn")[1] } };

	/**
	 * {code, isdeep} -> items[{title, count, values[{title, count, list[{code, name, count, showvalue, color,
	 * canclick}]}]}]: each status at code (this year), by child division; a child with children and a count opens.
	 */
	static Map<String, Object> newChildsStatus(Call c) {
		Tree t = new Tree(c.data);
		String code = code(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		boolean deep = StubData.bool(c.body, "isdeep");
		int year = thisYear();
		Stats here = new Stats(c.data, t, code, year, deep);
		List<Stats> kids = new ArrayList<Stats>();
		for (String child : t.children(code)) {
			kids.add(new Stats(c.data, t, child, year, deep));
		}
		List<Object> items = new ArrayList<Object>();
		for (Object[] item : ITEMS) {
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("title", item[0]);
			it.put("count", ((Count) item[1]).of(here));
			List<Object> values = new ArrayList<Object>();
			for (int v = 2; v < item.length; v += 2) {
				Count count = (Count) item[v + 1];
				Map<String, Object> value = new LinkedHashMap<String, Object>();
				value.put("title", item[v]);
				value.put("count", count.of(here));
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < kids.size(); i++) {
					String child = t.children(code).get(i);
					int n = count.of(kids.get(i));
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("code", child);
					row.put("name", t.name(child));
					row.put("count", n);
					row.put("showvalue", "");
					row.put("color", "");
					row.put("canclick", n > 0 && !t.children(child).isEmpty());
					list.add(row);
				}
				value.put("list", list);
				values.add(value);
			}
			it.put("values", values);
			items.add(it);
		}
		Map<String, Object> r = Call.ok();
		r.put("items", items);
		return r;
	}

	/**
	 * {code, year? (offset)} -> cpstatus[{code, pcounty, pvillage, pfamily, ppopulation, pratio (fraction),
	 * removepoor, removemember, pdeepcounty}]: the statistics of each child division of code.
	 */
	static Map<String, Object> childStatus(Call c) {
		Tree t = new Tree(c.data);
		String code = code(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		int year = thisYear() - (int) c.num("year", 0);
		List<Object> out = new ArrayList<Object>();
		for (String child : t.children(code)) {
			Stats s = new Stats(c.data, t, child, year, false);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("code", child);
			row.put("pcounty", s.national + s.region);
			row.put("pvillage", s.keyVillage + s.demoVillage);
			row.put("pfamily", s.family);
			row.put("ppopulation", s.people);
			row.put("pratio", ratio(s));
			row.put("removepoor", s.outFamily);
			row.put("removemember", s.outPeople);
			row.put("pdeepcounty", new Stats(c.data, t, child, year, true).national);
			out.add(row);
		}
		Map<String, Object> r = Call.ok();
		r.put("cpstatus", out);
		return r;
	}

	/** What each chart type of HomeNewActivity (its PoorPieViewListener codes) counts; 2xx are in the deep scope. */
	private static final Map<Integer, Count> ITEM_TYPES = new HashMap<Integer, Count>();
	static {
		ITEM_TYPES.put(111, s -> s.national + s.region);
		ITEM_TYPES.put(112, s -> s.region);
		ITEM_TYPES.put(113, s -> s.national);
		ITEM_TYPES.put(114, s -> s.monitor.get("tpbwd")[0]);
		ITEM_TYPES.put(115, s -> s.monitor.get("tpbwd")[1]);
		ITEM_TYPES.put(116, s -> s.monitorFamily);
		ITEM_TYPES.put(117, s -> s.monitorPeople);
		ITEM_TYPES.put(121, s -> s.keyVillage + s.demoVillage);
		ITEM_TYPES.put(122, s -> s.demoVillage);
		ITEM_TYPES.put(123, s -> s.keyVillage);
		ITEM_TYPES.put(131, s -> s.family);
		ITEM_TYPES.put(132, s -> s.monitor.get("byyzp")[0]);
		ITEM_TYPES.put(133, s -> s.monitor.get("byyzp")[1]);
		ITEM_TYPES.put(141, s -> s.outPeople);
		ITEM_TYPES.put(142, s -> s.monitor.get("tfyzkn")[0]);
		ITEM_TYPES.put(143, s -> s.monitor.get("tfyzkn")[1]);
		ITEM_TYPES.put(118, ITEM_TYPES.get(116));
		ITEM_TYPES.put(119, ITEM_TYPES.get(117));
		ITEM_TYPES.put(211, ITEM_TYPES.get(113));
		ITEM_TYPES.put(213, ITEM_TYPES.get(114));
		ITEM_TYPES.put(221, ITEM_TYPES.get(112));
		ITEM_TYPES.put(222, ITEM_TYPES.get(115));
		ITEM_TYPES.put(223, ITEM_TYPES.get(132));
		ITEM_TYPES.put(231, ITEM_TYPES.get(131));
		ITEM_TYPES.put(232, ITEM_TYPES.get(133));
		ITEM_TYPES.put(233, ITEM_TYPES.get(142));
		ITEM_TYPES.put(241, s -> s.people);
		ITEM_TYPES.put(242, ITEM_TYPES.get(143));
	}

	/** {code, type} -> items[{code, count, state{value, color}}]: the chart type's count in each child division of code (this year). */
	static Map<String, Object> items(Call c) {
		Tree t = new Tree(c.data);
		String code = code(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		int type = (int) c.num("type", 0);
		Count count = ITEM_TYPES.get(type);
		if (count == null) {
			return Call.fail(400, "没有该统计项：" + type);
		}
		boolean deep = type >= 200 || type == 118 || type == 119;
		List<Object> out = new ArrayList<Object>();
		for (String child : t.children(code)) {
			Map<String, Object> state = new LinkedHashMap<String, Object>();
			state.put("value", "");
			state.put("color", "");
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("code", child);
			row.put("count", count.of(new Stats(c.data, t, child, thisYear(), deep)));
			row.put("state", state);
			out.add(row);
		}
		Map<String, Object> r = Call.ok();
		r.put("items", out);
		return r;
	}

	/** {code} -> infoarray[{year, removepoor, removemember}]: households and people out of poverty each year under code, from the first such year to this one. */
	static Map<String, Object> removeTrend(Call c) {
		Tree t = new Tree(c.data);
		String code = code(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		Map<Integer, int[]> byYear = new java.util.TreeMap<Integer, int[]>();
		for (Map<String, Object> h : c.data.list("households")) {
			int y = (int) StubData.num(h, "removepooryear", 0);
			if (y > 0 && t.under(StubData.str(h, "code"), code)) {
				int[] n = byYear.containsKey(y) ? byYear.get(y) : new int[2];
				n[0]++;
				n[1] += StubData.array(h, "members").size();
				byYear.put(y, n);
			}
		}
		List<Object> out = new ArrayList<Object>();
		if (!byYear.isEmpty()) {
			for (int y = byYear.keySet().iterator().next(); y <= thisYear(); y++) {
				int[] n = byYear.containsKey(y) ? byYear.get(y) : new int[2];
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("year", y);
				row.put("removepoor", n[0]);
				row.put("removemember", n[1]);
				out.add(row);
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("infoarray", out);
		return r;
	}

	/**
	 * {} -> title, content, funcname, layout (1 centre), function (HomeFucTipUtil's screen, -1 none): the tip for
	 * the user. One who may still choose households to help (selectfamily, below selectfamilynum) is sent to
	 * choose (5); one who helps households, to them (4); else no tip.
	 */
	static Map<String, Object> homeTip(Call c) {
		Map<String, Object> app = c.data.map("app");
		Map<String, Object> settings = c.user.containsKey("selectfamily") ? c.user : app;
		boolean select = StubData.bool(settings, "selectfamily");
		long most = StubData.num(c.user.containsKey("selectfamilynum") ? c.user : app, "selectfamilynum", 20);
		int helped = 0;
		for (Map<String, Object> h : c.data.list("households")) {
			helped += StubData.array(h, "helpers").contains(c.userid()) ? 1 : 0;
		}
		Map<String, Object> r = Call.ok();
		r.put("layout", 1);
		if (select && helped < most) {
			r.put("title", "选择帮扶对象");
			r.put("content", "您已选择" + helped + "户，还可选择" + (most - helped) + "户帮扶对象");
			r.put("funcname", "去选择");
			r.put("function", 5);
		} else if (helped > 0) {
			r.put("title", "我的帮扶对象");
			r.put("content", "您正在帮扶" + helped + "户");
			r.put("funcname", "查看");
			r.put("function", 4);
		} else {
			r.put("title", "");
			r.put("content", "");
			r.put("funcname", "");
			r.put("function", -1);
		}
		return r;
	}

	/** {} -> validdays: the days of this year on which the user checked in and out (the checks of data/checkcontact.json). */
	static Map<String, Object> validCheck(Call c) {
		Map<java.time.LocalDate, Integer> days = new HashMap<java.time.LocalDate, Integer>();
		for (Map<String, Object> m : c.data.list("checks")) {
			java.time.LocalDate day = CheckContactRoutes.day(CheckContactRoutes.time(m));
			if (c.userid().equals(StubData.str(m, "userid")) && day.getYear() == thisYear()) {
				int type = StubData.num(m, "type", 0) == 1 ? 2 : 1;
				days.put(day, days.containsKey(day) ? days.get(day) | type : type);
			}
		}
		int valid = 0;
		for (int both : days.values()) {
			valid += both == 3 ? 1 : 0;
		}
		Map<String, Object> r = Call.ok();
		r.put("validdays", valid);
		return r;
	}

	/** The longest feedback the app lets one type (FeedbackActivity: 200字以内). */
	static final int FEEDBACK_MAX = 200;

	/** {content, appinfos[], deviceinfo{}}: keeps the user's feedback. */
	static Map<String, Object> feedback(Call c) {
		String content = c.str("content");
		if (content.isEmpty() || content.length() > FEEDBACK_MAX) {
			return Call.fail(400, content.isEmpty() ? "反馈内容为空" : "反馈内容超过" + FEEDBACK_MAX + "字");
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("userid", c.userid());
		f.put("content", content);
		f.put("time", System.currentTimeMillis());
		f.put("deviceinfo", c.body.get("deviceinfo"));
		f.put("appinfos", c.body.get("appinfos"));
		c.data.list("feedbacks").add(f);
		return Call.ok();
	}

	/** One page of rows by the request's offset and limit, as list and hasmore. */
	private static Map<String, Object> page(Call c, List<Map<String, Object>> rows) {
		int offset = (int) Math.max(0, c.num("offset", 0));
		int limit = (int) c.num("limit", 20);
		int end = limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit);
		Map<String, Object> r = Call.ok();
		r.put("list", offset < end ? new ArrayList<Object>(rows.subList(offset, end)) : new ArrayList<Object>());
		r.put("hasmore", end < rows.size());
		return r;
	}

	/** A video row as DoVideoTask reads it: url is where the stand-in serves the video's bytes. */
	private static Map<String, Object> video(Call c, Map<String, Object> v) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "name", "content", "count", "picid", "time", "starttime", "finishtime" }) {
			if (v.containsKey(k)) {
				row.put(k, v.get(k));
			}
		}
		StubData.StoredFile f = c.data.files.get(StubData.str(v, "fileid"));
		row.put("url", f == null ? "" : c.server.fileUrl(f));
		return row;
	}

	/** {offset, limit} -> list[{id, url, name, content, count, picid, time}], hasmore: the recorded meetings, newest first. */
	static Map<String, Object> videoRecords(Call c) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(c.data.list("videorecords"));
		all.sort((a, b) -> Long.compare(StubData.num(b, "time", 0), StubData.num(a, "time", 0)));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : all) {
			rows.add(video(c, v));
		}
		return page(c, rows);
	}

	/** A meeting's start and finish: given, or counted from now by startminutes and minutes (then kept). */
	private static void times(Map<String, Object> m) {
		if (!m.containsKey("starttime")) {
			long minute = 60 * 1000L;
			long start = System.currentTimeMillis() / minute * minute + StubData.num(m, "startminutes", 0) * minute;
			m.put("starttime", start);
			m.put("finishtime", start + StubData.num(m, "minutes", 60) * minute);
		}
		m.put("time", m.get("starttime"));
	}

	/** {offset, limit} -> list[{id, url, name, content, count, picid, time, starttime, finishtime}], hasmore: the meetings not closed, latest start first. */
	static Map<String, Object> videoList(Call c) {
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.data.list("videomeetings")) {
			if (!StubData.bool(m, "closed")) {
				times(m);
				open.add(m);
			}
		}
		open.sort((a, b) -> Long.compare(StubData.num(b, "starttime", 0), StubData.num(a, "starttime", 0)));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : open) {
			rows.add(video(c, m));
		}
		return page(c, rows);
	}

	/** {id (the meeting number the SDK gave), name}: the user's new meeting, open from now. */
	static Map<String, Object> videoCreate(Call c) {
		String id = c.str("id");
		if (id.isEmpty() || c.str("name").isEmpty()) {
			return Call.fail(400, "会议号或会议主题为空");
		}
		if (c.data.find("videomeetings", "id", id) != null) {
			return Call.fail(400, "会议已存在");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", c.str("name"));
		m.put("content", "");
		m.put("count", 0);
		m.put("userid", c.userid());
		m.put("starttime", System.currentTimeMillis());
		m.put("finishtime", System.currentTimeMillis() + 60 * 60 * 1000L);
		m.put("closed", false);
		c.data.list("videomeetings").add(m);
		return Call.ok();
	}
}
