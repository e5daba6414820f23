package com.cyvonia.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the app's helpmeasure, guarantee, allsurvey, questionnaire, datacollection,
 * dataquality screens. Field names are the ones the app's tasks send and read (helpmeasure/task/*,
 * home/task/GetFundFromListTask, guarantee/task/GuaranteeTask, allsurvey/task/queryShowListTask,
 * datacollection/task/*, dataquality/task/GetDataQualitysTask). Households, their members
 * (members[].familyid is a member's code) and the users come from stubdata.json; the sections of
 * data/measure.json:
 * <ul>
 * <li>measures[{id, poorcode (household), membercode ("" = the whole household), type (help type
 * code), cost, starttime, endtime, createtime (ms), userid (who entered it), count, exeunit,
 * remark, fundfrom (code)}]: the help measures</li>
 * <li>fundsources[{code, name}]: basedata list 16 of /mobile/poor/basedata (the other lists are
 * poor.json's poorbasedata)</li>
 * <li>helpperiods[{poorcode, helperid (userid), startdate, enddate (0 = up to now)}]: paired
 * helpers of a household</li>
 * <li>tenassist[{poorcode, unitname, amount, projectcontent, year}]: ten-assist subsidies</li>
 * <li>guarantees[{year, poorcode, worriedeat, worriedwear (1 yes, 0 no), housearea,
 * housestructure, isdanger, dangerlevel, waterisisdifficult, waterissafety (1 yes, 2 no), education[{id,
 * membercode, membername, school, grade, support}], medicalcare[{id, membercode, membername,
 * disease, rescue, reimbursement}]}]: 两不愁三保障 per household and year</li>
 * <li>edgehouseholds[{code, name, division (village code), population, address}]: 边缘户 of the
 * survey list (its 贫困户 are the households)</li>
 * <li>datacollections[{id, name, logo (0-3), starttime, endtime (ms), url, submitted[userid]}];
 * datacollectionversion: the version of the to-do list</li>
 * <li>dataquality{approvaldate (ms), num{division code: score}}: data-quality scores</li>
 * </ul>
 */
final class MeasureRoutes {

	static final String HELP_MEASURE = "/mobile/assisttype/lookup";
	static final String REMOVE_MEASURE = "/mobile/assisttype/delete";
	static final String MODIFY_MEASURE = "/mobile/assisttype/modify";
	static final String TOTAL_OF_MEASURE = "/mobile/assisttype/costtotal";
	static final String TENASSIST_LIST = "/mobile/assisttype/tenassistlist";
	static final String FAMILY_PEOPLE = "/mobile/helper/familypeople";
	static final String POOR_BASEDATA = "/mobile/poor/basedata";
	static final String POOR_DETAIL_HELPERS = "/mobile/poor/helpers";
	static final String GUARANTEE_QUERY = "/mobile/guarantee/query";
	static final String GUARANTEE_ADD = "/mobile/guarantee/add";
	static final String GUARANTEE_QUERY_POOR = "/mobile/guarantee/querybypoor";
	static final String QUERY_SHOW_LIST = "/h5/queryshowlist";
	static final String DATA_COLLECTION = "/mobile/datacollection";
	static final String TODO_DATA_COLLECTION = "/mobile/tododatacollection";
	static final String CHECK_DATA_COLLECTION = "/mobile/checkdatacollection";
	static final String DATA_QUALITY = "/mobile/dataquality";

	static final int RET_NOT_FOUND = 201;
	static final int RET_NOT_ALLOWED = 202;
	static final int RET_BAD_INPUT = 203;

	private static final String[] STATES = { "", "未脱贫", "脱贫享受政策", "稳定脱贫" };

	private MeasureRoutes() {
	}

