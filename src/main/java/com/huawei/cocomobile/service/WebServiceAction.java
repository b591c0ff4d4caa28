/*
 * Sends SOAP 1.1 requests through ksoap2 to a server whose base URL comes from the user
 * configuration, and returns the parsed reply or throws MeetingException with a numeric code. Both
 * public request methods share one sequence: check the network, add an optional Version header,
 * pick the endpoint path and transport, run callSoap, then read a status code from the reply.
 * action reads a top-level code field and needs 200; action4Provision reads ResultCode inside a
 * Result element and also treats 0 as success. Transport failures in callSoap are turned into
 * codes 1002, 1003 or 500 before any reply is read.
 */
package com.huawei.cocomobile.service;

import android.net.Proxy;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.ssl.CoCoTrustManager;
import com.huawei.cocomobile.utils.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @function 网络请求处理
 */
public class WebServiceAction {
    /**
     * 配置信息
     */
    private Config config;

    /**
     * 日志TAG：soap
     */
    private static final String TAG = "soap";

    /**
     * Status field read from the reply body by action.
     */
    private final String NODE_CODE = "code";

    /**
     * Child element that holds the status in provision replies, read by action4Provision.
     */
    private final String NODE_RESULT = "Result";

    private final String NODE_RESULT_CODE = "ResultCode";

    /**
     * The config is kept rather than copied into fields, so getServerUrl and the version getters
     * read it again on every request.
     */
    public WebServiceAction(Config config) {
        this.config = config;
    }

    public String getVersion() {
        return config.getProSoapVersion();
    }

    public String getSoapVersion() {
        return config.getRealMediaxVersion();
    }

    /**
     * Uses the value from getRealMediaxVersion as the SOAP Version header.
     */
    public SoapObject action(final String method, final SoapObject request) throws MeetingException {
        return action(getSoapVersion(), method, request);
    }

