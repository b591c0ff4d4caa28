/*
 * Builds SOAP 1.1 reply envelopes around a body snippet, parses them with kXML into a ksoap2
 * SoapObject, and feeds that object to ConferenceListParser or ConferenceInfoParser. The tests
 * check how paging fields, list entries, passwords, subscribers and conference states become
 * beans. reply() supplies the envelope and a leading 200 code, and entry() builds the key/value
 * pairs that list data uses.
 */
package com.huawei.cocomobile;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.parser.ConferenceInfoParser;
import com.huawei.cocomobile.parser.ConferenceListParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.io.KXmlParser;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules by which the conference lists and details of the server's SOAP replies become beans. */
@RunWith(RobolectricTestRunner.class)
public class SoapRepliesTest {

    /**
     * Namespace processing must be on so the envelope parser finds the SOAP Body; bodyIn is then
     * the ns:R element holding code 200 followed by the body.
     */
    private static SoapObject reply(String body) throws Exception {
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns:R xmlns:ns=\"urn:t\"><code>200</code>" + body + "</ns:R></soapenv:Body></soapenv:Envelope>";
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.parse(parser);
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * One key/value pair in the form the list parser reads from each data element.
     */
    private static String entry(String key, String value) {
        return "<entry><key>" + key + "</key><value>" + value + "</value></entry>";
    }

    @Test
    public void conferenceListPageAndLengthInMinutesOrMilliseconds() throws Exception {
        // Page 2 of 12 with a previous page and no next page; the first entry has its length in
        // minutes, the second in milliseconds.
        Page<Conference> page = new ConferenceListParser().parserListFromSoapObject(reply(
                "<page><index>2</index><total>12</total><hasFirst>true</hasFirst><hasLast>false</hasLast>"
                + "<hasNext>false</hasNext><hasPrev>true</hasPrev>"
                + "<data>" + entry("conferenceID", "7") + entry("subject", "Sync") + entry("length", "90")
                + entry("startTime", "1700000000000") + entry("conferenceState", "Created") + "</data>"
                + "<data>" + entry("conferenceID", "8") + entry("length", "5400000") + "</data></page>"));
        assertEquals(2, page.getCurrentPage());
        assertEquals(12, page.getTotalPage());
        assertTrue(page.isHasPrev());
        assertFalse(page.isHasNext());
        Conference first = page.getData().get(0);
        assertEquals("7", first.getId());
        assertEquals("Sync", first.getTopic());
        assertEquals(1700000000000L, first.getStartTime());
        assertEquals("Created", first.getConferenceState());
        // under a minute the length counts as minutes
        assertEquals(90L * 60 * 1000, first.getDuration());
        // 5,400,000 ms is kept as given, and it equals the first entry's 90 * 60 * 1000, so both
        // entries come out at 90 minutes.
        assertEquals(5400000L, page.getData().get(1).getDuration());
    }

    @Test
    public void conferenceDetailPasswordsSubscribersAndEndedConference() throws Exception {
        String info = "<conferenceInfo><conferenceKey><conferenceID>7</conferenceID>"
                + "<subConferenceID>0</subConferenceID></conferenceKey><subject>Sync</subject>"
                + "<mediaTypes>Voice</mediaTypes><mediaTypes>Data</mediaTypes>"
                + "<passwords><conferenceRole>chair</conferenceRole><password>111111</password></passwords>"
                + "<passwords><conferenceRole>general</conferenceRole><password>222222</password></passwords>"
                + "<subscribers><subscriberID>55501</subscriberID><subscribeName>Bob</subscribeName>"
                + "<callID>call1</callID><isMute>true</isMute><canListen>true</canListen>"
                + "<attendTime>1700000000000</attendTime><state>0</state></subscribers>";
        // The true flag marks this as a poll of the members; with a live state it parses normally.
        Conference c = new ConferenceInfoParser().parserDetailFromSoapObject(
                reply(info + "<conferenceState>Created</conferenceState></conferenceInfo>"), true, null);
        assertEquals("7", c.getId());
        assertEquals("111111", c.getChairPassword());
        // The password with the "general" role becomes the guest password.
        assertEquals("222222", c.getGuestPassword());
        assertTrue(c.getMediaTypes().contains("Data"));
        Participant bob = c.getSubscribers().get(0);
        assertEquals("call1", bob.getCallId());
        assertTrue(bob.isMute());
        assertTrue(bob.isCanListen());

        // an ended conference ends a poll for its members, not a look at its details
        String ended = info + "<conferenceState>Destroyed</conferenceState></conferenceInfo>";
        // With the flag false, the Destroyed state is read into the bean and nothing is thrown.
        assertEquals("Destroyed", new ConferenceInfoParser()
                .parserDetailFromSoapObject(reply(ended), false, null).getConferenceState());
        try {
            // With the flag true, the same Destroyed reply throws a MeetingException with code
            // 1010.
            new ConferenceInfoParser().parserDetailFromSoapObject(reply(ended), true, null);
            fail();
        } catch (MeetingException e) {
            assertEquals(1010, e.getCode());
        }
    }
}
