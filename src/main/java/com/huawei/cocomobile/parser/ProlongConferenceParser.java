/*
 * Builds the SOAP request that extends a conference, carrying the session, the conference ID and
 * the extra length. A null session or conference ID throws before anything is built.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class ProlongConferenceParser extends BaseParser {

	private static final String NODE_LENGTH = "length";

	public SoapObject parser2RequestParams(String session, String conferenceId, long time) {

		if (session == null) {

			throw new RuntimeException("用户 session 不能为空 。");
		}

		if (conferenceId == null) {

			throw new RuntimeException("conferenceId 不能为空 。");
		}

		SoapObject result = new SoapObject("http://mediax.huawei.com/webservice/types", "ProlongConference");

		result.addProperty("session", session);
		result.addProperty("conferenceID", conferenceId);
		// time is boxed to Long so it serializes as a number. It is not checked for zero or
		// negative values.
		result.addProperty(NODE_LENGTH, Long.valueOf(time));

		return result;

	}
}
