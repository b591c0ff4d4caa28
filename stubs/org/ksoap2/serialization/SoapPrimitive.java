/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any
 * registry): the text of a leaf element of a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
