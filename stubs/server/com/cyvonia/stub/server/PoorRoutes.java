package com.cyvonia.stub.server;

/** The endpoints of the app's poor, helperpoor screens. */
final class PoorRoutes {

	private PoorRoutes() {
	}

	static void register(StubServer s) {
	}
}
