package com.cyvonia.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the app's helplog screens (helplog/task/*): the log list (public, mine, one
 * person's, one household's, one measure's, one log), add/edit/delete, like, comment, the
 * messages about me, the help-type tree, the share link and the posting check; also the base-data
 * lists (GetBasedata) and the helper's own households (PoorList, ismine) the log editor picks from.
 * Sections of data/helplog.json:
 * <ul>
 * <li>helplogs[{id, userid, poorcode ("" none), type (basedata 17 code), assisttype (help type),
 * assistid (measure), content, fileids[{type 0 photo / 1 video, fileid, videoid}], address, lat,
 * lng, time, ispublish, acceptance, deleted, likes[{likeduserid, liketime}],
 * comments[{commentid, commentuserid, replycommentid, content, commenttime}]}]: names, avatars and
 * households are joined in when a log is read; a log's division is its household's, else its
 * author's first</li>
 * <li>helptypes[{type, name, unit, parenttype, isshow}]: the help-type tree</li>
 * <li>helplogroles{userid: basedata 19 code}: the role a user's logs are filtered under</li>
 * <li>helplogread{userid: time}: messages about a user newer than this are unread</li>
 * <li>helplognopost{userid: exception}: users who may not post a log now, and why</li>
 * </ul>
 * stubdata.json holds basedata{basedatatype: {istree, basedata[{code, name, parentcode?}]}}; a type
 * not there is answered from poorbasedata{basedataid: [{code, name}]} (data/poor.json).
 */
final class HelplogRoutes {

	static final String BASEDATA = "/mobile/basedata";
	static final String POOR_LIST = "/mobile/poor/list";
	static final String LIST = "/mobile/assistlog/lookup";
	static final String MODIFY = "/mobile/assistlog/modify";
	static final String DELETE = "/mobile/assistlog/delete";
	static final String TYPE = "/mobile/assistlog/type";
	static final String COMMENT = "/mobile/assistlog/comment";
	static final String LIKE = "/mobile/assistlog/like";
	static final String DELETE_COMMENT = "/mobile/assistlog/deletecomment";
	static final String MESSAGE = "/mobile/assistlog/message";
	static final String SHARE_LINK = "/mobile/assistlog/sharelink";
	static final String ADD_ENABLE = "/mobile/canuploadlog";

	static final int MAX_COMMENT = 100;
	static final long HOUR = 3600 * 1000L;

	private HelplogRoutes() {
	}

	static void register(StubServer s) {
		s.route(BASEDATA, HelplogRoutes::basedata);
		s.route(POOR_LIST, HelplogRoutes::poorList);
		s.route(LIST, HelplogRoutes::list);
		s.route(MODIFY, HelplogRoutes::modify);
		s.route(DELETE, HelplogRoutes::delete);
		s.route(TYPE, HelplogRoutes::helpTypes);
		s.route(COMMENT, HelplogRoutes::comment);
		s.route(LIKE, HelplogRoutes::like);
		s.route(DELETE_COMMENT, HelplogRoutes::deleteComment);
		s.route(MESSAGE, HelplogRoutes::messages);
		s.route(SHARE_LINK, HelplogRoutes::shareLink);
		s.route(ADD_ENABLE, HelplogRoutes::addEnable);
	}

	// ---- helpers ----

	/** A log that is not deleted, or null. */
	private static Map<String, Object> log(Call c, String id) {
		Map<String, Object> log = c.data.find("helplogs", "id", id);
		return log == null || StubData.bool(log, "deleted") ? null : log;
	}

	private static String name(Call c, String userid) {
		return StubData.str(c.data.user(userid), "name");
	}

