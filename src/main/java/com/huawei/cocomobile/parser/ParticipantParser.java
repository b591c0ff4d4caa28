/*
 * Turns an XML stream of participant elements into a list of Participant beans using a SAX parser.
 * parse builds a namespace-aware parser, runs a fresh ParserHandler over the stream and returns
 * the handler's list. The handler keeps one text buffer, the participant being filled and two
 * flags. startElement clears the buffer and marks whether the element is a known field inside a
 * participant. characters appends text. endElement copies the buffered text into the matching
 * setter, or adds the bean to the list when a participant closes.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.utils.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParticipantParser {


	public List<Participant> parse(InputStream is) {

		List<Participant> result = null;

		if (is != null) {

			// 获得 SAXParserFactory 的实例
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handler matches on localName, and SAX parsers fill that in reliably only when
			// namespace processing is on.
			spf.setNamespaceAware(true);

			try {

				// 禁止解析外部实体；解析器不支持这些特性时忽略
				try {
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}

				SAXParser parser = spf.newSAXParser();

				ParserHandler handler = new ParserHandler();

				parser.parse(is, handler);
				// The list is created lazily on the first participant element, so a document
				// without one yields null here rather than an empty list.
				result = handler.getParticipants();

			} catch (Exception e) {

				// Any failure while parsing lands here, including a NumberFormatException thrown
				// from the handler on a bad number. The partial list is dropped and the method
				// returns null.
				e.printStackTrace();
			}
		}

		// Null means a null stream, a failed parse or no participant elements, so callers must
		// check for it.
		return result;
	}

	/**
	 * Holds state for one parse only. parse creates a new instance on each call, so a list never
	 * carries over between documents.
	 */
	static class ParserHandler extends DefaultHandler {

		/**
		 * Text of the element currently open. It is created in startDocument, which the parser
		 * fires before any element callback.
		 */
		private StringBuilder builder = null;

		private List<Participant> mParticipantList = null;

		private Participant mParticipant = null;

		private static final String TAG_PARTICIPANT = "participant";

		private static final String TAG_PARTICIPANT_ID = "participantID";

		private static final String TAG_UPDATE_TIME = "updateTime";

		private static final String TAG_NAME = "name";

		private static final String TAG_SUBSCRIBER_ID = "subscriberId";

		private static final String TAG_ROLE = "role";

		private static final String TAG_STATE = "state";

		private static final String TAG_PARTICIPANT_TYPE = "participantType";

		private static final String TAG_MEDIA_TYPES = "mediaTypes";

		private static final String TAG_ATTEND_TIME = "attendTime";

		private static final String TAG_CAN_LISTEN = "canListen";

		private static final String TAG_IS_MUTE = "isMute";

		private static final String TAG_ALLOW_VIDEO = "allowVideo";

		private static final String TAG_IS_ROLLCALLED = "isRollcalled";

		private static final String TAG_HAS_TOKEN = "hasTokenRing";

		private static final String TAG_IS_SHARE = "isShare";

		private static final String TAG_IS_BROADCAST = "isBroadcast";

		private static final String TAG_IS_SPEAKING = "isSpeaking";

		private static final String TAG_REGION_ID = "regionId";

		private static final String TAG_IS_REQ_MODERATOR = "isReqModerator";

		private static final String TAG_HANDS_STATE = "handsState";

		private static final String TAG_CALL_ID = "callID";

		private static final String TAG_SCREEN_TYPE = "screenType";

		private static final String TAG_VIEWED_CALL_ID = "viewedCallID";

		/**
		 * True while the open element is a known field tag inside a participant. endElement stores
		 * text only when it is set.
		 */
		private boolean flag = false;

		/**
		 * True between a participant start tag and its end tag.
		 */
		private boolean hasParticipant = false;

		public List<Participant> getParticipants() {

			return mParticipantList;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Clearing here keeps whitespace between tags, and text of an outer element, out of
			// the value read at the next end tag.
			builder.setLength(0);

			// Tags are compared to local names ignoring case, so participantid and ParticipantID
			// both match.
			if (localName.equalsIgnoreCase(TAG_PARTICIPANT)) {

				if (null == mParticipantList) {

					mParticipantList = new ArrayList<Participant>();
				}

				hasParticipant = true;
				// Each participant element starts a fresh bean. One still open when the document
				// ends is never added to the list.
				mParticipant = new Participant();
			} else if (localName.equalsIgnoreCase(TAG_PARTICIPANT_ID)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_UPDATE_TIME)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_NAME)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_SUBSCRIBER_ID)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_ROLE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_STATE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_PARTICIPANT_TYPE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_MEDIA_TYPES)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_ATTEND_TIME)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_CAN_LISTEN)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_MUTE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_ALLOW_VIDEO)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_ROLLCALLED)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_HAS_TOKEN)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_SHARE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_BROADCAST)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_SPEAKING)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_REGION_ID)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_IS_REQ_MODERATOR)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_HANDS_STATE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_CALL_ID)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_SCREEN_TYPE)) {

				flag = true;
			} else if (localName.equalsIgnoreCase(TAG_VIEWED_CALL_ID)) {

				flag = true;
			} else {

				flag = false;
			}

			// Field tags outside any participant are ignored. After a participant closes,
			// hasParticipant is false, so a stray name element clears the flag and its text is not
			// written into the last bean.
			flag &= hasParticipant;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			super.characters(ch, start, length);

			// A parser may deliver one text node in several chunks, so text is appended rather
			// than assigned.
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// Nothing is stored until the first participant has started.
			if (null != mParticipant) {

				if (hasParticipant && localName
						.equalsIgnoreCase(TAG_PARTICIPANT)) {

					hasParticipant = false;
					mParticipantList.add(mParticipant);
				} else if (flag && localName
						.equalsIgnoreCase(TAG_PARTICIPANT_ID)) {

					// Example: for <participant><name>abc</name><state>2</state></participant>,
					// the name end tag sets name to abc and the state end tag sets state to 2. The
					// bean is then added at the participant end tag.
					mParticipant.setParticipantID(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_UPDATE_TIME)) {

					mParticipant.setUpdateTime(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_NAME)) {

					mParticipant.setName(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_SUBSCRIBER_ID)) {

					mParticipant.setSubscriberId(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_ROLE)) {

					mParticipant.setRole(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_STATE)) {

					// Integer.valueOf accepts only an optional sign and digits. An empty or padded
					// value such as " 2" throws and, through the catch in parse, makes the whole
					// result null.
					mParticipant.setState(Integer.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_PARTICIPANT_TYPE)) {

					mParticipant.setParticipantType(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_MEDIA_TYPES)) {

					mParticipant.setMediaTypes(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_ATTEND_TIME)) {

					mParticipant.setAttendTime(CommonUtils.toLong(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_CAN_LISTEN)) {

					// Boolean.valueOf gives true only for the text true in any case. The values 1,
					// yes or an empty element all give false.
					mParticipant.setCanListen(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_MUTE)) {

					mParticipant.setMute(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_ALLOW_VIDEO)) {

					mParticipant.setAllowVideo(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_ROLLCALLED)) {

					mParticipant.setRollcalled(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_HAS_TOKEN)) {

					mParticipant.setHasTokenRing(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_SHARE)) {

					mParticipant.setShare(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_BROADCAST)) {

					mParticipant.setBroadcast(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_SPEAKING)) {

					mParticipant.setSpeaking(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_REGION_ID)) {

					// Same parsing rule as state: non-numeric text fails the whole parse.
					mParticipant.setRegionId(Integer.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_IS_REQ_MODERATOR)) {

					mParticipant.setReqModerator(Boolean.valueOf(builder.toString()));
				} else if (flag && localName.equalsIgnoreCase(TAG_HANDS_STATE)) {

					mParticipant.setHandsState(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_CALL_ID)) {

					mParticipant.setCallId(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_SCREEN_TYPE)) {

					mParticipant.setScreenType(builder.toString());
				} else if (flag && localName.equalsIgnoreCase(TAG_VIEWED_CALL_ID)) {

					mParticipant.setViewedCallId(builder.toString());
				}

				// Reset so text from this element does not leak into a parent's end tag.
				builder.setLength(0);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

		}

	}

}
