/*
 * Scans the XML stream forward with a pull parser and keeps the first non-empty version text,
 * stopping as soon as it finds it. getVersion returns what the scan stored, which stays null for a
 * null stream or a reply with no version text.
 */
package com.huawei.cocomobile.parser;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析REST版本查询的响应: the text of the (first) version node, e.g.
 * &lt;versionResult&gt;&lt;version&gt;V3R8C2&lt;/version&gt;&lt;/versionResult&gt; or a bare
 * &lt;version&gt;V3R8C2&lt;/version&gt;.
 */
public class VersionParser {

    /** node-版本号 */
    private static final String TAG_VERSION = "version";

    private String version;

    public VersionParser() {
    }

    /**
     * The stream is read but not closed here, so the caller still owns it. Parse errors are thrown
     * to the caller.
     */
    public void paraserResult(InputStream is) throws Exception {
        if (null == is) {
            return;
        }
        XmlPullParser xmlPull = Xml.newPullParser();
        xmlPull.setInput(is, "UTF-8");
        for (int eventType = xmlPull.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPull
                .next()) {
            if (eventType == XmlPullParser.START_TAG && TAG_VERSION.equals(xmlPull.getName())) {
                // Only text right after the start tag counts. For an empty element, or one whose
                // next event is not text, the loop's own next() moves past that event and the
                // search goes on.
                if (xmlPull.next() == XmlPullParser.TEXT) {
                    String text = xmlPull.getText().trim();
                    // Whitespace-only text is skipped, so a later version node can still supply
                    // the value.
                    if (text.length() > 0) {
                        version = text;
                        return;
                    }
                }
            }
        }
    }

    /** The version read, or null when the reply had none. */
    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "VersionParser [version=" + version + "]";
    }
}
