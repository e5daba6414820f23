package com.cyvonia.stub.server;

import java.util.Map;

/**
 * The endpoints of the app's base (photos, video, files, images, division picker) screens. Photos,
 * videos and thumbnails go through FileRoutes (PutUrl, the PUT, Upload, GetUrl, the ranged GET); their
 * files are the "files" section of stubdata.json (photo1-3, video1 and its thumbnail). Here: the
 * server-address lookup (GetServerIPTask), answered without identity with this server's own HTTPS
 * address, the one the app is to use from then on.
 */
final class MediaRoutes {

	static final String GET_SERVER_IP = "/xzfp/getserverip";

	private MediaRoutes() {
	}

	static void register(StubServer s) {
		s.openRoute(GET_SERVER_IP, MediaRoutes::serverIp);
	}

	/** {} -> ip, port of the server the app should talk to. */
	static Map<String, Object> serverIp(Call c) {
		Map<String, Object> r = Call.ok();
		r.put("ip", "127.0.0.1");
		r.put("port", String.valueOf(c.server.getPort()));
		return r;
	}
}