	static void register(StubServer s) {
		s.route(HELP_MEASURE, MeasureRoutes::helpMeasure);
		s.route(MODIFY_MEASURE, MeasureRoutes::modifyMeasure);
		s.route(REMOVE_MEASURE, MeasureRoutes::removeMeasure);
		s.route(TOTAL_OF_MEASURE, MeasureRoutes::totalOfMeasure);
		s.route(TENASSIST_LIST, MeasureRoutes::tenassistList);
		s.route(FAMILY_PEOPLE, MeasureRoutes::familyPeople);
		s.route(POOR_BASEDATA, MeasureRoutes::poorBasedata);
		s.route(POOR_DETAIL_HELPERS, MeasureRoutes::poorDetailHelpers);
		s.route(GUARANTEE_QUERY, MeasureRoutes::guaranteeQuery);
		s.route(GUARANTEE_QUERY_POOR, MeasureRoutes::guaranteeQueryPoor);
		s.route(GUARANTEE_ADD, MeasureRoutes::guaranteeAdd);
		s.webRoute(QUERY_SHOW_LIST, MeasureRoutes::queryShowList);
		s.route(DATA_COLLECTION, MeasureRoutes::dataCollection);
		s.route(TODO_DATA_COLLECTION, MeasureRoutes::todoDataCollection);
		s.route(CHECK_DATA_COLLECTION, MeasureRoutes::checkDataCollection);
		s.route(DATA_QUALITY, MeasureRoutes::dataQuality);
	}

	// ---- divisions and households

	/** Whether the division `code` is one of the user's divisions or lies below one. */
	static boolean inScope(Call c, String code) {
		List<Object> mine = StubData.array(c.user, "code");
		for (String p = code; p != null && !p.isEmpty(); p = parentOf(c.data, p)) {
			if (mine.contains(p)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the division `code` is `root` or lies below it. */
	static boolean under(StubData d, String code, String root) {
		for (String p = code; p != null && !p.isEmpty(); p = parentOf(d, p)) {
			if (p.equals(root)) {
				return true;
			}
		}
		return false;
	}

	private static String parentOf(StubData d, String code) {
		Map<String, Object> div = d.find("divisions", "code", code);
		return div == null ? null : StubData.str(div, "parent");
	}

	/** The user's households: the ones in the user's divisions, or helped by the user. */
	static List<Map<String, Object>> myHouseholds(Call c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : c.data.list("households")) {
			if (inScope(c, StubData.str(h, "code")) || StubData.array(h, "helpers").contains(c.userid())) {
				out.add(h);
			}
		}
		return out;
	}

	private static Map<String, Object> member(Map<String, Object> household, String membercode) {
		for (Object o : StubData.array(household, "members")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o;
			if (membercode.equals(StubData.str(m, "familyid"))) {
				return m;
			}
		}
		return null;
	}

	private static int typevalid(Call c) {
		Map<String, Object> app = c.data.map("app");
		return (int) StubData.num(c.user, "typevalid", StubData.num(app, "typevalid", -1));
	}

	/** Whether the user may still change or delete a measure: the user's own, within typevalid hours. */
	private static boolean canEdit(Call c, Map<String, Object> m) {
		if (!c.userid().equals(StubData.str(m, "userid"))) {
			return false;
		}
		int valid = typevalid(c);
		return valid < 0 || valid > 0 && System.currentTimeMillis() - StubData.num(m, "createtime", 0) < valid * 3600000L;
	}

	private static int yearOf(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		return cal.get(Calendar.YEAR);
	}

	// ---- help measures

	/**
	 * {id, helpid, year, tag, querytohouse | querytomember} -> list[{poorcode, name, familyid,
	 * householder, rolename, typelist[]}], one entry per help object (a member, or the whole
	 * household). id: a household (all its measures) or a member (that member's; with querytohouse
	 * the member's whole household); none: all of the user's households. helpid: only the measures
	 * that helper entered. year (not 0): the measures running in that year.
	 */
	static Map<String, Object> helpMeasure(Call c) {
		String id = c.str("id");
		String helpid = c.str("helpid");
		long year = c.num("year", 0);
		boolean toHouse = StubData.bool(c.body, "querytohouse");
		List<Map<String, Object>> households = new ArrayList<Map<String, Object>>();
		String onlyMember = null;
		if (id.isEmpty() || "null".equals(id)) {
			households = myHouseholds(c);
		} else {
			for (Map<String, Object> h : c.data.list("households")) {
				if (id.equals(StubData.str(h, "poorcode"))) {
					households.add(h);
				} else if (member(h, id) != null) {
					households.add(h);
					onlyMember = toHouse ? null : id;
				}
			}
		}
		Map<String, Map<String, Object>> entries = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> h : households) {
			String poorcode = StubData.str(h, "poorcode");
			for (Map<String, Object> m : c.data.list("measures")) {
				String membercode = StubData.str(m, "membercode");
				if (!poorcode.equals(StubData.str(m, "poorcode"))
						|| onlyMember != null && !onlyMember.equals(membercode)
						|| !helpid.isEmpty() && !"null".equals(helpid) && !helpid.equals(StubData.str(m, "userid"))
						|| year != 0 && (yearOf(StubData.num(m, "starttime", 0)) > year
								|| yearOf(StubData.num(m, "endtime", 0)) < year)) {
					continue;
				}
				String key = poorcode + "/" + membercode;
				Map<String, Object> e = entries.get(key);
				if (e == null) {
					Map<String, Object> who = membercode.isEmpty() ? null : member(h, membercode);
					e = new LinkedHashMap<String, Object>();
					e.put("poorcode", membercode);
					e.put("name", who == null ? StubData.str(h, "name") : StubData.str(who, "name"));
					e.put("familyid", poorcode);
					e.put("householder", StubData.str(h, "name"));
					e.put("rolename", who == null ? "全户" : StubData.str(who, "relationship"));
					e.put("typelist", new ArrayList<Object>());
					entries.put(key, e);
				}
				StubData.array(e, "typelist").add(measureRow(c, m));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("list", new ArrayList<Object>(entries.values()));
		return r;
	}

	private static Map<String, Object> measureRow(Call c, Map<String, Object> m) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "type", "cost", "starttime", "endtime", "createtime", "count", "exeunit", "remark" }) {
			t.put(k, m.get(k));
		}
		t.put("unit", unitOf(c, StubData.str(m, "type")));
		t.put("caneditor", canEdit(c, m));
		Map<String, Object> ff = new LinkedHashMap<String, Object>();
		ff.put("code", StubData.str(m, "fundfrom"));
		ff.put("name", nameOf(basedata(c.data, "16"), StubData.str(m, "fundfrom")));
		t.put("fundfrom", ff);
		return t;
	}

