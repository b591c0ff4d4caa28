/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry):
 * a SOAP element with its ordered child properties. Leaf children read from a reply are
 * SoapPrimitive (text), elements with children or empty elements are SoapObject, xsi:nil elements
 * are null. An absent property: getProperty(name) answers null, getPropertySafely(name) a
 * NullSoapObject, getPropertySafely(name, default) the default, getPropertySafelyAsString "".
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {

    protected String namespace;

    protected String name;

    protected Vector<PropertyInfo> properties = new Vector<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.value = value;
        return addProperty(propertyInfo);
    }

    public SoapObject addProperty(String namespace, String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.namespace = namespace;
        propertyInfo.value = value;
        return addProperty(propertyInfo);
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.addElement(propertyInfo);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = soapObject.getName();
        propertyInfo.namespace = soapObject.getNamespace();
        propertyInfo.value = soapObject;
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.elementAt(index).getValue();
    }

    /** The value of the first property of that name; null when there is none. */
    public Object getProperty(String name) {
        // An absent name gives null here; the library's getProperty(String) throws a
        // RuntimeException instead.
        Integer index = propertyIndex(name);
        return index == null ? null : getProperty(index.intValue());
    }

    public String getPropertyAsString(String name) {
        // An absent name gives null here, where the library throws.
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    public Object getPropertySafely(String name) {
        Integer index = propertyIndex(name);
        return index == null ? new NullSoapObject() : getProperty(index.intValue());
    }

    public Object getPropertySafely(String name, Object defaultThing) {
        Integer index = propertyIndex(name);
        return index == null ? defaultThing : getProperty(index.intValue());
    }

    public String getPropertySafelyAsString(String name) {
        Integer index = propertyIndex(name);
        if (index == null) {
            return "";
        }
        Object value = getProperty(index.intValue());
        return value == null ? "" : value.toString();
    }

    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        PropertyInfo p = properties.elementAt(index);
        propertyInfo.name = p.name;
        propertyInfo.namespace = p.namespace;
        propertyInfo.value = p.value;
    }

    private Integer propertyIndex(String name) {
        if (name != null) {
            for (int i = 0; i < properties.size(); i++) {
                if (name.equals(properties.elementAt(i).getName())) {
                    return Integer.valueOf(i);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(name).append('{');
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo p = properties.elementAt(i);
            buf.append(p.getName()).append('=').append(p.getValue()).append("; ");
        }
        buf.append('}');
        return buf.toString();
    }
}