    /**
     * A null or empty version leaves out the Version header, because setHeader skips it.
     */
    public SoapObject action(final String version, final String method, final SoapObject request) throws MeetingException {
        // Fails with 1001 before any envelope or connection is built.
        if (EventReceiver.isNetworkUnavailable()) {
            throw new MeetingException(1001);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // set SOAP header
        setHeader(version, "http://soap.example/webservice/types", envelope);

        envelope.bodyOut = request;

        String url;
        // The match ignores case, so "modifypasswordrequest" also goes to the provision port;
        // every other method uses the web service port.
        if (method.equalsIgnoreCase("ModifyPasswordRequest")) {
            url = getServerUrl() + "/axis/services/MediaXStandardProvisionPort";
        } else {
            url = getServerUrl() + "/axis/services/MediaXWebServicePort";
        }

        // HTTPS is chosen from the scheme of the composed server URL, not from the endpoint path.
        boolean isSSL = isUseHttps();
        LogUtils.i(TAG, "SOAP url: " + url);
        LogUtils.i(TAG, "SOAP method: " + method);

        HttpTransportSE ht = isInvite(method, url, isSSL);
        LogUtils.e(TAG, "---------callSoap开始: " + method);

        callSoap(method, envelope, ht);

        LogUtils.e(TAG, "---------callSoap结束: " + method);

        // instanceof is false for null as well, so a missing body also ends in 1000.
        if (!(envelope.bodyIn instanceof SoapObject)) {
            LogUtils.e(TAG, method + " soap envelope.bodyIn is not SoapObject!");
            throw new MeetingException(1000);
        }

        SoapObject result = (SoapObject) envelope.bodyIn;
        //返回错误码以Code字段为准
        String code = result.getPropertySafely(NODE_CODE, "").toString();
        // getPropertySafely returns the default "" when there is no code field, so a reply with no
        // code is reported as 1000.
        if ("".equals(code)) {
            LogUtils.e(TAG, method + " soap result code is empty!");
            throw new MeetingException(1000);
        }

        LogUtils.i(TAG, code);
        // A code that is not numeric makes parseInt throw NumberFormatException, which is not
        // wrapped in a MeetingException here.
        int c = Integer.parseInt(code);
        if (c != 200) {
            LogUtils.e(TAG, method + " soap action fail. result: " + result);
            // The server's own code becomes the exception code, e.g. a reply code of 404 is thrown
            // as MeetingException(404).
            throw new MeetingException(c);
        }

        return result;
    }

    /**
     * Picks the transport and timeout in milliseconds: 100000 for InviteSubscriber (any case) and
     * 30000 otherwise, over HTTPS when isSSL is set.
     */
    private HttpTransportSE isInvite(String method, String url, boolean isSSL) {
        HttpTransportSE ht;
        if ("InviteSubscriber".equalsIgnoreCase(method)) {
            // configure longer timeout for invite
            LogUtils.i(TAG, "Invite timeout : 100s");
            if (isSSL) {
                ht = getHttpsTransport(url, 100000);
            } else {
                ht = getHttpTransport(url, 100000);
            }
        } else {
            if (isSSL) {
                ht = getHttpsTransport(url, 30000);
            } else {
                ht = getHttpTransport(url, 30000);
            }
        }
        return ht;
    }

    /**
     * Differs from action by using the provision namespace in the header, always using the plain
     * HTTP transport, and returning the nested Result element rather than the whole body.
     */
    public SoapObject action4Provision(final String method, final SoapObject request) throws MeetingException {
        if (EventReceiver.isNetworkUnavailable()) {
            throw new MeetingException(1001);
        }

        String version = getSoapVersion();

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // set SOAP header
        setHeader(version, "http://provision.example/ims", envelope);

        envelope.bodyOut = request;

        String url;
        if (method.equalsIgnoreCase("ModifyPasswordRequest")) {
            url = getServerUrl() + "/axis/services/MediaXStandardProvisionPort";
        } else {
            url = getServerUrl() + "/axis/services/MediaXWebServicePort";
        }

        LogUtils.i(TAG, "SOAP url: " + url);
        LogUtils.i(TAG, "SOAP method: " + method);

        HttpTransportSE ht;
        if ("InviteSubscriber".equalsIgnoreCase(method)) {
            // configure longer timeout for invite
            LogUtils.i(TAG, "Invite timeout : 100s");
            ht = getHttpTransport(url, 100000);
        } else {
            ht = getHttpTransport(url, 30000);
        }

        callSoap(method, envelope, ht);

        if (!(envelope.bodyIn instanceof SoapObject)) {
            LogUtils.e(TAG, method + " soap envelope.bodyIn is not SoapObject!");
            throw new MeetingException(1000);
        }

        SoapObject riSo = (SoapObject) envelope.bodyIn;
        // The cast assumes Result is a complex element; a null Result falls through to the
        // empty-code path below.
        SoapObject result = (SoapObject) riSo.getProperty(NODE_RESULT);
        String code;
        if (result == null) {
            code = "";
        } else {
            code = result.getPropertySafely(NODE_RESULT_CODE, "").toString();
        }
        if ("".equals(code)) {
            LogUtils.e(TAG, method + " soap result code is empty!");
            throw new MeetingException(1000);
        }

        LogUtils.i(TAG, code);
        int c = Integer.parseInt(code);
        // 接口返回0为成功，按200处理
        if (c == 0) {
            c = 200;
        }
        if (c != 200) {
            LogUtils.e(TAG, method + " soap action fail. result: " + result);
            throw new MeetingException(c);
        }

        return result;
    }

    /**
     * Runs one call on the given transport and disconnects it in the finally block whether the
     * call succeeds or fails.
     */
    private void callSoap(final String method, final SoapSerializationEnvelope envelope, final HttpTransportSE ht) throws MeetingException {
        try {
            LogUtils.e(TAG, "---------callSoap isDebugEnabled: " + method);
            // Request and response dumps are only recorded when debug logging is on, and the dump
            // logging below depends on that.
            ht.debug = LogUtils.isDebugEnabled();
            LogUtils.e(TAG, "---------callSoap: action" + method);
            String action = "\"" + "http://soap.example/webservice/" + method + "\"";
            LogUtils.e(TAG, "---------callSoap: " + method);
            ht.call(action, envelope);
            LogUtils.e(TAG, "---------ht.call(action, envelope)" + method);

            if (LogUtils.isDebugEnabled()) {
                LogUtils.d(TAG, "request.xml  : \n" + ht.requestDump);
                // split long string
                String responseStr = new String("response.xml : \n" + ht.responseDump);
                // The response dump is logged in 2000-character pieces, and the last piece takes
                // whatever remains.
                int step = 2000;
                int length = ht.responseDump.length();
                for (int i = 0; i < length; i += step) {
                    if (i + step >= length) {
                        LogUtils.d(TAG, responseStr.substring(i));
                        break;
                    } else {
                        LogUtils.d(TAG, responseStr.substring(i, i + step));
                    }
                }
            }
        } catch (SocketTimeoutException e) {

            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(SocketTimeoutException)", e);
            throw new MeetingException(1002);

        } catch (UnknownHostException e) {

            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(UnknownHostException)", e);
            throw new MeetingException(1003);

        } catch (ConnectException e) {

            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(ConnectException)", e);
            throw new MeetingException(1002);

        } catch (IOException e) {
            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(IOException)", e);
            throw new MeetingException(500);

        } catch (XmlPullParserException e) {
            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(XmlPullParserException)", e);
            throw new MeetingException(1003);

        } catch (Exception e) {
            LogUtils.e(TAG, method + " catch: " + e.getMessage() + "(Exception)", e);
            throw new MeetingException(500);
        } finally {
            // The connection may be null if the call failed before one was opened.
            if (null != ht.getConnection()) {
                try {
                    ht.getConnection().disconnect();
                } catch (IOException e) {
                    LogUtils.e(TAG, "" + e.getMessage(), e);
                }
            }
        }
    }

    public String getServerUrl() {
        UserConfig info = config.getUserConfig();
        String serverIp = info.getMediaXIp();
        int port = info.getMediaXPort();
        String result;
        if (serverIp.contains("http://") || serverIp.contains("https://")) {
            result = serverIp;
            if (port > 0) {
                result += ":" + port;
            }
        } else {
            result = info.getServerProtocol() + "://" + serverIp;
            if (port > 0) {
                result += ":" + port;
            }
        }

        return result;
    }

    private boolean isUseHttps() {
        return URLUtil.isHttpsUrl(getServerUrl());
    }

    /**
     * Builds a single Version header element in the given namespace, with the "type" prefix bound
     * to the types namespace, and replaces any earlier headerOut.
     */
    private void setHeader(String version, String namespace, SoapSerializationEnvelope envelope) {
        if (!TextUtils.isEmpty(version)) {
            Element header = new Element();
            header.setName("Version");
            header.setNamespace(namespace);
            header.setPrefix("type", "http://soap.example/webservice/types");
            header.addChild(Node.TEXT, version);
            envelope.headerOut = new Element[]{header};
        }
    }

    /**
     * Uses the device's default proxy when a proxy host is set; otherwise proxy stays null and
     * ksoap2 connects directly.
     */
    private HttpTransportSE getHttpTransport(String url, int timeOut) {
        String phost = Proxy.getDefaultHost();
        int pport = Proxy.getDefaultPort();
        java.net.Proxy proxy = null;
        if (phost != null) {
            proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(phost, pport));
        }
        return new HttpTransportSE(proxy, url, timeOut);
    }

    /**
     * Splits the URL into host, port and file for HttpsTransportSE, then registers the host with
     * CoCoTrustManager. Returns null when the URL cannot be parsed.
     */
    private HttpsTransportSE getHttpsTransport(String urlStr, int timeOut) {
        HttpsTransportSE rt = null;
        try {
            URL url = new URL(urlStr);
            String host = url.getHost();
            rt = new HttpsTransportSE(host, url.getPort(), url.getFile(), timeOut);
            CoCoTrustManager.trustHost(host);
        } catch (MalformedURLException e) {
            rt = null;
        }
        return rt;
    }
}
