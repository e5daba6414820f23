package com.cyvonia.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Files (base/transfer): PutUrl gives a file id and a plain URL, the app PUTs the bytes there
 * (FileUpload checks the ETag against its MD5), Upload tells the server what the file is for
 * (type 2 the user's avatar, type 3 a household's, by personid); GetUrl gives the URL the bytes
 * are read back from (DownFile may ask for a Range).
 */
final class FileRoutes {

	static final String PUT_URL = "/mobile/file/puturl";
	static final String GET_URL = "/mobile/file/geturl";
	static final String UPLOAD = "/mobile/file/upload";
	/** Path of the file URLs on the plain HTTP server. */
	static final String FILE_PREFIX = "/file/";

	private FileRoutes() {
	}

	static void register(StubServer s) {
		s.route(PUT_URL, FileRoutes::putUrl);
		s.route(GET_URL, FileRoutes::getUrl);
		s.route(UPLOAD, FileRoutes::upload);
	}

	private static Map<String, Object> head(String k, String v) {
		Map<String, Object> h = new LinkedHashMap<String, Object>();
		h.put("k", k);
		h.put("v", v);
		return h;
	}

	/** {md5, size, type} -> fileid, url, heads[{k,v}]. */
	static Map<String, Object> putUrl(Call c) {
		String md5 = c.str("md5");
		long size = c.num("size", -1);
		if (md5.isEmpty() || size < 0) {
			return Call.fail(400, "文件信息不完整");
		}
		StubData.StoredFile f = c.data.newFile(null, md5, size, (int) c.num("type", 0), c.userid(), c.data.token());
		Map<String, Object> r = Call.ok();
		r.put("fileid", f.id);
		r.put("url", c.server.fileUrl(f));
		List<Object> heads = new ArrayList<Object>();
		heads.add(head("Content-Type", "application/octet-stream"));
		r.put("heads", heads);
		return r;
	}

	/** {fileid, width?, height?, quality?} -> url, heads (the stored bytes as they are). */
	static Map<String, Object> getUrl(Call c) {
		StubData.StoredFile f = c.data.files.get(c.str("fileid"));
		if (f == null || f.bytes == null) {
			return Call.fail(404, "文件不存在");
		}
		Map<String, Object> r = Call.ok();
		r.put("url", c.server.fileUrl(f));
		r.put("heads", new ArrayList<Object>());
		return r;
	}

	/** {fileid, type, personid?}: the uploaded file becomes the user's (type 2) or the household's (type 3) picture. */
	static Map<String, Object> upload(Call c) {
		StubData.StoredFile f = c.data.files.get(c.str("fileid"));
		if (f == null || f.bytes == null || !f.owner.equals(c.userid())) {
			return Call.fail(404, "文件未上传");
		}
		long type = c.num("type", f.type);
		if (type == 3) {
			Map<String, Object> h = c.data.find("households", "poorcode", c.str("personid"));
			if (h == null) {
				return Call.fail(404, "贫困户不存在");
			}
			h.put("fileid", f.id);
		} else if (type == 2) {
			c.user.put("fileid", f.id);
		}
		f.committed = true;
		return Call.ok();
	}

	/** PUT or GET of /file/<id>?token=<token> on the plain HTTP server. */
	static void serve(StubServer server, HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring(FILE_PREFIX.length());
		String token = StubServer.query(ex.getRequestURI().getRawQuery()).get("token");
		byte[] in = StubServer.readAll(ex.getRequestBody());
		StubData data = server.data();
		int status;
		byte[] out = new byte[0];
		synchronized (data) {
			StubData.StoredFile f = data.files.get(id);
			if (f == null || !f.token.equals(token)) {
				status = 403;
			} else if ("PUT".equals(ex.getRequestMethod())) {
				String md5 = StubData.md5(in);
				if (f.bytes != null || in.length != f.size || !md5.equalsIgnoreCase(f.md5)) {
					status = 400;
					out = "size or MD5 differs from PutUrl, or already stored".getBytes(StandardCharsets.UTF_8);
				} else {
					f.bytes = in;
					ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
					status = 200;
				}
			} else if ("GET".equals(ex.getRequestMethod()) && f.bytes != null) {
				out = f.bytes;
				status = 200;
				String range = ex.getRequestHeaders().getFirst("Range");
				if (range != null && range.startsWith("bytes=")) {
					String[] se = range.substring(6).split("-", -1);
					int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
					int end = se.length < 2 || se[1].isEmpty() ? f.bytes.length - 1
							: Math.min(Integer.parseInt(se[1].trim()), f.bytes.length - 1);
					if (start <= end) {
						out = Arrays.copyOfRange(f.bytes, start, end + 1);
						ex.getResponseHeaders().set("Content-Range",
								"bytes " + start + "-" + end + "/" + f.bytes.length);
						status = 206;
					}
				}
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			} else {
				status = 404;
			}
		}
		StubServer.send(ex, status, out);
	}
}
