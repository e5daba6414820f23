package com.cyvonia.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One JSON request to the stand-in: its path, query, body, and (for routes that need an identity)
 * the bound device and its user. Also makes the replies.
 */
public final class Call {
	public final StubServer server;
	public final StubData data;
	public final String path;
	public final Map<String, String> query;
	public final Map<String, Object> body;
	/** The bound device named by `verifycontent`, and its user; null on the open routes. */
	public Map<String, Object> device;
	public Map<String, Object> user;

	Call(StubServer server, String path, Map<String, String> query, Map<String, Object> body) {
		this.server = server;
		this.data = server.data();
		this.path = path;
		this.query = query;
		this.body = body;
	}

	public String str(String key) {
		return StubData.str(body, key).trim();
	}

	public long num(String key, long def) {
		return StubData.num(body, key, def);
	}

	public String userid() {
		return StubData.str(user, "userid");
	}

	/** A success reply (retcode 0) to add fields to. */
	public static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("retcode", 0);
		r.put("explanation", "");
		return r;
	}

	public static Map<String, Object> fail(int retcode, String explanation) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("retcode", retcode);
		r.put("explanation", explanation);
		return r;
	}
}
