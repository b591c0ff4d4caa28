/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served by any
 * registry): name, namespace and value of one property of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;

    public String namespace;

    public Object value;

    public PropertyInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
