package com.cyvonia.stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the app's check, contact screens (check/task/*, contact/task/*). Data in data/checkcontact.json:
 * <ul>
 * <li>checks: check-ins (type 0) and check-outs (type 1): checkid, userid (a user's or a contact person's id),
 * time (ms) or daysago + clock ("HH:mm", counted from today), lat/lng (BD-09), code (the division it counts for),
 * address, poorid?, photofileid?. Check adds to it.</li>
 * <li>checkphotousers: ids of users who must send a selfie after checking in.</li>
 * <li>contactunits: help units: unitid, name, code (division), office (a poverty office), parent? (a unit's
 * id).</li>
 * <li>contactunitsversion: the version of the unit list (GetUnits answers it).</li>
 * <li>contactpersonsversion: the version of the people list (the contact sync answers it).</li>
 * <li>contactpersons: the address book's people: personid (a user's id takes name, phone, fileid and codes from the
 * user), name, phone, fileid, codelist, unitid, dept?, duty.</li>
 * </ul>
 */
final class CheckContactRoutes {

	static final String CHECK = "/mobile/check";
	static final String CHECK_LIST = "/mobile/check/list";
	static final String CHECK_MAP = "/mobile/check/map";
	static final String BOOK_UNIT = "/mobile/addressbook/unit";
	static final String BOOK_PERSON = "/mobile/addressbook/person";
	static final String BOOK_OFFICE = "/mobile/addressbook/fpbdeptperson";
	static final String TYPE_BOOK = "/mobile/type/addressbook";
	static final String TYPE_BOOK_NUM = "/mobile/type/addressbooknum";
	static final String HELP_UNITS = "/mobile/helpunit";
	static final String HELP_CONTACTS = "/mobile/helpcontact";

	/** A check counts when a position lies this close to one of the user's divisions (or one below them). */
	static final double CHECK_RADIUS_KM = 5;
	static final int RET_NOT_IN_PLACE = 402;
	static final int PAGE = 20;

	private CheckContactRoutes() {
	}

	static void register(StubServer s) {
		s.route(CHECK, CheckContactRoutes::check);
		s.route(CHECK_LIST, CheckContactRoutes::checkList);
		s.route(CHECK_MAP, CheckContactRoutes::checkMap);
		s.route(BOOK_UNIT, CheckContactRoutes::bookUnit);
		s.route(BOOK_PERSON, CheckContactRoutes::bookPerson);
		s.route(BOOK_OFFICE, CheckContactRoutes::bookOffice);
		s.route(TYPE_BOOK, CheckContactRoutes::typeBook);
		s.route(TYPE_BOOK_NUM, CheckContactRoutes::typeBookNum);
		s.route(HELP_UNITS, CheckContactRoutes::helpUnits);
		s.route(HELP_CONTACTS, CheckContactRoutes::helpContacts);
	}

	// ---- helpers

