/*
 * Builds the SetBoardroomSilenceState SOAP request from a session, a conference ID and an on/off
 * operation flag. No argument is checked, so null strings are passed through as given.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class SetBoardroomSilenceParser extends BaseParser {

	private static final String NODE_SILIENCE_OPERATION = "operation";

	private static final String NODE_SILIENCE_CONFERENCE_ID = "ConferenceID";

	public SoapObject parser2RequestParams(String session, String conf, boolean opreation) {

		SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", "SetBoardroomSilenceState");

		request.addProperty("session", session);
		request.addProperty(NODE_SILIENCE_CONFERENCE_ID, conf);
		request.addProperty(NODE_SILIENCE_OPERATION, Boolean.valueOf(opreation));

		return request;
	}

}
