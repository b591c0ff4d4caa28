/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any
 * registry): the text of a leaf element of a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    String namespace;

    String name;

    String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SoapPrimitive)) {
            return false;
        }
        SoapPrimitive p = (SoapPrimitive) o;
        return (name == null ? p.name == null : name.equals(p.name))
                && (namespace == null ? p.namespace == null : namespace.equals(p.namespace))
                && (value == null ? p.value == null : value.equals(p.value));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) ^ (namespace == null ? 0 : namespace.hashCode());
    }

    @Override
    public String toString() {
        return value;
    }
}
