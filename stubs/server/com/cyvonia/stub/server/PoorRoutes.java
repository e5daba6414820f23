package com.cyvonia.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The endpoints of the app's poor, helperpoor screens: the household list (all, mine, nearby, one
 * household, a helper's), the household's indicators (definitions and values), saving and deleting
 * a household, base-data options, data revision, the legacy detail, and the helpers' confirmation
 * of their households (QueryPoors gives a zip holding a SQLite poor.db, CheckPoor, AffirmPoor).
 * Field names are the ones poor/task/* and helperpoor/task/* send and read.
 * <p>
 * Sections of data/poor.json (the households themselves are stubdata.json's "households"):
 * <ul>
 * <li>poordefinitionversion; poordefinitions[]: the indicators as PoorIndicator gives them
 * (0 base data, 1 family members, 2 income with sub-indicators, 3 living conditions); an item's
 * value is a household field for state, cause, code, address and removepooryear_id, a member field
 * for the members' items, else poorvalues</li>
 * <li>poorbasedata{basedataid: [{code, name, parentcode?}]}: the options of the base-data items</li>
 * <li>poorvalues{poorcode: {itemid: value as PoorReplace sends it, "subindicator:itemid" for income,
 * needdel, members{familyid: {idcard}}}}</li>
 * <li>poorrevisions[{poorcode, errors[{arguid, edguid, title, info[{key,value}]}],
 * feedbackrecords[{errortitle, createtime, info[]}]}]: data errors of households and the feedback
 * given on them</li>
 * </ul>
 * A household reaches the standard when one of its help logs (helplogs[]) is accepted.
 */
final class PoorRoutes {

	static final String POOR_LIST = "/mobile/poor/list";
	static final String POOR_DETAIL = "/mobile/poor/detail";
	static final String POOR_DELETE = "/mobile/poor/delete";
	static final String POOR_REPLACE = "/mobile/poor/replace";
	static final String POOR_INDICATOR = "/mobile/poor/indicator";
	static final String POOR_REVISION = "/mobile/poor/revisioninfo";
	static final String POOR_SUBMIT = "/mobile/poor/submitrevision";
	static final String BASEDATA = "/mobile/basedata";
	static final String QUERY_POORS = "/mobile/helper/poors";
	static final String AFFIRM_POOR = "/mobile/helper/affirm";
	static final String CHECK_POOR = "/mobile/helper/check";

	/** The household list's function (FunctionArea). */
	static final String FUNCTION_POOR = "6";
	/** "Nearby": households within this many kilometres, nearest first. */
	static final double NEARBY_KM = 100;
	/** Base-data id whose options are the members of the household named by `filter`. */
	static final String BASEDATA_MEMBERS = "21";
	/** Items of the base indicator kept on the household itself. */
	private static final String[] HOUSEHOLD_ITEMS = { "state", "cause", "code", "address", "removepooryear_id" };

	private PoorRoutes() {
	}

	static void register(StubServer s) {
		s.route(POOR_LIST, PoorRoutes::poorList);
		s.route(POOR_DETAIL, PoorRoutes::poorDetail);
		s.route(POOR_DELETE, PoorRoutes::poorDelete);
		s.route(POOR_REPLACE, PoorRoutes::poorReplace);
		s.route(POOR_INDICATOR, PoorRoutes::poorIndicator);
		s.route(POOR_REVISION, PoorRoutes::revisionInfo);
		s.route(POOR_SUBMIT, PoorRoutes::submitRevision);
		s.route(QUERY_POORS, PoorRoutes::queryPoors);
		s.route(CHECK_POOR, PoorRoutes::checkPoor);
		s.route(AFFIRM_POOR, PoorRoutes::affirmPoor);
		// Base data is shared with the help logs (basedatatype): those requests go on to the route
		// registered before this one.
		final Route earlier = registered(s, BASEDATA);
		s.route(BASEDATA, c -> c.body.containsKey("basedataid") || earlier == null ? baseData(c) : earlier.handle(c));
	}

