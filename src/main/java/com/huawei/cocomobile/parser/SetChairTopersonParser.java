/*
 * Builds the SetChairToperson SOAP request from the chair's session, the conference key and the
 * guest and chair call IDs. The chair session and key must be non-null, or a RuntimeException is
 * thrown. The key is written by convertConferenceKeyToParams from BaseParser, between the two
 * sessions and the two call IDs.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.ConferenceKey;

import org.ksoap2.serialization.SoapObject;

public class SetChairTopersonParser extends BaseParser {
	public static final String NODE_CHAIRSESSION = "chairSession";

	public static final String NODE_GUESTSESSION = "guestSession";

	public static final String NODE_CONFERENCEKEY = "conferenceKey";

	public static final String NODE_GUESTCALLID = "guestCallID";

	public static final String NODE_CHAIRCALLID = "chairCallID";

	/**
	 * @param chairSession
	 *            主席 session
	 * @param conferenceKeyBean
	 *            会议键
	 * @param guestCallId
	 *            与会者 callID
	 * @param chairCallId
	 *            主席 callID
	 * 
	 * @return SoapObject
	 */
	public SoapObject parser2RequestParams(String chairSession,
			ConferenceKey conferenceKeyBean, String guestCallId, String chairCallId) {

		if (chairSession == null) {

			throw new RuntimeException("主席 session 不能为空 。");
		}

		if (conferenceKeyBean == null) {

			throw new RuntimeException("conferenceKey 不能为空。");
		}

		SoapObject result = new SoapObject("http://mediax.huawei.com/webservice/types", "SetChairToperson");

		result.addProperty(NODE_CHAIRSESSION, chairSession);

		// The guest session is always the fixed string GuestSessionIsNull. No guest session is
		// taken from the caller.
		result.addProperty(NODE_GUESTSESSION, "GuestSessionIsNull");

		// conferenceKey
		convertConferenceKeyToParams(conferenceKeyBean, result);

		// Neither call ID is checked. Both are added as given, guest first and then chair.
		result.addProperty(NODE_GUESTCALLID, guestCallId);

		result.addProperty(NODE_CHAIRCALLID, chairCallId);

		return result;
	}

}
