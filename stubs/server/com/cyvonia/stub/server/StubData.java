package com.cyvonia.stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data, in memory: the data file's sections as read, plus the state the requests
 * make (verification codes, stored file bytes). Routes change it under the server's lock, so a
 * later read shows what an earlier write did. Sections of stubdata.json (areas add their own, in
 * data/<area>.json beside it):
 * <ul>
 * <li>divisionversion; divisions[{code, name, parent ("" for the root), level (4 region, 3 league
 * or city, 2 county, 1 town, 0 village), lat, lng}]</li>
 * <li>users[{userid, name, phone, unitname, code[] (the user's divisions), permission and role
 * (bit masks, login/common/BindJSONCon), fileid (avatar), disabled, redcount{function: count},
 * functionarea{functioncode: code[]} (else code[]), and any MobileFwd setting of "app"}]</li>
 * <li>devices[{deviceid, userid}]: the bound devices (Bind adds, and unbinds the user's others)</li>
 * <li>households[{poorcode, name, code (village), address, state, cause, lat, lng, fileid,
 * removepooryear, helpers[userid], members[{familyid, name, relationship, gender, age}]}]</li>
 * <li>app{version{versionno, versionname, immediate, updateurl, des[]}, banners[{fileid,
 * linkaddress, displaymodel, background}], logvalid, typevalid, selectfamily, ...}</li>
 * <li>files[{fileid, type, path (beside the data file)}]: files there from the start</li>
 * </ul>
 */
public final class StubData {

	/** A verification code made for one phone. */
	static final class Code {
		final String code;
		final long madeAt;

		Code(String code, long madeAt) {
			this.code = code;
			this.madeAt = madeAt;
		}
	}

	/** A file announced by PutUrl; bytes is null until the PUT has stored them. */
	static final class StoredFile {
		final String id;
		final String md5;
		final long size;
		final int type;
		final String owner;
		final String token;
		byte[] bytes;
		boolean committed;

		StoredFile(String id, String md5, long size, int type, String owner, String token) {
			this.id = id;
			this.md5 = md5;
			this.size = size;
			this.type = type;
			this.owner = owner;
			this.token = token;
		}
	}

	final Map<String, Object> root;
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	final SecureRandom random = new SecureRandom();
	private long nextFileId = 1;

	private StubData(Map<String, Object> root) {
		this.root = root;
	}

	@SuppressWarnings("unchecked")
	public static StubData load(File dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		Object parsed = Json.parse(text);
		if (!(parsed instanceof Map)) {
			throw new IOException(dataFile + ": the data file must hold one JSON object");
		}
		StubData d = new StubData((Map<String, Object>) parsed);
		File dir = dataFile.getAbsoluteFile().getParentFile();
		// Each area's own sections: data/<area>.json beside the data file.
		File[] areas = new File(dir, "data").listFiles();
		if (areas != null) {
			java.util.Arrays.sort(areas);
			for (File a : areas) {
				if (a.getName().endsWith(".json")) {
					d.root.putAll((Map<String, Object>) Json.parse(new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8)));
				}
			}
		}
		for (Map<String, Object> f : d.list("files")) {
			StoredFile sf = d.newFile(str(f, "fileid"), null, 0, (int) num(f, "type", 0), "", d.token());
			sf.bytes = Files.readAllBytes(new File(dir, str(f, "path")).toPath());
			sf.committed = true;
		}
		return d;
	}

	/** The section `name` as a list of objects (made empty when the data file has none). */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		Object v = root.get(name);
		if (!(v instanceof List)) {
			v = new ArrayList<Object>();
			root.put(name, v);
		}
		return (List<Map<String, Object>>) v;
	}

	/** The section `name` as an object (made empty when the data file has none). */
	public Map<String, Object> map(String name) {
		return map(root, name);
	}

	/** The first object of section `listName` whose field `key` equals `value` (as text), or null. */
	public Map<String, Object> find(String listName, String key, Object value) {
		if (value == null) {
			return null;
		}
		for (Map<String, Object> m : list(listName)) {
			if (String.valueOf(value).equals(String.valueOf(m.get(key)))) {
				return m;
			}
		}
		return null;
	}

	public Map<String, Object> user(String userid) {
		return find("users", "userid", userid);
	}

	/** The device bound under this id, or null when it is not bound. */
	public Map<String, Object> device(String deviceid) {
		return find("devices", "deviceid", deviceid);
	}

	/** Binds a device to a user; the user's earlier devices are unbound (they must bind again). */
	public Map<String, Object> bind(String deviceid, String userid) {
		Iterator<Map<String, Object>> it = list("devices").iterator();
		while (it.hasNext()) {
			Map<String, Object> d = it.next();
			if (userid.equals(str(d, "userid")) || deviceid.equals(str(d, "deviceid"))) {
				it.remove();
			}
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("deviceid", deviceid);
		d.put("userid", userid);
		list("devices").add(d);
		return d;
	}

	StoredFile newFile(String id, String md5, long size, int type, String owner, String token) {
		if (id == null || id.isEmpty()) {
			do {
				id = "f" + (nextFileId++);
			} while (files.containsKey(id));
		}
		StoredFile f = new StoredFile(id, md5, size, type, owner, token);
		files.put(id, f);
		return f;
	}

	String token() {
		return hex(bytes(16));
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	/** A code of six digits. */
	String digits() {
		return String.format("%06d", random.nextInt(1000000));
	}

	// ---- small typed readers for the loosely typed JSON maps ----

	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(Map<String, Object> m, String key) {
		Object v = m.get(key);
		if (!(v instanceof Map)) {
			v = new LinkedHashMap<String, Object>();
			m.put(key, v);
		}
		return (Map<String, Object>) v;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> array(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	public static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public static long num(Map<String, Object> m, String key, long def) {
		Object v = m == null ? null : m.get(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	public static boolean bool(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return Boolean.TRUE.equals(v) || "true".equals(v);
	}

	public static String md5(byte[] b) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(b)).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}
}
