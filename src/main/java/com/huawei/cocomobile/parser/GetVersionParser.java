/*
 * Builds the GetVersion SOAP request, which has no properties, and reads the version number from
 * the response.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.exception.MeetingException;

import org.ksoap2.serialization.SoapObject;

public class GetVersionParser extends BaseParser{

    public static final String NODE_VERSION_NUMBER = "versionNumber";
    
    public GetVersionParser(){
    }
    
    @Override
    public SoapObject parser2RequestParams() {
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "GetVersion");
        return soapObject;
    }
    
    @Override
    public String parserUserFromSoapObject(SoapObject soapObject) throws MeetingException {
        if (null == soapObject) {
            return null;
        }
        // Returns null for a null response; otherwise returns the versionNumber property as a
        // string, read through getPropertySafelyAsString.
        return soapObject.getPropertySafelyAsString(NODE_VERSION_NUMBER);
    }

}
