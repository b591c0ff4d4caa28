/*
 * Builds ksoap2 request bodies for creating, modifying, deleting, displaying and listing
 * conference templates, and turns the SOAP responses back into ConferenceTemplate objects and a
 * Page of them. Create and modify first overwrite several fields of the caller's template with
 * fixed values, then share one serializer that writes a conferenceTemplate child node and hands
 * passwords, attendees, reminders, media types and video control to inherited helpers. Detail
 * parsing walks every property of the conferenceTemplate node, matching names in a fixed chain and
 * collecting repeated attendee, reminder and assistant-media nodes into lists. List parsing reads
 * the page node and turns each data entry of key/value pairs into a template that carries only id,
 * name, length and media types.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.AssistantMedia;
import com.huawei.cocomobile.been.Attendee;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Reminder;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.types.TypeValidator;
import com.huawei.cocomobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 模板相关的解析方法
 */
public class ConferenceTemplateParser extends BaseConferenceParser {

	protected static final String NODE_CONFERENCE_TEMPLATE = "conferenceTemplate";
	protected static final String NODE_CONFERENCE_TEMPLATE_FILTER = "conferenceTemplateFilter";
	/**
	 * Two spellings of the id element: templateId goes inside the template node on modify and is
	 * read back in detail parsing, while templateID is a top-level parameter of delete and
	 * display.
	 */
	protected static final String NODE_TEMPLATE_ID = "templateId";
	protected static final String NODE_TEMPLATE_ID_1 = "templateID";
	protected static final String NODE_TEMPLATE_NAME = "templateName";

	/**
	 * 创建会议模板的webService入参解析
	 * 
	 * @param session
	 * @param userID
	 * @param ct
	 * @return
	 */
	public SoapObject parser2CreateRequestParams(String session, String userID,
			ConferenceTemplate ct) {
		SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types",
				"CreateConferenceTemplate");

		// judge whether parameters are legal
		if (session == null || "".equals(session.trim()) || userID == null
				|| ct == null) {
			// Invalid input gives back the bare operation object with no session, user or template
			// properties, not null and not an exception; fields inside ct are not checked.
			return so;
		}

		so.addProperty("session", session);
		so.addProperty("userID", userID);

		SoapObject bean = new SoapObject(null, NODE_CONFERENCE_TEMPLATE);

		// These setters change the caller's own template object, so it keeps the user id, charge
		// mode, conference mode, null scheduler, unlocked state and zero summer time even if the
		// request is never sent.
		ct.setUserId(userID);
		ct.setLength(ct.getLength());
		ct.setChargeMode("scheduler");
		ct.setConferenceMode("common");
		ct.setSchedUserName(null);
		ct.setLockState(false);
		ct.setSummerTime(0L);

		// New lists are built on every call, so two templates never share the same prompt list
		// instance.
		List<String> enterPromptList = new ArrayList<String>();
		List<String> leavePromptList = new ArrayList<String>();
		enterPromptList.add("name");
		leavePromptList.add("ding");

		ct.setEnterPrompt(enterPromptList);
		ct.setLeavePrompt(leavePromptList);

		this.convertConferenceTemplate2SoapObjet(ct, bean);

		so.addSoapObject(bean);

