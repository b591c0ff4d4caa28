/*
 * STAND-IN: the engine's download helper (com.draritec.conference.util, not served by any
 * registry): fetches the join configuration from the conference server's ci.action address.
 */
package com.draritec.conference.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetUtil {

    private static final int DEFAULT_TIMEOUT = 30000;

    private NetUtil() {
    }

    /**
     * GET url with the given request headers (may be null); timeout 0 means 30 s.
     *
     * @return the body, or null when the server answers without one
     * @throws IOException when the server cannot be reached or answers other than 200
     */
    public static byte[] getBytes(String url, Map<String, String> headers, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            conn.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for the conference configuration");
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.size() == 0 ? null : out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
