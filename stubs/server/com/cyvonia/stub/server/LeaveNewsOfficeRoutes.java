package com.cyvonia.stub.server;

/** The endpoints of the app's leave, news, office screens. */
final class LeaveNewsOfficeRoutes {

	private LeaveNewsOfficeRoutes() {
	}

	static void register(StubServer s) {
	}
}
