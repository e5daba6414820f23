package com.cyvonia.stub.server;

/** The endpoints of the app's base (photos, video, files, images, division picker) screens. */
final class MediaRoutes {

	private MediaRoutes() {
	}

	static void register(StubServer s) {
	}
}