		return so;

	}

	/**
	 * Writes properties in the order of the calls below, which ksoap2 keeps as the element order
	 * of the message; nested parts go through helpers inherited from the base parser, which add
	 * their own children to the same bean.
	 */
	private void convertConferenceTemplate2SoapObjet(ConferenceTemplate ct,
			SoapObject bean) {
		bean.addProperty(
				"accessValidateType",
				ct.getAccessValidateType());
		bean.addProperty("userID", ct.getUserId());
		bean.addProperty(NODE_TEMPLATE_NAME, ct.getTemplateName());
		bean.addProperty("timeZone",
				ct.getTimeZone());
		bean.addProperty("length", ct.getLength());
		bean.addProperty("size", ct.getSize());
		bean.addProperty("subject", ct.getSubject());

		List<String> mediaType = ct.getMediaTypes();
		// The helper writes the media types and returns a flag that is later passed to the video
		// control serializer to mark an HD conference.
		boolean isHdSupport = convertMediaType(mediaType, bean);

		bean.addProperty("chargeMode",
				ct.getChargeMode());
		bean.addProperty("conferenceMode",
				ct.getConferenceMode());
		// 新建非预约会议模板时，修改预约用户为null；
		bean.addProperty("scheduserName",
				ct.getSchedUserName());

		this.convertPassword(ct.getPasswords(), bean);

		bean.addProperty("lockState",
				ct.isLockState());

		this.convertAttendees(ct.getAttendees(), bean);

		bean.addProperty("summerTime",
				ct.getSummerTime());

		this.convertReminders(ct.getReminders(), bean);

		bean.addProperty("calleeNeedPassword",
				ct.isCalleeNeedPassword());
		bean.addProperty("needParticipatorLimit",
				ct.isNeedParticipatorLimit());
		bean.addProperty("recordState",
				ct.isRecordState());

		bean.addProperty("isAllowKinescope",
				ct.isAllowKinescope());
		bean.addProperty("KinescopeState",
				ct.isKinescopeState());
		bean.addProperty("isAllowVideoControl",
				ct.isAllowVideoControl());
		// 传入HD会议标识isHdSupport
		this.convertVideoControlParams(ct.getVideoControlParams(), bean,
				isHdSupport, true);
		bean.addProperty("convergent", ct.isConvergent());

		bean.addProperty("isCycleType",
				ct.isCycleType());
		bean.addProperty("cycleParams",
				ct.getCycleParams());

		bean.addProperty("voiceTopicState",
				ct.getVoiceTopicState());
		bean.addProperty("voiceRecordState",
				ct.getVoiceRecordState());

		List<AssistantMedia> assistantMedias = ct.getAssistantMedias();
		// The list's entries are not read here; a non-empty list together with the HDVideo media
		// type only triggers the single fixed stream that convertassistantMediaParams writes.
		if (assistantMedias != null && assistantMedias.size() > 0
				&& mediaType.contains("HDVideo")) {
			this.convertassistantMediaParams(assistantMedias, bean,
					true);

		}
		bean.addProperty("language", ct.getLanguage());
		boolean isInvite = ct.isAllowInvite();
		bean.addProperty("isAllowInvite", isInvite);
		// isAutoInvite is written only when inviting is allowed, so with invite off the element is
		// left out instead of being sent as false.
		if (isInvite) {
			bean.addProperty("isAutoInvite",
					ct.isAutoInvite());
		}
		boolean isAutoProlong = ct.isAutoProlong();
		bean.addProperty("autoProlong", isAutoProlong);
		// autoProlongTime is sent only when autoProlong is true.
		if (isAutoProlong) {
			bean.addProperty("autoProlongTime",
					ct.getAutoProlongTime());
		}
		boolean isAutoRecord = ct.isAutoRecord();
		// Both elements come from isAutoRecord: when it is true, isAllowRecord and isAutoRecord
		// are both sent as true; when it is false, only isAllowRecord=false is sent.
		bean.addProperty("isAllowRecord",
				isAutoRecord);
		if (isAutoRecord) {
			bean.addProperty("isAutoRecord",
					ct.isAutoRecord());
		}
		bean.addProperty("guetsNeedPassword",
				ct.isGuestNeedPassword());
		String encryptMode = ct.getEncryptMode();
		// encryptMode is sent only for HDVideo or Telepresence media and only when it is
		// non-empty; in any other case the element is omitted.
		if (mediaType != null
				&& (mediaType.contains("HDVideo") || mediaType
						.contains("Telepresence"))) {
			if (!TextUtils.isEmpty(encryptMode)) {
				bean.addProperty("encryptMode",
						encryptMode);
			}
		}

		bean.addProperty("isWaitChairman",
				ct.isWaitChairman());
		Long welcomeVoice = ct.getWelcomeVoiceId();
		// Welcome and first-attendee voices are sent whenever they are non-null, 0 included, while
		// enter and leave voices below also skip 0, so enterVoice=0 produces no enterVoiceID
		// element.
		if (welcomeVoice != null) {
			bean.addProperty("welcomeVoiceID",
					welcomeVoice);
		}

		Long firstAttendeeVoice = ct.getFirstAttendeeVoice();
		if (firstAttendeeVoice != null) {
			bean.addProperty(
					"firstAttendeeVoiceID",
					firstAttendeeVoice);
		}
		Long enterVoice = ct.getEnterVoice();
		if (enterVoice != null && enterVoice != 0) {
			bean.addProperty("enterVoiceID",
					enterVoice);
		}
		Long leaveVoice = ct.getLeaveVoice();
		if (leaveVoice != null && leaveVoice != 0) {
			bean.addProperty("leaveVoiceID",
					leaveVoice);
		}
	}

	/**
	 * Ignores the list's contents and, when the flag is true, adds one assistantMediaParams node
	 * filled with fixed type, codec, mpi, bandwidth and size values; with the flag false nothing
	 * is added.
	 */
	private void convertassistantMediaParams(
			List<AssistantMedia> assistantMedias, SoapObject bean,
			boolean isHDVideo) {
		if (isHDVideo) {
			// 默认一路辅流
			SoapObject assistantParams = new SoapObject(null,
					"assistantMediaParams");
			assistantParams.addProperty("type",
					1);
			assistantParams.addProperty("code",
					"H264");
			assistantParams.addProperty(
					"mpi", 10);
			assistantParams.addProperty(
					"bandWidth", "128K");
			assistantParams.addProperty("size",
					"CIF");
			bean.addSoapObject(assistantParams);
		}
	}

	/**
	 * 修改会议模板的webService入参解析
	 * 
	 * @param session
	 * @param userID
	 * @param ct
	 * @return
	 */
	public SoapObject parser2ModifyRequestParams(String session, String userID,
			ConferenceTemplate ct) {
		SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types",
				"ModifyConferenceTemplate");
		// Same guard and same forced field values as create; the only difference in the body is
		// the template id.
		if (session == null || "".equals(session.trim()) || userID == null
				|| ct == null) {
			return so;
		}

		ct.setUserId(userID);
		ct.setLength(ct.getLength());
		ct.setChargeMode("scheduler");
		ct.setConferenceMode("common");
		ct.setSchedUserName(null);
		ct.setLockState(false);
		ct.setSummerTime(0L);

		List<String> enterPromptList = new ArrayList<String>();
		List<String> leavePromptList = new ArrayList<String>();
		enterPromptList.add("name");
		leavePromptList.add("ding");

		ct.setEnterPrompt(enterPromptList);
		ct.setLeavePrompt(leavePromptList);

		so.addProperty("session", session);
		so.addProperty("userID", userID);

		SoapObject bean = new SoapObject(null, NODE_CONFERENCE_TEMPLATE);
		// The id is added before the serializer runs, so it becomes the first child of the
		// template node.
		bean.addProperty(NODE_TEMPLATE_ID, ct.getTemplateId());

		this.convertConferenceTemplate2SoapObjet(ct, bean);

		so.addSoapObject(bean);

		return so;

	}

	/**
	 * 删除会议模板的webService入参解析
	 */
	public SoapObject parser2DeleteRequestParams(String session, String userID,
			int templateID) {
		SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types",
				"DeleteConferenceTemplate");
		// templateID is an int here but a String in the display request; both go out as the same
		// top-level element.
		if (session == null || "".equals(session.trim()) || userID == null) {
			return so;
		}

		so.addProperty("session", session);
		so.addProperty("userID", userID);
		so.addProperty(NODE_TEMPLATE_ID_1, templateID);

		return so;
	}

	public SoapObject parser2DisplayRequestParams(String session,
			String userID, String templateID) {
		SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types",
				"DisplayConferenceTemplateV2");
		if (session == null || "".equals(session.trim()) || userID == null) {
			return so;
		}

		so.addProperty("session", session);
		so.addProperty("userID", userID);
		so.addProperty(NODE_TEMPLATE_ID_1, templateID);

		return so;
	}

	/**
	 * 获取列表请求参数
	 * 
	 * @param session
	 *            用户session
	 * @return 请求列表的request
	 */
	public SoapObject parser2ListRequestParams(String session) {
		// Unlike the other request builders, an empty or blank session here throws instead of
		// returning a bare request.
		if (session == null || "".equals(session.trim())) {
			throw new RuntimeException(
					"用户session不能为空。");
		}

		SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types",
				"ListConferenceTemplate");
		so.addProperty("session", session);

		addFilter(so);

		return so;
	}

	private void addFilter(SoapObject so) {
		// ksoap2 keeps properties with the same name, so three resultFields elements are sent, one
		// each for id, name and length.
		SoapObject filter = new SoapObject(null, NODE_CONFERENCE_TEMPLATE_FILTER);
		filter.addProperty("resultFields",
				NODE_TEMPLATE_ID);
		filter.addProperty("resultFields",
				NODE_TEMPLATE_NAME);
		filter.addProperty("resultFields",
				"length");

		filter.addProperty("isAscend", true);
		filter.addProperty("sortField",
				"TemplateName");
		// Page 1 with size 10000 asks for the whole list, sorted ascending by template name, in
		// one response.
		filter.addProperty("pageIndex", 1);
		filter.addProperty("pageSize", 10000);

		so.addSoapObject(filter);
	}

	/**
	 * 从返回的结果中获得conferenceTemplate根节点所对应的SoapObject
	 * 
	 * @param soap
	 *            返回的结果
	 * @return 包含conferenceTemplate节点的SoapObject
	 */
	public SoapObject getBeanRootFromSoapObject(SoapObject soap) {
		// The cast assumes the conferenceTemplate property holds a nested object, not a primitive
		// value.
		return (SoapObject) soap.getProperty(NODE_CONFERENCE_TEMPLATE);
	}

	public ConferenceTemplate parserConferenceTemplateDetail(SoapObject soap) {
		ConferenceTemplate bean = new ConferenceTemplate();
		// Works on a fresh template, so no earlier values can leak into the result.
		return parserConferenceTemplateDetail(soap, bean);
	}

	/**
	 * Fills the template passed in; scalar fields missing from the response keep their old values,
	 * while the reminder, attendee and assistant-media lists are always replaced at the end.
	 */
	public ConferenceTemplate parserConferenceTemplateDetail(SoapObject soap,
			ConferenceTemplate ct) {
		SoapObject bean = this.getBeanRootFromSoapObject(soap);

		int count = bean.getPropertyCount();
		PropertyInfo pi = null;
		String str;
		String nodeName;
		List<Reminder> reminders = new ArrayList<Reminder>();
		List<Attendee> attendees = new ArrayList<Attendee>();
		List<AssistantMedia> assistantMedias = new ArrayList<AssistantMedia>();
		for (int i = 0; i < count; ++i) {
			pi = new PropertyInfo();
			bean.getPropertyInfo(i, pi);
			nodeName = pi.getName();
			Object value = pi.getValue();
			// A null value turns into the empty string, which makes the numeric branches throw
			// NumberFormatException (for example a templateId with no value), while the
			// Boolean.valueOf branches read it as false.
			str = null != value ? String.valueOf(value) : "";
			if ("userID".equals(nodeName)) {
				ct.setUserId(str);
			} else if (NODE_TEMPLATE_ID.equals(nodeName)) {
				ct.setTemplateId(Integer.parseInt(str));
			} else if (NODE_TEMPLATE_NAME.equals(nodeName)) {
				ct.setTemplateName(str);
			} else if ("timeZone".equals(nodeName)) {
				ct.setTimeZone(Integer.parseInt(str));
			} else if ("length".equals(nodeName)) {
				ct.setLength(Long.valueOf(str));
			} else if ("subject".equals(nodeName)) {
				ct.setSubject(str);
			} else if ("size".equals(nodeName)) {
				ct.setSize(Integer.parseInt(str));
			} else if ("mediaTypes"
					.equalsIgnoreCase(nodeName)) {
				// Each mediaTypes element adds one entry after TypeValidator checks it, so a
				// repeated element yields several media types.
				ct.addMediaType(TypeValidator.checkMediaType(str));
			}
			else if ("scheduserName"
					.endsWith(nodeName)) {
				// endsWith is called on the literal, so any node whose name is a suffix of
				// "scheduserName", such as "userName", also lands here; the lockState branch below
				// matches the same way.
				ct.setSchedUserName(str);
			} else if ("lockState"
					.endsWith(nodeName)) {
				ct.setLockState(Boolean.parseBoolean(str));
			} else if ("attendees".equals(nodeName)) {
				// Each attendees element is one attendee, parsed by an inherited helper and
				// collected in response order.
				SoapObject attendeesObj = (SoapObject) pi.getValue();
				Attendee attendee = this.parserAttendeesFromSoapObject(attendeesObj);
				attendees.add(attendee);
			} else if ("subscribers".equals(nodeName)) {
				// subscribers are not parsed
			} else if ("reminders"
					.equalsIgnoreCase(nodeName)) {
				// Reminders are collected the same way and set on the template once the loop is
				// done.
				SoapObject reminderObj = (SoapObject) pi.getValue();
				Reminder reminder = this
						.parserRemindersFromSoapObject(reminderObj);
				reminders.add(reminder);
			} else if ("timeZone".equals(nodeName)) {
				ct.setTimeZone(Integer.valueOf(str));
			} else if ("isAllowVideoControl"
					.equalsIgnoreCase(nodeName)) {
				ct.setAllowVideoControl(Boolean.valueOf(str));
			} else if ("videoControlParams"
					.equals(nodeName)) {
				// The video control node is parsed by an inherited helper; a repeated node
				// overwrites the earlier one.
				SoapObject controlParamsObj = (SoapObject) pi.getValue();
				VideoControlParams videoControlParams = this
						.parserVideoControlParams(controlParamsObj);
				ct.setVideoControlParams(videoControlParams);

			} else if ("language"
					.equalsIgnoreCase(nodeName)) {
				ct.setLanguage(str);
			} else if ("guetsNeedPassword"
					.equalsIgnoreCase(nodeName)) {
				ct.setGuestNeedPassword(Boolean.valueOf(str));
			} else if ("isAllowInvite"
					.equalsIgnoreCase(nodeName)) {
				ct.setAllowInvite(Boolean.valueOf(str));
			} else if ("isAutoInvite"
					.equalsIgnoreCase(nodeName)) {
				ct.setAutoInvite(Boolean.valueOf(str));
			} else if ("autoProlong"
					.equalsIgnoreCase(nodeName)) {
				ct.setAutoProlong(Boolean.valueOf(str));
			} else if ("autoProlongTime"
					.equalsIgnoreCase(nodeName)) {
				ct.setAutoProlongTime(Long.valueOf(str));
			} else if ("isAllowRecord"
					.equalsIgnoreCase(nodeName)) {
				ct.setAllowRecord(Boolean.valueOf(str));
			} else if ("isAutoRecord"
					.equalsIgnoreCase(nodeName)) {
				ct.setAutoRecord(Boolean.valueOf(str));
			} else if ("accessValidateType"
					.equalsIgnoreCase(nodeName)) {
				ct.setAccessValidateType(Integer.valueOf(str));
			} else if ("encryptMode"
					.equalsIgnoreCase(nodeName)) {
				ct.setEncryptMode(str);
			} else if ("isWaitChairman"
					.equalsIgnoreCase(nodeName)) {
				ct.setWaitChairman(Boolean.valueOf(str));
			} else if ("welcomeVoiceID"
					.equalsIgnoreCase(nodeName)) {
				ct.setWelcomVoice(Long.valueOf(str));
			} else if ("firstAttendeeVoiceID"
					.equalsIgnoreCase(nodeName)) {
				ct.setFirstAttendeeVoice(Long.valueOf(str));
			} else if ("enterVoiceID"
					.equalsIgnoreCase(nodeName)) {
				ct.setEnterVoice(Long.valueOf(str));
			} else if ("leaveVoiceID"
					.equalsIgnoreCase(nodeName)) {
				ct.setLeaveVoice(Long.valueOf(str));
			} else if ("calleeNeedPassword"
					.equalsIgnoreCase(nodeName)) {
				ct.setCalleeNeedPassword(Boolean.valueOf(str));
			} else if ("assistantMediaParams"
					.equals(nodeName)) {
				// Each assistantMediaParams element becomes one AssistantMedia in the list.
				SoapObject assistantMediaObj = (SoapObject) pi.getValue();
				AssistantMedia assistantMedia = this
						.parserAssistantMediaParamsFromSoapObject(assistantMediaObj);
				assistantMedias.add(assistantMedia);
			}
		}

		// Setting the lists even when they are empty clears any attendees or reminders the
		// passed-in template already had; for example, a response with no reminders leaves an
		// empty list.
		ct.setReminders(reminders);
		ct.setAttendees(attendees);
		ct.setAssistantMedias(assistantMedias);

		return ct;
	}

	public Page<ConferenceTemplate> parserResult(SoapObject soap) {
		Page<ConferenceTemplate> page = new Page<ConferenceTemplate>();
		// A null response gives an empty Page instead of throwing.
		if (null != soap) {
			SoapObject node = (SoapObject) soap
					.getPropertySafely("page");
			int count = node.getPropertyCount();
			for (int i = 0; i < count; ++i) {
				PropertyInfo pi = new PropertyInfo();
				node.getPropertyInfo(i, pi);
				String name = pi.getName();
				if ("index".equals(name)) {
					// Page counters and flags are parsed from the string form of each value; a
					// non-numeric index or total throws NumberFormatException.
					page.setCurrentPage(Integer.valueOf(pi.getValue()
							.toString()));
				} else if ("total".equals(name)) {
					page.setTotalPage(Integer.valueOf(pi.getValue().toString()));
				} else if ("hasFirst".equals(name)) {
					page.setHasFirst(Boolean.valueOf(pi.getValue().toString()));
				} else if ("hasLast".equals(name)) {
					page.setHasLast(Boolean.valueOf(pi.getValue().toString()));
				} else if ("hasNext".equals(name)) {
					page.setHasNext(Boolean.valueOf(pi.getValue().toString()));
				} else if ("hasPrev".equals(name)) {
					page.setHasPrev(Boolean.valueOf(pi.getValue().toString()));
				} else if ("data".equals(name)) {
					// Each data element is one template; templates are added in response order.
					ConferenceTemplate template = this
							.parserFromSoap((SoapObject) pi.getValue());
					page.addData(template);
				}
			}
		}
		return page;
	}

	/**
	 * Each child is a key/value pair; keys are matched case-insensitively and any unknown key is
	 * skipped.
	 */
	private ConferenceTemplate parserFromSoap(SoapObject soap) {
		int count = soap.getPropertyCount();
		SoapObject bean;
		String type;
		Object value;
		ConferenceTemplate ct = new ConferenceTemplate();
		List<String> mediaTypes = new ArrayList<String>();
		for (int i = 0; i < count; ++i) {
			// The cast assumes every child is a nested object with key and value.
			bean = (SoapObject) soap.getProperty(i);
			type = bean.getPropertyAsString("key");
			value = bean.getProperty("value");
			// A missing value becomes "0", so a templateId without a value parses to 0 and a
			// templateName without a value becomes the text "0".
			value = null != value ? value.toString() : "0";

			if (NODE_TEMPLATE_ID.equalsIgnoreCase(type)) {
				ct.setTemplateId(Integer.valueOf(value.toString()));
			} else if (NODE_TEMPLATE_NAME.equalsIgnoreCase(type)) {
				ct.setTemplateName(value.toString());
			} else if ("length"
					.equalsIgnoreCase(type)) {
				ct.setLength(CommonUtils.toLong(value.toString()));
			} else if ("mediaType"
					.equalsIgnoreCase(type)) {
				// The key here is the singular mediaType, unlike the mediaTypes element in detail
				// parsing; every occurrence adds one entry.
				mediaTypes.add(TypeValidator.checkMediaType(value.toString()));
			}
		}
		// The media type list is set even when it is empty, so a template built here never has a
		// null media type list.
		ct.setMediaTypes(mediaTypes);
		return ct;
	}
}
