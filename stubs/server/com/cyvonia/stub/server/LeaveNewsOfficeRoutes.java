package com.cyvonia.stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the app's leave, news, office screens (leave/task, news/task, office/task,
 * home/task/GetApplyRedCountTask). Sections of data/leavenewsoffice.json:
 * <ul>
 * <li>leavetypes[{id, name}]</li>
 * <li>leaveapprovers{userid: the userid who approves that user's leaves}</li>
 * <li>leaves[{id, userid, approver, state (0 pending, 1 passed, 2 rejected, 3 next step), type (a
 * leavetypes id), reason, starttime, endtime (ms, or "yyyy-MM-dd" for that day's midnight here),
 * fileids[], rejectreason?, seen (the applicant has seen the result; unseen results are the
 * RedCount badges)}]</li>
 * <li>news[{id, type (the app's 0..6 columns), title, source, linkurl, picfileid (a files id, served as
 * picurl), publishtime ("yyyy-MM-dd HH:mm" or ms), readcount, category (a newstypes code), readers[userid]}]</li>
 * <li>newspdf[{id, type (0..6 with a column's news, 7..9 the 三落实 lists), title, fileid (the PDF, served as
 * linkurl), filename, publishtime ("yyyy-MM-dd"), areacode (a division), category, readers[userid]}]</li>
 * <li>newstypes{type: [{code, name, parentcode}]}: a column's categories, the first one "all_code" (全部)</li>
 * <li>oadepts[{id, name, parentid, users[{id (a userid for the app's users), name}]}]: the OA's people</li>
 * <li>oadocs[{docunid, fromserver, fromdb, title, type, creator, time ("yyyy-MM-dd HH:mm"), handlers[userid] (whose
 * to-do it is), done[userid] (who handled it), basedatas[{title, value}] (else made from the fields above),
 * curitems[{title, value}], files[{name, type, fileid}], circulations[{name, time, content, hqinfo[{name, time,
 * content}]}], views[{name, fid, date, state, content, hasimg, signfileid}] (a hand-signed opinion's content is
 * what OAViewImg is asked with), actions[{id, title, needuser}] (else send on / finish), drafts{userid:
 * {attitude, fileid}}}]</li>
 * <li>oanews[{title, content, time, files[{name, fileid}]}]: the OA's public information</li>
 * </ul>
 */
final class LeaveNewsOfficeRoutes {

	static final String LEAVE_REQ = "/mobile/leavereq";
	static final String LEAVE_LIST = "/mobile/leavelist";
	static final String LEAVE_TYPE = "/mobile/leavetype";
	static final String LEAVE_AUDIT = "/mobile/leaveaudit";
	static final String RED_COUNT = "/mobile/redcount";
	static final String NEWS = "/mobile/poverty/announcenews";
	static final String NEWS_TYPE = "/mobile/poverty/type";
	static final String PDF_YEARS = "/mobile/poverty/newsyear";
	static final String PDF_NEWS = "/mobile/poverty/pdfnews";
	static final String SET_READED = "/mobile/poverty/readednotify";
	/** The red-dot index of each news column 0..5 (home/util/RedDotUtil.convertFuction2RedIndex of tiles 27..32). */
	static final int[] NEWS_RED_INDEX = { 2, 3, 4, 5, 6, 8 };
	static final String ALL_CODE = "all_code";
	static final String OA_TODO_LIST = "/mobile/oa/todolist";
	static final String OA_DETAIL = "/mobile/oa/tododetail";
	static final String OA_TODO = "/mobile/oa/todo";
	static final String OA_SAVE = "/mobile/oa/tempsave";
	static final String OA_NEWS = "/mobile/oa/news";
	static final String OA_USERS = "/mobile/oa/userlist";
	static final String OA_VIEW_IMG = "/mobile/oa/viewimg";

	/** Page size when a list request names no limit (LeaveList sends none). */
	static final int PAGE = 10;
	static final int REASON_MAX = 30;

	private LeaveNewsOfficeRoutes() {
	}

	static void register(StubServer s) {
		s.route(LEAVE_REQ, LeaveNewsOfficeRoutes::leaveReq);
		s.route(LEAVE_LIST, LeaveNewsOfficeRoutes::leaveList);
		s.route(LEAVE_TYPE, LeaveNewsOfficeRoutes::leaveType);
		s.route(LEAVE_AUDIT, LeaveNewsOfficeRoutes::leaveAudit);
		s.route(RED_COUNT, LeaveNewsOfficeRoutes::redCount);
		s.route(NEWS, LeaveNewsOfficeRoutes::news);
		s.route(NEWS_TYPE, LeaveNewsOfficeRoutes::newsType);
		s.route(PDF_YEARS, LeaveNewsOfficeRoutes::pdfYears);
		s.route(PDF_NEWS, LeaveNewsOfficeRoutes::pdfNews);
		s.route(SET_READED, LeaveNewsOfficeRoutes::setReaded);
		s.route(OA_TODO_LIST, LeaveNewsOfficeRoutes::oaTodoList);
		s.route(OA_DETAIL, LeaveNewsOfficeRoutes::oaDetail);
		s.route(OA_TODO, LeaveNewsOfficeRoutes::oaTodo);
		s.route(OA_SAVE, LeaveNewsOfficeRoutes::oaSave);
		s.route(OA_NEWS, LeaveNewsOfficeRoutes::oaNews);
		s.route(OA_USERS, LeaveNewsOfficeRoutes::oaUsers);
		s.route(OA_VIEW_IMG, LeaveNewsOfficeRoutes::oaViewImg);
		// The news columns' red dots are this area's: StartRoutes' answer with those indices computed.
		s.route(StartRoutes.FUNCTION_RED, LeaveNewsOfficeRoutes::functionRed);
	}

	// ---- helpers

	/** A time field: ms, or "yyyy-MM-dd" (midnight of that day in this JVM's zone). */
	static long time(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (v instanceof String && ((String) v).contains("-")) {
			return LocalDate.parse((String) v).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
		return StubData.num(m, key, 0);
	}

	static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** One page of `all` from the request's offset (else startindex) and limit (else count, else PAGE), with hasmore. */
	static Map<String, Object> page(Call c, List<?> all, String listKey) {
		// The offset is clamped into 0..size, and a limit of 0 or less returns the rest; for
		// example, 12 items with offset 10 and limit 10 give items 10..11 and hasmore false.
		int offset = (int) c.num("offset", c.num("startindex", 0));
		int limit = (int) c.num("limit", c.num("count", PAGE));
		offset = Math.max(0, Math.min(offset, all.size()));
		int end = limit <= 0 ? all.size() : Math.min(all.size(), offset + limit);
		Map<String, Object> r = Call.ok();
		r.put(listKey, new ArrayList<Object>(all.subList(offset, end)));
		r.put("hasmore", end < all.size());
		return r;
	}

	/** Whether division `code` is `root` or below it. */
	static boolean within(StubData data, String code, String root) {
		Map<String, String> parent = new HashMap<String, String>();
		for (Map<String, Object> d : data.list("divisions")) {
			parent.put(StubData.str(d, "code"), StubData.str(d, "parent"));
		}
		for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
			if (p.equals(root)) {
				return true;
			}
		}
		return false;
	}

	// ---- leave

	/** A leave as LeaveListTask reads it: the type's name for type, the days counted, the reject reason only when rejected. */
	private static Map<String, Object> leaveRow(StubData data, Map<String, Object> l) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		long start = time(l, "starttime");
		long end = time(l, "endtime");
		row.put("id", StubData.str(l, "id"));
		row.put("userid", StubData.str(l, "userid"));
		row.put("state", StubData.num(l, "state", 0));
		Map<String, Object> type = data.find("leavetypes", "id", StubData.str(l, "type"));
		row.put("type", type == null ? StubData.str(l, "type") : StubData.str(type, "name"));
		row.put("reason", StubData.str(l, "reason"));
		row.put("starttime", start);
		row.put("endtime", end);
		// Counts calendar days inclusively in this JVM's zone: a leave from day 2 to day 4 gives 2
		// + 1 = 3, and a same-day leave gives 1.
		row.put("leavedays", ChronoUnit.DAYS.between(day(start), day(end)) + 1);
		row.put("fileids", StubData.array(l, "fileids"));
		if (StubData.num(l, "state", 0) == 2) {
			row.put("rejectreason", StubData.str(l, "rejectreason"));
		}
		return row;
	}

	/** Whether a leave passes the list filter (0 pending, also "next step"; 1 passed; 2 rejected; 3 all). */
	private static boolean filtered(Map<String, Object> l, long filter) {
		long state = StubData.num(l, "state", 0);
		return filter == 3 || filter == -1 || filter == state || (filter == 0 && state == 3);
	}

	/**
	 * {filter, type (0 mine, 1 waiting for my approval, 2 statistics of a division), id?, code?, offset,
	 * limit?} -> list (newest first), hasmore. With id: that leave (the applicant's or the approver's). Type 0
	 * with filter 1 or 2 marks the results shown as seen.
	 */
	static Map<String, Object> leaveList(Call c) {
		List<Map<String, Object>> leaves = c.data.list("leaves");
		List<Object> out = new ArrayList<Object>();
		String me = c.userid();
		String id = c.str("id");
		long type = c.num("type", -1);
		long filter = c.num("filter", 3);
		String code = c.str("code");
		// Walking the stored list backwards gives newest first, since leaveReq only appends.
		for (int i = leaves.size() - 1; i >= 0; i--) {
			Map<String, Object> l = leaves.get(i);
			boolean keep;
			if (!id.isEmpty()) {
				keep = id.equals(StubData.str(l, "id"))
						&& (me.equals(StubData.str(l, "userid")) || me.equals(StubData.str(l, "approver")));
			} else if (type == 1) {
				keep = me.equals(StubData.str(l, "approver")) && filtered(l, filter);
			} else if (type == 2) {
				keep = StubData.num(l, "state", 0) == 1 && inDivision(c.data, StubData.str(l, "userid"), code);
			} else {
				keep = me.equals(StubData.str(l, "userid")) && filtered(l, filter);
			}
			if (keep) {
				out.add(l);
			}
		}
		Map<String, Object> r = page(c, out, "list");
		List<Object> rows = new ArrayList<Object>();
		for (Object o : StubData.array(r, "list")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> l = (Map<String, Object>) o;
			// The page holds the stored leave maps themselves, so setting seen here changes
			// StubData and drops those leaves from redCount's agree and reject counts.
			if (type == 0 && (filter == 1 || filter == 2)) {
				l.put("seen", true);
			}
			rows.add(leaveRow(c.data, l));
		}
		r.put("list", rows);
		return r;
	}

	/** Whether one of the user's divisions lies within `code`. */
	private static boolean inDivision(StubData data, String userid, String code) {
		for (Object o : StubData.array(data.user(userid), "code")) {
			if (within(data, String.valueOf(o), code)) {
				return true;
			}
		}
		return false;
	}

	/** {} -> type[{id, name}]. */
	static Map<String, Object> leaveType(Call c) {
		Map<String, Object> r = Call.ok();
		r.put("type", c.data.list("leavetypes"));
		return r;
	}

	/** {type, reason, starttime, endtime, files[]}: a new pending leave of the caller, for the caller's approver. */
	static Map<String, Object> leaveReq(Call c) {
		String reason = c.str("reason");
		long start = c.num("starttime", -1);
		long end = c.num("endtime", -1);
		if (c.data.find("leavetypes", "id", c.str("type")) == null) {
			return Call.fail(400, "请选择假别");
		}
		if (reason.isEmpty() || reason.length() > REASON_MAX) {
			return Call.fail(400, "事由为空或超过30个字");
		}
		if (start < 0 || end < start) {
			return Call.fail(400, "请假时间有误");
		}
		List<Object> files = StubData.array(c.body, "files");
		for (Object f : files) {
			StubData.StoredFile sf = c.data.files.get(String.valueOf(f));
			if (sf == null || sf.bytes == null) {
				return Call.fail(404, "附件未上传");
			}
		}
		String approver = StubData.str(c.data.map("leaveapprovers"), c.userid());
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		// Ids run L1001, L1002, ... in the order the leaves were made.
		l.put("id", "L" + (1000 + c.data.list("leaves").size() + 1));
		l.put("userid", c.userid());
		// A user with no leaveapprovers entry approves their own leaves.
		l.put("approver", approver.isEmpty() ? c.userid() : approver);
		l.put("state", 0);
		l.put("type", c.str("type"));
		l.put("reason", reason);
		l.put("starttime", start);
		l.put("endtime", end);
		l.put("fileids", new ArrayList<Object>(files));
		l.put("seen", false);
		c.data.list("leaves").add(l);
		return Call.ok();
	}

	/** {action (0 agree, 1 reject), id, rejectreason?}: the approver decides a pending leave. */
	static Map<String, Object> leaveAudit(Call c) {
		Map<String, Object> l = c.data.find("leaves", "id", c.str("id"));
		if (l == null || !c.userid().equals(StubData.str(l, "approver"))) {
			return Call.fail(404, "请假单不存在");
		}
		if (StubData.num(l, "state", 0) != 0) {
			return Call.fail(400, "该请假单已审批");
		}
		long action = c.num("action", -1);
		if (action == 1) {
			if (c.str("rejectreason").isEmpty()) {
				return Call.fail(400, "请填写驳回原因");
			}
			l.put("state", 2);
			l.put("rejectreason", c.str("rejectreason"));
		} else if (action == 0) {
			l.put("state", 1);
		} else {
			return Call.fail(400, "审批操作有误");
		}
		l.put("seen", false);
		return Call.ok();
	}

	/**
	 * {function}: 0 -> agree, reject (the caller's leaves decided since last seen); 1 -> unaudit (leaves
	 * waiting for the caller's approval). Other functions are not leave badges: no counts.
	 */
	static Map<String, Object> redCount(Call c) {
		long function = c.num("function", -1);
		String me = c.userid();
		int agree = 0;
		int reject = 0;
		int unaudit = 0;
		for (Map<String, Object> l : c.data.list("leaves")) {
			long state = StubData.num(l, "state", 0);
			if (me.equals(StubData.str(l, "userid")) && !StubData.bool(l, "seen")) {
				agree += state == 1 ? 1 : 0;
				reject += state == 2 ? 1 : 0;
			}
			if (me.equals(StubData.str(l, "approver")) && state == 0) {
				unaudit++;
			}
		}
		Map<String, Object> r = Call.ok();
		if (function == 0) {
			r.put("agree", agree);
			r.put("reject", reject);
		} else if (function == 1) {
			r.put("unaudit", unaudit);
		}
		return r;
	}

	// ---- news

	/** A time field: ms, or "yyyy-MM-dd[ HH:mm]" in this JVM's zone. */
	static long stamp(Map<String, Object> m, String key) {
		Object v = m.get(key);
		// A string longer than 10 characters is read as date and time, with the space turned into
		// the ISO 'T'; shorter values go to time().
		if (v instanceof String && ((String) v).length() > 10) {
			return java.time.LocalDateTime.parse(((String) v).replace(' ', 'T')).atZone(ZoneId.systemDefault())
					.toInstant().toEpochMilli();
		}
		return time(m, key);
	}

	private static boolean read(Call c, Map<String, Object> item) {
		return StubData.array(item, "readers").contains(c.userid());
	}

	/** The URL of a stored file, or "" when there is none. */
	private static String fileUrl(Call c, String fileid) {
		StubData.StoredFile f = c.data.files.get(fileid);
		return f == null ? "" : c.server.fileUrl(f);
	}

	/** Whether `code` is the category `want` or below it in the column's categories; "all_code" or none is every one. */
	private static boolean inCategory(StubData data, String type, String code, String want) {
		if (want.isEmpty() || ALL_CODE.equals(want)) {
			return true;
		}
		Map<String, String> parent = new HashMap<String, String>();
		for (Object o : StubData.array(data.map("newstypes"), type)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> t = (Map<String, Object>) o;
			parent.put(StubData.str(t, "code"), StubData.str(t, "parentcode"));
		}
		for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
			if (p.equals(want)) {
				return true;
			}
		}
		return false;
	}

	/** The items of a section of one type and category, newest first. */
	private static List<Map<String, Object>> items(Call c, String section, long type, String category) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : c.data.list(section)) {
			if (StubData.num(n, "type", -1) == type
					&& inCategory(c.data, String.valueOf(type), StubData.str(n, "category"), category)) {
				out.add(n);
			}
		}
		out.sort((a, b) -> Long.compare(stamp(b, "publishtime"), stamp(a, "publishtime")));
		return out;
	}

	private static Map<String, Object> pdfRow(Call c, Map<String, Object> n) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", StubData.str(n, "id"));
		row.put("title", StubData.str(n, "title"));
		// The file name after '#' names the download (the app takes the URL's last segment); the fragment is not sent.
		String url = fileUrl(c, StubData.str(n, "fileid"));
		row.put("linkurl", url.isEmpty() ? "" : url + "#/" + StubData.str(n, "filename"));
		row.put("publishtime", StubData.str(n, "publishtime"));
		return row;
	}

	/**
	 * {limit, type, publishtime? (items older than it: the next page), category?} -> newslist[title, readcount,
	 * source, linkurl, id, isreaded, picurl, publishtime], newspdflist[id, title, linkurl, publishtime] (the
	 * column's documents, with the first page).
	 */
	static Map<String, Object> news(Call c) {
		long type = c.num("type", -1);
		long before = c.num("publishtime", 0);
		int limit = (int) c.num("limit", PAGE);
		String category = c.str("category");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> n : items(c, "news", type, category)) {
			long t = stamp(n, "publishtime");
			// Items arrive newest first, so once limit rows are taken, or for an item not older
			// than the given publishtime, the rest are skipped and the next page starts below the
			// last time the app holds.
			if (list.size() == limit || before > 0 && t >= before) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", StubData.str(n, "id"));
			row.put("title", StubData.str(n, "title"));
			row.put("source", StubData.str(n, "source"));
			row.put("readcount", StubData.num(n, "readcount", 0));
			row.put("linkurl", StubData.str(n, "linkurl"));
			row.put("picurl", fileUrl(c, StubData.str(n, "picfileid")));
			row.put("isreaded", read(c, n));
			row.put("publishtime", t);
			list.add(row);
		}
		List<Object> pdfs = new ArrayList<Object>();
		// Documents come only with the first page, when no publishtime is sent.
		if (before <= 0) {
			for (Map<String, Object> n : items(c, "newspdf", type, category)) {
				pdfs.add(pdfRow(c, n));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("newslist", list);
		r.put("newspdflist", pdfs);
		return r;
	}

	/** {type} -> basedata[code, name, parentcode], istree (whether any category has a parent). */
	static Map<String, Object> newsType(Call c) {
		List<Object> types = StubData.array(c.data.map("newstypes"), String.valueOf(c.num("type", -1)));
		boolean tree = false;
		for (Object o : types) {
			@SuppressWarnings("unchecked")
			Map<String, Object> t = (Map<String, Object>) o;
			tree |= !StubData.str(t, "parentcode").isEmpty();
		}
		Map<String, Object> r = Call.ok();
		r.put("basedata", types);
		r.put("istree", tree);
		return r;
	}

	/** {} -> years[] (those of the 三落实 documents, newest first), defaultyear (the newest). */
	static Map<String, Object> pdfYears(Call c) {
		java.util.TreeSet<Integer> years = new java.util.TreeSet<Integer>(java.util.Collections.reverseOrder());
		for (Map<String, Object> n : c.data.list("newspdf")) {
			if (StubData.num(n, "type", -1) >= 7) {
				years.add(Integer.parseInt(StubData.str(n, "publishtime").substring(0, 4)));
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("years", new ArrayList<Object>(years));
		r.put("defaultyear", years.isEmpty() ? 0 : years.first());
		return r;
	}

	/** {limit, offset, type (0..2 for lists 7..9), year, areacode, category} -> newspdflist[id, title, linkurl, publishtime]. */
	static Map<String, Object> pdfNews(Call c) {
		String year = String.valueOf(c.num("year", 0));
		String area = c.str("areacode");
		List<Object> all = new ArrayList<Object>();
		// Request types 0..2 map onto stored types 7..9, so type 1 reads list 8; the year is
		// matched as the start of the publishtime text.
		for (Map<String, Object> n : items(c, "newspdf", 7 + c.num("type", -1), c.str("category"))) {
			if (StubData.str(n, "publishtime").startsWith(year)
					&& (area.isEmpty() || within(c.data, StubData.str(n, "areacode"), area))) {
				all.add(pdfRow(c, n));
			}
		}
		Map<String, Object> r = page(c, all, "newspdflist");
		r.remove("hasmore");
		return r;
	}

	/** {type, id?}: that item (news or document) is read by the caller, its read count up one; without id, all of the type. */
	static Map<String, Object> setReaded(Call c) {
		String id = c.str("id");
		long type = c.num("type", -1);
		for (String section : new String[] { "news", "newspdf" }) {
			for (Map<String, Object> n : c.data.list(section)) {
				boolean hit = id.isEmpty() ? StubData.num(n, "type", -1) == type : id.equals(StubData.str(n, "id"));
				if (hit && !read(c, n)) {
					List<Object> readers = new ArrayList<Object>(StubData.array(n, "readers"));
					readers.add(c.userid());
					n.put("readers", readers);
					n.put("readcount", StubData.num(n, "readcount", 0) + 1);
				}
			}
		}
		return Call.ok();
	}

	/** FunctionRed as StartRoutes answers it, with the news columns' dots: unread items of that column. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> functionRed(Call c) {
		Map<String, Object> r = StartRoutes.functionRed(c);
		for (Object o : StubData.array(r, "redcount")) {
			Map<String, Object> row = (Map<String, Object>) o;
			long f = StubData.num(row, "function", -1);
			// The column is the index in NEWS_RED_INDEX whose value equals this row's function, so
			// function 8 counts the unread news of column 5.
			for (int type = 0; type < NEWS_RED_INDEX.length; type++) {
				if (NEWS_RED_INDEX[type] == f) {
					int unread = 0;
					for (Map<String, Object> n : c.data.list("news")) {
						unread += StubData.num(n, "type", -1) == type && !read(c, n) ? 1 : 0;
					}
					row.put("count", unread);
					row.put("isshowred", unread > 0);
				}
			}
		}
		return r;
	}

	// ---- OA

	private static final java.time.format.DateTimeFormatter MINUTE = java.time.format.DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm");

	private static String now() {
		return java.time.LocalDateTime.now().format(MINUTE);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
		List<Object> v = StubData.array(m, key);
		// Putting the list back into the map makes later additions to the returned list part of
		// the stored item.
		m.put(key, v);
		return (List<Map<String, Object>>) (List<?>) v;
	}

	/** The document a request names by docunid, fromserver and fromdb, or null. */
	private static Map<String, Object> doc(Call c) {
		for (Map<String, Object> d : c.data.list("oadocs")) {
			if (c.str("docunid").equals(StubData.str(d, "docunid")) && c.str("fromserver").equals(StubData.str(d, "fromserver"))
					&& c.str("fromdb").equals(StubData.str(d, "fromdb"))) {
				return d;
			}
		}
		return null;
	}

	/** The name of an OA person (the people of oadepts, else the app's users). */
	private static String oaName(StubData data, String id) {
		for (Map<String, Object> d : data.list("oadepts")) {
			for (Map<String, Object> u : maps(d, "users")) {
				if (id.equals(StubData.str(u, "id"))) {
					return StubData.str(u, "name");
				}
			}
		}
		return StubData.str(data.user(id), "name");
	}

	/** {offset, limit, istodo} -> list[title, username, time, type, docunid, fromserver, fromdb] (newest first), hasmore. */
	static Map<String, Object> oaTodoList(Call c) {
		String key = StubData.bool(c.body, "istodo") ? "handlers" : "done";
		List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : c.data.list("oadocs")) {
			if (StubData.array(d, key).contains(c.userid())) {
				docs.add(d);
			}
		}
		docs.sort((a, b) -> StubData.str(b, "time").compareTo(StubData.str(a, "time")));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> d : docs) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "title", "time", "type", "docunid", "fromserver", "fromdb" }) {
				row.put(k, StubData.str(d, k));
			}
			row.put("username", StubData.str(d, "creator"));
			rows.add(row);
		}
		return page(c, rows, "list");
	}

	/**
	 * {docunid, fromserver, fromdb} -> basedatas, files[name, type, url], circulations, views, actions (while it
	 * is the caller's to-do), curitems, attitude and fileid (the caller's saved draft).
	 */
	static Map<String, Object> oaDetail(Call c) {
		Map<String, Object> d = doc(c);
		if (d == null) {
			return Call.fail(404, "公文不存在");
		}
		Map<String, Object> r = Call.ok();
		List<Object> base = StubData.array(d, "basedatas");
		if (base.isEmpty()) {
			String[][] fields = { { "标题", "title" }, { "类型", "type" }, { "拟稿人", "creator" }, { "拟稿时间", "time" } };
			for (String[] f : fields) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("title", f[0]);
				item.put("value", StubData.str(d, f[1]));
				base.add(item);
			}
		}
		r.put("basedatas", base);
		List<Object> files = new ArrayList<Object>();
		for (Map<String, Object> f : maps(d, "files")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(f);
			row.put("url", fileUrl(c, StubData.str(f, "fileid")));
			row.remove("fileid");
			files.add(row);
		}
		r.put("files", files);
		r.put("circulations", StubData.array(d, "circulations"));
		r.put("views", StubData.array(d, "views"));
		r.put("actions", StubData.array(d, "handlers").contains(c.userid()) ? actions(d) : new ArrayList<Object>());
		r.put("curitems", StubData.array(d, "curitems"));
		Map<String, Object> draft = StubData.map(StubData.map(d, "drafts"), c.userid());
		r.put("attitude", StubData.str(draft, "attitude"));
		r.put("fileid", StubData.str(draft, "fileid"));
		return r;
	}

	/** A document's next steps: its own, else send on to chosen people or finish. */
	private static List<Object> actions(Map<String, Object> d) {
		List<Object> actions = StubData.array(d, "actions");
		if (actions.isEmpty()) {
			actions.add(action("next", "送领导审批", true));
			actions.add(action("end", "办结", false));
		}
		return actions;
	}

	private static Map<String, Object> action(String id, String title, boolean needuser) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", id);
		a.put("title", title);
		a.put("needuser", needuser);
		return a;
	}

	/** The caller's to-do document, or the refusal. */
	private static Object myTodo(Call c) {
		Map<String, Object> d = doc(c);
		if (d == null) {
			return Call.fail(404, "公文不存在");
		}
		if (!StubData.array(d, "handlers").contains(c.userid())) {
			return Call.fail(400, "该公文已处理");
		}
		String fileid = c.str("fileid");
		if (!fileid.isEmpty() && (c.data.files.get(fileid) == null || c.data.files.get(fileid).bytes == null)) {
			return Call.fail(404, "手签图片未上传");
		}
		return d;
	}

	/**
	 * {docunid, fromserver, fromdb, id (an action of the detail), attitude?, fileid? (a hand signature),
	 * userlist?}: the caller's opinion is added, the document moves on to the chosen people (or is finished),
	 * and leaves the caller's to-do for the done list.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> oaTodo(Call c) {
		Object mine = myTodo(c);
		// myTodo returns either the document or a refusal map; a map holding retcode is taken as
		// the refusal and returned unchanged.
		if (!(mine instanceof Map) || ((Map<String, Object>) mine).containsKey("retcode")) {
			return (Map<String, Object>) mine;
		}
		Map<String, Object> d = (Map<String, Object>) mine;
		Map<String, Object> action = null;
		for (Object o : actions(d)) {
			if (c.str("id").equals(StubData.str((Map<String, Object>) o, "id"))) {
				action = (Map<String, Object>) o;
			}
		}
		if (action == null) {
			return Call.fail(400, "请选择下一步流程");
		}
		List<Object> next = StubData.array(c.body, "userlist");
		List<String> names = new ArrayList<String>();
		for (Object u : next) {
			String name = oaName(c.data, String.valueOf(u));
			if (name.isEmpty()) {
				return Call.fail(404, "人员不存在");
			}
			names.add(name);
		}
		if (StubData.bool(action, "needuser") && next.isEmpty()) {
			return Call.fail(400, "请选择人员");
		}
		String me = oaName(c.data, c.userid());
		String time = now();
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("name", me);
		view.put("fid", StubData.str(c.user, "fileid"));
		view.put("date", time);
		view.put("state", StubData.str(action, "title"));
		boolean signed = !c.str("fileid").isEmpty();
		view.put("content", !c.str("attitude").isEmpty() ? c.str("attitude") : signed ? "手写签批 " + time : "");
		view.put("hasimg", signed);
		view.put("signfileid", c.str("fileid"));
		maps(d, "views").add(view);
		Map<String, Object> flow = new LinkedHashMap<String, Object>();
		flow.put("name", me);
		flow.put("time", time);
		flow.put("content", StubData.str(action, "title") + (names.isEmpty() ? "" : "：" + String.join("、", names)));
		flow.put("hqinfo", new ArrayList<Object>());
		maps(d, "circulations").add(flow);
		// The caller leaves the handlers and each chosen person is added once; the caller joins
		// done only once, so repeated calls or ids add no duplicates.
		List<Object> handlers = new ArrayList<Object>(StubData.array(d, "handlers"));
		handlers.remove(c.userid());
		for (Object u : next) {
			if (!handlers.contains(String.valueOf(u))) {
				handlers.add(String.valueOf(u));
			}
		}
		d.put("handlers", handlers);
		List<Object> done = new ArrayList<Object>(StubData.array(d, "done"));
		if (!done.contains(c.userid())) {
			done.add(c.userid());
		}
		d.put("done", done);
		StubData.map(d, "drafts").remove(c.userid());
		return Call.ok();
	}

	/** {docunid, fromserver, fromdb, attitude?, fileid?}: the caller's draft opinion, shown again with the detail. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> oaSave(Call c) {
		Object mine = myTodo(c);
		if (!(mine instanceof Map) || ((Map<String, Object>) mine).containsKey("retcode")) {
			return (Map<String, Object>) mine;
		}
		Map<String, Object> draft = new LinkedHashMap<String, Object>();
		draft.put("attitude", c.str("attitude"));
		draft.put("fileid", c.str("fileid"));
		StubData.map((Map<String, Object>) mine, "drafts").put(c.userid(), draft);
		return Call.ok();
	}

	/** {offset, limit} -> list[title, content, time, files[name, url]] (newest first), hasmore. */
	static Map<String, Object> oaNews(Call c) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(c.data.list("oanews"));
		all.sort((a, b) -> StubData.str(b, "time").compareTo(StubData.str(a, "time")));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> n : all) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("title", StubData.str(n, "title"));
			row.put("content", StubData.str(n, "content"));
			row.put("time", StubData.str(n, "time"));
			List<Object> files = new ArrayList<Object>();
			for (Map<String, Object> f : maps(n, "files")) {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				file.put("name", StubData.str(f, "name"));
				file.put("url", fileUrl(c, StubData.str(f, "fileid")));
				files.add(file);
			}
			row.put("files", files);
			rows.add(row);
		}
		return page(c, rows, "list");
	}

	/** {} -> list[id, name, parentid, list[id, name]]: the OA's departments and their people. */
	static Map<String, Object> oaUsers(Call c) {
		Map<String, Object> r = Call.ok();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> d : c.data.list("oadepts")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", StubData.str(d, "id"));
			row.put("name", StubData.str(d, "name"));
			row.put("parentid", StubData.str(d, "parentid"));
			row.put("list", StubData.array(d, "users"));
			out.add(row);
		}
		r.put("list", out);
		return r;
	}

	/** {imginfo (a hand-signed opinion's content)} -> imgdata (its signature, Base64). */
	static Map<String, Object> oaViewImg(Call c) {
		String info = c.str("imginfo");
		StubData.StoredFile sign = null;
		for (Map<String, Object> d : c.data.list("oadocs")) {
			for (Map<String, Object> v : maps(d, "views")) {
				// When several signed opinions share the same content, the last one found supplies
				// the image.
				if (StubData.bool(v, "hasimg") && info.equals(StubData.str(v, "content"))) {
					sign = c.data.files.get(StubData.str(v, "signfileid"));
				}
			}
		}
		if (sign == null || sign.bytes == null) {
			return Call.fail(404, "签名图片不存在");
		}
		Map<String, Object> r = Call.ok();
		r.put("imgdata", java.util.Base64.getEncoder().encodeToString(sign.bytes));
		return r;
	}
}
