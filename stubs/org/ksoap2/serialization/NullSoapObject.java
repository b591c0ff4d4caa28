/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.serialization.NullSoapObject (not served by any
 * registry): what SoapObject.getPropertySafely(name) answers for an absent property.
 */
package org.ksoap2.serialization;

public class NullSoapObject {

    @Override
    public String toString() {
        return null;
    }
}
