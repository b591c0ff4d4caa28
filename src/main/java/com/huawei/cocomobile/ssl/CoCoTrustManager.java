/*
 * X509TrustManager that passes server chains to the platform's default trust manager, plus two
 * ways to connect with it. getNewHttpClient builds an Apache HttpClient whose https sockets run
 * TLS with this manager and then check the host name. trustHost installs the same trust manager
 * process-wide for HttpsURLConnection. Both paths share TRUSTED_HOSTS: a host name in that set
 * passes the host name check, but never the certificate check.
 */
package com.huawei.cocomobile.ssl;

import com.huawei.cocomobile.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Trust for the conference server, which answers https with its own (often self-signed)
 * certificate: a certificate the platform trusts is accepted, and any other certificate the
 * server presents is refused. Host names are checked against the certificate, except those given to
 * {@link #trustHost}.
 */
public class CoCoTrustManager implements X509TrustManager {

    private static final String TAG = "CoCoTrustManager";

    /**
     * Shared by every TrustedHostVerifier and by trustHost. It is synchronized because hosts can
     * be added while other threads verify, and nothing in the class removes entries.
     */
    private static final Set<String> TRUSTED_HOSTS = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The first X509 manager of the default factory. It stays null when the lookup fails, and then
     * every server chain is refused.
     */
    private X509TrustManager platform;

    public CoCoTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platform = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "no platform trust manager: " + e.getMessage());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // With no platform manager, client chains pass without any check.
        if (platform != null) {
            platform.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Refuses an empty or absent chain before asking the platform.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("no server certificate");
        }
        if (platform != null) {
            try {
                platform.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // chain[0] is the server's own certificate, so the log names the refused server,
                // and the platform's exception is then rethrown unchanged.
                LogUtils.d(TAG, "server certificate not known to the platform: "
                        + chain[0].getSubjectX500Principal());
                throw e;
            }
        }
        throw new CertificateException("no platform trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array instead of null when there is no platform manager.
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }

    private static SSLContext getSSLContext() {
        try {
            // Each call builds a new context with its own trust manager. On failure it returns
            // null, and callers then leave https out.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new CoCoTrustManager()}, new SecureRandom());
            return context;
        } catch (Exception e) {
            LogUtils.e(TAG, "SSL context failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A client for http and https (with this trust manager) whose connect and read timeouts are
     * timeoutMs.
     */
    public static HttpClient getNewHttpClient(int timeoutMs) {
        // One value covers connecting, reading and waiting for a pooled connection. For example,
        // 30000 gives each of them 30 s.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs).setConnectionRequestTimeout(timeoutMs).build();
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        SSLContext context = getSSLContext();
        // With no context, only http is registered, so https requests through this client fail
        // because the scheme is unknown.
        if (context != null) {
            schemes.register("https", new TlsSocketFactory(context,
                    new TrustedHostVerifier(new DefaultHostnameVerifier())));
        }
        // BasicHttpClientConnectionManager manages one connection at a time, so one client is
        // meant for requests made one after another.
        return HttpClientBuilder.create().setDefaultRequestConfig(config)
                .setConnectionManager(new BasicHttpClientConnectionManager(schemes.build())).build();
    }

    /** https sockets of the client: TLS over the given context, then the host name check. */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        private final SSLContext context;

        private final HostnameVerifier verifier;

        TlsSocketFactory(SSLContext context, HostnameVerifier verifier) {
            this.context = context;
            this.verifier = verifier;
        }

        @Override
        public Socket createSocket(HttpContext httpContext) throws IOException {
            // Returns an unconnected plain socket; TLS is layered on only after the TCP connection
            // succeeds.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext httpContext) throws IOException {
            Socket sock = socket != null ? socket : createSocket(httpContext);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            sock.connect(remoteAddress, connectTimeout);
            // Passes the host name rather than the resolved address, so the TLS layer and the host
            // name check both see the name the caller asked for.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), httpContext);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext httpContext)
                throws IOException {
            // Because autoClose is true, closing the TLS socket also closes the TCP socket under
            // it.
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, target, port, true);
            // The handshake runs first, so checkServerTrusted refuses a bad chain before the host
            // name is checked.
            ssl.startHandshake();
            if (!verifier.verify(target, ssl.getSession())) {
                // Closes the socket before throwing on a mismatch, so a refused connection does
                // not stay open.
                ssl.close();
                throw new SSLPeerUnverifiedException("host name " + target + " does not match the certificate");
            }
            return ssl;
        }
    }

    /**
     * Lets the https SOAP transport (HttpsURLConnection) accept the certificate of the server at
     * host, and the host name itself.
     */
    public static void trustHost(String host) {
        if (host == null) {
            return;
        }
        // The host is added before the context is built, so it also passes the host name check of
        // clients from getNewHttpClient, even if the rest of this call fails.
        TRUSTED_HOSTS.add(host);
        SSLContext context = getSSLContext();
        if (context == null) {
            return;
        }
        // Sets the default socket factory for every HttpsURLConnection in the process, and
        // replaces it with a new context on each call.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        // Wraps the default verifier only once, so repeated calls do not nest verifiers. The first
        // default is kept as the fallback for hosts not in the set.
        if (!(previous instanceof TrustedHostVerifier)) {
            HttpsURLConnection.setDefaultHostnameVerifier(new TrustedHostVerifier(previous));
        }
    }

    private static class TrustedHostVerifier implements HostnameVerifier {
        private final HostnameVerifier previous;

        TrustedHostVerifier(HostnameVerifier previous) {
            this.previous = previous;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Needs an exact match of the host name text. Otherwise the wrapped verifier decides,
            // and a null verifier refuses.
            return TRUSTED_HOSTS.contains(hostname) || (previous != null && previous.verify(hostname, session));
        }
    }
}
