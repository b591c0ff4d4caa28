/*
 * Reads a mobileTermConfigResult XML response into a LogEmailInfo that holds the result code and
 * description plus the mail addresses, server and password. parse creates the object at the start
 * of the document, fills one field for each known tag, and returns once the root element closes.
 */
package com.huawei.cocomobile.parser;

import android.util.Xml;

import com.huawei.cocomobile.been.LogEmailInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LogEmailInfoParser {

    private static final String TAG_START = "mobileTermConfigResult";
    private static final String TAG_RESULT_CODE = "resultCode";
    private static final String TAG_RESULT_DESC = "resultDesc";
    private static final String TAG_RECV_EMAIL_ADDR = "rcvEmailAddr";
    private static final String TAG_SEND_EMAIL_SERVER = "sendEmailServer";
    private static final String TAG_SEND_EMAIL_ADDR = "sendEmailAddr";
    private static final String TAG_SEND_EMAIL_PWD = "sendEmailPwd";
    
    /**
     * Kept across calls. A new object is made at each document start, but with a null stream parse
     * returns whatever the previous call left, or null on a new instance.
     */
    LogEmailInfo logEmailInfo = null;
    
    /**
     * Any exception is printed, and the partly filled object is returned. Tag names are matched
     * case-sensitively.
     */
    public LogEmailInfo parse(InputStream in) {
        if(in != null) {
            XmlPullParser parser= Xml.newPullParser();
            try {
                parser.setInput(in,"UTF-8");
                int type = parser.getEventType();
                while(type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The parser is on START_DOCUMENT right after setInput, so the object
                        // exists before any tag is seen.
                        logEmailInfo = new LogEmailInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if(null != logEmailInfo && parser.getName().equals(TAG_RESULT_CODE)) {
                            // Moves onto the event after the start tag and stores its text, which
                            // is the element's content when the element is non-empty. The loop's
                            // next() then moves on to the end tag.
                            parser.next();
                            logEmailInfo.setResultCode(parser.getText());
                        } else if(null != logEmailInfo && parser.getName().equals(TAG_RESULT_DESC)) {
                            parser.next();
                            logEmailInfo.setResultDesc(parser.getText());
                        } else if(null != logEmailInfo && parser.getName().equals(TAG_RECV_EMAIL_ADDR)) {
                            parser.next();
                            logEmailInfo.setRecvEmailAddr(parser.getText());
                        } else if(null != logEmailInfo && parser.getName().equals(TAG_SEND_EMAIL_SERVER)) {
                            parser.next();
                            logEmailInfo.setSendEmailServer(parser.getText());
                        } else if(null != logEmailInfo && parser.getName().equals(TAG_SEND_EMAIL_ADDR)) {
                            parser.next();
                            logEmailInfo.setSendEmailAddr(parser.getText());
                        } else if(null != logEmailInfo && parser.getName().equals(TAG_SEND_EMAIL_PWD)) {
                            parser.next();
                            logEmailInfo.setSendEmailPwd(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Returns as soon as the root closes, ignoring anything after it. This
                        // case falls through into default, which does nothing.
                        if (null != logEmailInfo && parser.getName().equals(TAG_START)) {
                            return logEmailInfo;
                        }
                    default:
                        break;
                    }
                    type = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logEmailInfo;
    }
}
