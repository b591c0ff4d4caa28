/*
 * Talks to a conferencing server's REST interface. Public methods build a URL from the configured
 * server address and REST version and send it through sendRequest, which uses Apache HttpClient.
 * The XML reply stream goes to a parser and is closed in a finally block. sendRequest stops early
 * when the network is down, getResponse adds the headers and turns transport failures into
 * MeetingException codes, and any status other than 200 is thrown as its own code. Most URL
 * builders read the shared config, preferring getRestVsion and falling back to getProRestVsion
 * when that is null.
 */
package com.huawei.cocomobile.service;

import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import com.huawei.cocomobile.been.Configuration;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.LogEmailInfo;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.UpgradeInfo;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.parser.ConfigurationParser;
import com.huawei.cocomobile.parser.ContactorListParser;
import com.huawei.cocomobile.parser.LogEmailInfoParser;
import com.huawei.cocomobile.parser.ParticipantParser;
import com.huawei.cocomobile.parser.UpgradeInfoParser;
import com.huawei.cocomobile.parser.VersionParser;
import com.huawei.cocomobile.ssl.CoCoTrustManager;
import com.huawei.cocomobile.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class RestInterface {
	private static final String TAG = "rest";
	/**
	 * Source of the server address, protocol, port and REST version. Every URL this class builds
	 * is read from it.
	 */
	private Config config;
	public RestInterface(Config config) {
		this.config = config;
	}
	/**
	 * Substitutes requestMethod into the version path instead of the configured version. Any
	 * failure, including a MeetingException from sendRequest, is only logged, and the finally
	 * block then falls back to getProRestVsion. A caller therefore gets a version string unless
	 * the config also holds null.
	 */
	public String getMediaxRestVersion(String requestMethod) throws MeetingException{
		String restVersion = null;
		String url = getServerUrl() + "/rest/{version}/version";
		url = url.replace("{version}", requestMethod);
		LogUtils.d("version", "debug:rest:getVersion---url=" +url);
		InputStream is=null;
		try {
			VersionParser parser;
			parser = new VersionParser();
			HttpGet httpGet = new HttpGet(url);
			is = sendRequest(httpGet,null, null, url);
			parser.paraserResult(is);
			restVersion = parser.getVersion();
			LogUtils.d("debug", "debug:rest--version==" +parser.toString());
		} catch (Exception e) {
			LogUtils.d("debug", "debug:rest--getMediaxVersion--exception");
		} finally {
			close(is);
			if (restVersion == null) {
				restVersion = config.getProRestVsion();
			}
		}
		return restVersion;
	}
	public boolean setMoreVideos(String version, String conferenceId,
		String token, String body, Callback callback) throws MeetingException {
		// With no participant, the URL ends at the conference; the mixedPicture segment is
		// appended below.
		String url = makeUrl(version, conferenceId, null, null);
		LogUtils.d(TAG, "setMoreVideos : REST url = " + url);
		InputStream is = null;
		int result = -1;
		try {
			url = url + "/mixedPicture";
			HttpPut httpPut = new HttpPut(url);
			httpPut.setHeader("Content-Type", "text/xml; charset=UTF-8");
			httpPut.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
			is = sendRequest(httpPut, token, null, url);
			VideoSelectionRestParser parser = new VideoSelectionRestParser();
			result = parser.parse(is);
			// The callback fires only when the server's resultCode is 0.
			if(result == 0){
				callback.onCallback(3, 200, 0, null);
			}
			System.out.println("===============" + result);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage(), e);
			result = -1;
		} finally {
			close(is);
		}
		// A transport failure or exception leaves result at -1, and a reply without a resultCode
		// yields -999. Either way the value becomes the MeetingException code.
		if (result != 0) {
			LogUtils.e(TAG, "selectVideo failed! xml resultCode " + result);
			throw new MeetingException(result);
		}
		return false;
	}
	public boolean chairTransfer(String version, String conferenceId, String token,String body) {
		String url = makeUrl(version, conferenceId, null, null);
		LogUtils.d(TAG, "chairTransfer : REST url = " + url);
		InputStream is = null;
		try {
			url = url + "/moderator";
			HttpPut httpPut = new HttpPut(url);
			// Sent as a form-encoded PUT body: participantID=<body>&role=chair, in UTF-8.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("participantID", body));
			param.add(new BasicNameValuePair("role", "chair"));
			UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(param, "UTF-8");
			httpPut.setEntity(encodedFormEntity);
			is = sendRequest(httpPut, token, null, url);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage(), e);
			// Any failure, including a non-200 status thrown by sendRequest, becomes false rather
			// than an exception.
			return false;
		} finally {
			close(is);
		}
		return true;
	}
	public boolean selectVideo(String requestMethod, String conferenceID,
		String token,String participantID,String src,String dest) throws MeetingException {
		try {
			// Percent-encodes the participant ID so it can sit inside the URL path; if encoding
			// fails, the raw ID is used.
			participantID = URLEncoder.encode(new String(participantID.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			LogUtils.e(TAG, "selectVideo participantId encode failed");
		}
		String url = makeUrl("V3R8C2", conferenceID, participantID, null);
		InputStream is = null;
		int result = -1;
		try {
			url = url + "/srcScreen";
			LogUtils.d(TAG, "selectVideo : REST url = " + url);
			HttpPut httpPut = new HttpPut(url);
			String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><videoSelections>"
					+ "<videoSelection>"
					+ "<subscriberInPics>"
					+ "<subscriberInPic><index>1</index>"
					+ "<type>0</type>"
					+ "<subscriber>%s</subscriber>"
					+ "</subscriberInPic>"
					+ "</subscriberInPics>"
					+ "<selectionByScreen>true</selectionByScreen>"
					+"<dstScreen>%s</dstScreen>"
					+"</videoSelection></videoSelections>";
			// src fills the subscriber element and dest fills dstScreen, in that order. For
			// example, src "p1" and dest "2" give <subscriber>p1</subscriber> and
			// <dstScreen>2</dstScreen>.
			body = String.format(body, src, dest);
			LogUtils.d(TAG, "selectVideo body = " + body);
			httpPut.setEntity(new ByteArrayEntity(body.getBytes("UTF-8"))); 
			httpPut.setHeader("Content-Type", "text/xml; charset=UTF-8");
			is = sendRequest(httpPut, token, null, url);
			VideoSelectionRestParser parser = new VideoSelectionRestParser();
			result = parser.parse(is);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage(), e);
		} finally {
			close(is);
		}
		// Only resultCode 0 counts as success. Anything else, including -1 after an exception, is
		// thrown as a MeetingException.
		if (result != 0) {
			LogUtils.e(TAG, "selectVideo failed! xml resultCode " + result);
			throw new MeetingException(result);
		}
		LogUtils.e(TAG, "selectVideo Success! xml resultCode " + result);
		return true;

	}
	public List<Participant> getParticipants(String version,
			String conferenceID, String token, final String since) {
		List<Participant> participants = null;
		String url = makeUrl("V3R8C2", conferenceID, null, null);
		LogUtils.d(TAG, "getParticipants : REST url = " + url);
		InputStream is = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			is = sendRequest(httpGet,token, since, url);
			ParticipantParser parser = new ParticipantParser();
			participants = parser.parse(is);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage(), e);
		} finally {
			close(is);
		}
		return participants;
	}
	/**
	 * Unlike most public methods here, it catches nothing, so MeetingException from sendRequest
	 * reaches the caller. A non-null enableWebAV adds the configuration query to the URL.
	 */
	public Configuration getClientConfigurationInfo(String version, String conferenceID, String participantID, Boolean enableWebAV, final String token) throws MeetingException{
		String url = makeUrl("V3R8C2", conferenceID, participantID, enableWebAV);
		LogUtils.d(TAG, "getClientConfigurationInfo: REST url = " + url);
		InputStream is = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			is = sendRequest(httpGet,token, null, url);
			ConfigurationParser parser = new ConfigurationParser();
			Configuration configuration = parser.parse(is);
			return configuration;
		} finally {
			close(is);
		}
	}
	/**
	 * Ignores null and swallows close errors, so it can run in any finally block, whether or not a
	 * stream was opened.
	 */
	private void close(InputStream is){
		if(is != null){
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	public boolean deleteParticipant(final String requestMethod, final String conferenceID, final String participantID, final String token) throws MeetingException {
		String url = makeUrl(requestMethod, conferenceID, participantID, null);
		LogUtils.d(TAG, "deleteParticipant: REST url = " + url);
		InputStream is = null;
		try {
			HttpDelete httpDel = new HttpDelete(url);
			is = sendRequest(httpDel,token, null, url);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage(), e);
			// Any failure, including a non-200 status, is reported as false.
			return false;
		} finally {
			close(is);
		}
		return true;
	}
	


	public UpgradeInfo getUpgradeInfo(String requestMethod, final String termVersion) throws MeetingException {
		UpgradeInfo upgradeInfo = null;
		// Without a terminal version, no request is sent and null is returned.
		if(termVersion == null) {
			return upgradeInfo;
		}
		StringBuffer sb = new StringBuffer(getServerUrl());
		String requestVersion = config.getRestVsion();
		if(requestVersion == null) {
			requestVersion = config.getProRestVsion();
		}
		sb.append("/rest/").append(requestVersion).append("/mobileTermManagement").append("/termVersion").append("/").append(termVersion);
		final String url = sb.toString();
		LogUtils.d(TAG, "getUpgradeInfo: REST url = " + url);
		InputStream is = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			is = sendRequest(httpGet, null, null, url);
			UpgradeInfoParser parser = new UpgradeInfoParser();
			upgradeInfo = parser.parse(is);
		}finally {
			close(is);
		}
		return upgradeInfo;
	}

	/**
	 * Builds the mobileTerm configuration URL from the config version and sends it with no
	 * Authorization header. A MeetingException reaches the caller.
	 */
	public LogEmailInfo getLogEmailInfo(String requestMethod) throws MeetingException {
		LogEmailInfo logEmailInfo = null;
		StringBuffer sb = new StringBuffer(getServerUrl());
		String requestVersion = config.getRestVsion();
		if(requestVersion == null) {
			requestVersion = config.getProRestVsion();
		}
		sb.append("/rest/").append(requestVersion).append("/mobileTerm").append("/configuration");
		final String url = sb.toString();
		LogUtils.d(TAG, "getLogMailInfo: REST url = " + url);
		InputStream is = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			is = sendRequest(httpGet, null, null, url);
			LogEmailInfoParser parser = new LogEmailInfoParser();
			logEmailInfo = parser.parse(is);
		}finally {
			close(is);
		}
		return logEmailInfo;
	}
	
	public Page<Contact> getContactorList(String version, final String token, String body)throws MeetingException
	{
		StringBuffer sb = new StringBuffer(getServerUrl());
		String requestVersion = config.getRestVsion();
		if(requestVersion == null) {
			requestVersion = config.getProRestVsion();
		}
		sb.append("/rest/").append(requestVersion).append("/contactorList");
		final String url = sb.toString();
		LogUtils.d(TAG,"debug:-- REST url = "+ url);
		InputStream is = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "text/xml; charset=UTF-8");
			httpPost.setEntity(new ByteArrayEntity(body.getBytes("utf-8")));
			is = sendRequest(httpPost, new String(token.getBytes("UTF-8")).trim(), null, url);
			ContactorListParser parser = new ContactorListParser();
			// The parser result is cast unchecked to Page<Contact>; the "getContactor" mode picks
			// what the parser reads.
			return (Page<Contact>) parser.parseResult(is, "getContactor");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return null;
	
	}
	public Page<Contact> getTerminalList(String version,final String token,String body)throws MeetingException{
		
		StringBuffer sb = new StringBuffer(getServerUrl());
		String requestVersion = config.getRestVsion();
		if(requestVersion==null)
		{
			requestVersion = config.getProRestVsion();
		}
		sb.append("/rest/").append(requestVersion).append("/authTerminalList");
		final String url =sb.toString();
		LogUtils.d(TAG,"termimallist-- REST url = "+url);
		InputStream is=null;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "text/xml; charset=UTF-8");
			httpPost.setEntity(new ByteArrayEntity(body.getBytes("utf-8")));
			is=sendRequest(httpPost, new String(token.getBytes("UTF-8")).trim(), null, url);
			ContactorListParser parser = new ContactorListParser();
			// Same flow as getContactorList against authTerminalList, with the parser in
			// "getTerminal" mode. Only the encoding exception is caught.
			return (Page<Contact>)parser.parseResult(is, "getTerminal");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}finally{
			close(is);
		}
		return null;
		
	}
	
	
	/**
	 * Reads the whole body into memory so it can be logged as text and then handed back as a fresh
	 * in-memory stream. Callers can still parse it after logging.
	 */
	private InputStream log(InputStream is){
		if(is == null){
			LogUtils.d(TAG, "InputStream is null");
			return is;
		}
		
		byte[] buf = new byte[1024];
		ByteArrayOutputStream bos = null;
		try{
			bos = new ByteArrayOutputStream();
			int rd;
			// Reads at most 256 bytes per pass into the 1024-byte buffer, then copies each chunk
			// to bos.
			while((rd = is.read(buf, 0, 256)) != -1)
			{
				bos.write(buf, 0, rd);
			}
			buf = bos.toByteArray();
			LogUtils.d(TAG,new String(buf));
			is = new ByteArrayInputStream(buf);
		}catch(Exception e){
			LogUtils.e(TAG, e.getMessage(),e);
		}finally
		{
			try{
				if(bos != null){
					bos.flush();
				}
				if(is != null){
					is.close();
				}
			}catch(Exception ex){
				
			}
		}
		
		return is;
	}
	/**
	 * Central request path. It fails with code 1001 before any I/O when the network is
	 * unavailable. Any non-200 status is thrown as a MeetingException carrying that HTTP code.
	 */
	private InputStream sendRequest(HttpRequestBase requestBase,String token, String since,String url) throws  MeetingException {
		if(EventReceiver.isNetworkUnavailable()){
			throw new MeetingException(1001);
		}
		HttpResponse response = getResponse(requestBase,token, since);
		int code = response.getStatusLine().getStatusCode();
		LogUtils.e(TAG, "http.code: " + code);
		switch(code){
		case HttpStatus.SC_OK:
			break;
		default:
			try{
				// Drains the error body first so the connection is released before the exception
				// is thrown.
				response.getEntity().consumeContent();
			}catch(IOException e){
				LogUtils.e(TAG, "consumeContent error.");
			}
			throw new MeetingException(code);
		}
		HttpEntity entity = response.getEntity();
		InputStream is = null;
		if(entity != null){
			// A body is read only when its declared length is positive. A zero or unknown length
			// (negative) leaves the stream null, and callers hand that null to their parsers.
			if(entity.getContentLength() > 0){
				try{
					is = entity.getContent();
					// In debug mode the network stream is replaced by its in-memory copy.
					if(LogUtils.isDebugEnabled()){
						is = log(is);
					}
				}
				catch(IllegalStateException e){
					LogUtils.e(TAG, e.getMessage()+"(IllegalStateException)", e);
					close(is);
					// Failures while opening the body map to codes: 1000 for IllegalStateException
					// or other errors, 1002 for a socket timeout, 1003 for an unknown host.
					throw new MeetingException(1000);
				}
				catch (SocketTimeoutException  e) {
					LogUtils.e(TAG, e.getMessage()+"(SocketTimeoutException)", e);
					close(is);
					throw new MeetingException(1002);
				}
				catch (UnknownHostException e) {
					LogUtils.e(TAG, e.getMessage()+"(UnknownHostException)", e);
					close(is);
					throw new MeetingException(1003);
				}
				catch(Exception e){
					LogUtils.e(TAG, e.getMessage()+"(Exception)", e);
					close(is);
					throw new MeetingException(1000);
				}
			}
		}
		return is;
	}
	
	private HttpResponse getResponse(HttpRequestBase requestBase,final String token, String since) throws MeetingException{
		// Each call creates a new client with a 30,000 ms timeout, so no connection state is
		// shared between requests.
		final int timeout = 30*1000;
		HttpClient client =CoCoTrustManager.getNewHttpClient(timeout);
		
		// Headers must be set before execute, because the request is sent as it stands.
		setHeader(requestBase,token, since);
		try
		{
			HttpResponse response = client.execute(requestBase);
			return response;
		}
		catch (SocketTimeoutException e) {
			LogUtils.e(TAG, e.getMessage()+"(SocketTimeoutException)", e);
			throw new MeetingException(1002);
		} 
		catch (IOException e) {
			LogUtils.e(TAG, e.getMessage()+"(IOException)", e);
			// Both kinds of timeout share code 1002. Any other I/O failure is 1004 and anything
			// else is 1000.
			if(e instanceof ConnectTimeoutException){
				throw new MeetingException(1002);
			}else{
				throw new MeetingException(1004);
			}
		}
		catch(Exception e){
			LogUtils.e(TAG, e.getMessage()+"(Exception)", e);
			throw new MeetingException(1000);
		}
	}
	
	private void setHeader(HttpRequestBase httpBase,final String token, final String since){
		// The token is placed after "Basic " exactly as given. An empty or null token sends no
		// Authorization header.
		if (!TextUtils.isEmpty(token)) {
			httpBase.setHeader("Authorization", "Basic " + token);
		}
		
		// Set user-agent
		httpBase.setHeader("User-Agent", "Restlet-Framework/2.0.6");
		// Sent only for a non-empty value, so the server can skip unchanged data.
		if (!TextUtils.isEmpty(since)) {
			httpBase.setHeader("If-Modified-Since", since);
		}
	}
	
	private void setHeader(HttpURLConnection conn, String token, String since){
		conn.setRequestProperty("Content-Type", "text/plain");
		// This overload sets Authorization unconditionally, even for an empty token, and always
		// sets a text/plain Content-Type.
		conn.setRequestProperty("Authorization", "Basic " + token);
		conn.setRequestProperty("User-Agent", "Restlet-Framework/2.0.6");
		if (!TextUtils.isEmpty(since)) {
			conn.setRequestProperty("If-Modified-Since", since);
		}
	}
	
	/**
	 * The path is built from the config version, not from requestMethod. enableWebAV only matters
	 * when participantID is present. For example, version "v1", conference "c1", participant "p1"
	 * and true give .../rest/v1/conferences/c1/participants/p1/configuration?enableWebAV=TRUE.
	 */
	private String makeUrl(String requestMethod, String conferenceID, String participantID, Boolean enableWebAV) {
		StringBuffer sb = new StringBuffer(getServerUrl());
		String requestVersion = config.getRestVsion();
		if (requestVersion == null) {
			requestVersion = config.getProRestVsion();
		}
		sb.append("/rest/").append(requestVersion).append("/conferences/");
		sb.append(conferenceID);
		if (participantID != null) {
			sb.append("/participants/").append(participantID);
			if (enableWebAV != null) {
				sb.append("/configuration?");
				sb.append("enableWebAV");
				sb.append("=");
				sb.append(Boolean.toString(enableWebAV).toUpperCase(Locale.US));
			}
		}

		return sb.toString();
	}

	public String getServerUrl(){
		UserConfig info = config.getUserConfig();
		String ip = info.getMediaXIp();
		int port = info.getMediaXPort();
		String url;
		if(ip.contains("http://")||ip.contains("https://"))
		{
			url = ip;
			if(port>0)
			{
				url += ":" + port;
			}
		}
		else{
			url = info.getServerProtocol() + "://" + ip;
			if(port>0)
			{
				url += ":" + port;
			}
		}
		return url;
	}
	private boolean isUseHttps(){
		return URLUtil.isHttpsUrl(getServerUrl());
	}
	/**
	 * Reads the resultCode integer from an XML reply. It stops at the closing result tag or at the
	 * end of the document.
	 */
	public class VideoSelectionRestParser {
		/**
		 * Starts at -999, so a reply that never contains resultCode returns -999. The field keeps
		 * its value across calls, which is why callers create a new parser for each reply.
		 */
		int result = -999;
		private final static String TAG_START = "result";
		private final static String TAG_RESULT_CODE = "resultCode";

		private final static String TAG_RESULT_DESC = "resultDesc";

		public int parse(InputStream is) {
			if (is != null) {
				XmlPullParser parser = Xml.newPullParser();
				try {
					
					parser.setInput(is, "UTF-8");
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if(parser.getName().equals(TAG_RESULT_CODE))
							{
								// Moves to the text event inside resultCode. Integer.valueOf
								// throws on non-numeric text, and that is caught below.
								eventType = parser.next();
								result = Integer.valueOf(parser.getText());
							}
							break;
						case XmlPullParser.END_TAG:
							if (parser.getName().equals(TAG_START)) {
								return result;
							}
							break;
						}
						eventType = parser.next();

					}

				} catch (Exception e) {
					// Parse errors are only logged, and whatever result holds at that point is
					// returned.
					LogUtils.d(TAG, "parse()" + e.getMessage());
				}
			}
			return result;
		}

	}

}
