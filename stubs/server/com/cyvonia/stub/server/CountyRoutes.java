package com.cyvonia.stub.server;

/** The endpoints of the app's countbasicinfo, helpcost, microfinance, onecard, Photovoltaic screens. */
final class CountyRoutes {

	private CountyRoutes() {
	}

	static void register(StubServer s) {
	}
}
