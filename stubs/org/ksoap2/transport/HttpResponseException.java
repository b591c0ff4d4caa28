/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.transport.HttpResponseException (not served by any
 * registry): an HTTP status other than 200 (or 500 with a SOAP fault body).
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    private static final long serialVersionUID = 1L;

    public HttpResponseException(String detailMessage) {
        super(detailMessage);
    }
}
