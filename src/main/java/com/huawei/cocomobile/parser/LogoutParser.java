/*
 * Builds the Logout SOAP request, which carries only the session.
 */
package com.huawei.cocomobile.parser;

import org.ksoap2.serialization.SoapObject;

public class LogoutParser extends BaseParser{
    
    public LogoutParser() {
    }

    @Override
    public SoapObject parser2RequestParams(String session) {
        // A null session throws RuntimeException; an empty string is sent as is.
        if (null == session) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "Logout");
        soapObject.addProperty("session", session);
        return soapObject;
    }

}
