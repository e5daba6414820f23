package com.cyvonia.stub.server;

/** The endpoints of the app's check, contact screens. */
final class CheckContactRoutes {

	private CheckContactRoutes() {
	}

	static void register(StubServer s) {
	}
}
