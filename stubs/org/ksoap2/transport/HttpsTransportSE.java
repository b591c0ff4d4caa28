/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.transport.HttpsTransportSE (not served by any
 * registry): the SOAP transport over https://host:port/file, on HttpsURLConnection with the
 * default SSL socket factory and host name verifier.
 */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        // A port of 0 or less is left out; ksoap2 always writes host:port.
        super(null, "https://" + host + (port > 0 ? ":" + port : "") + file, timeout);
    }
}