	/** The time of a check, from daysago + clock when it has no time of its own. */
	static long time(Map<String, Object> m) {
		if (m.get("time") == null && m.get("daysago") != null) {
			LocalDate day = LocalDate.now().minusDays(StubData.num(m, "daysago", 0));
			LocalTime at = LocalTime.parse(StubData.str(m, "clock"));
			m.put("time", day.atTime(at).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
		return StubData.num(m, "time", 0);
	}

	static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** One page of `all` by the request's offset and limit (all from offset when limit < 0), with hasmore. */
	static Map<String, Object> page(Call c, List<?> all, String listKey) {
		int offset = (int) Math.max(0, Math.min(c.num("offset", 0), all.size()));
		long limit = c.num("limit", PAGE);
		int end = limit < 0 ? all.size() : (int) Math.min(all.size(), offset + limit);
		Map<String, Object> r = Call.ok();
		r.put(listKey, new ArrayList<Object>(all.subList(offset, end)));
		r.put("hasmore", end < all.size());
		return r;
	}

	static Map<String, String> parents(StubData data) {
		Map<String, String> parent = new HashMap<String, String>();
		for (Map<String, Object> d : data.list("divisions")) {
			parent.put(StubData.str(d, "code"), StubData.str(d, "parent"));
		}
		return parent;
	}

	/** Whether division `code` is one of `roots` or below one. */
	static boolean within(Map<String, String> parent, String code, List<?> roots) {
		for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
			for (Object r : roots) {
				if (p.equals(String.valueOf(r))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The division names from the top down to `code`, joined. */
	static String divisionPath(StubData data, String code) {
		String out = "";
		for (Map<String, Object> d = data.find("divisions", "code", code); d != null; d = data.find("divisions", "code",
				StubData.str(d, "parent"))) {
			out = StubData.str(d, "name") + out;
		}
		return out;
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A person of the address book or a user, by id: name, phone, fileid, codelist filled from the user. */
	static Map<String, Object> person(StubData data, String id) {
		Map<String, Object> p = data.find("contactpersons", "personid", id);
		Map<String, Object> u = data.user(id);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (u != null) {
			out.put("name", StubData.str(u, "name"));
			out.put("phone", StubData.str(u, "phone"));
			out.put("fileid", StubData.str(u, "fileid"));
			out.put("codelist", StubData.array(u, "code"));
		}
		if (p != null) {
			out.putAll(p);
		}
		if (p == null && u == null) {
			return null;
		}
		return out;
	}

	// ---- check

	/**
	 * {positions[{lng,lat,accuracy,method}], poorid?, type} -> time, address (isneedphoto, checkid for the users of
	 * checkphotousers): stores the check for the division of the user's nearest to the Baidu position (else the
	 * first); 402 when none is within CHECK_RADIUS_KM. {checkid, photofileid} adds the selfie to that check of the
	 * user's.
	 */
	static Map<String, Object> check(Call c) {
		String typeName = c.num("type", 0) == 1 ? "签退" : "签到";
		if (!c.str("checkid").isEmpty()) {
			Map<String, Object> done = c.data.find("checks", "checkid", c.str("checkid"));
			if (done == null || !c.userid().equals(StubData.str(done, "userid"))) {
				return Call.fail(404, "签到记录不存在");
			}
			if (!c.str("photofileid").isEmpty()) {
				done.put("photofileid", c.str("photofileid"));
			}
			Map<String, Object> r = Call.ok();
			r.put("time", time(done));
			r.put("address", StubData.str(done, "address"));
			return r;
		}
		List<Object> positions = StubData.array(c.body, "positions");
		if (positions.isEmpty()) {
			return Call.fail(401, "未获取到位置，" + typeName + "失败");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> pos = (Map<String, Object>) positions.get(0);
		for (Object o : positions) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o;
			if (StubData.num(m, "method", 0) == 1) {
				pos = m;
			}
		}
		double lat = ((Number) pos.get("lat")).doubleValue();
		double lng = ((Number) pos.get("lng")).doubleValue();
		Map<String, String> parent = parents(c.data);
		List<Object> mine = StubData.array(c.user, "code");
		Map<String, Object> near = null;
		double best = Double.MAX_VALUE;
		for (Map<String, Object> d : c.data.list("divisions")) {
			if (within(parent, StubData.str(d, "code"), mine) && d.get("lat") != null) {
				double k = km(lat, lng, ((Number) d.get("lat")).doubleValue(), ((Number) d.get("lng")).doubleValue());
				if (k < best) {
					best = k;
					near = d;
				}
			}
		}
		if (near == null || best > CHECK_RADIUS_KM) {
			return Call.fail(RET_NOT_IN_PLACE, "您不在所驻地范围内，" + typeName + "无效");
		}
		Map<String, Object> check = new LinkedHashMap<String, Object>();
		check.put("checkid", "C" + (c.data.list("checks").size() + 1) + "-" + System.nanoTime() % 100000);
		check.put("userid", c.userid());
		check.put("type", c.num("type", 0));
		check.put("time", System.currentTimeMillis());
		check.put("lat", lat);
		check.put("lng", lng);
		check.put("code", StubData.str(near, "code"));
		check.put("address", divisionPath(c.data, StubData.str(near, "code")));
		if (!c.str("poorid").isEmpty()) {
			check.put("poorid", c.str("poorid"));
		}
		c.data.list("checks").add(check);
		Map<String, Object> r = Call.ok();
		r.put("time", check.get("time"));
		r.put("address", check.get("address"));
		if (c.num("type", 0) == 0 && StubData.array(c.data.root, "checkphotousers").contains(c.userid())) {
			r.put("isneedphoto", true);
			r.put("checkid", check.get("checkid"));
		}
		return r;
	}

	/** A check as CheckRecordListTask reads it. */
	static Map<String, Object> checkRow(StubData data, Map<String, Object> ch) {
		Map<String, Object> p = person(data, StubData.str(ch, "userid"));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", StubData.str(p, "name"));
		Map<String, Object> h = data.find("households", "poorcode", StubData.str(ch, "poorid"));
		if (h != null) {
			row.put("poor", StubData.str(h, "name"));
		}
		long time = time(ch);
		row.put("time", time);
		row.put("address", StubData.str(ch, "address"));
		row.put("checkpeopleid", StubData.str(ch, "userid"));
		row.put("lat", ch.get("lat"));
		row.put("lng", ch.get("lng"));
		// 本年累计有效签到天数
		Set<LocalDate> days = new HashSet<LocalDate>();
		LocalDate d = day(time);
		for (Map<String, Object> o : data.list("checks")) {
			LocalDate od = day(time(o));
			if (StubData.str(o, "userid").equals(StubData.str(ch, "userid")) && StubData.num(o, "type", 0) == 0
					&& od.getYear() == d.getYear()) {
				days.add(od);
			}
		}
		row.put("efficientcheckdays", days.size());
		row.put("type", StubData.num(ch, "type", 0));
		row.put("iconid", StubData.str(p, "fileid"));
		if (!StubData.str(ch, "photofileid").isEmpty()) {
			row.put("photofileid", StubData.str(ch, "photofileid"));
		}
		return row;
	}

	/**
	 * {ismine, offset, limit (-1: all), istoday?, onlyefficient?, code?, poorid?, search?, type?} -> list (newest
	 * first), hasmore. ismine: the user's own checks; else the checks in the user's divisions (or in `code`, when it
	 * is one of them or below), of the household `poorid`; search matches the person's name or phone, the
	 * household's name or the address; type 0/1 keeps check-ins or check-outs (other values: both).
	 */
	static Map<String, Object> checkList(Call c) {
		Map<String, String> parent = parents(c.data);
		List<Object> roots = StubData.array(c.user, "code");
		String code = c.str("code");
		if (!code.isEmpty() && !within(parent, code, roots)) {
			return Call.fail(403, "无权查看该地区的记录");
		}
		List<Object> area = code.isEmpty() ? roots : Collections.<Object>singletonList(code);
		boolean mine = StubData.bool(c.body, "ismine");
		boolean today = StubData.bool(c.body, "istoday");
		long type = c.num("type", -1);
		String search = c.str("search");
		String poorid = c.str("poorid");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ch : c.data.list("checks")) {
			if (mine ? !c.userid().equals(StubData.str(ch, "userid")) : !within(parent, StubData.str(ch, "code"), area)) {
				continue;
			}
			if (today && !day(time(ch)).equals(LocalDate.now())) {
				continue;
			}
			if ((type == 0 || type == 1) && StubData.num(ch, "type", 0) != type) {
				continue;
			}
			if (!poorid.isEmpty() && !poorid.equals(StubData.str(ch, "poorid"))) {
				continue;
			}
			Map<String, Object> row = checkRow(c.data, ch);
			Map<String, Object> p = person(c.data, StubData.str(ch, "userid"));
			if (!search.isEmpty() && !(StubData.str(row, "name").contains(search) || StubData.str(p, "phone").contains(search)
					|| StubData.str(row, "poor").contains(search) || StubData.str(row, "address").contains(search))) {
				continue;
			}
			found.add(row);
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(StubData.num(b, "time", 0), StubData.num(a, "time", 0));
			}
		});
		return page(c, found, "list");
	}

	/** Whether the person has a passed leave (leaves of data/leavenewsoffice.json, state 1) covering the day. */
	private static boolean onLeave(StubData data, String personid, LocalDate day) {
		for (Map<String, Object> l : data.list("leaves")) {
			if (personid.equals(StubData.str(l, "userid")) && StubData.num(l, "state", 0) == 1
					&& !day.isBefore(LocalDate.parse(StubData.str(l, "starttime")))
					&& !day.isAfter(LocalDate.parse(StubData.str(l, "endtime")))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {} -> list[{date, code, division, checkpeople, leavepeople[], lng, lat, peoplelist[{time, checkpeopleid, name,
	 * address, poor, checkday, lng, lat, type, iconid}]}]: today's check-ins by village, for every village of the
	 * user's divisions; checkpeople counts the people who checked in there, leavepeople the village's people on
	 * leave today.
	 */
	static Map<String, Object> checkMap(Call c) {
		Map<String, String> parent = parents(c.data);
		List<Object> roots = StubData.array(c.user, "code");
		LocalDate today = LocalDate.now();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> v : c.data.list("divisions")) {
			String code = StubData.str(v, "code");
			if (StubData.num(v, "level", -1) != 0 || !within(parent, code, roots)) {
				continue;
			}
			List<Object> people = new ArrayList<Object>();
			Set<String> checked = new HashSet<String>();
			for (Map<String, Object> ch : c.data.list("checks")) {
				if (code.equals(StubData.str(ch, "code")) && StubData.num(ch, "type", 0) == 0
						&& day(time(ch)).equals(today)) {
					Map<String, Object> row = checkRow(c.data, ch);
					Map<String, Object> p = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "time", "checkpeopleid", "name", "address", "poor", "lng", "lat", "type", "iconid" }) {
						p.put(k, row.containsKey(k) ? row.get(k) : "");
					}
					p.put("checkday", row.get("efficientcheckdays"));
					people.add(p);
					checked.add(StubData.str(ch, "userid"));
				}
			}
			List<Object> leave = new ArrayList<Object>();
			for (Map<String, Object> m : c.data.list("contactpersons")) {
				Map<String, Object> p = person(c.data, StubData.str(m, "personid"));
				if (StubData.array(p, "codelist").contains(code) && onLeave(c.data, StubData.str(p, "personid"), today)) {
					leave.add(StubData.str(p, "personid"));
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("date", today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
			row.put("code", code);
			row.put("division", StubData.str(v, "name"));
			row.put("checkpeople", checked.size());
			row.put("leavepeople", leave);
			row.put("lng", v.get("lng"));
			row.put("lat", v.get("lat"));
			row.put("peoplelist", people);
			out.add(row);
		}
		Map<String, Object> r = Call.ok();
		r.put("list", out);
		return r;
	}

	// ---- address book

	/** A person as GetAddressBookTask reads it. */
	static Map<String, Object> personRow(StubData data, Map<String, Object> p) {
		Map<String, Object> unit = data.find("contactunits", "unitid", StubData.str(p, "unitid"));
		String unitName = StubData.str(unit, "name");
		String dept = StubData.str(p, "dept");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("personid", StubData.str(p, "personid"));
		row.put("name", StubData.str(p, "name"));
		row.put("fileid", StubData.str(p, "fileid"));
		row.put("unitstring", dept.isEmpty() ? unitName : unitName + " " + dept);
		row.put("codelist", StubData.array(p, "codelist"));
		row.put("phone", StubData.str(p, "phone"));
		List<Object> info = new ArrayList<Object>();
		for (String[] kv : new String[][] { { "单位", unitName }, { "部门", dept }, { "职务", StubData.str(p, "duty") } }) {
			if (!kv[1].isEmpty()) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("key", kv[0]);
				item.put("value", kv[1]);
				info.add(item);
			}
		}
		row.put("showinfo", info);
		return row;
	}

	/** The division the request asks for (else the user's), refused when it is not the user's or below. */
	private static List<Object> bookArea(Call c) {
		String code = c.str("code");
		List<Object> roots = StubData.array(c.user, "code");
		if (code.isEmpty()) {
			return roots;
		}
		return within(parents(c.data), code, roots) ? Collections.<Object>singletonList(code) : null;
	}

	/** Whether a division code is in the area: one of it (justlevel), or one of it or below. */
	private static boolean inArea(Map<String, String> parent, String code, List<Object> area, boolean justlevel) {
		return justlevel ? area.contains(code) : within(parent, code, area);
	}

	/** The address book's people (users filled in), in data order, whose unit is (office) or is not a poverty office. */
	private static List<Map<String, Object>> people(StubData data, boolean office) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : data.list("contactpersons")) {
			Map<String, Object> p = person(data, StubData.str(m, "personid"));
			Map<String, Object> unit = data.find("contactunits", "unitid", StubData.str(p, "unitid"));
			if (StubData.bool(unit, "office") == office) {
				out.add(p);
			}
		}
		return out;
	}

	/**
	 * {code?, search?, justlevel, offset, limit} -> unitlist[{name, personlist}], hasmore: the help units (not the
	 * poverty offices) of the division (or below it unless justlevel) whose name holds the search text, each with
	 * its people.
	 */
	static Map<String, Object> bookUnit(Call c) {
		List<Object> area = bookArea(c);
		if (area == null) {
			return Call.fail(403, "无权查看该地区的通讯录");
		}
		Map<String, String> parent = parents(c.data);
		boolean justlevel = StubData.bool(c.body, "justlevel");
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : c.data.list("contactunits")) {
			if (!StubData.bool(u, "office") && inArea(parent, StubData.str(u, "code"), area, justlevel)
					&& StubData.str(u, "name").contains(c.str("search"))) {
				List<Object> persons = new ArrayList<Object>();
				for (Map<String, Object> p : people(c.data, false)) {
					if (StubData.str(u, "unitid").equals(StubData.str(p, "unitid"))) {
						persons.add(personRow(c.data, p));
					}
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("name", StubData.str(u, "name"));
				row.put("personlist", persons);
				units.add(row);
			}
		}
		return page(c, units, "unitlist");
	}

	/** Whether one of the person's divisions is in the area. */
	private static boolean personInArea(Map<String, String> parent, Map<String, Object> p, List<Object> area,
			boolean justlevel) {
		for (Object code : StubData.array(p, "codelist")) {
			if (inArea(parent, String.valueOf(code), area, justlevel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {code?, search?, justlevel, offset, limit} -> personlist, hasmore: the helpers (people of the help units) with
	 * a division in the area, whose name or phone holds the search text.
	 */
	static Map<String, Object> bookPerson(Call c) {
		List<Object> area = bookArea(c);
		if (area == null) {
			return Call.fail(403, "无权查看该地区的通讯录");
		}
		Map<String, String> parent = parents(c.data);
		boolean justlevel = StubData.bool(c.body, "justlevel");
		String search = c.str("search");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> p : people(c.data, false)) {
			if (personInArea(parent, p, area, justlevel)
					&& (StubData.str(p, "name").contains(search) || StubData.str(p, "phone").contains(search))) {
				found.add(personRow(c.data, p));
			}
		}
		return page(c, found, "personlist");
	}

	/**
	 * {code?, justlevel, offset, limit} -> deptlist[{name, deptpersonlist}], personlist, hasmore: the poverty
	 * offices of the area, one group per office department, and their people without a department; paged over
	 * the groups and people together.
	 */
	static Map<String, Object> bookOffice(Call c) {
		List<Object> area = bookArea(c);
		if (area == null) {
			return Call.fail(403, "无权查看该地区的通讯录");
		}
		Map<String, String> parent = parents(c.data);
		boolean justlevel = StubData.bool(c.body, "justlevel");
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> p : people(c.data, true)) {
			Map<String, Object> unit = c.data.find("contactunits", "unitid", StubData.str(p, "unitid"));
			if (!inArea(parent, StubData.str(unit, "code"), area, justlevel)) {
				continue;
			}
			String dept = StubData.str(p, "dept");
			if (dept.isEmpty()) {
				entries.add(personRow(c.data, p));
				continue;
			}
			String name = StubData.str(unit, "name") + " " + dept;
			Map<String, Object> g = groups.get(name);
			if (g == null) {
				g = new LinkedHashMap<String, Object>();
				g.put("name", name);
				g.put("deptpersonlist", new ArrayList<Object>());
				groups.put(name, g);
				entries.add(g);
			}
			@SuppressWarnings("unchecked")
			List<Object> members = (List<Object>) g.get("deptpersonlist");
			members.add(personRow(c.data, p));
		}
		Map<String, Object> r = page(c, entries, "deptlist");
		List<Object> depts = new ArrayList<Object>();
		List<Object> loose = new ArrayList<Object>();
		for (Object o : StubData.array(r, "deptlist")) {
			(((Map<?, ?>) o).containsKey("deptpersonlist") ? depts : loose).add(o);
		}
		r.put("deptlist", depts);
		r.put("personlist", loose);
		return r;
	}

	// ---- the older address-book queries

	/** Whether the person belongs to the unit `unitcode` (any when empty) and has a division in the area. */
	private static boolean bookMatch(Map<String, String> parent, Map<String, Object> p, String unitcode, List<Object> area) {
		return (unitcode.isEmpty() || unitcode.equals(StubData.str(p, "unitid"))) && personInArea(parent, p, area, false);
	}

	/**
	 * {type, code?, unitcode?, search?, offset, limit} -> list[{fileid, personid, name, unitcode, codelist, phone,
	 * helppeoplenum}], hasmore: the people of the area (of one unit with unitcode), type 3 the poverty offices',
	 * else the help units'; search by name or phone; helppeoplenum counts the households they help.
	 */
	static Map<String, Object> typeBook(Call c) {
		List<Object> area = bookArea(c);
		if (area == null) {
			return Call.fail(403, "无权查看该地区的通讯录");
		}
		Map<String, String> parent = parents(c.data);
		String search = c.str("search");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> p : people(c.data, c.num("type", 0) == 3)) {
			if (bookMatch(parent, p, c.str("unitcode"), area)
					&& (StubData.str(p, "name").contains(search) || StubData.str(p, "phone").contains(search))) {
				int helps = 0;
				for (Map<String, Object> h : c.data.list("households")) {
					helps += StubData.array(h, "helpers").contains(StubData.str(p, "personid")) ? 1 : 0;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "fileid", "personid", "name", "phone" }) {
					row.put(k, StubData.str(p, k));
				}
				row.put("unitcode", StubData.str(p, "unitid"));
				row.put("codelist", StubData.array(p, "codelist"));
				row.put("helppeoplenum", helps);
				found.add(row);
			}
		}
		return page(c, found, "list");
	}

	/**
	 * {code?, unitcode?, offset, limit} -> list[{code, name, count, hasnext}], hasmore: the divisions just below
	 * `code` (the user's own when absent), each with the number of people (of the unit `unitcode`) in it or below,
	 * and whether it has divisions below.
	 */
	static Map<String, Object> typeBookNum(Call c) {
		List<Object> area = bookArea(c);
		if (area == null) {
			return Call.fail(403, "无权查看该地区的通讯录");
		}
		Map<String, String> parent = parents(c.data);
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> d : c.data.list("divisions")) {
			if (!area.contains(StubData.str(d, "parent"))) {
				continue;
			}
			String code = StubData.str(d, "code");
			List<Object> here = Collections.<Object>singletonList(code);
			int count = 0;
			for (Map<String, Object> m : c.data.list("contactpersons")) {
				Map<String, Object> p = person(c.data, StubData.str(m, "personid"));
				count += bookMatch(parent, p, c.str("unitcode"), here) ? 1 : 0;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("code", code);
			row.put("name", StubData.str(d, "name"));
			row.put("count", count);
			row.put("hasnext", parent.containsValue(code));
			found.add(row);
		}
		return page(c, found, "list");
	}

	/** {version} -> version, unitlist[{code, name, parent}]: all help units, empty when the app holds this version. */
	static Map<String, Object> helpUnits(Call c) {
		long version = StubData.num(c.data.root, "contactunitsversion", 1);
		List<Object> units = new ArrayList<Object>();
		if (c.num("version", 0) != version) {
			for (Map<String, Object> u : c.data.list("contactunits")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("code", StubData.str(u, "unitid"));
				row.put("name", StubData.str(u, "name"));
				row.put("parent", StubData.str(u, "parent"));
				units.add(row);
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		r.put("unitlist", units);
		return r;
	}

	/**
	 * {version} -> version, and when the version sent differs, changelist[{personid, name, fileid, unit, codelist,
	 * phone}] (all of the address book's people) and deletelist (none: people are never removed here).
	 */
	static Map<String, Object> helpContacts(Call c) {
		long version = StubData.num(c.data.root, "contactpersonsversion", 1);
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		if (c.num("version", 0) != version) {
			List<Object> changed = new ArrayList<Object>();
			for (Map<String, Object> m : c.data.list("contactpersons")) {
				Map<String, Object> p = person(c.data, StubData.str(m, "personid"));
				Map<String, Object> unit = c.data.find("contactunits", "unitid", StubData.str(p, "unitid"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("personid", StubData.str(p, "personid"));
				row.put("name", StubData.str(p, "name"));
				row.put("fileid", StubData.str(p, "fileid"));
				row.put("unit", StubData.str(unit, "name"));
				row.put("codelist", StubData.array(p, "codelist"));
				row.put("phone", StubData.str(p, "phone"));
				changed.add(row);
			}
			r.put("changelist", changed);
			r.put("deletelist", new ArrayList<Object>());
		}
		return r;
	}
}
