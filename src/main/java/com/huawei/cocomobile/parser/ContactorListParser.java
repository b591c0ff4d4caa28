/*
 * Builds XML filter requests for contact and terminal name searches, and parses the XML search
 * result into a page of Contact entries. The two static writers emit the same layout: one "like"
 * condition on name, ascending order, page 1 and page size 1000. They differ only in the root tag.
 * parseResult walks the response with a pull parser, opening a Contact at each data element and
 * filling it from key/value pairs. getEntryValue advances that same parser from a key to its
 * value. Each finished data element is added to the page, plus a second entry when its mobile
 * number differs from its phone number.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.rcs.eab.PinyinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ContactorListParser extends BaseParser{

    /**
     * Root tag of the contact search request written by writeContactorXML.
     */
    private static final String NODE_CONTACT_FILTER = "contactorFilter";
    /**
     * Root tag of the terminal search request written by writeTerminalXml.
     */
    private static final String NODE_TERMINAL_FILTER = "authTerminalFilter";  
    
    /**
     * Returns the serialized filter document with pinYin as the value matched against name. If the
     * serializer throws, the exception is printed and the empty string is returned, so callers get
     * either a whole document or "".
     */
    public static String writeContactorXML(String pinYin) {
        String strIQ = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", NODE_CONTACT_FILTER);

            serializer.startTag("", "conditions");
                serializer.startTag("", "key");
                    serializer.text("name");
                serializer.endTag("", "key");
                serializer.startTag("", "value");
                    serializer.text(pinYin);
                serializer.endTag("", "value");
                serializer.startTag("", "matching");
                    serializer.text("like");
                serializer.endTag("", "matching");
            serializer.endTag("", "conditions");
            
            serializer.startTag("", "isAscend");
                serializer.text("true");
            serializer.endTag("", "isAscend");
            // Always asks for the first page of up to 1000 rows; no later page is ever requested
            // here.
            serializer.startTag("", "pageIndex");
                serializer.text("1");
            serializer.endTag("", "pageIndex");
            serializer.startTag("", "pageSize");
                serializer.text("1000");
            serializer.endTag("", "pageSize");

            serializer.endTag("", NODE_CONTACT_FILTER);
            serializer.endDocument();
            // Read only after endDocument, so the string holds the closed document.
            strIQ = writer.toString();
            writer.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strIQ;
    }
    
    /**
     * Never returns null: on a parse or read error the exception is logged, and the page holds
     * whatever entries were completed before it. callStr is used only in log messages.
     */
    public Page<Contact> parseResult(InputStream iso, String callStr) {
        
        LogUtils.d("debug", "debug:-->parseResult--type==" + callStr);
        Page<Contact> page = new Page<Contact>();
        Contact contact = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(iso, "utf-8");
            int eventType = parser.getEventType();
            // Records whether the current data element had a mobile key. It is reset when that
            // element ends, so one contact's mobile never triggers a duplicate for the next
            // contact.
            boolean hasMobile = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // resultCode and resultDesc are only logged. nextText consumes their text and
                    // leaves the parser on their end tag.
                    if (name.equalsIgnoreCase("resultCode")) {
                        LogUtils.d("debug", "debug: type==" + callStr
                                + "  resultCode==" + parser.nextText());
                    } else if (name.equalsIgnoreCase("resultDesc")) {
                        LogUtils.d("debug", "debug: type==" + callStr
                                + "  resultDesc==" + parser.nextText());
                    }
                    if (name.equalsIgnoreCase("data")) {
                        contact = new Contact();
                    } else {
                        // Key/value pairs are read only between a data start tag and its end tag.
                        // Keys outside a data element are skipped because contact is null there.
                        if (null != contact && name.equalsIgnoreCase("key")) {
                            // nextText leaves the parser on the key's end tag, from where
                            // getEntryValue scans forward to the following value element.
                            String key = parser.nextText();
                            if (key.equalsIgnoreCase("name")) {
                                contact.setName(getEntryValue(parser));
                                // The alias is the pinyin of the name, trimmed of surrounding
                                // whitespace.
                                String alias = PinyinUtils.getPinYin(contact.getName()).trim();
                                contact.setAlias(alias);
                            } else if (key.equalsIgnoreCase("terminalName")) {
                                contact.setName(getEntryValue(parser));
                                String alias = PinyinUtils.getPinYin(contact.getName());
                                // For terminal names, a leading "$" in the pinyin is dropped
                                // instead of trimming; for example, "$abc" becomes "abc".
                                if (alias.indexOf("$") == 0) {
                                    alias = alias.substring(1, alias.length());
                                }
                                contact.setAlias(alias);
                            } else if (key.equalsIgnoreCase("phone")) {
                                contact.setPhone(getEntryValue(parser));
                            } else if (key.equalsIgnoreCase("mobile")) {
                                contact.setMobile(getEntryValue(parser));
                                hasMobile = true;
                            } else if (key.equals("email")) {
                                contact.setEmail(getEntryValue(parser));
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("data")) {
                        // The entry is added before any duplicate, so the mobile-only copy
                        // directly follows it in the page.
                        page.addData(contact);
                        // A mobile number differing from the phone number gets its own entry
                        if (hasMobile) {
                            String m = contact.getMobile();
                            // Example: phone "123" and mobile "456" give two entries, the second
                            // with phone and mobile both "456". A mobile of "123", or an empty
                            // mobile, gives one entry.
                            if (!TextUtils.isEmpty(m) && !m.equals(contact.getPhone())) {
                                Contact secondCon = new Contact();
                                secondCon.setName(contact.getName());
                                secondCon.setPhone(m);
                                secondCon.setEmail(contact.getEmail());
                                secondCon.setAlias(contact.getAlias());
                                secondCon.setMobile(m);
                                page.addData(secondCon);
                            }
                        }
                        hasMobile = false;
                        contact = null;
                    }
                    break;
                default:
                    break;
                }
                // Must stay after the switch: after nextText or getEntryValue the parser sits on
                // an end tag, and this call moves past it.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.d("debug", "debug:-->XmlPullParserException==" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.d("debug", "debug:-->IOException22==" + e.getMessage());
            e.printStackTrace();
        }

        return page;
    }

    /**
     * Scans forward from the parser's current event and returns the text of the next value
     * element. It returns null if an end tag named entry, or the end of the document, comes first.
     * The parser is left on the value's end tag, so the caller's next() continues after it. Tag
     * names are matched case-sensitively here.
     */
    public String getEntryValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String entryValue = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is read for every event but used only for start and end tags.
            String name = parser.getName();
            switch (eventType) {
            case XmlPullParser.START_TAG:
                if (name.equals("value")) {
                    entryValue = parser.nextText();
                    return entryValue;
                }
                break;
            case XmlPullParser.END_TAG:
                if (name.equals("entry")) {
                    return null;
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }
        return entryValue;
    }
    
    /**
     * Writes the same document as writeContactorXML, rooted at the terminal filter tag, with name
     * as the matched value and "utf-8" declared. Returns "" if serialization throws.
     */
    public static String writeTerminalXml(String name) {
        String strIQ = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", null);
            serializer.startTag("", NODE_TERMINAL_FILTER);

            serializer.startTag("", "conditions");
                serializer.startTag("", "key");
                    serializer.text("name");
                serializer.endTag("", "key");
                serializer.startTag("", "value");
                serializer.text(name);
                serializer.endTag("", "value");
                serializer.startTag("", "matching");
                    serializer.text("like");
                serializer.endTag("", "matching");
            serializer.endTag("", "conditions");
            
            serializer.startTag("", "isAscend");
                serializer.text("true");
            serializer.endTag("", "isAscend");
            serializer.startTag("", "pageIndex");
                serializer.text("1");
            serializer.endTag("", "pageIndex");
            serializer.startTag("", "pageSize");
                serializer.text("1000");
            serializer.endTag("", "pageSize");

            serializer.endTag("", NODE_TERMINAL_FILTER);
            serializer.endDocument();
            strIQ = writer.toString();
            writer.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    
        return strIQ;
    }
}
