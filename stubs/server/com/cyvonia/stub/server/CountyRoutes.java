package com.cyvonia.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the app's countbasicinfo, helpcost, microfinance, onecard, Photovoltaic screens
 * (their task classes name the fields). Sections of data/county.json:
 * <ul>
 * <li>divisioninfo[{code, removepooryear (拟摘帽年度), leaveyear, financeinfo[], landinfo[], ydbqinfo[],
 * showcontent[] (leave-plan measures), helps[{helpname, helpunit}], helpunits[{unitcode, unitname,
 * unitnature}], teammates[{name, units, role, checkdays}], and for villages totalfamily, totalpeople, workpeople,
 * residents, lastyearaverincome, lastyeartotalincome, takeoff}] ([] are {key, value} rows)</li>
 * <li>projects[{id, areacode (village), unitcode, projectname, cost, date (ms)}]: help projects</li>
 * <li>help costs (helpcost) are the help measures (data/measure.json) of the households under the
 * code that run in the year, by the unit of the user who entered them (a bar with children, id
 * "unit:" + unitname), then by that user (id the userid, the helpid the measure screens filter by)</li>
 * <li>microfinance{approvaldate (ms, the day the loan data stands at), loans[{id, poorcode, amount,
 * bank, loandate, duedate (yyyy-MM-dd)}]}: loans are overdue (type 0) when due before that day, and
 * are due within 30 (type 2) or 60 days (type 3) after it</li>
 * <li>onecards[{poorcode, year, cycle, group[{title, money (a leaf's), source, date, prefix,
 * nextdirectory[] (the same, nested)}]}]: one-card payments of a household in a year; a group's
 * money is its own or its items' sum, the income the year's sum</li>
 * <li>stations[{powerstationcode, powerstationname, type (0 集中, 1 一站, 2 两站), areacode (where it
 * stands), scale (kW), villages[] (the villages it helps), basicinfo[], profitinfo[]}]: photovoltaic
 * stations; a station's 脱贫人口 is the people of the households of its villages</li>
 * </ul>
 * Counts come from the divisions and households (stubdata.json) and the monitors and division flags
 * (data/home.json) under the asked code, as HomeRoutes counts them.
 */
final class CountyRoutes {

	static final String SUMMARY = "/mobile/poverty/divisionsuminfo";
	static final String DETAIL = "/mobile/poverty/divisionbaseinfo";
	static final String MODIFY_BASE = "/mobile/country/modifyinfo";
	static final String MODIFY_REMOVE_PY = "/mobile/poverty/modifyremovepooryear";
	static final String OPE_PRO = "/mobile/project/operation";
	static final String HELP_COST = "/mobile/helpcost";
	static final String HELP_COST_YEAR = "/mobile/helpcostyear";
	static final String HELP_FAMILY_LIST = "/mobile/helpfamilylist";
	static final String MICROFINANCE = "/mobile/microfinance";
	static final String MICROFINANCE_DETAIL = "/mobile/microfinancedetail";
	static final String MICROFINANCE_BY_POOR = "/mobile/microfinancedetailbypoorcode";
	static final String NEW_CARD_DATA = "/mobile/onecard/newcarddata";
	static final String CARD_DATA_BY_POOR = "/mobile/onecard/getcarddatabypoorcode";
	static final String GFFP_AREA_LIST = "/mobile/gffparealist";
	static final String GFFP_AREA_DETAIL = "/mobile/gffpareadetail";
	static final String GFFP_SEARCH = "/mobile/gffpsearch";
	static final String GFFP_STATION_DETAIL = "/mobile/fggppowerstationdetail";

	static final int RET_NO_DIVISION = 106;
	static final int RET_NO_RIGHT = 107;
	static final int RET_BAD_INPUT = 108;

	private CountyRoutes() {
	}

	static void register(StubServer s) {
		s.route(SUMMARY, CountyRoutes::summary);
		s.route(DETAIL, CountyRoutes::detail);
		s.route(MODIFY_BASE, CountyRoutes::modifyBase);
		s.route(MODIFY_REMOVE_PY, CountyRoutes::modifyRemovePY);
		s.route(OPE_PRO, CountyRoutes::opePro);
		s.route(HELP_COST, CountyRoutes::helpCost);
		s.route(HELP_COST_YEAR, CountyRoutes::helpCostYear);
		s.route(HELP_FAMILY_LIST, CountyRoutes::helpFamilyList);
		s.route(MICROFINANCE, CountyRoutes::microfinance);
		s.route(MICROFINANCE_DETAIL, CountyRoutes::microfinanceDetail);
		s.route(MICROFINANCE_BY_POOR, CountyRoutes::microfinanceByPoor);
		s.route(NEW_CARD_DATA, CountyRoutes::newCardData);
		s.route(CARD_DATA_BY_POOR, CountyRoutes::cardDataByPoor);
		s.route(GFFP_AREA_LIST, CountyRoutes::gffpAreaList);
		s.route(GFFP_AREA_DETAIL, CountyRoutes::gffpAreaDetail);
		s.route(GFFP_SEARCH, CountyRoutes::gffpSearch);
		s.route(GFFP_STATION_DETAIL, CountyRoutes::gffpStationDetail);
	}

	// ---- helpers

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> kv(String key, Object value) {
		return row("key", key, "value", String.valueOf(value));
	}

	/** The division's entry of divisioninfo, made when absent. */
	private static Map<String, Object> info(StubData data, String code) {
		Map<String, Object> i = data.find("divisioninfo", "code", code);
		if (i == null) {
			i = row("code", code);
			data.list("divisioninfo").add(i);
		}
		return i;
	}

	/** code lies under one of the user's divisions for this function (FunctionArea's list). */
	static boolean mayUse(Call c, HomeRoutes.Tree t, String code, String function) {
		Map<String, Object> areas = StubData.map(c.user, "functionarea");
		for (Object m : areas.containsKey(function) ? StubData.array(areas, function) : StubData.array(c.user, "code")) {
			if (t.under(code, String.valueOf(m))) {
				return true;
			}
		}
		return false;
	}

	/** A village field summed over the villages under code. */
	private static long sum(StubData data, HomeRoutes.Tree t, String code, String field) {
		long n = 0;
		for (Map<String, Object> i : data.list("divisioninfo")) {
			String c = StubData.str(i, "code");
			if (t.level(c) == 0 && t.under(c, code)) {
				n += StubData.num(i, field, 0);
			}
		}
		return n;
	}

	static int poortype(HomeRoutes.Tree t, String code) {
		for (String p = code; p != null && !p.isEmpty(); p = t.parent.get(p)) {
			String key = StubData.str(t.flags(p), "keycounty");
			if (!key.isEmpty()) {
				return "national".equals(key) ? 1 : 2;
			}
		}
		return 0;
	}

	static int villagetype(HomeRoutes.Tree t, String code) {
		if (t.level(code) != 0) {
			return -1;
		}
		String vt = StubData.str(t.flags(code), "villagetype");
		return "key".equals(vt) ? 1 : "demo".equals(vt) ? 2 : 0;
	}

	/** One row of GetSummaryDivisionInfo's divisionlist. */
	private static Map<String, Object> summaryRow(StubData data, HomeRoutes.Tree t, String code) {
		HomeRoutes.Stats s = new HomeRoutes.Stats(data, t, code, HomeRoutes.thisYear(), false);
		Map<String, Object> i = info(data, code);
		Map<String, Object> r = row("code", code, "totalfamily", sum(data, t, code, "totalfamily"),
				"totalpeople", sum(data, t, code, "totalpeople"), "removefamily", s.outFamily, "removemember", s.outPeople,
				"povertyfamily", s.family, "povertypeople", s.people, "monitorfamily", s.monitorFamily,
				"monitormember", s.monitorPeople, "poortype", poortype(t, code), "villagetype", villagetype(t, code),
				"yeartakeoff", t.level(code) == 0 ? StubData.num(i, "takeoff", 0) : StubData.num(i, "removepooryear", 0));
		for (String type : new String[] { "tpbwd", "byyzp", "tfyzkn" }) {
			r.put(type + "family", s.monitor.get(type)[0]);
			r.put(type + "member", s.monitor.get(type)[1]);
		}
		return r;
	}

	// ---- countbasicinfo

	/** {code, ischildren} -> divisionlist[]: the division's counts, or its children's. */
	static Map<String, Object> summary(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = c.str("code");
		if (!t.byCode.containsKey(code) || !mayUse(c, t, code, "2") && !mayUse(c, t, code, "3")) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		List<Object> out = new ArrayList<Object>();
		if (StubData.bool(c.body, "ischildren")) {
			for (String child : t.children(code)) {
				out.add(summaryRow(c.data, t, child));
			}
		} else {
			out.add(summaryRow(c.data, t, code));
		}
		Map<String, Object> r = Call.ok();
		r.put("divisionlist", out);
		return r;
	}

	private static List<Object> rows(Map<String, Object> m, String key) {
		return StubData.array(m, key);
	}

	/**
	 * {code} -> divisioninfo{baseinfo, peopleinfo, financeinfo, landinfo, removepooryear, modifypower},
	 * villagetype, ydbqinfo, leavepplan, doublehelp, projectinfo.
	 */
	static Map<String, Object> detail(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = c.str("code");
		if (!t.byCode.containsKey(code) || !mayUse(c, t, code, "2") && !mayUse(c, t, code, "3")) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		StubData data = c.data;
		Map<String, Object> i = info(data, code);
		HomeRoutes.Stats s = new HomeRoutes.Stats(data, t, code, HomeRoutes.thisYear(), false);
		int level = t.level(code);
		List<Object> base = new ArrayList<Object>();
		if (level == 0) {
			base.add(kv("总户数", StubData.num(i, "totalfamily", 0) + "户"));
			base.add(kv("总人口", StubData.num(i, "totalpeople", 0) + "人"));
			base.add(kv("劳动力", StubData.num(i, "workpeople", 0) + "人"));
			base.add(kv("常住人口", StubData.num(i, "residents", 0) + "人"));
			base.add(kv("上年人均收入", i.get("lastyearaverincome") + "元"));
			base.add(kv("上年全部收入", i.get("lastyeartotalincome") + "元"));
			base.add(kv("脱贫年份", StubData.num(i, "takeoff", 0) + "年"));
		} else {
			base.add(kv("下辖区划", t.children(code).size() + "个"));
			base.add(kv("乡村户数", sum(data, t, code, "totalfamily") + "户"));
			base.add(kv("乡村人口", sum(data, t, code, "totalpeople") + "人"));
		}
		List<Object> people = new ArrayList<Object>();
		people.add(kv("建档立卡户数", s.family + "户"));
		people.add(kv("建档立卡人口", s.people + "人"));
		people.add(kv("已脱贫户数", s.outFamily + "户"));
		people.add(kv("已脱贫人口", s.outPeople + "人"));
		people.add(kv("监测户数", s.monitorFamily + "户"));
		people.add(kv("监测人口", s.monitorPeople + "人"));
		Map<String, Object> di = row("baseinfo", base, "peopleinfo", people, "financeinfo", rows(i, "financeinfo"),
				"landinfo", rows(i, "landinfo"), "removepooryear", StubData.str(i, "removepooryear"),
				"modifypower", mayUse(c, t, code, "4"));
		// The plan: households of the plan's year out of poverty.
		long year = StubData.num(i, "leaveyear", StubData.num(i, "removepooryear", 0));
		int family = 0;
		int member = 0;
		for (Map<String, Object> h : data.list("households")) {
			if (t.under(StubData.str(h, "code"), code) && year > 0 && StubData.num(h, "removepooryear", 0) == year) {
				family++;
				member += StubData.array(h, "members").size();
			}
		}
		// Help projects, by help unit of the division.
		List<Object> units = new ArrayList<Object>();
		double summary = 0;
		for (Object o : rows(i, "helpunits")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> u = (Map<String, Object>) o;
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> p : data.list("projects")) {
				if (code.equals(StubData.str(p, "areacode")) && StubData.str(u, "unitcode").equals(StubData.str(p, "unitcode"))) {
					list.add(p);
					summary += ((Number) p.get("cost")).doubleValue();
				}
			}
			units.add(row("unitcode", u.get("unitcode"), "unitname", u.get("unitname"), "projectlist", list));
		}
		Map<String, Object> r = Call.ok();
		r.put("divisioninfo", di);
		r.put("villagetype", villagetype(t, code));
		r.put("ydbqinfo", rows(i, "ydbqinfo"));
		r.put("leavepplan", row("leaveyear", year, "reducefamily", family, "reducepeople", member, "showcontent", rows(i, "showcontent")));
		r.put("doublehelp", row("helps", rows(i, "helps"), "helpunits", rows(i, "helpunits"), "teammates", rows(i, "teammates")));
		r.put("projectinfo", row("summary", summary, "unitarray", units));
		return r;
	}

	/** {code, takeoff, totalfamily, totalpeople, workpeople, residents, lastyearaverincome, lastyeartotalincome}. */
	static Map<String, Object> modifyBase(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = c.str("code");
		if (t.level(code) != 0 || !mayUse(c, t, code, "4")) {
			return Call.fail(RET_NO_RIGHT, "没有修改该村信息的权限");
		}
		Map<String, Object> i = info(c.data, code);
		for (String k : new String[] { "takeoff", "totalfamily", "totalpeople", "workpeople", "residents",
				"lastyearaverincome", "lastyeartotalincome" }) {
			if (c.body.containsKey(k)) {
				i.put(k, c.body.get(k));
			}
		}
		return Call.ok();
	}

	/** {code, removepooryear}: one of the years basedata 28 (stubdata.json) offers. */
	static Map<String, Object> modifyRemovePY(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = c.str("code");
		String year = c.str("removepooryear");
		if (!t.byCode.containsKey(code) || !mayUse(c, t, code, "4")) {
			return Call.fail(RET_NO_RIGHT, "没有修改该区划的权限");
		}
		boolean offered = false;
		for (Object o : StubData.array(StubData.map(c.data.map("basedata"), "28"), "basedata")) {
			offered |= o instanceof Map && year.equals(String.valueOf(((Map<?, ?>) o).get("code")));
		}
		if (!offered) {
			return Call.fail(RET_BAD_INPUT, "拟摘帽年度无效");
		}
		info(c.data, code).put("removepooryear", year);
		return Call.ok();
	}

	/** {operation 0 add / 1 edit / 2 delete, id, areacode, unitcode, helpproject, cost, date}. */
	static Map<String, Object> opePro(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		long op = c.num("operation", -1);
		Map<String, Object> p = op == 0 ? row() : c.data.find("projects", "id", c.str("id"));
		if (p == null) {
			return Call.fail(RET_BAD_INPUT, "该项目不存在");
		}
		String area = op == 0 ? c.str("areacode") : StubData.str(p, "areacode");
		if (!t.byCode.containsKey(area) || !mayUse(c, t, area, "4")) {
			return Call.fail(RET_NO_RIGHT, "没有修改该区划项目的权限");
		}
		if (op == 2) {
			c.data.list("projects").remove(p);
			return Call.ok();
		}
		if (op != 1 && op != 0 || c.str("helpproject").isEmpty()) {
			return Call.fail(RET_BAD_INPUT, "项目名称不能为空");
		}
		if (op == 0) {
			int n = c.data.list("projects").size() + 1;
			while (c.data.find("projects", "id", "PR" + n) != null) {
				n++;
			}
			p.put("id", "PR" + n);
			p.put("areacode", area);
			c.data.list("projects").add(p);
		}
		p.put("unitcode", c.str("unitcode"));
		p.put("projectname", c.str("helpproject"));
		p.put("cost", c.body.get("cost") instanceof Number ? c.body.get("cost") : 0);
		p.put("date", c.num("date", System.currentTimeMillis()));
		return Call.ok();
	}

	// ---- helpcost

	static int yearOf(long ms) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(ms);
		return cal.get(java.util.Calendar.YEAR);
	}

	/** The measures of the households under code that run in year, entered by a user of helpid (a unit or a user). */
	private static List<Map<String, Object>> costs(Call c, HomeRoutes.Tree t, String code, String helpid, long year) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : c.data.list("measures")) {
			Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(m, "poorcode"));
			Map<String, Object> u = c.data.user(StubData.str(m, "userid"));
			if (h == null || u == null || !t.under(StubData.str(h, "code"), code)
					|| yearOf(StubData.num(m, "starttime", 0)) > year || yearOf(StubData.num(m, "endtime", 0)) < year) {
				continue;
			}
			if (helpid.isEmpty() || helpid.equals("unit:" + StubData.str(u, "unitname")) || helpid.equals(StubData.str(u, "userid"))) {
				out.add(m);
			}
		}
		return out;
	}

	private static double cost(Map<String, Object> m) {
		Object v = m.get("cost");
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/** The asked code when it lies under the user's divisions, else null. */
	private static String costCode(Call c, HomeRoutes.Tree t) {
		String code = c.str("code");
		return t.byCode.containsKey(code) && mayUse(c, t, code, "") ? code : null;
	}

	private static String helpid(Call c) {
		String h = c.str("helpid");
		return "null".equals(h) ? "" : h;
	}

	/** {} -> years[]: the years the help measures run in, latest first. */
	static Map<String, Object> helpCostYear(Call c) {
		java.util.TreeSet<Integer> years = new java.util.TreeSet<Integer>(java.util.Collections.reverseOrder());
		for (Map<String, Object> m : c.data.list("measures")) {
			for (int y = yearOf(StubData.num(m, "starttime", 0)); y <= yearOf(StubData.num(m, "endtime", 0)); y++) {
				years.add(y);
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("years", new ArrayList<Object>(years));
		return r;
	}

	/** {code, helpid?, year} -> helpcostlist[{id, name, haschild, cost}]: by unit, or a unit's users. */
	static Map<String, Object> helpCost(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = costCode(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		String helpid = helpid(c);
		Map<String, Map<String, Object>> bars = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> m : costs(c, t, code, helpid, c.num("year", 0))) {
			Map<String, Object> u = c.data.user(StubData.str(m, "userid"));
			boolean byUnit = helpid.isEmpty();
			String id = byUnit ? "unit:" + StubData.str(u, "unitname") : StubData.str(u, "userid");
			Map<String, Object> bar = bars.get(id);
			if (bar == null) {
				bar = row("id", id, "name", StubData.str(u, byUnit ? "unitname" : "name"), "haschild", byUnit, "cost", 0.0);
				bars.put(id, bar);
			}
			bar.put("cost", (Double) bar.get("cost") + cost(m));
		}
		Map<String, Object> r = Call.ok();
		r.put("helpcostlist", new ArrayList<Object>(bars.values()));
		return r;
	}

	/**
	 * {code, helpid, year, limit, offset} -> helpcostfamilys[{name, id, familycost, personlist[{id, name,
	 * link, cost, ismany, ishouseholder}]}], hasmore. A measure of the whole household counts for its
	 * householder.
	 */
	static Map<String, Object> helpFamilyList(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = costCode(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		Map<String, Map<String, Object>> families = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Map<String, Object>> persons = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> m : costs(c, t, code, helpid(c), c.num("year", 0))) {
			Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(m, "poorcode"));
			String poorcode = StubData.str(h, "poorcode");
			Map<String, Object> f = families.get(poorcode);
			if (f == null) {
				f = row("name", StubData.str(h, "name"), "id", poorcode, "familycost", 0.0, "personlist", new ArrayList<Object>());
				families.put(poorcode, f);
			}
			Map<String, Object> member = null;
			for (Object o : StubData.array(h, "members")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> mm = (Map<String, Object>) o;
				String id = StubData.str(m, "membercode");
				if (id.isEmpty() ? "户主".equals(StubData.str(mm, "relationship")) : id.equals(StubData.str(mm, "familyid"))) {
					member = mm;
				}
			}
			if (member == null) {
				continue;
			}
			String key = poorcode + "/" + StubData.str(member, "familyid");
			Map<String, Object> p = persons.get(key);
			if (p == null) {
				p = row("id", StubData.str(member, "familyid"), "name", StubData.str(member, "name"), "link",
						StubData.str(member, "relationship"), "cost", 0.0, "ismany", false, "ishouseholder",
						"户主".equals(StubData.str(member, "relationship")), "count", 0);
				persons.put(key, p);
				StubData.array(f, "personlist").add(p);
			}
			p.put("cost", (Double) p.get("cost") + cost(m));
			p.put("count", (Integer) p.get("count") + 1);
			p.put("ismany", (Integer) p.get("count") > 1);
			f.put("familycost", (Double) f.get("familycost") + cost(m));
		}
		List<Object> all = new ArrayList<Object>(families.values());
		return page(c, all, "helpcostfamilys");
	}

	/** A page of list by offset/limit (a limit of 0 or less: all), with hasmore. */
	static Map<String, Object> page(Call c, List<Object> list, String key) {
		int offset = (int) Math.max(0, c.num("offset", 0));
		long limit = c.num("limit", 0);
		int end = limit <= 0 ? list.size() : (int) Math.min(list.size(), offset + limit);
		Map<String, Object> r = Call.ok();
		r.put(key, offset >= list.size() ? new ArrayList<Object>() : new ArrayList<Object>(list.subList(offset, end)));
		r.put("hasmore", end < list.size());
		return r;
	}

	// ---- microfinance

	private static final String[] LOAN_LISTS = { "overduelist", null, "thirtydayslist", "sixtydayslist" };
	private static final String[] LOAN_SUMS = { "overdueloans", null, "thirtydays", "sixtydays" };

	/** The loan's tab: 0 overdue, 2 due within 30 days, 3 within 60 days; a loan due within 30 days is in 2 and 3. */
	private static boolean inType(Map<String, Object> loan, long approval, int type) {
		long due;
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
			f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
			due = f.parse(StubData.str(loan, "duedate")).getTime();
		} catch (java.text.ParseException e) {
			return false;
		}
		long days = (due - approval) / (24 * 3600 * 1000L);
		return type == 0 ? due < approval : due >= approval && days <= (type == 2 ? 30 : type == 3 ? 60 : -1);
	}

	private static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** The loans of households under code (or of one household), of one tab. */
	private static List<Map<String, Object>> loans(Call c, HomeRoutes.Tree t, String code, String poorcode, int type) {
		Map<String, Object> mf = c.data.map("microfinance");
		long approval = StubData.num(mf, "approvaldate", 0);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : StubData.array(mf, "loans")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> l = (Map<String, Object>) o;
			Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(l, "poorcode"));
			if (h != null && inType(l, approval, type) && (poorcode.isEmpty() ? t.under(StubData.str(h, "code"), code)
					: poorcode.equals(StubData.str(h, "poorcode")))) {
				out.add(l);
			}
		}
		return out;
	}

	/** The asked area (the user's first division when none), or null when it is not the user's. */
	private static String area(Call c, HomeRoutes.Tree t) {
		String code = c.str("areacode");
		if (code.isEmpty()) {
			List<Object> mine = StubData.array(c.user, "code");
			code = mine.isEmpty() ? "" : String.valueOf(mine.get(0));
		}
		return t.byCode.containsKey(code) && mayUse(c, t, code, "") ? code : null;
	}

	private static Map<String, Object> loanSums(Call c, HomeRoutes.Tree t, String code, String poorcode) {
		Map<String, Object> r = Call.ok();
		r.put("approvaldate", StubData.num(c.data.map("microfinance"), "approvaldate", 0));
		for (int type : new int[] { 0, 2, 3 }) {
			double sum = 0;
			for (Map<String, Object> l : loans(c, t, code, poorcode, type)) {
				sum += ((Number) l.get("amount")).doubleValue();
			}
			r.put(LOAN_SUMS[type], money(sum));
		}
		return r;
	}

	/** {areacode} -> approvaldate, overdueloans, thirtydays, sixtydays, and per tab the child areas' [name, areacode, amount, count]. */
	static Map<String, Object> microfinance(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = area(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		Map<String, Object> r = loanSums(c, t, code, "");
		for (int type : new int[] { 0, 2, 3 }) {
			List<Object> rows = new ArrayList<Object>();
			for (String child : t.children(code)) {
				List<Map<String, Object>> ls = loans(c, t, child, "", type);
				double sum = 0;
				for (Map<String, Object> l : ls) {
					sum += ((Number) l.get("amount")).doubleValue();
				}
				if (!ls.isEmpty()) {
					rows.add(row("name", t.name(child), "areacode", child, "amount", money(sum), "count", String.valueOf(ls.size())));
				}
			}
			r.put(LOAN_LISTS[type], rows);
		}
		return r;
	}

	/** One loan as the app's key/value rows; the first key is the household's name. */
	private static Map<String, Object> loanRow(Call c, HomeRoutes.Tree t, Map<String, Object> l) {
		Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(l, "poorcode"));
		List<Object> info = new ArrayList<Object>();
		info.add(kv(StubData.str(h, "name"), t.name(StubData.str(h, "code"))));
		info.add(kv("贷款金额", money(((Number) l.get("amount")).doubleValue()) + "元"));
		info.add(kv("贷款银行", l.get("bank")));
		info.add(kv("放款日期", l.get("loandate")));
		info.add(kv("到期日期", l.get("duedate")));
		return row("poorcode", StubData.str(h, "poorcode"), "showinfo", info);
	}

	/** {areacode, poorcode, type, limit, offset} -> the sums, detail[{poorcode, showinfo}], hasmore. */
	static Map<String, Object> microfinanceDetail(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = area(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		String poorcode = c.str("poorcode");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> l : loans(c, t, code, poorcode, (int) c.num("type", 0))) {
			rows.add(loanRow(c, t, l));
		}
		Map<String, Object> r = page(c, rows, "detail");
		r.putAll(loanSums(c, t, code, poorcode));
		return r;
	}

	/** {poorcode} -> overduelist, thirtydayslist, sixtydayslist [{poorcode, showinfo}]: the household's loans by tab. */
	static Map<String, Object> microfinanceByPoor(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String poorcode = c.str("poorcode");
		Map<String, Object> h = c.data.find("households", "poorcode", poorcode);
		if (h == null) {
			return Call.fail(RET_BAD_INPUT, "该贫困户不存在");
		}
		Map<String, Object> r = Call.ok();
		for (int type : new int[] { 0, 2, 3 }) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> l : loans(c, t, "", poorcode, type)) {
				rows.add(loanRow(c, t, l));
			}
			r.put(LOAN_LISTS[type], rows);
		}
		return r;
	}

	// ---- onecard

	/** A copy of the group rows with each one's money summed from its items. */
	@SuppressWarnings("unchecked")
	private static List<Object> groups(List<Object> in, double[] total) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : in) {
			Map<String, Object> g = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			List<Object> items = StubData.array(g, "nextdirectory");
			double[] sum = { 0 };
			if (!items.isEmpty()) {
				g.put("nextdirectory", groups(items, sum));
				g.put("money", sum[0]);
			}
			total[0] += g.get("money") instanceof Number ? ((Number) g.get("money")).doubleValue() : 0;
			out.add(g);
		}
		return out;
	}

	private static Map<String, Object> card(Map<String, Object> h, Map<String, Object> card) {
		double[] income = { 0 };
		List<Object> group = groups(StubData.array(card, "group"), income);
		return row("poorcode", StubData.str(h, "poorcode"), "name", StubData.str(h, "name"), "year",
				String.valueOf(StubData.num(card, "year", 0)), "familynumber", StubData.array(h, "members").size(),
				"cycle", StubData.str(card, "cycle"), "income", income[0], "group", group);
	}

	/** {year} -> list[{poorcode, name, familynumber, cycle, income, group}]: that year's cards of the user's households. */
	static Map<String, Object> newCardData(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		long year = c.num("year", 0);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> oc : c.data.list("onecards")) {
			Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(oc, "poorcode"));
			if (h != null && StubData.num(oc, "year", 0) == year && mayUse(c, t, StubData.str(h, "code"), "")) {
				list.add(card(h, oc));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("list", list);
		return r;
	}

	/** {poorcode} -> list[{year, familynumber, cycle, income, group}]: the household's cards, latest year first. */
	static Map<String, Object> cardDataByPoor(Call c) {
		Map<String, Object> h = c.data.find("households", "poorcode", c.str("poorcode"));
		if (h == null) {
			return Call.fail(RET_BAD_INPUT, "该贫困户不存在");
		}
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> oc : c.data.list("onecards")) {
			if (StubData.str(h, "poorcode").equals(StubData.str(oc, "poorcode"))) {
				cards.add(oc);
			}
		}
		cards.sort((a, b) -> Long.compare(StubData.num(b, "year", 0), StubData.num(a, "year", 0)));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> oc : cards) {
			list.add(card(h, oc));
		}
		Map<String, Object> r = Call.ok();
		r.put("list", list);
		return r;
	}

	// ---- Photovoltaic

	private static final String[] STATION_LISTS = { "focusinfo", "oneinfo", "twoinfo" };
	private static final String[] STATION_NUMS = { "focusnum", "onenum", "twonum" };

	/** The people of the households of the station's villages. */
	private static int stationPoor(StubData data, Map<String, Object> st) {
		List<Object> villages = StubData.array(st, "villages");
		int n = 0;
		for (Map<String, Object> h : data.list("households")) {
			if (villages.contains(StubData.str(h, "code"))) {
				n += StubData.array(h, "members").size();
			}
		}
		return n;
	}

	private static List<Map<String, Object>> stations(Call c, HomeRoutes.Tree t, String code, int type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> st : c.data.list("stations")) {
			if ((type < 0 || StubData.num(st, "type", -1) == type) && t.under(StubData.str(st, "areacode"), code)) {
				out.add(st);
			}
		}
		return out;
	}

	private static Map<String, Object> stationRow(Call c, Map<String, Object> st) {
		return row("powerstationname", StubData.str(st, "powerstationname"), "powerstationcode",
				StubData.str(st, "powerstationcode"), "lookdetail", true, "poornum", String.valueOf(stationPoor(c.data, st)),
				"scale", StubData.num(st, "scale", 0) + "kW");
	}

	/** The stations of code by type as station rows, with their counts. */
	private static Map<String, Object> stationLists(Call c, HomeRoutes.Tree t, String code) {
		Map<String, Object> r = Call.ok();
		for (int type = 0; type < 3; type++) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> st : stations(c, t, code, type)) {
				rows.add(stationRow(c, st));
			}
			r.put(STATION_LISTS[type], rows);
			r.put(STATION_NUMS[type], String.valueOf(rows.size()));
		}
		return r;
	}

	/**
	 * {areacode} -> datatype, focusinfo/oneinfo/twoinfo, focusnum/onenum/twonum. Above a county
	 * (datatype 0) a row per child area with stations of the type [areaname, areacode, jumpchildarea
	 * (opens its children), lookdetail (a county: opens its stations), poornum, powerstationnum,
	 * scale]; at a county or below (datatype 1) the stations.
	 */
	static Map<String, Object> gffpAreaList(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = area(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		if (t.level(code) <= 2) {
			Map<String, Object> r = stationLists(c, t, code);
			r.put("datatype", 1);
			return r;
		}
		Map<String, Object> r = Call.ok();
		r.put("datatype", 0);
		for (int type = 0; type < 3; type++) {
			List<Object> rows = new ArrayList<Object>();
			for (String child : t.children(code)) {
				List<Map<String, Object>> sts = stations(c, t, child, type);
				if (sts.isEmpty()) {
					continue;
				}
				int poor = 0;
				long scale = 0;
				for (Map<String, Object> st : sts) {
					poor += stationPoor(c.data, st);
					scale += StubData.num(st, "scale", 0);
				}
				rows.add(row("areaname", t.name(child), "areacode", child, "jumpchildarea", t.level(child) >= 3,
						"lookdetail", t.level(child) == 2, "poornum", String.valueOf(poor), "powerstationnum",
						String.valueOf(sts.size()), "scale", scale + "kW"));
			}
			r.put(STATION_LISTS[type], rows);
			r.put(STATION_NUMS[type], String.valueOf(stations(c, t, code, type).size()));
		}
		return r;
	}

	/** {areacode} (a county) -> focusinfo/oneinfo/twoinfo station rows, focusnum/onenum/twonum. */
	static Map<String, Object> gffpAreaDetail(Call c) {
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		String code = area(c, t);
		if (code == null) {
			return Call.fail(RET_NO_DIVISION, "没有查看该区划的权限");
		}
		return stationLists(c, t, code);
	}

	/** {search} -> resultlist[station rows]: the user's stations whose name holds the text. */
	static Map<String, Object> gffpSearch(Call c) {
		String search = c.str("search");
		if (search.isEmpty()) {
			return Call.fail(RET_BAD_INPUT, "请输入电站名称");
		}
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> st : c.data.list("stations")) {
			if (StubData.str(st, "powerstationname").contains(search) && mayUse(c, t, StubData.str(st, "areacode"), "")) {
				rows.add(stationRow(c, st));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("resultlist", rows);
		return r;
	}

	/**
	 * {powerstationcode} -> villagelist[{areacode, areaname, lookdetail (the user's), poornum}],
	 * basicinfo (scale, place, villages, then the data's), profitinfo.
	 */
	static Map<String, Object> gffpStationDetail(Call c) {
		Map<String, Object> st = c.data.find("stations", "powerstationcode", c.str("powerstationcode"));
		if (st == null) {
			return Call.fail(RET_BAD_INPUT, "该电站不存在");
		}
		HomeRoutes.Tree t = new HomeRoutes.Tree(c.data);
		List<Object> villages = new ArrayList<Object>();
		for (Object v : StubData.array(st, "villages")) {
			String code = String.valueOf(v);
			int people = 0;
			for (Map<String, Object> h : c.data.list("households")) {
				if (code.equals(StubData.str(h, "code"))) {
					people += StubData.array(h, "members").size();
				}
			}
			villages.add(row("areacode", code, "areaname", t.name(code), "lookdetail", mayUse(c, t, code, ""),
					"poornum", people + "人"));
		}
		List<Object> basic = new ArrayList<Object>();
		basic.add(kv("装机容量", StubData.num(st, "scale", 0) + "kW"));
		basic.add(kv("所在地区", t.name(StubData.str(st, "areacode"))));
		basic.add(kv("受益村数", villages.size() + "个"));
		basic.add(kv("受益人口", stationPoor(c.data, st) + "人"));
		basic.addAll(StubData.array(st, "basicinfo"));
		Map<String, Object> r = Call.ok();
		r.put("villagelist", villages);
		r.put("basicinfo", basic);
		r.put("profitinfo", StubData.array(st, "profitinfo"));
		return r;
	}
}
