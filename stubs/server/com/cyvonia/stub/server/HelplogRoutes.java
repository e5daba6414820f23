package com.cyvonia.stub.server;

/** The endpoints of the app's helplog screens. */
final class HelplogRoutes {

	private HelplogRoutes() {
	}

	static void register(StubServer s) {
	}
}
