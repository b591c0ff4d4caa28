/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
 * any registry): writes a SoapObject body (children in order; strings, numbers and booleans as
 * text, nested SoapObjects as elements, null as xsi:nil) and reads the reply body into SoapObjects.
 * No type attributes are written or needed.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject obj = (SoapObject) bodyOut;
            writer.startTag(obj.getNamespace(), obj.getName());
            writeObjectBody(writer, obj);
            writer.endTag(obj.getNamespace(), obj.getName());
        } else if (bodyOut != null) {
            super.writeBody(writer);
        }
    }

    public void writeObjectBody(XmlSerializer writer, SoapObject obj) throws IOException {
        int count = obj.getPropertyCount();
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < count; i++) {
            obj.getPropertyInfo(i, info);
            writeProperty(writer, info.getNamespace(), info.getName(), info.getValue());
        }
    }

    private void writeProperty(XmlSerializer writer, String namespace, String name, Object value)
            throws IOException {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                writeProperty(writer, namespace, name, item);
            }
            return;
        }
        writer.startTag(namespace, name);
        if (value == null) {
            writer.attribute(xsi, version >= VER12 ? "nil" : "null", "true");
        } else if (value instanceof SoapObject) {
            writeObjectBody(writer, (SoapObject) value);
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof SoapPrimitive) {
            writer.text(value.toString());
        }
        writer.endTag(namespace, name);
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        // A Fault element in the body is read here like any other element, into a SoapObject named
        // Fault; the library's envelope parses it into a SoapFault instead.
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            Object value = read(parser);
            if (bodyIn == null) {
                bodyIn = value instanceof SoapObject ? value : new SoapObject(namespace, name);
            }
            parser.nextTag();
        }
    }

    /** Reads the element the parser stands on (a START_TAG) up to its END_TAG. */
    public Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(xsi, "nil");
        if (nil == null) {
            nil = parser.getAttributeValue(xsi, "null");
        }
        parser.next();
        String text = null;
        if (parser.getEventType() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.next();
        }
        Object result;
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            SoapObject so = new SoapObject(namespace, name);
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String childNamespace = parser.getNamespace();
                    String childName = parser.getName();
                    so.addProperty(childNamespace, childName, read(parser));
                }
                parser.next();
            }
            result = so;
        } else if ("true".equals(nil) || "1".equals(nil)) {
            result = null;
        } else if (text != null) {
            result = new SoapPrimitive(text);
        } else {
            result = new SoapObject(namespace, name);
        }
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return result;
    }
}