	/** The unit of a help type (from the help-type list, when the data holds one). */
	private static String unitOf(Call c, String type) {
		Map<String, Object> t = c.data.find("helptypes", "type", type);
		return t == null ? "" : StubData.str(t, "unit");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> basedata(StubData d, String id) {
		if ("16".equals(id)) {
			return d.list("fundsources");
		}
		return (List<Map<String, Object>>) (List<?>) StubData.array(d.map("poorbasedata"), id);
	}

	private static String nameOf(List<Map<String, Object>> list, String code) {
		for (Map<String, Object> b : list) {
			if (code.equals(StubData.str(b, "code"))) {
				return StubData.str(b, "name");
			}
		}
		return "";
	}

	/**
	 * {id?, poorcode?, familyid, type, cost, starttime, endtime, count, fundfrom, remark, exeunit}
	 * -> id. Without id a new measure of the user's household (and member); with id the user's own
	 * measure, within the editing time.
	 */
	static Map<String, Object> modifyMeasure(Call c) {
		String id = c.str("id");
		Map<String, Object> m;
		if (id.isEmpty()) {
			Map<String, Object> h = c.data.find("households", "poorcode", c.str("familyid"));
			if (h == null || !myHouseholds(c).contains(h)) {
				return Call.fail(RET_NOT_FOUND, "帮扶对象不存在");
			}
			String membercode = c.str("poorcode");
			if (!membercode.isEmpty() && member(h, membercode) == null) {
				return Call.fail(RET_NOT_FOUND, "帮扶对象不存在");
			}
			m = new LinkedHashMap<String, Object>();
			m.put("id", newId(c.data, "measures", "HM"));
			m.put("poorcode", StubData.str(h, "poorcode"));
			m.put("membercode", membercode);
			m.put("createtime", System.currentTimeMillis());
			m.put("userid", c.userid());
		} else {
			m = c.data.find("measures", "id", id);
			if (m == null) {
				return Call.fail(RET_NOT_FOUND, "该帮扶措施不存在");
			}
			if (!canEdit(c, m)) {
				return Call.fail(RET_NOT_ALLOWED, "已超过可编辑时间，不能修改");
			}
		}
		if (c.str("type").isEmpty() || c.str("fundfrom").isEmpty()) {
			return Call.fail(RET_BAD_INPUT, "帮扶措施和资金来源不能为空");
		}
		if (c.num("endtime", 0) < c.num("starttime", 0)) {
			return Call.fail(RET_BAD_INPUT, "结束时间不能早于开始时间");
		}
		for (String k : new String[] { "type", "fundfrom", "remark", "exeunit" }) {
			m.put(k, c.str(k));
		}
		for (String k : new String[] { "starttime", "endtime", "count" }) {
			m.put(k, c.num(k, 0));
		}
		Object cost = c.body.get("cost");
		m.put("cost", cost instanceof Number ? cost : 0);
		if (id.isEmpty()) {
			c.data.list("measures").add(m);
		}
		Map<String, Object> r = Call.ok();
		r.put("id", m.get("id"));
		return r;
	}

	/** {id} -> retcode: deletes the user's own measure within the editing time. */
	static Map<String, Object> removeMeasure(Call c) {
		Map<String, Object> m = c.data.find("measures", "id", c.str("id"));
		if (m == null) {
			return Call.fail(RET_NOT_FOUND, "该帮扶措施不存在");
		}
		if (!canEdit(c, m)) {
			return Call.fail(RET_NOT_ALLOWED, "已超过可删除时间，不能删除");
		}
		c.data.list("measures").remove(m);
		return Call.ok();
	}

	/** {id} -> list[{type, cost}]: a household's measure costs summed per help type. */
	static Map<String, Object> totalOfMeasure(Call c) {
		Map<String, Double> sums = new LinkedHashMap<String, Double>();
		for (Map<String, Object> m : c.data.list("measures")) {
			if (c.str("id").equals(StubData.str(m, "poorcode"))) {
				String type = StubData.str(m, "type");
				Object cost = m.get("cost");
				double v = cost instanceof Number ? ((Number) cost).doubleValue() : 0;
				sums.put(type, (sums.containsKey(type) ? sums.get(type) : 0) + v);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Double> e : sums.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("type", e.getKey());
			row.put("cost", e.getValue());
			list.add(row);
		}
		Map<String, Object> r = Call.ok();
		r.put("list", list);
		return r;
	}

	/** {poorcode} -> list[{moneycount, subsidylist[{unitname, amount, projectcontent, year}]}]: one card, newest year first. */
	static Map<String, Object> tenassistList(Call c) {
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		double sum = 0;
		for (Map<String, Object> t : c.data.list("tenassist")) {
			if (c.str("poorcode").equals(StubData.str(t, "poorcode"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "unitname", "amount", "projectcontent", "year" }) {
					row.put(k, StubData.str(t, k));
				}
				subs.add(row);
				sum += Double.parseDouble(StubData.str(t, "amount"));
			}
		}
		Collections.sort(subs, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return StubData.str(b, "year").compareTo(StubData.str(a, "year"));
			}
		});
		List<Object> list = new ArrayList<Object>();
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("moneycount", String.format("%.2f", sum));
		card.put("subsidylist", subs);
		list.add(card);
		Map<String, Object> r = Call.ok();
		r.put("list", list);
		return r;
	}

