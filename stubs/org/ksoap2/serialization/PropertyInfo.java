/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served by any
 * registry): name, namespace, type and value of one property of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class OBJECT_CLASS = new Object().getClass();

    public static final Class STRING_CLASS = "".getClass();

    public static final Class INTEGER_CLASS = Integer.valueOf(0).getClass();

    public static final Class LONG_CLASS = Long.valueOf(0).getClass();

    public static final Class BOOLEAN_CLASS = Boolean.TRUE.getClass();

    public String name;

    public String namespace;

    public Object type = OBJECT_CLASS;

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

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void clear() {
        name = null;
        namespace = null;
        type = OBJECT_CLASS;
        value = null;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
