/*
 * REPLACEMENT: ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served by any registry):
 * posts a SOAP envelope over HTTP (SOAPAction header for SOAP 1.1) and parses the reply into the
 * envelope. With debug set, requestDump/responseDump keep the XML sent and received.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    protected String url;

    protected Proxy proxy;

    protected int timeout;

    public boolean debug;

    public String requestDump;

    public String responseDump;

    private ServiceConnection connection;

    public HttpTransportSE(Proxy proxy, String url, int timeout) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** The connection of the last call; null before the first call. */
    public ServiceConnection getConnection() {
        return connection;
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(proxy, url, timeout);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        }
        byte[] request = createRequestData(envelope);
        requestDump = debug ? new String(request, "UTF-8") : null;
        responseDump = null;

        connection = getServiceConnection();
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        if (envelope.version != SoapEnvelope.VER12) {
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        } else {
            connection.setRequestProperty("Content-Type",
                    "application/soap+xml;charset=utf-8;action=" + soapAction);
        }
        connection.setRequestProperty("Accept", "text/xml");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestMethod("POST");
        connection.setFixedLengthStreamingMode(request.length);
        OutputStream os = connection.openOutputStream();
        os.write(request, 0, request.length);
        os.flush();
        os.close();

        int status = connection.getResponseCode();
        InputStream is;
        if (status == 200) {
            is = connection.openInputStream();
        } else if (status == 500 && connection.getErrorStream() != null) {
            // a SOAP fault comes with status 500
            is = connection.getErrorStream();
        } else {
            throw new HttpResponseException("HTTP request failed, HTTP status: " + status);
        }
        byte[] response = readAll(is);
        if (debug) {
            responseDump = new String(response, "UTF-8");
        }
        parseResponse(envelope, new ByteArrayInputStream(response));
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(bos, "UTF-8");
        xw.startDocument("UTF-8", null);
        envelope.write(xw);
        xw.endDocument();
        xw.flush();
        return bos.toByteArray();
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is)
            throws XmlPullParserException, IOException {
        XmlPullParser xp = new KXmlParser();
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xp.setInput(is, null);
        envelope.parse(xp);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