	/** {} -> poorfamilylist[{familyid, householder, memberlist[{id, name, idcardnum, role}]}]: the households the user helps. */
	static Map<String, Object> familyPeople(Call c) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> h : c.data.list("households")) {
			if (!StubData.array(h, "helpers").contains(c.userid())) {
				continue;
			}
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("familyid", StubData.str(h, "poorcode"));
			f.put("householder", StubData.str(h, "name"));
			List<Object> members = new ArrayList<Object>();
			for (Object o : StubData.array(h, "members")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> mem = (Map<String, Object>) o;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", StubData.str(mem, "familyid"));
				row.put("name", StubData.str(mem, "name"));
				row.put("idcardnum", StubData.str(mem, "idcardnum"));
				row.put("role", StubData.str(mem, "relationship"));
				members.add(row);
			}
			f.put("memberlist", members);
			list.add(f);
		}
		Map<String, Object> r = Call.ok();
		r.put("poorfamilylist", list);
		return r;
	}

	/** {basedataid} -> basedata[{code, name}]. */
	static Map<String, Object> poorBasedata(Call c) {
		Map<String, Object> r = Call.ok();
		r.put("basedata", basedata(c.data, String.valueOf(c.num("basedataid", 0))));
		return r;
	}

	/** {poorcode} -> helpperiod[{startdate, enddate, helperid, helperinfo[{key, value, isphone}]}], newest first. */
	static Map<String, Object> poorDetailHelpers(Call c) {
		List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : c.data.list("helpperiods")) {
			if (!c.str("poorcode").equals(StubData.str(p, "poorcode"))) {
				continue;
			}
			Map<String, Object> u = c.data.user(StubData.str(p, "helperid"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("startdate", StubData.num(p, "startdate", 0));
			row.put("enddate", StubData.num(p, "enddate", 0));
			row.put("helperid", StubData.str(p, "helperid"));
			List<Object> info = new ArrayList<Object>();
			info.add(info("姓名", StubData.str(u, "name"), false));
			info.add(info("单位", StubData.str(u, "unitname"), false));
			info.add(info("电话", StubData.str(u, "phone"), true));
			row.put("helperinfo", info);
			periods.add(row);
		}
		Collections.sort(periods, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(StubData.num(b, "startdate", 0), StubData.num(a, "startdate", 0));
			}
		});
		Map<String, Object> r = Call.ok();
		r.put("helpperiod", periods);
		return r;
	}

	private static Map<String, Object> info(String key, String value, boolean isphone) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("key", key);
		m.put("value", value);
		m.put("isphone", isphone);
		return m;
	}

	// ---- 两不愁三保障

	/** The household's record for the year, with the household's code and name ("worried" fields -1 when nothing is recorded). */
	private static Map<String, Object> guarantee(Call c, Map<String, Object> h, String year) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("poorcode", StubData.str(h, "poorcode"));
		out.put("name", StubData.str(h, "name"));
		out.put("worriedeat", -1);
		out.put("worriedwear", -1);
		Map<String, Object> g = record(c.data, StubData.str(h, "poorcode"), year);
		if (g != null) {
			for (Map.Entry<String, Object> e : g.entrySet()) {
				if (!"year".equals(e.getKey()) && !"poorcode".equals(e.getKey())) {
					out.put(e.getKey(), e.getValue());
				}
			}
		}
		return out;
	}

	private static Map<String, Object> record(StubData d, String poorcode, String year) {
		for (Map<String, Object> g : d.list("guarantees")) {
			if (poorcode.equals(StubData.str(g, "poorcode")) && year.equals(StubData.str(g, "year"))) {
				return g;
			}
		}
		return null;
	}

	/** {year} -> list[]: the user's households with their record for that year. */
	static Map<String, Object> guaranteeQuery(Call c) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> h : myHouseholds(c)) {
			list.add(guarantee(c, h, c.str("year")));
		}
		Map<String, Object> r = Call.ok();
		r.put("list", list);
		return r;
	}

	/** {year, poorcode} -> the household's record for that year, at the top level. */
	static Map<String, Object> guaranteeQueryPoor(Call c) {
		Map<String, Object> h = c.data.find("households", "poorcode", c.str("poorcode"));
		if (h == null || !myHouseholds(c).contains(h)) {
			return Call.fail(RET_NOT_FOUND, "该贫困户不存在");
		}
		Map<String, Object> r = Call.ok();
		r.putAll(guarantee(c, h, c.str("year")));
		return r;
	}

	/**
	 * {year, poorcode, worriedeat, worriedwear, education[], medicalcare[], deleducation[ids],
	 * delmedicalcare[ids]}: saves the record; rows without id are new, rows with id replace theirs.
	 */
	static Map<String, Object> guaranteeAdd(Call c) {
		Map<String, Object> h = c.data.find("households", "poorcode", c.str("poorcode"));
		if (h == null || !myHouseholds(c).contains(h)) {
			return Call.fail(RET_NOT_FOUND, "该贫困户不存在");
		}
		Map<String, Object> g = record(c.data, c.str("poorcode"), c.str("year"));
		if (g == null) {
			g = new LinkedHashMap<String, Object>();
			g.put("year", c.str("year"));
			g.put("poorcode", c.str("poorcode"));
			c.data.list("guarantees").add(g);
		}
		g.put("worriedeat", c.num("worriedeat", -1));
		g.put("worriedwear", c.num("worriedwear", -1));
		saveRows(c, g, "education", "deleducation", "E");
		saveRows(c, g, "medicalcare", "delmedicalcare", "Y");
		return Call.ok();
	}

	@SuppressWarnings("unchecked")
	private static void saveRows(Call c, Map<String, Object> g, String key, String delKey, String prefix) {
		List<Object> rows = StubData.array(g, key);
		g.put(key, rows);
		List<Object> del = StubData.array(c.body, delKey);
		for (Iterator<Object> it = rows.iterator(); it.hasNext();) {
			if (del.contains(StubData.str((Map<String, Object>) it.next(), "id"))) {
				it.remove();
			}
		}
		for (Object o : StubData.array(c.body, key)) {
			Map<String, Object> in = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			String id = StubData.str(in, "id");
			if (id.isEmpty()) {
				int n = rows.size() + 1;
				while (has(rows, prefix + n)) {
					n++;
				}
				in.put("id", prefix + n);
				rows.add(in);
				continue;
			}
			for (int i = 0; i < rows.size(); i++) {
				if (id.equals(StubData.str((Map<String, Object>) rows.get(i), "id"))) {
					rows.set(i, in);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean has(List<Object> rows, String id) {
		for (Object o : rows) {
			if (id.equals(StubData.str((Map<String, Object>) o, "id"))) {
				return true;
			}
		}
		return false;
	}

	// ---- 全面摸底大排查 (the plain-HTTP survey host)

	/**
	 * {offset, limit, type (0 贫困户, 1 边缘户), areacode, search, state (-1 all, 1-3), verifycontent}
	 * -> hasmore, list[{code, name, state (type 0), population, address}]: the households under
	 * areacode (else the user's divisions) whose name, code or address holds the search text.
	 */
	static Map<String, Object> queryShowList(Call c) {
		boolean edge = c.num("type", 0) == 1;
		String area = c.str("areacode");
		String search = c.str("search");
		long state = c.num("state", -1);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> h : c.data.list(edge ? "edgehouseholds" : "households")) {
			String division = StubData.str(h, edge ? "division" : "code");
			String code = StubData.str(h, edge ? "code" : "poorcode");
			if (!inScope(c, division) || !area.isEmpty() && !under(c.data, division, area)
					|| !edge && state > 0 && StubData.num(h, "state", 0) != state
					|| !search.isEmpty() && !(StubData.str(h, "name").contains(search) || code.contains(search)
							|| StubData.str(h, "address").contains(search))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("code", code);
			row.put("name", StubData.str(h, "name"));
			if (!edge) {
				int s = (int) StubData.num(h, "state", 0);
				row.put("state", s > 0 && s < STATES.length ? STATES[s] : "");
			}
			row.put("population", edge ? StubData.num(h, "population", 0) : StubData.array(h, "members").size());
			row.put("address", StubData.str(h, "address"));
			rows.add(row);
		}
		int offset = (int) Math.max(0, c.num("offset", 0));
		int limit = (int) c.num("limit", 20);
		int end = limit < 0 ? rows.size() : Math.min(rows.size(), offset + limit);
		Map<String, Object> r = Call.ok();
		r.put("hasmore", end < rows.size());
		r.put("list", offset < end ? new ArrayList<Object>(rows.subList(offset, end)) : new ArrayList<Object>());
		return r;
	}

	// ---- 数据采集

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** {type (0 填报中, 1 已结束)} -> datacollection[{logo, name, time, url, hassubmit}], latest end first. */
	static Map<String, Object> dataCollection(Call c) {
		boolean ended = c.num("type", 0) == 1;
		long now = System.currentTimeMillis();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : c.data.list("datacollections")) {
			long start = StubData.num(d, "starttime", 0);
			long end = StubData.num(d, "endtime", 0);
			if (ended ? end >= now : end < now || start > now) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("logo", StubData.num(d, "logo", 0));
			row.put("name", StubData.str(d, "name"));
			row.put("time", day(start) + " 至 " + day(end));
			row.put("url", StubData.str(d, "url"));
			row.put("hassubmit", StubData.array(d, "submitted").contains(c.userid()));
			row.put("endtime", end);
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(StubData.num(b, "endtime", 0), StubData.num(a, "endtime", 0));
			}
		});
		for (Map<String, Object> row : rows) {
			row.remove("endtime");
		}
		Map<String, Object> r = Call.ok();
		r.put("datacollection", rows);
		return r;
	}

	/**
	 * {version} -> version, changelist[{id, name}] (the collections open now that the user has not
	 * submitted), deletelist[ids] (the others); both empty when the app holds this version already.
	 */
	static Map<String, Object> todoDataCollection(Call c) {
		long version = StubData.num(c.data.root, "datacollectionversion", 1);
		List<Object> change = new ArrayList<Object>();
		List<Object> delete = new ArrayList<Object>();
		if (c.num("version", 0) != version) {
			long now = System.currentTimeMillis();
			for (Map<String, Object> d : c.data.list("datacollections")) {
				boolean open = StubData.num(d, "starttime", 0) <= now && now <= StubData.num(d, "endtime", 0);
				if (open && !StubData.array(d, "submitted").contains(c.userid())) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", StubData.str(d, "id"));
					row.put("name", StubData.str(d, "name"));
					change.add(row);
				} else {
					delete.add(StubData.str(d, "id"));
				}
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		r.put("changelist", change);
		r.put("deletelist", delete);
		return r;
	}

	/** {id} -> name, url of one collection. */
	static Map<String, Object> checkDataCollection(Call c) {
		Map<String, Object> d = c.data.find("datacollections", "id", c.str("id"));
		if (d == null) {
			return Call.fail(RET_NOT_FOUND, "该数据采集不存在");
		}
		Map<String, Object> r = Call.ok();
		r.put("name", StubData.str(d, "name"));
		r.put("url", StubData.str(d, "url"));
		return r;
	}

	// ---- 数据质量排名

	/**
	 * {areacode?} -> haspower, arealevel (the division's level), approvaldate, infoarray[{name, num
	 * (-1 = no score), areacode}] for the divisions right below areacode (else below the user's
	 * first division). Power: the division is the user's (or below) and a county or above.
	 */
	static Map<String, Object> dataQuality(Call c) {
		String code = c.str("areacode");
		if (code.isEmpty()) {
			List<Object> mine = StubData.array(c.user, "code");
			code = mine.isEmpty() ? "" : String.valueOf(mine.get(0));
		}
		Map<String, Object> div = c.data.find("divisions", "code", code);
		Map<String, Object> dq = c.data.map("dataquality");
		Map<String, Object> nums = StubData.map(dq, "num");
		boolean power = div != null && inScope(c, code) && StubData.num(div, "level", 0) >= 2;
		List<Object> info = new ArrayList<Object>();
		if (power) {
			for (Map<String, Object> d : c.data.list("divisions")) {
				if (code.equals(StubData.str(d, "parent"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("name", StubData.str(d, "name"));
					row.put("num", StubData.num(nums, StubData.str(d, "code"), -1));
					row.put("areacode", StubData.str(d, "code"));
					info.add(row);
				}
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("haspower", power);
		r.put("arealevel", div == null ? 0 : StubData.num(div, "level", 0));
		r.put("approvaldate", StubData.num(dq, "approvaldate", 0));
		r.put("infoarray", info);
		return r;
	}

	/** A new id for section `list`: prefix and the next free number. */
	private static String newId(StubData d, String list, String prefix) {
		Map<String, Boolean> used = new HashMap<String, Boolean>();
		for (Map<String, Object> m : d.list(list)) {
			used.put(StubData.str(m, "id"), Boolean.TRUE);
		}
		int n = d.list(list).size() + 1;
		while (used.containsKey(prefix + n)) {
			n++;
		}
		return prefix + n;
	}
}