	/** True when `code` is `root` or lies below it in the division tree (or the help-type tree). */
	private static boolean under(Map<String, String> parent, String code, String root) {
		for (String p = code; p != null && !p.isEmpty(); p = parent.get(p)) {
			if (p.equals(root)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> parents(Call c, String section, String key, String parentKey) {
		Map<String, String> parent = new HashMap<String, String>();
		for (Map<String, Object> d : c.data.list(section)) {
			parent.put(StubData.str(d, key), StubData.str(d, parentKey));
		}
		return parent;
	}

	/** The log's division: its household's village, else its author's first division. */
	private static String division(Call c, Map<String, Object> log) {
		Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(log, "poorcode"));
		if (h != null) {
			return StubData.str(h, "code");
		}
		List<Object> codes = StubData.array(c.data.user(StubData.str(log, "userid")), "code");
		return codes.isEmpty() ? "" : String.valueOf(codes.get(0));
	}

	/** A household as the app's poor beans read it (helplog reads the avatar as faceid, poor as fileid). */
	private static Map<String, Object> poor(Call c, Map<String, Object> h) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("poorcode", StubData.str(h, "poorcode"));
		p.put("name", StubData.str(h, "name"));
		p.put("faceid", StubData.str(h, "fileid"));
		p.put("fileid", StubData.str(h, "fileid"));
		p.put("familynumber", StubData.array(h, "members").size());
		p.put("state", StubData.num(h, "state", 0));
		p.put("cause", StubData.str(h, "cause"));
		p.put("helpcount", StubData.array(h, "helpers").size());
		p.put("expecttime", 0);
		p.put("address", StubData.str(h, "address"));
		boolean mine = StubData.array(h, "helpers").contains(c.userid());
		p.put("modifyenable", mine);
		p.put("delenable", false);
		p.put("needdel", false);
		p.put("reachstandard", StubData.bool(h, "reachstandard"));
		p.put("lat", h.containsKey("lat") ? h.get("lat") : 0);
		p.put("lng", h.containsKey("lng") ? h.get("lng") : 0);
		return p;
	}

	/** A log as DoGetLogListTask reads it. */
	private static Map<String, Object> item(Call c, Map<String, Object> log) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String userid = StubData.str(log, "userid");
		r.put("id", StubData.str(log, "id"));
		r.put("userid", userid);
		r.put("username", name(c, userid));
		r.put("fileid", StubData.str(c.data.user(userid), "fileid"));
		Map<String, Object> h = c.data.find("households", "poorcode", StubData.str(log, "poorcode"));
		if (h != null) {
			r.put("poor", poor(c, h));
		}
		r.put("acceptance", StubData.bool(log, "acceptance"));
		String assisttype = StubData.str(log, "assisttype");
		r.put("assisttype", assisttype);
		r.put("assistname", StubData.str(c.data.find("helptypes", "type", assisttype), "name"));
		r.put("content", StubData.str(log, "content"));
		r.put("fileids", StubData.array(log, "fileids"));
		r.put("address", StubData.str(log, "address"));
		r.put("lat", log.containsKey("lat") ? log.get("lat") : 0);
		r.put("lng", log.containsKey("lng") ? log.get("lng") : 0);
		r.put("time", StubData.num(log, "time", 0));
		List<Object> likes = new ArrayList<Object>();
		for (Object o : StubData.array(log, "likes")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> l = (Map<String, Object>) o;
			Map<String, Object> like = new LinkedHashMap<String, Object>();
			like.put("likeduserid", StubData.str(l, "likeduserid"));
			like.put("likeusername", name(c, StubData.str(l, "likeduserid")));
			likes.add(like);
		}
		r.put("likes", likes);
		List<Object> comments = new ArrayList<Object>();
		for (Object o : StubData.array(log, "comments")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o;
			Map<String, Object> cm = new LinkedHashMap<String, Object>();
			cm.put("commentid", StubData.str(m, "commentid"));
			cm.put("commentuserid", StubData.str(m, "commentuserid"));
			cm.put("commentusername", name(c, StubData.str(m, "commentuserid")));
			Map<String, Object> to = comment(log, StubData.str(m, "replycommentid"));
			cm.put("replyusername", to == null ? "" : name(c, StubData.str(to, "commentuserid")));
			cm.put("content", StubData.str(m, "content"));
			cm.put("commenttime", StubData.num(m, "commenttime", 0));
			comments.add(cm);
		}
		r.put("comments", comments);
		r.put("ispublish", StubData.bool(log, "ispublish"));
		r.put("type", StubData.str(log, "type"));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> comment(Map<String, Object> log, String commentid) {
		if (commentid.isEmpty()) {
			return null;
		}
		for (Object o : StubData.array(log, "comments")) {
			if (commentid.equals(StubData.str((Map<String, Object>) o, "commentid"))) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	/** The newest first, then paged by offset/limit (limit < 0: all), with hasmore. */
	private static <T> List<T> page(Call c, List<T> rows, Map<String, Object> reply) {
		int offset = (int) Math.max(0, c.num("offset", 0));
		int limit = (int) c.num("limit", 20);
		int end = limit < 0 ? rows.size() : Math.min(rows.size(), offset + limit);
		reply.put("hasmore", end < rows.size());
		return offset >= end ? new ArrayList<T>() : new ArrayList<T>(rows.subList(offset, end));
	}

	private static void newestFirst(List<Map<String, Object>> rows, final String timeKey) {
		Collections.sort(rows, (a, b) -> Long.compare(StubData.num(b, timeKey, 0), StubData.num(a, timeKey, 0)));
	}

	/** The likes and comments others made on the user's logs, newest first (type 1 like, 2 comment). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> aboutMe(Call c) {
		String me = c.userid();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : c.data.list("helplogs")) {
			if (!me.equals(StubData.str(log, "userid"))) {
				continue;
			}
			for (Object o : StubData.array(log, "likes")) {
				Map<String, Object> l = (Map<String, Object>) o;
				if (!me.equals(StubData.str(l, "likeduserid"))) {
					out.add(message(c, log, StubData.str(l, "likeduserid"), 1, "", StubData.num(l, "liketime", 0)));
				}
			}
			for (Object o : StubData.array(log, "comments")) {
				Map<String, Object> m = (Map<String, Object>) o;
				if (!me.equals(StubData.str(m, "commentuserid"))) {
					out.add(message(c, log, StubData.str(m, "commentuserid"), 2, StubData.str(m, "content"),
							StubData.num(m, "commenttime", 0)));
				}
			}
		}
		newestFirst(out, "time");
		return out;
	}

	private static Map<String, Object> message(Call c, Map<String, Object> log, String from, int type, String content, long time) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("logid", StubData.str(log, "id"));
		m.put("userid", from);
		m.put("username", name(c, from));
		m.put("type", type);
		m.put("content", content);
		m.put("logcontent", StubData.str(log, "content"));
		m.put("isdeleted", StubData.bool(log, "deleted"));
		m.put("fileids", StubData.array(log, "fileids"));
		m.put("time", time);
		m.put("fileid", StubData.str(c.data.user(from), "fileid"));
		return m;
	}

	private static long readMark(Call c) {
		return StubData.num(c.data.map("helplogread"), c.userid(), 0);
	}

	// ---- routes ----

	/** {basedatatype or basedataid} -> basedata[{code, name, parentcode}], istree, familyleadercode. */
	static Map<String, Object> basedata(Call c) {
		String type = c.body.containsKey("basedatatype") ? c.str("basedatatype") : c.str("basedataid");
		Map<String, Object> set = StubData.map(c.data.map("basedata"), type);
		Map<String, Object> r = Call.ok();
		r.put("basedata", set.containsKey("basedata") ? StubData.array(set, "basedata")
				: StubData.array(c.data.map("poorbasedata"), type));
		r.put("istree", StubData.bool(set, "istree"));
		r.put("familyleadercode", StubData.str(set, "familyleadercode"));
		return r;
	}

	/** {ismine, poorcode?, offset, limit (-1 all)} -> poorlist[], hasmore: the households the user helps (or all). */
	static Map<String, Object> poorList(Call c) {
		boolean mine = StubData.bool(c.body, "ismine");
		String poorcode = c.str("poorcode");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : c.data.list("households")) {
			if ((!mine || StubData.array(h, "helpers").contains(c.userid()))
					&& (poorcode.isEmpty() || poorcode.equals(StubData.str(h, "poorcode")))) {
				rows.add(h);
			}
		}
		Map<String, Object> r = Call.ok();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> h : page(c, rows, r)) {
			out.add(poor(c, h));
		}
		r.put("poorlist", out);
		return r;
	}

	/**
	 * {logid} -> that log; else {offset, limit, ismine, helperid?, poorcode?, assistid?, code?, type?,
	 * roletype?, assisttype?} -> list[], hasmore, messagenumber (unread about me), messagefid (the
	 * newest unread sender's avatar). Others' logs are listed only when published.
	 */
	static Map<String, Object> list(Call c) {
		String me = c.userid();
		String logid = c.str("logid");
		boolean mine = StubData.bool(c.body, "ismine");
		String helperid = c.str("helperid");
		String poorcode = c.str("poorcode");
		String assistid = c.str("assistid");
		String code = c.str("code");
		String type = c.str("type");
		String roletype = c.str("roletype");
		String assisttype = c.str("assisttype");
		Map<String, String> divParent = parents(c, "divisions", "code", "parent");
		Map<String, String> typeParent = parents(c, "helptypes", "type", "parenttype");
		Map<String, Object> roles = c.data.map("helplogroles");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : c.data.list("helplogs")) {
			String author = StubData.str(log, "userid");
			boolean ok = !StubData.bool(log, "deleted")
					&& (me.equals(author) || StubData.bool(log, "ispublish"));
			if (!logid.isEmpty()) {
				ok = ok && logid.equals(StubData.str(log, "id"));
			} else {
				ok = ok && (!mine || me.equals(author))
						&& (mine || StubData.bool(log, "ispublish"))
						&& (helperid.isEmpty() || helperid.equals(author))
						&& (poorcode.isEmpty() || poorcode.equals(StubData.str(log, "poorcode")))
						&& (assistid.isEmpty() || assistid.equals(StubData.str(log, "assistid")))
						&& (code.isEmpty() || under(divParent, division(c, log), code))
						&& (type.isEmpty() || type.equals(StubData.str(log, "type")))
						&& (roletype.isEmpty() || roletype.equals(StubData.str(roles, author)))
						&& (assisttype.isEmpty() || under(typeParent, StubData.str(log, "assisttype"), assisttype));
			}
			if (ok) {
				rows.add(log);
			}
		}
		newestFirst(rows, "time");
		Map<String, Object> r = Call.ok();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> log : page(c, rows, r)) {
			out.add(item(c, log));
		}
		r.put("list", out);
		long mark = readMark(c);
		int unread = 0;
		String fid = "";
		for (Map<String, Object> m : aboutMe(c)) {
			if (StubData.num(m, "time", 0) > mark) {
				if (unread++ == 0) {
					fid = StubData.str(m, "fileid");
				}
			}
		}
		r.put("messagenumber", unread);
		r.put("messagefid", fid);
		return r;
	}

	/** {offset, limit, isnews} -> list[], hasmore: likes and comments on my logs (isnews: only unread; the first page marks them read). */
	static Map<String, Object> messages(Call c) {
		boolean news = StubData.bool(c.body, "isnews");
		Map<String, Object> seen = c.data.map("helplogseen");
		long from = c.num("offset", 0) == 0 ? readMark(c) : StubData.num(seen, c.userid(), readMark(c));
		if (c.num("offset", 0) == 0) {
			seen.put(c.userid(), from);
			c.data.map("helplogread").put(c.userid(), System.currentTimeMillis());
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : aboutMe(c)) {
			if (!news || StubData.num(m, "time", 0) > from) {
				rows.add(m);
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("list", page(c, rows, r));
		return r;
	}

	/**
	 * {id? (edit), type, ispublish, poorcode?, assisttype?, content, fileids[], address?, lat?, lng?,
	 * acceptance} -> id, time. An edit keeps the likes and comments and is refused after the user's
	 * logvalid hours (-1 no limit, 0 never); acceptance marks the household reached standard.
	 */
	static Map<String, Object> modify(Call c) {
		String id = c.str("id");
		String content = c.str("content");
		if (content.isEmpty()) {
			return Call.fail(400, "日志内容不能为空");
		}
		String type = c.str("type");
		boolean knownType = false;
		for (Object o : StubData.array(StubData.map(c.data.map("basedata"), "17"), "basedata")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> t = (Map<String, Object>) o;
			knownType |= type.equals(StubData.str(t, "code"));
		}
		if (!knownType) {
			return Call.fail(400, "请选择日志类型");
		}
		String poorcode = c.str("poorcode");
		Map<String, Object> h = c.data.find("households", "poorcode", poorcode);
		if (!poorcode.isEmpty() && h == null) {
			return Call.fail(404, "帮扶对象不存在");
		}
		List<Object> fileids = StubData.array(c.body, "fileids");
		for (Object o : fileids) {
			@SuppressWarnings("unchecked")
			Map<String, Object> f = (Map<String, Object>) o;
			for (String k : new String[] { "fileid", "videoid" }) {
				String fid = StubData.str(f, k);
				StubData.StoredFile sf = c.data.files.get(fid);
				if (!fid.isEmpty() && (sf == null || sf.bytes == null)) {
					return Call.fail(404, "文件未上传");
				}
			}
		}
		long now = System.currentTimeMillis();
		Map<String, Object> log;
		if (id.isEmpty()) {
			log = new LinkedHashMap<String, Object>();
			int n = c.data.list("helplogs").size() + 1;
			while (c.data.find("helplogs", "id", String.format("L%03d", n)) != null) {
				n++;
			}
			id = String.format("L%03d", n);
			log.put("id", id);
			log.put("userid", c.userid());
			log.put("time", now);
			log.put("likes", new ArrayList<Object>());
			log.put("comments", new ArrayList<Object>());
			log.put("assistid", "");
		} else {
			log = log(c, id);
			if (log == null) {
				return Call.fail(404, "日志不存在或已删除");
			}
			if (!c.userid().equals(StubData.str(log, "userid"))) {
				return Call.fail(403, "只能修改自己的日志");
			}
			Object v = c.user.containsKey("logvalid") ? c.user.get("logvalid") : c.data.map("app").get("logvalid");
			long hours = v instanceof Number ? ((Number) v).longValue() : -1;
			if (hours == 0 || (hours > 0 && now - StubData.num(log, "time", 0) > hours * HOUR)) {
				return Call.fail(403, "日志已超过可修改时间");
			}
		}
		log.put("type", type);
		log.put("ispublish", StubData.bool(c.body, "ispublish"));
		log.put("poorcode", poorcode);
		log.put("assisttype", c.str("assisttype"));
		log.put("content", content);
		log.put("fileids", fileids);
		log.put("address", c.str("address"));
		log.put("lat", c.body.containsKey("lat") ? c.body.get("lat") : 0);
		log.put("lng", c.body.containsKey("lng") ? c.body.get("lng") : 0);
		boolean acceptance = StubData.bool(c.body, "acceptance");
		log.put("acceptance", acceptance);
		if (acceptance && h != null) {
			h.put("reachstandard", true);
		}
		for (Object o : fileids) {
			@SuppressWarnings("unchecked")
			Map<String, Object> f = (Map<String, Object>) o;
			for (String k : new String[] { "fileid", "videoid" }) {
				StubData.StoredFile sf = c.data.files.get(StubData.str(f, k));
				if (sf != null) {
					sf.committed = true;
				}
			}
		}
		if (!c.data.list("helplogs").contains(log)) {
			c.data.list("helplogs").add(log);
		}
		Map<String, Object> r = Call.ok();
		r.put("id", id);
		r.put("time", StubData.num(log, "time", now));
		return r;
	}

	/** {id}: deletes one's own log (its messages then show it deleted). */
	static Map<String, Object> delete(Call c) {
		Map<String, Object> log = log(c, c.str("id"));
		if (log == null) {
			return Call.fail(404, "日志不存在或已删除");
		}
		if (!c.userid().equals(StubData.str(log, "userid"))) {
			return Call.fail(403, "只能删除自己的日志");
		}
		log.put("deleted", true);
		return Call.ok();
	}

	/** {} -> list[{type, name, unit, parenttype, isshow}]. */
	static Map<String, Object> helpTypes(Call c) {
		Map<String, Object> r = Call.ok();
		r.put("list", c.data.list("helptypes"));
		return r;
	}

	/** {id (log), content, replycommentid?} -> id of the new comment. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> comment(Call c) {
		Map<String, Object> log = log(c, c.str("id"));
		if (log == null) {
			return Call.fail(404, "日志不存在或已删除");
		}
		String content = c.str("content");
		if (content.isEmpty()) {
			return Call.fail(400, "评论内容不能为空");
		}
		if (content.length() > MAX_COMMENT) {
			return Call.fail(400, "评论内容不能超过" + MAX_COMMENT + "字");
		}
		String reply = c.str("replycommentid");
		if (!reply.isEmpty() && comment(log, reply) == null) {
			return Call.fail(404, "回复的评论已删除");
		}
		int n = 1;
		for (Map<String, Object> l : c.data.list("helplogs")) {
			n += StubData.array(l, "comments").size();
		}
		String cid;
		do {
			cid = String.format("C%03d", n++);
		} while (commentAnywhere(c, cid) != null);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("commentid", cid);
		m.put("commentuserid", c.userid());
		m.put("replycommentid", reply);
		m.put("content", content);
		m.put("commenttime", System.currentTimeMillis());
		List<Object> comments = StubData.array(log, "comments");
		comments.add(m);
		log.put("comments", comments);
		Map<String, Object> r = Call.ok();
		r.put("id", cid);
		return r;
	}

	private static Map<String, Object> commentAnywhere(Call c, String cid) {
		for (Map<String, Object> l : c.data.list("helplogs")) {
			Map<String, Object> m = comment(l, cid);
			if (m != null) {
				return l;
			}
		}
		return null;
	}

	/** {id (comment)}: the comment's author (or the log's) deletes it. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> deleteComment(Call c) {
		String cid = c.str("id");
		Map<String, Object> log = commentAnywhere(c, cid);
		if (log == null) {
			return Call.fail(404, "评论不存在或已删除");
		}
		Iterator<Object> it = StubData.array(log, "comments").iterator();
		while (it.hasNext()) {
			Map<String, Object> m = (Map<String, Object>) it.next();
			if (cid.equals(StubData.str(m, "commentid"))) {
				if (!c.userid().equals(StubData.str(m, "commentuserid")) && !c.userid().equals(StubData.str(log, "userid"))) {
					return Call.fail(403, "只能删除自己的评论");
				}
				it.remove();
			}
		}
		return Call.ok();
	}

	/** {id, action 1 like / -1 unlike}. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> like(Call c) {
		Map<String, Object> log = log(c, c.str("id"));
		if (log == null) {
			return Call.fail(404, "日志不存在或已删除");
		}
		if (c.userid().equals(StubData.str(log, "userid"))) {
			return Call.fail(400, "不能给自己的日志点赞");
		}
		List<Object> likes = StubData.array(log, "likes");
		Iterator<Object> it = likes.iterator();
		while (it.hasNext()) {
			if (c.userid().equals(StubData.str((Map<String, Object>) it.next(), "likeduserid"))) {
				it.remove();
			}
		}
		if (c.num("action", 1) > 0) {
			Map<String, Object> l = new LinkedHashMap<String, Object>();
			l.put("likeduserid", c.userid());
			l.put("liketime", System.currentTimeMillis());
			likes.add(l);
		}
		log.put("likes", likes);
		return Call.ok();
	}

	/** {id} -> url of the log's page to share. */
	static Map<String, Object> shareLink(Call c) {
		Map<String, Object> log = log(c, c.str("id"));
		if (log == null || !StubData.bool(log, "ispublish")) {
			return Call.fail(404, "日志不存在或未公开");
		}
		Map<String, Object> r = Call.ok();
		r.put("url", "http://127.0.0.1:" + c.server.getHttpPort() + "/share/assistlog?id=" + StubData.str(log, "id"));
		return r;
	}

	/** {} -> canuploadlog, exception (why not). */
	static Map<String, Object> addEnable(Call c) {
		String why = StubData.str(c.data.map("helplognopost"), c.userid());
		Map<String, Object> r = Call.ok();
		r.put("canuploadlog", why.isEmpty());
		r.put("exception", why);
		return r;
	}
}
