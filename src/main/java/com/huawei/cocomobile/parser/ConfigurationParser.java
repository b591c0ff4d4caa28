/*
 * Reads a configuration XML stream with SAX into one Configuration object. parse sets up a
 * namespace-aware factory, hands the stream to ConfigurationHandler, and returns the object the
 * handler built, or null on null input or any failure. The handler shares three fields across its
 * callbacks: builder collects text, configurationFlag records whether the last opened element was
 * one it knows, and restConfiguration is the object being filled. Text gathered between a start
 * tag and its end tag is passed to the matching setter when a known element closes, so
 * startDocument must run first to create the builder.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.Configuration;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigurationParser {

	public Configuration parse(InputStream ins) {

		if (ins == null) {
			return null;
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which every tag comparison in the
		// handler relies on; without it localName can arrive empty and no tag would match.
		factory.setNamespaceAware(true);
		try {
			// Turning off external general and parameter entities stops the parser from pulling in
			// outside content named by the document; a factory that rejects either feature throws,
			// and the catch below keeps its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser does not support these features; keep its defaults
		}
		SAXParser saxParser = null;
		try {
			saxParser = factory.newSAXParser();
			ConfigurationHandler hander = new ConfigurationHandler();
			// SAX parsing runs every callback synchronously, so the handler holds the finished
			// object as soon as this call returns.
			saxParser.parse(ins, hander);
			return hander.getRestConfiguration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * SAX callback handler that fills one Configuration. It matches tags by localName ignoring
	 * case, so <ConfURL> and <confurl> are treated alike.
	 */
	static class ConfigurationHandler extends DefaultHandler {
		
		public static final String TAG_CONFIGURATION 	= "configuration";
		public static final String TAG_CONFURL 			= "confURL";
		public static final String TAG_WEBMSADDRESS 	= "webMSAddress";
		public static final String TAG_ACCESSNUMBER 	= "accessNumber";
		public static final String TAG_CONFERENCEID 	= "conferenceID";
		public static final String TAG_PASSWORD 		= "password";
		public static final String TAG_SERVICEDOMAIN 	= "serviceDomain";
		public static final String TAG_PROXYSERVER 		= "proxyServer";
		public static final String TAG_USERNAME 		= "username";
		public static final String TAG_USERPASSWORD 	= "userPassword";
		public static final String TAG_AUTHORIZEDNAME	= "authorizedName";
		
		public static final String TAG_SVNSRVADDRESS 	= "svnSrvAddress";
		public static final String TAG_SVNCLTNAME 		= "svnCltName";
		public static final String TAG_SVNCLTPASSWORD	= "svnCltPassword";
		
		public static final String TAG_HASDATARESOURCE	= "hasDataResource";
		public static final String TAG_MEDIA_SCRECT		= "dataMediaSecretKey";

		
		
		/**
		 * Text buffer for the element currently open; created in startDocument and cleared at
		 * every start and end tag.
		 */
		private StringBuilder builder 				= null;
		/**
		 * True when the most recent start tag was <configuration> or one of the field tags, false
		 * after any other start tag or after </configuration>; endElement copies text into a field
		 * only while it is true.
		 */
		private boolean configurationFlag 			= false;
		/**
		 * Created anew on each <configuration> start tag, so a second such element replaces the
		 * object built so far; stays null if none appears.
		 */
		private Configuration restConfiguration 	= null;

		public Configuration getRestConfiguration() {
			return restConfiguration;
		}

		public void setRestConfiguration(Configuration restConfiguration) {
			this.restConfiguration = restConfiguration;
		}


		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one text node in several chunks, so chunks are appended rather than
			// assigned.
			builder.append(ch, start, length);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The builder is created here because characters and startElement use it without a
			// null check.
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// Clearing at each start tag drops text that came before it, so only the text inside
			// the innermost element reaches that element's end tag.
			builder.setLength(0);

			if (localName.equalsIgnoreCase(TAG_CONFIGURATION)) {
				// <configuration>
				restConfiguration = new Configuration();
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_CONFURL)) {
				// <confURL>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_WEBMSADDRESS)) {
				// <webMSAddress>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_ACCESSNUMBER)) {
				// <accessNumber>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_CONFERENCEID)) {
				// <conferenceID>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_PASSWORD)) {
				// <password>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_SERVICEDOMAIN)) {
				// <serviceDomain>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_PROXYSERVER)) {
				// <proxyServer>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_USERNAME)) {
				// <username>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_USERPASSWORD)) {
				// <userPassword>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_AUTHORIZEDNAME)) {
				// <authorizedName>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_SVNSRVADDRESS)) {
				// <svnSrvAddress>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_SVNCLTNAME)) {
				// <svnCltName>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_SVNCLTPASSWORD)) {
				// <svnCltPassword>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_HASDATARESOURCE)) {
				// <hasDataResource>
				configurationFlag = true;
			} else if (localName.equalsIgnoreCase(TAG_MEDIA_SCRECT)) {
				// <dataMediaSecretKey>
				configurationFlag = true;
			}else{
				// An unrecognised start tag turns the flag off, so a field's text is copied only
				// when that field's own start tag was the last one seen.
				configurationFlag = false;
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);

			// Closing <configuration> turns the flag off, so field tags that follow it are not
			// copied.
			if (localName.equalsIgnoreCase(TAG_CONFIGURATION)) {
				// </configuration>
				configurationFlag = false;
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_CONFURL)) {
				// </confURL>
				String result = builder.toString();
				restConfiguration.setConfURL(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_WEBMSADDRESS)) {
				// </webMSAddress>
				String result = builder.toString();
				restConfiguration.setWebMSAddress(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_ACCESSNUMBER)) {
				// </accessNumber>
				String result = builder.toString();
				restConfiguration.setAccessNumber(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_CONFERENCEID)) {
				// </conferenceID>
				String result = builder.toString();
				restConfiguration.setConferenceID(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_PASSWORD)) {
				// </password>
				String result = builder.toString();
				// The <password> text is stored through setAuthorizeCode, separately from
				// <userPassword>, which goes to setUserPassword.
				restConfiguration.setAuthorizeCode(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_SERVICEDOMAIN)) {
				// </serviceDomain>
				String result = builder.toString();
				restConfiguration.setServiceDomain(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_PROXYSERVER)) {
				// </proxyServer>
				String result = builder.toString();
				restConfiguration.setProxyServer(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_USERNAME)) {
				// </username>
				String result = builder.toString();
				restConfiguration.setUsername(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_USERPASSWORD)) {
				
				// </userPassword>
				String result = builder.toString();
				restConfiguration.setUserPassword(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_AUTHORIZEDNAME)) {
				
				// </authorizedName>
				String result = builder.toString();
				restConfiguration.setAuthorizeName(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_SVNSRVADDRESS)) {
				
				// </svnSrvAddress>
				String result = builder.toString();
				// The address is added rather than set, so each svnSrvAddress element contributes
				// one more address.
				restConfiguration.addSvnSrvAddress(result);

			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_SVNCLTNAME)) {
				
				// </svnCltName>
				String result = builder.toString();
				restConfiguration.setSvnCltName(result);

			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_SVNCLTPASSWORD)){
				// </svnCltPassword>
				String result = builder.toString();
				restConfiguration.setSvnCltPassword(result);
			}else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_HASDATARESOURCE)) {
				// </hasDataResource>
				String result = builder.toString();
				restConfiguration.setHasDataResource(result);
			} else if (configurationFlag
					&& localName.equalsIgnoreCase(TAG_MEDIA_SCRECT)){
				// </dataMediaSecretKey>
				String result = builder.toString();
				restConfiguration.setDataMediaSecretKey(result);
			}
			// Clearing after each end tag keeps the closed element's text out of the parent's
			// buffer.
			builder.setLength(0);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}
}
