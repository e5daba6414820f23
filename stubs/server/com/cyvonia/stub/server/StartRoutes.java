package com.cyvonia.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the app's start: verification code, bind, MobileFwd (the user's profile and
 * permission bits), the division list, function areas and red dots. Field names are the ones the
 * app's tasks send and read (login/task/*, countbasicinfo/task/QueryAreaTask, home/task/*).
 */
final class StartRoutes {

	static final String VEFIRICATION = "/mobile/vefirication";
	static final String BIND = "/mobile/bind";
	static final String MOBILE_FWD = "/mobile/mobilefwd";
	static final String AREA_INFOS = "/mobile/division";
	static final String FUNCTION_AREA = "/mobile/functionarea";
	static final String FUNCTION_RED = "/mobile/functionred";

	/** Seconds before a phone may ask for a new code (the app counts them down). */
	static final int CODE_WAIT_SECONDS = 60;
	/** How long a code stays valid for Bind. */
	static final long CODE_VALID_MS = 10 * 60 * 1000L;
	static final int RET_PHONE_NOT_EXIST = 100;
	static final int RET_CODE_EXPIRED = 102;
	static final int RET_CODE_WRONG = 103;
	static final int RET_NO_DEVICE_ID = 104;

	/** MobileFwd fields taken from the user, else from the data's "app" section, when present. */
	private static final String[] SETTINGS = { "logvalid", "typevalid", "selectfamily", "selectfamilynum",
			"isneedpoor", "showmicrofinance", "microfinancecontent", "showpoorfamily", "poorfamilycontent",
			"shareurl", "shareinfo", "videoinfo" };

	private StartRoutes() {
	}

	static void register(StubServer s) {
		s.openRoute(VEFIRICATION, StartRoutes::vefirication);
		s.openRoute(BIND, StartRoutes::bind);
		s.route(MOBILE_FWD, StartRoutes::mobileFwd);
		s.route(AREA_INFOS, StartRoutes::areaInfos);
		s.route(FUNCTION_AREA, StartRoutes::functionArea);
		s.route(FUNCTION_RED, StartRoutes::functionRed);
	}

	/** The refusal for a phone that is not a user's or whose user is disabled; null when it may go on. */
	private static Map<String, Object> refusePhone(StubData data, String phone) {
		Map<String, Object> user = phone.isEmpty() ? null : data.find("users", "phone", phone);
		if (user == null) {
			return Call.fail(RET_PHONE_NOT_EXIST, "该手机号码未登记，请联系管理员");
		}
		if (StubData.bool(user, "disabled")) {
			return Call.fail(StubServer.RET_NO_ROLE, "该账号没有使用权限");
		}
		return null;
	}

	/** {cellphone} -> verifycode, enabletime. One code per phone; asked again within the wait, the same code. */
	static Map<String, Object> vefirication(Call c) {
		String phone = c.str("cellphone");
		Map<String, Object> refused = refusePhone(c.data, phone);
		if (refused != null) {
			return refused;
		}
		long now = System.currentTimeMillis();
		StubData.Code code = c.data.codes.get(phone);
		if (code == null || now - code.madeAt >= CODE_WAIT_SECONDS * 1000L) {
			code = new StubData.Code(c.data.digits(), now);
			c.data.codes.put(phone, code);
		}
		Map<String, Object> r = Call.ok();
		r.put("verifycode", code.code);
		r.put("enabletime", CODE_WAIT_SECONDS - (int) ((now - code.madeAt) / 1000));
		return r;
	}

	/** {cellphone, verifycode, deviceid, brand, phoneos, model, sysversion}: checks the code, binds the device. */
	static Map<String, Object> bind(Call c) {
		String phone = c.str("cellphone");
		Map<String, Object> refused = refusePhone(c.data, phone);
		if (refused != null) {
			return refused;
		}
		StubData.Code code = c.data.codes.get(phone);
		if (code == null || System.currentTimeMillis() - code.madeAt > CODE_VALID_MS) {
			return Call.fail(RET_CODE_EXPIRED, "验证码已失效，请重新获取");
		}
		if (!code.code.equals(c.str("verifycode"))) {
			return Call.fail(RET_CODE_WRONG, "验证码错误");
		}
		String deviceid = c.str("deviceid");
		if (deviceid.isEmpty()) {
			return Call.fail(RET_NO_DEVICE_ID, "设备号为空");
		}
		c.data.codes.remove(phone);
		Map<String, Object> user = c.data.find("users", "phone", phone);
		Map<String, Object> d = c.data.bind(deviceid, StubData.str(user, "userid"));
		for (String k : new String[] { "brand", "phoneos", "model", "sysversion" }) {
			if (c.body.containsKey(k)) {
				d.put(k, c.body.get(k));
			}
		}
		return Call.ok();
	}

