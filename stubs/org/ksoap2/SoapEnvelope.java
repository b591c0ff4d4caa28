/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry). A small
 * working replacement on the served kxml2: the SOAP envelope with its header and body, written to
 * and read from XML. Only the members the conference library calls.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

    /** SOAP 1.1 */
    public static final int VER11 = 110;

    /** SOAP 1.2 */
    public static final int VER12 = 120;

    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The body object received with the last response. */
    public Object bodyIn;

    /** The body object to be sent. */
    public Object bodyOut;

    /** Header elements received with the last response. */
    public Element[] headerIn;

    /** Header elements to be sent. */
    public Element[] headerOut;

    public String encodingStyle;

    public int version;

    public String env;

    public String enc;

    public String xsi;

    public String xsd;

    public SoapEnvelope(int version) {
        this.version = version;
        if (version == VER12) {
            env = ENV2003;
            enc = ENC2003;
        } else {
            env = ENV;
            enc = ENC;
        }
        // The 2001 schema namespaces are used for every version. The library picks the 1999 ones
        // for SOAP 1.0, a version this class does not define.
        xsi = XSI;
        xsd = XSD;
    }

    /** Reads the whole envelope from the parser, which stands before the Envelope element. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        encodingStyle = parser.getAttributeValue(env, "encodingStyle");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getNamespace().equals(env)
                && parser.getName().equals("Header")) {
            parseHeader(parser);
            parser.require(XmlPullParser.END_TAG, env, "Header");
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        encodingStyle = parser.getAttributeValue(env, "encodingStyle");
        parseBody(parser);
        parser.require(XmlPullParser.END_TAG, env, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, env, "Envelope");
    }

    public void parseHeader(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        Node headers = new Node();
        headers.parse(parser);
        int count = 0;
        for (int i = 0; i < headers.getChildCount(); i++) {
            if (headers.getElement(i) != null) {
                count++;
            }
        }
        headerIn = new Element[count];
        count = 0;
        for (int i = 0; i < headers.getChildCount(); i++) {
            Element child = headers.getElement(i);
            if (child != null) {
                headerIn[count++] = child;
            }
        }
    }

    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        Node node = new Node();
        node.parse(parser);
        for (int i = 0; i < node.getChildCount(); i++) {
            Element e = node.getElement(i);
            if (e != null) {
                bodyIn = e;
                break;
            }
        }
    }

    /** Writes the whole envelope to the serializer. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Header");
        writeHeader(writer);
        writer.endTag(env, "Header");
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    public void writeHeader(XmlSerializer writer) throws IOException {
        if (headerOut != null) {
            for (int i = 0; i < headerOut.length; i++) {
                headerOut[i].write(writer);
            }
        }
    }

    public void writeBody(XmlSerializer writer) throws IOException {
        if (encodingStyle != null) {
            writer.attribute(env, "encodingStyle", encodingStyle);
        }
        ((Node) bodyOut).write(writer);
    }
}
