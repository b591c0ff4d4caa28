/*
 * STAND-IN (part of the conference-server stand-in): a small XML element tree for the SOAP and
 * REST bodies the stand-in reads and writes. Names are local names (namespaces are dropped);
 * xsi:nil elements are marked nil; whitespace between elements is dropped.
 */
package standin.conference;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlNode {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    final String name;

    String text;

    boolean nil;

    final List<XmlNode> children = new ArrayList<XmlNode>();

    XmlNode(String name) {
        this.name = name;
    }

    XmlNode(String name, Object text) {
        this.name = name;
        this.text = text == null ? null : String.valueOf(text);
        this.nil = text == null;
    }

    /** Parses a document and returns its root element. */
    static XmlNode parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return from(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
    }

    private static XmlNode from(Element e) {
        String local = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        XmlNode n = new XmlNode(local);
        String nil = e.getAttributeNS(XSI, "nil");
        if (nil.isEmpty()) {
            nil = e.getAttributeNS(XSI, "null");
        }
        n.nil = "true".equals(nil) || "1".equals(nil);
        StringBuilder text = new StringBuilder();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                n.children.add(from((Element) c));
            } else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(c.getNodeValue());
            }
        }
        if (n.children.isEmpty() && !n.nil) {
            n.text = text.toString();
        }
        return n;
    }

    XmlNode child(String childName) {
        for (XmlNode c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    List<XmlNode> all(String childName) {
        List<XmlNode> list = new ArrayList<XmlNode>();
        for (XmlNode c : children) {
            if (c.name.equals(childName)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The text of the first child of that name; null when absent or nil. */
    String text(String childName) {
        XmlNode c = child(childName);
        return c == null || c.nil ? null : c.text;
    }

    /** All texts of the children of that name (repeated elements). */
    List<String> texts(String childName) {
        List<String> list = new ArrayList<String>();
        for (XmlNode c : all(childName)) {
            if (!c.nil && c.text != null) {
                list.add(c.text);
            }
        }
        return list;
    }

    XmlNode add(String childName, Object value) {
        children.add(new XmlNode(childName, value));
        return this;
    }

    XmlNode add(XmlNode child) {
        children.add(child);
        return this;
    }

    /** Replaces (or adds) the child of that name by a leaf with the value. */
    XmlNode set(String childName, Object value) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).name.equals(childName)) {
                children.set(i, new XmlNode(childName, value));
                remove(childName, i + 1);
                return this;
            }
        }
        return add(childName, value);
    }

    private void remove(String childName, int from) {
        for (int i = children.size() - 1; i >= from; i--) {
            if (children.get(i).name.equals(childName)) {
                children.remove(i);
            }
        }
    }

    XmlNode copy() {
        XmlNode n = new XmlNode(name);
        n.text = text;
        n.nil = nil;
        for (XmlNode c : children) {
            n.children.add(c.copy());
        }
        return n;
    }

    /**
     * Writes the element. Nil elements and empty leaves are left out (an empty element would read
     * back as an object, not as an empty text).
     */
    void write(StringBuilder out) {
        if (nil || (children.isEmpty() && (text == null || text.isEmpty()))) {
            return;
        }
        out.append('<').append(name).append('>');
        if (children.isEmpty()) {
            escape(text, out);
        } else {
            for (XmlNode c : children) {
                c.write(out);
            }
        }
        out.append("</").append(name).append('>');
    }

    static void escape(String s, StringBuilder out) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                default:
                    out.append(ch);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }
}