	@SuppressWarnings("unchecked")
	private static Route registered(StubServer s, String path) {
		try {
			Field f = StubServer.class.getDeclaredField("routes");
			f.setAccessible(true);
			return ((Map<String, Route>) f.get(s)).get(path);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	// ---- the data

	private static String str(Map<String, Object> m, String k) {
		return StubData.str(m, k);
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The parent of every division code. */
	private static Map<String, String> parents(StubData d) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Map<String, Object> div : d.list("divisions")) {
			p.put(str(div, "code"), str(div, "parent"));
		}
		return p;
	}

	/** Whether division `code` is `area` or lies below it. */
	private static boolean under(Map<String, String> parents, String code, String area) {
		for (String p = code; p != null && !p.isEmpty(); p = parents.get(p)) {
			if (p.equals(area)) {
				return true;
			}
		}
		return false;
	}

	/** The divisions the user may see in the household function. */
	private static List<Object> userArea(Call c) {
		Map<String, Object> areas = StubData.map(c.user, "functionarea");
		return areas.containsKey(FUNCTION_POOR) ? StubData.array(areas, FUNCTION_POOR) : StubData.array(c.user, "code");
	}

	private static boolean inUserArea(Call c, Map<String, String> parents, Map<String, Object> h) {
		for (Object a : userArea(c)) {
			if (under(parents, str(h, "code"), String.valueOf(a))) {
				return true;
			}
		}
		return false;
	}

	/** Whether an area lies within the user's divisions or above one of them. */
	private static boolean overlaps(Call c, Map<String, String> parents, String area) {
		for (Object a : userArea(c)) {
			if (under(parents, area, String.valueOf(a)) || under(parents, String.valueOf(a), area)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> values(StubData d, String poorcode) {
		return StubData.map(StubData.map(d.root, "poorvalues"), poorcode);
	}

	private static boolean helps(Map<String, Object> h, String userid) {
		return StubData.array(h, "helpers").contains(userid);
	}

	private static boolean onlyHelper(Call c) {
		return StubData.num(c.user, "role", 0) == 1;
	}

	/** An accepted help log of the household. */
	private static boolean reachStandard(StubData d, String poorcode) {
		for (Map<String, Object> log : d.list("helplogs")) {
			if (poorcode.equals(str(log, "poorcode")) && StubData.bool(log, "acceptance")) {
				return true;
			}
		}
		return false;
	}

	private static String firstCode(Object v) {
		if (v instanceof List) {
			return ((List<?>) v).isEmpty() ? "" : String.valueOf(((List<?>) v).get(0));
		}
		return v == null ? "" : String.valueOf(v);
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double dbl(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	/** One row of the household list as PoorListTask reads it. */
	private static Map<String, Object> listRow(Call c, Map<String, Object> h, String distance) {
		String code = str(h, "poorcode");
		Map<String, Object> v = values(c.data, code);
		boolean mine = helps(h, c.userid());
		return row("poorcode", code, "name", str(h, "name"), "fileid", str(h, "fileid"),
				"familynumber", StubData.array(h, "members").size(), "state", StubData.num(h, "state", 0),
				"cause", str(h, "cause"), "helpcount", StubData.array(h, "helpers").size(), "expecttime", 0,
				"address", str(h, "address"), "distance", distance, "modifyenable", mine || !onlyHelper(c),
				"delenable", !onlyHelper(c), "needdel", StubData.bool(v, "needdel"),
				"reachstandard", reachStandard(c.data, code), "lat", dbl(h, "lat"), "lng", dbl(h, "lng"),
				"removepooryear", StubData.num(h, "removepooryear", 0));
	}

	// ---- the household list

	/**
	 * {poorcode} -> that household; {accountid} -> the households that helper helps; else the
	 * households of the user's area (or of areacode within it; an areacode beside it is refused), mine only with ismine, filtered by
	 * search (name, code or address), state (>= 0), signstate (>= 0), onlyreachstandard; nearby with
	 * lat/lng: within NEARBY_KM, nearest first, with their distance. Paged by offset/limit (-1 all).
	 */
	static Map<String, Object> poorList(Call c) {
		Map<String, String> parents = parents(c.data);
		String poorcode = c.str("poorcode");
		String account = c.str("accountid");
		String area = c.str("areacode");
		String search = c.str("search");
		long state = c.body.containsKey("state") ? c.num("state", -1) : -1;
		long sign = c.body.containsKey("signstate") ? c.num("signstate", -1) : -1;
		boolean mine = StubData.bool(c.body, "ismine");
		boolean nearby = StubData.bool(c.body, "nearby");
		double lat = c.body.get("lat") instanceof Number ? ((Number) c.body.get("lat")).doubleValue() : 0;
		double lng = c.body.get("lng") instanceof Number ? ((Number) c.body.get("lng")).doubleValue() : 0;
		if (!area.isEmpty() && !overlaps(c, parents, area)) {
			return Call.fail(403, "没有查看该区域的权限");
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		final Map<Map<String, Object>, Double> dist = new IdentityHashMap<Map<String, Object>, Double>();
		for (Map<String, Object> h : c.data.list("households")) {
			if (!poorcode.isEmpty()) {
				if (poorcode.equals(str(h, "poorcode"))) {
					found.add(h);
				}
				continue;
			}
			if (!account.isEmpty()) {
				if (helps(h, account)) {
					found.add(h);
				}
				continue;
			}
			if (!inUserArea(c, parents, h) || !area.isEmpty() && !under(parents, str(h, "code"), area)
					|| mine && !helps(h, c.userid())) {
				continue;
			}
			if (!search.isEmpty() && !(str(h, "name").contains(search) || str(h, "poorcode").contains(search)
					|| str(h, "address").contains(search))) {
				continue;
			}
			if (state >= 0 && StubData.num(h, "state", -1) != state
					|| sign >= 0 && !String.valueOf(sign).equals(firstCode(values(c.data, str(h, "poorcode")).get("signstate")))
					|| StubData.bool(c.body, "onlyreachstandard") && !reachStandard(c.data, str(h, "poorcode"))) {
				continue;
			}
			if (nearby) {
				double d = km(lat, lng, dbl(h, "lat"), dbl(h, "lng"));
				if (d > NEARBY_KM) {
					continue;
				}
				dist.put(h, d);
			}
			found.add(h);
		}
		if (nearby) {
			Collections.sort(found, (a, b) -> Double.compare(dist.get(a), dist.get(b)));
		}
		int offset = (int) Math.max(0, c.num("offset", 0));
		int limit = (int) c.num("limit", -1);
		int end = limit < 0 ? found.size() : Math.min(found.size(), offset + limit);
		List<Object> out = new ArrayList<Object>();
		for (int i = offset; i < end; i++) {
			Map<String, Object> h = found.get(i);
			out.add(listRow(c, h, nearby ? String.format("%.1fkm", dist.get(h)) : ""));
		}
		Map<String, Object> r = Call.ok();
		r.put("poorlist", out);
		r.put("hasmore", end < found.size());
		return r;
	}

	// ---- base data

	private static List<Map<String, Object>> options(StubData d, String basedataid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : StubData.array(StubData.map(d.root, "poorbasedata"), basedataid)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o;
			out.add(m);
		}
		return out;
	}

	private static String optionName(StubData d, String basedataid, String code) {
		for (Map<String, Object> o : options(d, basedataid)) {
			if (code.equals(str(o, "code"))) {
				return str(o, "name");
			}
		}
		return "";
	}

	private static String optionCode(StubData d, String basedataid, String name) {
		for (Map<String, Object> o : options(d, basedataid)) {
			if (name.equals(str(o, "name"))) {
				return str(o, "code");
			}
		}
		return "";
	}

	/** {basedataid, filter} -> basedata[{code,name,parentcode}], istree, familyleadercode. */
	static Map<String, Object> baseData(Call c) {
		String id = String.valueOf(c.num("basedataid", -1));
		List<Object> out = new ArrayList<Object>();
		boolean tree = false;
		if (BASEDATA_MEMBERS.equals(id)) {
			Map<String, Object> h = c.data.find("households", "poorcode", c.str("filter"));
			for (Object o : StubData.array(h, "members")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) o;
				out.add(row("code", str(m, "familyid"), "name", str(m, "name"), "parentcode", ""));
			}
		} else if (StubData.map(c.data.root, "poorbasedata").containsKey(id)) {
			for (Map<String, Object> o : options(c.data, id)) {
				tree |= !str(o, "parentcode").isEmpty();
				out.add(row("code", str(o, "code"), "name", str(o, "name"), "parentcode", str(o, "parentcode")));
			}
		} else {
			return Call.fail(404, "基础数据不存在");
		}
		Map<String, Object> r = Call.ok();
		r.put("basedata", out);
		r.put("istree", tree);
		r.put("familyleadercode", "1".equals(id) ? leaderCode(c.data) : "");
		return r;
	}

	// ---- indicators

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Object list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (list instanceof List) {
			for (Object o : (List<Object>) list) {
				if (o instanceof Map) {
					out.add((Map<String, Object>) o);
				}
			}
		}
		return out;
	}

	private static Map<String, Object> indicator(StubData d, String id) {
		for (Map<String, Object> ind : d.list("poordefinitions")) {
			if (id.equals(str(ind, "indicatorid"))) {
				return ind;
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	private static String leaderCode(StubData d) {
		return str(indicator(d, "0"), "relationshipownercode");
	}

	private static Map<String, Object> item(List<Map<String, Object>> items, String itemid) {
		for (Map<String, Object> it : items) {
			if (itemid.equals(str(it, "itemid"))) {
				return it;
			}
		}
		return null;
	}

	private static String basedataid(Map<String, Object> item) {
		return String.valueOf(StubData.num(StubData.map(item, "itemrule"), "basedataid", -1));
	}

	/** A stored value in the reply's form for its item ([{code,name}] for options, rows for groups). */
	private static Object replyValue(StubData d, Map<String, Object> item, Object stored) {
		long type = StubData.num(item, "inputtype", 1);
		if (type == 0 || type == 5) {
			List<Object> out = new ArrayList<Object>();
			List<?> codes = stored instanceof List ? (List<?>) stored : Collections.singletonList(stored);
			for (Object code : codes) {
				String name = type == 5 ? str(d.find("divisions", "code", code), "name")
						: BASEDATA_MEMBERS.equals(basedataid(item)) ? memberName(d, String.valueOf(code))
						: optionName(d, basedataid(item), String.valueOf(code));
				out.add(row("code", String.valueOf(code), "name", name));
			}
			return out;
		}
		return stored;
	}

	private static String memberName(StubData d, String familyid) {
		for (Map<String, Object> h : d.list("households")) {
			for (Map<String, Object> m : maps(h.get("members"))) {
				if (familyid.equals(str(m, "familyid"))) {
					return str(m, "name");
				}
			}
		}
		return "";
	}

	/** {itemid, itemvalue[, itemdetail]} of one item, or null when nothing is stored for it. */
	private static Map<String, Object> replyItem(StubData d, Map<String, Object> item, Object stored) {
		if (stored == null) {
			return null;
		}
		if (StubData.num(item, "inputtype", 1) != 6) {
			return row("itemid", str(item, "itemid"), "itemvalue", replyValue(d, item, stored));
		}
		List<Map<String, Object>> details = maps(item.get("itemdetail"));
		List<Object> shown = new ArrayList<Object>();
		List<Object> rows = new ArrayList<Object>();
		for (Object r : stored instanceof List ? (List<?>) stored : new ArrayList<Object>()) {
			List<Object> cells = new ArrayList<Object>();
			Object rowShown = null;
			for (Map<String, Object> cell : maps(r)) {
				Map<String, Object> def = item(details, str(cell, "itemid"));
				if (def != null) {
					Map<String, Object> v = replyItem(d, def, cell.get("itemvalue"));
					if (v == null) {
						continue;
					}
					cells.add(v);
					if (StubData.num(def, "inputtype", 1) == 0 && v.get("itemvalue") instanceof List
							&& !((List<?>) v.get("itemvalue")).isEmpty()) {
						rowShown = ((List<?>) v.get("itemvalue")).get(0);
					}
				}
			}
			shown.add(rowShown == null ? row("code", "", "name", "") : rowShown);
			rows.add(cells);
		}
		return row("itemid", str(item, "itemid"), "itemvalue", shown, "itemdetail", rows);
	}

	/** The stored value of a base-indicator item that lives on the household. */
	private static Object householdValue(StubData d, Map<String, Object> h, String itemid) {
		switch (itemid) {
			case "state":
				return Collections.singletonList(String.valueOf(StubData.num(h, "state", 0)));
			case "cause":
				return Collections.singletonList(optionCode(d, "3", str(h, "cause")));
			case "code":
				return Collections.singletonList(str(h, "code"));
			case "address":
				return str(h, "address");
			default:
				return StubData.num(h, "removepooryear", 0) > 0 ? StubData.num(h, "removepooryear", 0) : null;
		}
	}

	private static List<Object> replyItems(StubData d, Map<String, Object> ind, Map<String, Object> h, Map<String, Object> v, String prefix) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> it : maps(ind.get("items"))) {
			String id = str(it, "itemid");
			Object stored = prefix.isEmpty() && java.util.Arrays.asList(HOUSEHOLD_ITEMS).contains(id)
					? householdValue(d, h, id) : v.get(prefix + id);
			Map<String, Object> r = replyItem(d, it, stored);
			if (r != null) {
				out.add(r);
			}
		}
		return out;
	}

	/** A member's stored value for a family-member item. */
	private static Object memberValue(StubData d, Map<String, Object> m, Map<String, Object> extra, String itemid) {
		switch (itemid) {
			case "name":
				return str(m, "name");
			case "relationship":
				return Collections.singletonList(optionCode(d, "1", str(m, "relationship")));
			case "gender":
				return Collections.singletonList(optionCode(d, "5", str(m, "gender")));
			case "age":
				return m.get("age");
			default:
				return extra.get(itemid);
		}
	}

	/** {poorcode, version} -> version, definitions (when the app's version differs), values[]. */
	static Map<String, Object> poorIndicator(Call c) {
		long version = StubData.num(c.data.root, "poordefinitionversion", 1);
		String code = c.str("poorcode");
		Map<String, Object> h = code.isEmpty() ? null : c.data.find("households", "poorcode", code);
		if (!code.isEmpty() && h == null) {
			return Call.fail(404, "该帮扶对象不存在");
		}
		List<Object> values = new ArrayList<Object>();
		if (h != null) {
			Map<String, Object> v = values(c.data, code);
			Map<String, Object> base = row("indicatorid", "0", "fileid", str(h, "fileid"),
					"familynumber", StubData.array(h, "members").size(), "helpcount", StubData.array(h, "helpers").size(),
					"state", StubData.num(h, "state", 0));
			base.put("indicatorvalue", replyItems(c.data, indicator(c.data, "0"), h, v, ""));
			values.add(base);
			List<Object> families = new ArrayList<Object>();
			Map<String, Object> memberExtra = StubData.map(v, "members");
			for (Map<String, Object> m : maps(h.get("members"))) {
				List<Object> info = new ArrayList<Object>();
				for (Map<String, Object> it : maps(indicator(c.data, "1").get("items"))) {
					Map<String, Object> r = replyItem(c.data, it,
							memberValue(c.data, m, StubData.map(memberExtra, str(m, "familyid")), str(it, "itemid")));
					if (r != null) {
						info.add(r);
					}
				}
				families.add(row("familyid", str(m, "familyid"), "familyinfo", info));
			}
			values.add(row("indicatorid", "1", "families", families));
			List<Object> subs = new ArrayList<Object>();
			for (Map<String, Object> sub : maps(indicator(c.data, "2").get("subindicator"))) {
				subs.add(row("indicatorid", str(sub, "indicatorid"),
						"indicatorvalue", replyItems(c.data, sub, h, v, str(sub, "indicatorid") + ":")));
			}
			values.add(row("indicatorid", "2", "indicatorvalue", new ArrayList<Object>(), "subindicatorvalue", subs));
			values.add(row("indicatorid", "3", "indicatorvalue", replyItems(c.data, indicator(c.data, "3"), h, v, "")));
		}
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		if (c.num("version", 0) != version) {
			r.put("definitions", c.data.list("poordefinitions"));
		}
		r.put("values", values);
		return r;
	}

	// ---- saving and deleting

	/** Writes sent items ({itemid, itemvalue}) of one indicator: household fields or stored values. */
	private static void writeItems(StubData d, Map<String, Object> h, Map<String, Object> v, List<Map<String, Object>> sent, String prefix) {
		for (Map<String, Object> it : sent) {
			String id = str(it, "itemid");
			Object val = it.get("itemvalue");
			if (prefix.isEmpty() && "state".equals(id)) {
				h.put("state", Long.parseLong(firstCode(val).isEmpty() ? "0" : firstCode(val)));
			} else if (prefix.isEmpty() && "cause".equals(id)) {
				h.put("cause", optionName(d, "3", firstCode(val)));
			} else if (prefix.isEmpty() && "code".equals(id)) {
				h.put("code", firstCode(val));
			} else if (prefix.isEmpty() && "address".equals(id)) {
				h.put("address", String.valueOf(val));
			} else if (!id.isEmpty()) {
				v.put(prefix + id, val);
			}
		}
	}

	/**
	 * {poorcode?, changes[{indicatorid, items[], subindicator[{indicatorid, items}], recognitionyear,
	 * removepooryear}], families[{familyid ("" new), items[]}], delfamilies[familyid]} -> poorcode,
	 * familyids[{familyid, idcard}] of the new members. Without poorcode a household is added in the
	 * user's first division.
	 */
	static Map<String, Object> poorReplace(Call c) {
		String code = c.str("poorcode");
		Map<String, Object> h;
		if (code.isEmpty()) {
			List<Object> area = userArea(c);
			h = row("poorcode", "", "name", "", "code", area.isEmpty() ? "" : String.valueOf(area.get(0)), "address", "",
					"state", 1, "cause", "", "lat", 0, "lng", 0, "fileid", "", "removepooryear", "",
					"helpers", new ArrayList<Object>(), "members", new ArrayList<Object>());
			int n = c.data.list("households").size() + 1;
			do {
				code = String.format("P%s%03d", str(h, "code"), n++);
			} while (c.data.find("households", "poorcode", code) != null);
			h.put("poorcode", code);
			if (onlyHelper(c)) {
				StubData.array(h, "helpers").add(c.userid());
			}
			c.data.list("households").add(h);
		} else {
			h = c.data.find("households", "poorcode", code);
			if (h == null) {
				return Call.fail(404, "该帮扶对象不存在");
			}
			if (!inUserArea(c, parents(c.data), h) || onlyHelper(c) && !helps(h, c.userid())) {
				return Call.fail(403, "没有修改该帮扶对象的权限");
			}
		}
		Map<String, Object> v = values(c.data, code);
		for (Map<String, Object> ch : maps(c.body.get("changes"))) {
			writeItems(c.data, h, v, maps(ch.get("items")), "");
			for (Map<String, Object> sub : maps(ch.get("subindicator"))) {
				writeItems(c.data, h, v, maps(sub.get("items")), str(sub, "indicatorid") + ":");
			}
			if (ch.containsKey("removepooryear")) {
				long y = StubData.num(ch, "removepooryear", 0);
				h.put("removepooryear", y > 0 ? String.valueOf(y) : "");
			}
			if (ch.containsKey("recognitionyear")) {
				v.put("recognitionyear_id", StubData.num(ch, "recognitionyear", 0));
			}
			for (String photo : new String[] { "poorfileid", "housefileid" }) {
				if (ch.containsKey(photo)) {
					v.put(photo, str(ch, photo));
				}
			}
		}
		List<Object> members = StubData.array(h, "members");
		h.put("members", members);
		Set<String> deleted = new HashSet<String>();
		for (Object id : StubData.array(c.body, "delfamilies")) {
			deleted.add(String.valueOf(id));
		}
		for (Map<String, Object> m : maps(members)) {
			if (deleted.contains(str(m, "familyid"))) {
				members.remove(m);
			}
		}
		List<Object> newIds = new ArrayList<Object>();
		Map<String, Object> extras = StubData.map(v, "members");
		for (Map<String, Object> f : maps(c.body.get("families"))) {
			String fid = str(f, "familyid");
			Map<String, Object> m = null;
			for (Map<String, Object> old : maps(members)) {
				if (!fid.isEmpty() && fid.equals(str(old, "familyid"))) {
					m = old;
				}
			}
			boolean added = m == null;
			if (added) {
				fid = "M" + code + "-" + (members.size() + deleted.size() + 1);
				m = row("familyid", fid, "name", "", "relationship", "", "gender", "", "age", 0);
				members.add(m);
			}
			Map<String, Object> extra = StubData.map(extras, fid);
			for (Map<String, Object> it : maps(f.get("items"))) {
				String id = str(it, "itemid");
				Object val = it.get("itemvalue");
				if ("name".equals(id)) {
					m.put("name", String.valueOf(val));
				} else if ("relationship".equals(id)) {
					m.put("relationship", optionName(c.data, "1", firstCode(val)));
				} else if ("gender".equals(id)) {
					m.put("gender", optionName(c.data, "5", firstCode(val)));
				} else if ("age".equals(id)) {
					m.put("age", val);
				} else if (!id.isEmpty()) {
					extra.put(id, val);
				}
			}
			if (leaderCode(c.data).equals(optionCode(c.data, "1", str(m, "relationship")))) {
				h.put("name", str(m, "name"));
			}
			if (added) {
				newIds.add(row("familyid", fid, "idcard", str(extra, "idcard")));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("poorcode", code);
		r.put("familyids", newIds);
		return r;
	}

	/** {poorcode}: removes the household (not for users who are only helpers). */
	static Map<String, Object> poorDelete(Call c) {
		Map<String, Object> h = c.data.find("households", "poorcode", c.str("poorcode"));
		if (h == null) {
			return Call.fail(404, "该帮扶对象不存在");
		}
		if (onlyHelper(c) || !inUserArea(c, parents(c.data), h)) {
			return Call.fail(403, "没有删除该帮扶对象的权限");
		}
		c.data.list("households").remove(h);
		StubData.map(c.data.root, "poorvalues").remove(c.str("poorcode"));
		return Call.ok();
	}

	// ---- the legacy detail

	private static Map<String, Object> line(String key, Object value, boolean br) {
		return row("key", key, "value", String.valueOf(value), "br", br);
	}

	/**
	 * {poorid} -> basic[{title, alignment, list[{key,value,br}]}] (base data, living conditions, help),
	 * family{title, familyinfo[]}.
	 */
	static Map<String, Object> poorDetail(Call c) {
		Map<String, Object> h = c.data.find("households", "poorcode", c.str("poorid"));
		if (h == null) {
			return Call.fail(404, "该帮扶对象不存在");
		}
		Map<String, Object> v = values(c.data, str(h, "poorcode"));
		String[] states = { "已脱贫", "脱贫不稳定", "边缘易致贫", "突发严重困难" };
		int state = (int) StubData.num(h, "state", 0);
		List<Object> lines = new ArrayList<Object>();
		lines.add(line("户主", str(h, "name"), false));
		lines.add(line("状态", state >= 0 && state < states.length ? states[state] : "", false));
		lines.add(line("致贫原因", str(h, "cause"), false));
		lines.add(line("家庭人口", StubData.array(h, "members").size() + "人", false));
		lines.add(line("联系电话", str(v, "phone"), false));
		lines.add(line("家庭住址", str(h, "address"), true));
		List<Object> basic = new ArrayList<Object>();
		basic.add(row("title", "基本信息", "alignment", 0, "list", lines));
		List<Object> living = new ArrayList<Object>();
		living.add(line("住房面积", v.containsKey("housearea") ? v.get("housearea") + "平方米" : "无", false));
		living.add(line("牲畜存栏", StubData.num(v, "livestock", 0) + "头", false));
		basic.add(row("title", "生产生活条件", "alignment", 0, "list", living));
		List<Object> help = new ArrayList<Object>();
		List<String> names = new ArrayList<String>();
		for (Object u : StubData.array(h, "helpers")) {
			names.add(str(c.data.user(String.valueOf(u)), "name"));
		}
		help.add(line("帮扶责任人", names.isEmpty() ? "无" : String.join("、", names), false));
		int logs = 0;
		for (Map<String, Object> log : c.data.list("helplogs")) {
			logs += str(h, "poorcode").equals(str(log, "poorcode")) && !StubData.bool(log, "deleted") ? 1 : 0;
		}
		help.add(line("帮扶日志", logs + "篇", false));
		basic.add(row("title", "帮扶情况", "alignment", 0, "list", help));
		List<Object> info = new ArrayList<Object>();
		for (Map<String, Object> m : maps(h.get("members"))) {
			List<Object> ml = new ArrayList<Object>();
			ml.add(line("年龄", StubData.num(m, "age", 0) + "岁", false));
			info.add(row("name", str(m, "name"), "relationship", str(m, "relationship"), "gender", str(m, "gender"),
					"alignment", 0, "list", ml));
		}
		Map<String, Object> r = Call.ok();
		r.put("basic", basic);
		r.put("family", row("title", "家庭成员", "familyinfo", info));
		return r;
	}

	// ---- data revision

	/** {} -> type (0 list, 1 no errors, 2 no households of mine), poorlist[] of my households with errors. */
	static Map<String, Object> revisionInfo(Call c) {
		boolean any = false;
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> h : c.data.list("households")) {
			if (!helps(h, c.userid())) {
				continue;
			}
			any = true;
			String code = str(h, "poorcode");
			Map<String, Object> rev = c.data.find("poorrevisions", "poorcode", code);
			if (rev == null || StubData.array(rev, "errors").isEmpty()) {
				continue;
			}
			Map<String, Object> v = values(c.data, code);
			String idcard = "";
			for (Map<String, Object> m : maps(h.get("members"))) {
				if ("户主".equals(str(m, "relationship"))) {
					idcard = str(StubData.map(StubData.map(v, "members"), str(m, "familyid")), "idcard");
				}
			}
			List<Object> errors = new ArrayList<Object>();
			for (Map<String, Object> e : maps(rev.get("errors"))) {
				errors.add(row("title", str(e, "title"), "arguid", str(e, "arguid"), "edguid", str(e, "edguid"),
						"info", StubData.array(e, "info")));
			}
			out.add(row("icon", str(h, "fileid"), "poorcode", code, "name", str(h, "name"), "state", StubData.num(h, "state", 0),
					"idcard", idcard, "familynum", StubData.array(h, "members").size(),
					"helpnum", StubData.array(h, "helpers").size(), "cause", str(h, "cause"), "telphone", str(v, "phone"),
					"errorreason", errors, "feedbackrecords", StubData.array(rev, "feedbackrecords")));
		}
		Map<String, Object> r = Call.ok();
		r.put("type", !any ? 2 : out.isEmpty() ? 1 : 0);
		r.put("poorlist", out);
		return r;
	}

	/** {poorcode, arguid, edguid, content}: the error is answered; -> the feedback record made. */
	static Map<String, Object> submitRevision(Call c) {
		Map<String, Object> rev = c.data.find("poorrevisions", "poorcode", c.str("poorcode"));
		Map<String, Object> error = null;
		for (Map<String, Object> e : maps(rev == null ? null : rev.get("errors"))) {
			if (c.str("arguid").equals(str(e, "arguid")) && c.str("edguid").equals(str(e, "edguid"))) {
				error = e;
			}
		}
		if (error == null) {
			return Call.fail(404, "该错误信息不存在或已反馈");
		}
		if (c.str("content").isEmpty()) {
			return Call.fail(400, "反馈内容不能为空");
		}
		StubData.array(rev, "errors").remove(error);
		List<Object> info = new ArrayList<Object>();
		info.add(row("key", "反馈内容", "value", c.str("content")));
		Map<String, Object> record = row("errortitle", str(error, "title"), "createtime", System.currentTimeMillis(), "info", info);
		List<Object> records = StubData.array(rev, "feedbackrecords");
		rev.put("feedbackrecords", records);
		records.add(0, record);
		Map<String, Object> r = Call.ok();
		r.putAll(record);
		return r;
	}

	// ---- helpers confirming their households

	/** The households of the user's area, by code. */
	private static List<Map<String, Object>> areaHouseholds(Call c) {
		Map<String, String> parents = parents(c.data);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : c.data.list("households")) {
			if (inUserArea(c, parents, h)) {
				out.add(h);
			}
		}
		return out;
	}

	/**
	 * {version} -> version (of the area's households as the table holds them), url of poor.zip
	 * (poor.db, table poor) when the app's version differs, poorids[] the user already helps.
	 */
	static Map<String, Object> queryPoors(Call c) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		List<Object> mine = new ArrayList<Object>();
		for (Map<String, Object> h : areaHouseholds(c)) {
			boolean helped = helps(h, c.userid());
			rows.add(new String[] { str(h, "poorcode"), str(h, "name"), str(h, "code"),
					String.valueOf(StubData.num(h, "state", 0)), helped ? "1" : "0" });
			if (helped) {
				mine.add(str(h, "poorcode"));
			}
		}
		long version = 1;
		for (String[] r : rows) {
			version = 31 * version + String.join("|", r).hashCode();
		}
		version = Math.abs(version % 1000000000L) + 1;
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		r.put("poorids", mine);
		r.put("url", "");
		if (c.num("version", 0) != version) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream out = new ZipOutputStream(zip);
			out.putNextEntry(new ZipEntry("poor.db"));
			out.write(PoorDb.write(rows));
			out.closeEntry();
			out.close();
			byte[] bytes = zip.toByteArray();
			StubData.StoredFile f = c.data.newFile(null, StubData.md5(bytes), bytes.length, 0, c.userid(), c.data.token());
			f.bytes = bytes;
			f.committed = true;
			r.put("url", c.server.fileUrl(f));
		}
		return r;
	}

	/**
	 * {poors[ids]} -> selectids[{id, username, phone}]: the chosen households another helper already helps
	 * (not those the user helps already, with others or alone).
	 */
	static Map<String, Object> checkPoor(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Object id : StubData.array(c.body, "poors")) {
			Map<String, Object> h = c.data.find("households", "poorcode", id);
			if (helps(h, c.userid())) {
				continue;
			}
			for (Object helper : StubData.array(h, "helpers")) {
				if (!c.userid().equals(String.valueOf(helper))) {
					Map<String, Object> u = c.data.user(String.valueOf(helper));
					out.add(row("id", String.valueOf(id), "username", str(u, "name"), "phone", str(u, "phone")));
					break;
				}
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("selectids", out);
		return r;
	}

	/** {poors[ids]}: of the area's households, the user now helps exactly these (none: all cancelled). */
	static Map<String, Object> affirmPoor(Call c) {
		Set<String> chosen = new HashSet<String>();
		for (Object id : StubData.array(c.body, "poors")) {
			chosen.add(String.valueOf(id));
		}
		for (Map<String, Object> h : areaHouseholds(c)) {
			List<Object> helpers = StubData.array(h, "helpers");
			h.put("helpers", helpers);
			helpers.remove(c.userid());
			if (chosen.contains(str(h, "poorcode"))) {
				helpers.add(c.userid());
			}
		}
		return Call.ok();
	}

	/**
	 * A SQLite 3 file holding one table poor(poorid, name, code, state, affirmed, phonetic,
	 * wholespell, simplespell, memo), all TEXT: page 1 the schema, page 2 the table's root (a leaf,
	 * or an interior page over leaves 3..n).
	 */
	static final class PoorDb {
		static final int PAGE = 4096;
		static final String SQL = "CREATE TABLE poor(poorid TEXT, name TEXT, code TEXT, state TEXT, affirmed TEXT, "
				+ "phonetic TEXT, wholespell TEXT, simplespell TEXT, memo TEXT)";

		private PoorDb() {
		}

		static void varint(ByteArrayOutputStream o, long v) {
			byte[] b = new byte[9];
			int n = 0;
			do {
				b[n++] = (byte) ((v & 0x7f) | 0x80);
				v >>>= 7;
			} while (v != 0);
			b[0] &= 0x7f;
			for (int i = n - 1; i >= 0; i--) {
				o.write(b[i]);
			}
		}

		/** A record of text values (null for an empty one) and, where given, one small integer. */
		static byte[] record(Object... cols) {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Object col : cols) {
				// An Integer column is always written with serial type 1, one signed byte, so only
				// values from -128 to 127 read back as written; SQLite itself picks a wider serial
				// type when the value needs it.
				if (col instanceof Integer) {
					varint(head, 1);
					body.write((Integer) col);
				} else if (col == null) {
					varint(head, 0);
				} else {
					byte[] t = ((String) col).getBytes(StandardCharsets.UTF_8);
					varint(head, t.length * 2L + 13);
					body.write(t, 0, t.length);
				}
			}
			ByteArrayOutputStream rec = new ByteArrayOutputStream();
			int size = head.size() + 1;
			if (size > 127) {
				size++;
			}
			varint(rec, size);
			rec.write(head.toByteArray(), 0, head.size());
			rec.write(body.toByteArray(), 0, body.size());
			return rec.toByteArray();
		}

		static byte[] cell(long rowid, byte[] rec) {
			ByteArrayOutputStream c = new ByteArrayOutputStream();
			varint(c, rec.length);
			varint(c, rowid);
			c.write(rec, 0, rec.length);
			return c.toByteArray();
		}

		/** A b-tree page: its header at `at`, cells from the page's end. */
		static byte[] page(byte[] p, int at, int type, List<byte[]> cells, int rightmost) {
			int hdr = type == 0x05 ? 12 : 8;
			int end = PAGE;
			for (int i = 0; i < cells.size(); i++) {
				byte[] c = cells.get(i);
				end -= c.length;
				System.arraycopy(c, 0, p, end, c.length);
				p[at + hdr + 2 * i] = (byte) (end >> 8);
				p[at + hdr + 2 * i + 1] = (byte) end;
			}
			p[at] = (byte) type;
			p[at + 3] = (byte) (cells.size() >> 8);
			p[at + 4] = (byte) cells.size();
			p[at + 5] = (byte) (end >> 8);
			p[at + 6] = (byte) end;
			if (type == 0x05) {
				for (int i = 0; i < 4; i++) {
					p[at + 8 + i] = (byte) (rightmost >> (24 - 8 * i));
				}
			}
			return p;
		}

		/** rows: {poorid, name, code, state, affirmed}. */
		static byte[] write(List<String[]> rows) {
			List<List<byte[]>> leaves = new ArrayList<List<byte[]>>();
			List<Long> lastIds = new ArrayList<Long>();
			List<byte[]> leaf = new ArrayList<byte[]>();
			int used = 8;
			long rowid = 0;
			for (String[] r : rows) {
				byte[] c = cell(++rowid, record(r[0], r[1], r[2], r[3], r[4], null, null, null, null));
				// A row must fit inside one leaf page. Where SQLite would move the tail of a long
				// payload to overflow pages, this writer throws instead.
				if (c.length > PAGE - 35) {
					throw new IllegalArgumentException("row too long for one page: " + r[0]);
				}
				if (used + c.length + 2 > PAGE) {
					leaves.add(leaf);
					lastIds.add(rowid - 1);
					leaf = new ArrayList<byte[]>();
					used = 8;
				}
				leaf.add(c);
				used += c.length + 2;
			}
			leaves.add(leaf);
			lastIds.add(rowid);
			int pages = leaves.size() == 1 ? 2 : 2 + leaves.size();
			byte[] db = new byte[PAGE * pages];
			List<byte[]> schema = new ArrayList<byte[]>();
			schema.add(cell(1, record("table", "poor", "poor", 2, SQL)));
			byte[] p1 = page(new byte[PAGE], 100, 0x0D, schema, 0);
			byte[] magic = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(magic, 0, p1, 0, 16);
			p1[16] = (byte) (PAGE >> 8);
			p1[17] = (byte) PAGE;
			p1[18] = 1;
			p1[19] = 1;
			p1[21] = 64;
			p1[22] = 32;
			p1[23] = 32;
			int[] ints = { 24, 1, 28, pages, 40, 1, 44, 4, 56, 1, 92, 1, 96, 3031001 };
			for (int i = 0; i < ints.length; i += 2) {
				for (int k = 0; k < 4; k++) {
					p1[ints[i] + k] = (byte) (ints[i + 1] >> (24 - 8 * k));
				}
			}
			System.arraycopy(p1, 0, db, 0, PAGE);
			if (leaves.size() == 1) {
				System.arraycopy(page(new byte[PAGE], 0, 0x0D, leaves.get(0), 0), 0, db, PAGE, PAGE);
			} else {
				// Only one interior level is built: page 2 points at every leaf. SQLite adds
				// further interior levels once a single page can no longer hold all the child
				// pointers; this writer never does.
				List<byte[]> pointers = new ArrayList<byte[]>();
				for (int i = 0; i < leaves.size(); i++) {
					System.arraycopy(page(new byte[PAGE], 0, 0x0D, leaves.get(i), 0), 0, db, PAGE * (2 + i), PAGE);
					if (i < leaves.size() - 1) {
						ByteArrayOutputStream c = new ByteArrayOutputStream();
						int child = 3 + i;
						c.write(child >> 24);
						c.write(child >> 16);
						c.write(child >> 8);
						c.write(child);
						varint(c, lastIds.get(i));
						pointers.add(c.toByteArray());
					}
				}
				System.arraycopy(page(new byte[PAGE], 0, 0x05, pointers, 2 + leaves.size()), 0, db, PAGE, PAGE);
			}
			return db;
		}
	}
}
