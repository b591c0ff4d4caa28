/*
 * Builds the InviteSubscriber SOAP request: the session, plus a subscriber element that holds a
 * nested conferenceKey element and then the subscriber's own fields in a fixed order.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.Subscriber;

import org.ksoap2.serialization.SoapObject;

public class InviteSubscriberParser extends BaseConferenceParser {

    private static final String NODE_SUBSCRIBER = "subscriber";
    
    /**
     * Throws RuntimeException when session or subscriber is null. Every other field is added as
     * the getters return it, without checks.
     */
    public SoapObject parser2RequestParams(String session, Subscriber subscriber) {
        if (null == session) {
            throw new RuntimeException("用户 session 不能为空 。");
        }
        if (null == subscriber) {
            throw new RuntimeException("subscriber 不能为空 。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "InviteSubscriber");
        soapObject.addProperty("session", session);
        // The subscriber element has no namespace, unlike the outer request object.
        SoapObject subscriberSoap = new SoapObject(null, NODE_SUBSCRIBER);
        // conferenceKey is added first, so it precedes the flat fields inside subscriber.
        // subConferenceID therefore appears both inside conferenceKey and directly under
        // subscriber.
        convertConferenceKey2Params(subscriber.getConferenceKey(),subscriberSoap);
        subscriberSoap.addProperty("subConferenceID", subscriber.getSubConferenceId());
        subscriberSoap.addProperty("subscriberID", subscriber.getSubscriberId());
        subscriberSoap.addProperty("subscribeName", subscriber.getSubscribeName());
        subscriberSoap.addProperty("isMute", subscriber.isMute());
        subscriberSoap.addProperty("allowVideo", subscriber.isAllowVideo());
        subscriberSoap.addProperty("attendTime", subscriber.getAttendTime());
        subscriberSoap.addProperty("leftTime", subscriber.getLeftTime());
        subscriberSoap.addProperty("conferenceRole", subscriber.getConferenceRole());
        subscriberSoap.addProperty("state",subscriber.getState());
        soapObject.addSoapObject(subscriberSoap);
        return soapObject;
    }
    
    /**
     * Wraps the conference ID and sub-conference ID in a conferenceKey child of subSoap.
     * conferenceKey must be non-null because its getters are called directly.
     */
    private void convertConferenceKey2Params(ConferenceKey conferenceKey,
            SoapObject subSoap) {
        SoapObject conferenceKeySoap = new SoapObject(null, "conferenceKey");
        conferenceKeySoap.addProperty("conferenceID", conferenceKey.getConferenceId());
        conferenceKeySoap.addProperty("subConferenceID", conferenceKey.getSubConferenceId());
        subSoap.addSoapObject(conferenceKeySoap);
    }
    
}
