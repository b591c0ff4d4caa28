/*
 * Builds the LeaveDataConference SOAP request from a session, a conference ID and a data account.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class LeaveDataConferenceParser extends BaseParser {

    private static final String NODE_DATA_ACCOUNT = "dataAccount";
    
    public SoapObject parser2RequestParams(String session, String conferenceId, String dataAccount) {
        // A null, empty or whitespace-only session throws. conferenceId and dataAccount are passed
        // through unchecked.
        if (null == session || "".equals(session.trim())) {
            throw new RuntimeException("用户session不能为空。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "LeaveDataConference");
        soapObject.addProperty("session", session);
        soapObject.addProperty("conferenceID", conferenceId);
        soapObject.addProperty(NODE_DATA_ACCOUNT, dataAccount);
        return soapObject;
    }

}
