/*
 * Builds the LockConference SOAP request carrying the session, the conference ID and a boolean
 * operation flag.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class LockConferenceParser extends BaseParser {
    
    private static final String NODE_OPERATION = "operation";
    
    /**
     * Throws RuntimeException if session or conferenceID is null; an empty string passes.
     * operation is added as a boolean property.
     */
    public SoapObject parser2RequestParams(String session, String conferenceID, boolean operation) {
        
        if(null == session) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        if (null == conferenceID) {
            throw new RuntimeException("conferenceId 不能为空 。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "LockConference");
        soapObject.addProperty("session", session);
        soapObject.addProperty("conferenceID", conferenceID);
        soapObject.addProperty(NODE_OPERATION, operation);
        return soapObject;
    }

}
