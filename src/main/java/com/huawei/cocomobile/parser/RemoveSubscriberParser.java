/*
 * Builds the SOAP request that removes a subscriber from a conference by session and call ID. It
 * throws a RuntimeException when either argument is null, before any object is built.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class RemoveSubscriberParser extends BaseParser {

	private static final String NODE_CALL_ID = "callID";

	public SoapObject parser2RequestParams(String session, String callID) {

		if (session == null) {

			throw new RuntimeException("用户 session 不能为空 。");
		}

		if (callID == null) {

			throw new RuntimeException("callID 不能为空 。");
		}

		SoapObject result = new SoapObject("http://mediax.huawei.com/webservice/types", "RemoveSubscriber");

		result.addProperty("session", session);
		result.addProperty(NODE_CALL_ID, callID);

		return result;

	}
}