	/** {version, deviceinfo} + the bound device -> the user, permission/role bits, settings, banners, update. */
	static Map<String, Object> mobileFwd(Call c) {
		Map<String, Object> user = c.user;
		Map<String, Object> app = c.data.map("app");
		if (c.body.get("deviceinfo") != null) {
			c.device.put("deviceinfo", c.body.get("deviceinfo"));
		}
		Map<String, Object> r = Call.ok();
		String userid = StubData.str(user, "userid");
		r.put("userid", userid);
		r.put("name", StubData.str(user, "name"));
		r.put("code", StubData.array(user, "code"));
		r.put("permission", StubData.num(user, "permission", 0));
		r.put("role", StubData.num(user, "role", 0));
		r.put("fileid", StubData.str(user, "fileid"));
		r.put("unitname", StubData.str(user, "unitname"));
		for (String k : SETTINGS) {
			if (user.containsKey(k)) {
				r.put(k, user.get(k));
			} else if (app.containsKey(k)) {
				r.put(k, app.get(k));
			}
		}
		boolean helps = false;
		for (Map<String, Object> h : c.data.list("households")) {
			if (StubData.array(h, "helpers").contains(userid)) {
				helps = true;
				break;
			}
		}
		r.put("hasaddpoorentry", helps);
		r.put("homepiclist", StubData.array(app, "banners"));
		r.put("version", update(StubData.map(app, "version"), c.num("version", 0)));
		return r;
	}

	/** The update offer for an app of version `have`: the data's offer when it is newer, else "no update" (immediate 2). */
	private static Map<String, Object> update(Map<String, Object> latest, long have) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		long no = StubData.num(latest, "versionno", 0);
		boolean newer = have < no;
		v.put("immediate", newer ? StubData.num(latest, "immediate", 1) : 2);
		v.put("versionno", no);
		v.put("versionname", StubData.str(latest, "versionname"));
		v.put("updateurl", newer ? StubData.str(latest, "updateurl") : "");
		v.put("des", newer ? StubData.array(latest, "des") : new ArrayList<Object>());
		return v;
	}

	/**
	 * {version} -> version, divisionlist[{code,name,parent,lat,lng,level}]: the user's divisions, all
	 * below them and the ones above them; empty when the app already holds this version.
	 */
	static Map<String, Object> areaInfos(Call c) {
		long version = StubData.num(c.data.root, "divisionversion", 1);
		List<Object> out = new ArrayList<Object>();
		if (c.num("version", 0) != version) {
			Map<String, String> parent = new HashMap<String, String>();
			for (Map<String, Object> d : c.data.list("divisions")) {
				parent.put(StubData.str(d, "code"), StubData.str(d, "parent"));
			}
			Set<String> mine = new HashSet<String>();
			for (Object o : StubData.array(c.user, "code")) {
				mine.add(String.valueOf(o));
			}
			Set<String> above = new HashSet<String>();
			for (String code : mine) {
				for (String p = parent.get(code); p != null && !p.isEmpty(); p = parent.get(p)) {
					above.add(p);
				}
			}
			for (Map<String, Object> d : c.data.list("divisions")) {
				String code = StubData.str(d, "code");
				boolean keep = above.contains(code);
				for (String p = code; !keep && p != null && !p.isEmpty(); p = parent.get(p)) {
					keep = mine.contains(p);
				}
				if (keep) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "code", "name", "parent", "lat", "lng", "level" }) {
						row.put(k, d.containsKey(k) ? d.get(k) : "");
					}
					out.add(row);
				}
			}
		}
		Map<String, Object> r = Call.ok();
		r.put("version", version);
		r.put("divisionlist", out);
		return r;
	}

	/** {functioncode} -> code[]: the divisions the user may see in that function (the user's own unless the data narrows them). */
	static Map<String, Object> functionArea(Call c) {
		String fc = String.valueOf(c.num("functioncode", 0));
		Map<String, Object> areas = StubData.map(c.user, "functionarea");
		Map<String, Object> r = Call.ok();
		r.put("code", areas.containsKey(fc) ? StubData.array(areas, fc) : StubData.array(c.user, "code"));
		return r;
	}

	/** {function[]?} -> redcount[{function,count,isshowred}] from the user's counts; all of them when none is asked. */
	static Map<String, Object> functionRed(Call c) {
		Map<String, Object> counts = StubData.map(c.user, "redcount");
		List<Object> asked = StubData.array(c.body, "function");
		List<String> functions = new ArrayList<String>();
		if (asked.isEmpty()) {
			functions.addAll(counts.keySet());
		} else {
			for (Object o : asked) {
				functions.add(String.valueOf(o));
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (String f : functions) {
			long n = StubData.num(counts, f, 0);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("function", Long.parseLong(f));
			row.put("count", n);
			row.put("isshowred", n > 0);
			out.add(row);
		}
		Map<String, Object> r = Call.ok();
		r.put("redcount", out);
		return r;
	}
}
