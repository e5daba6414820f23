package com.cyvonia.stub.server;

/** The endpoints of the app's login, home, jshsdk, videomeeting screens. */
final class HomeRoutes {

	private HomeRoutes() {
	}

	static void register(StubServer s) {
	}
}
