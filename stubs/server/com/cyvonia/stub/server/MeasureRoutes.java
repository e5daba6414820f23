package com.cyvonia.stub.server;

/** The endpoints of the app's helpmeasure, guarantee, allsurvey, questionnaire, datacollection, dataquality screens. */
final class MeasureRoutes {

	private MeasureRoutes() {
	}

	static void register(StubServer s) {
	}
}
