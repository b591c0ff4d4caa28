/*
 * Builds the SetConferenceChairman SOAP request naming which call becomes chairman of a
 * conference. It rejects bad arguments with a RuntimeException before building anything.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.ConferenceKey;

import org.ksoap2.serialization.SoapObject;

public class SetConferenceChairmanParser extends BaseParser {

	public static final String NODE_SESSION = "session";
	
	public static final String NODE_CONFERENCEKEY = "conferenceKey";
	
	public static final String NODE_CALLID = "callID";
	
	public SoapObject parser2RequestParams(String session, ConferenceKey conferenceKey, String callId) {
		
		// TextUtils.isEmpty rejects both null and an empty string, so an empty session fails as
		// well as a null one. The key below gets only a null check, while callId gets the same
		// empty check as session.
		if(TextUtils.isEmpty(session)) {
			throw new RuntimeException("session can't be null!");
		}
		
		if(conferenceKey == null) {
			throw new RuntimeException("conferenceKey can't be null!");
		}
		
		if(TextUtils.isEmpty(callId)) {
			throw new RuntimeException("callId can't be null!");
		}
		SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types" , "SetConferenceChairman");
		
		request.addProperty(NODE_SESSION, session);
		convertConferenceKeyToParams(conferenceKey, request);
		request.addProperty(NODE_CALLID, callId);
		
		return request;
	}
}
