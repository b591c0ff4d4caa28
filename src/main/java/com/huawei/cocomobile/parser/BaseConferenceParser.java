/*
 * Builds ksoap2 request nodes from conference beans and reads reply nodes back into beans. Each
 * convert method appends new child SoapObjects or properties to a parent node the caller supplies,
 * and adds nothing for a null or empty input. Each parser method walks a reply node's properties
 * by index, picks the setter by node name and skips names it does not know. Several pairs of
 * methods are inverses whose order of children must stay in step, above all reminders, whose three
 * times share one node name and are told apart only by position. The last three public methods are
 * base versions that return their input, or an empty list, for subclasses to override.
 */
package com.huawei.cocomobile.parser;

import android.text.TextUtils;

import com.huawei.cocomobile.been.AddressEntry;
import com.huawei.cocomobile.been.AssistantMedia;
import com.huawei.cocomobile.been.Attendee;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.PasswordEntry;
import com.huawei.cocomobile.been.Reminder;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.been.VideoTemplate;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.types.TypeValidator;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * <p>
 * Description: Convert the object of conference parameter class to message node.
 * As well as convert the returned message to the corresponding object.
 * </p>
 */
public class BaseConferenceParser extends BaseParser {

    protected static final String NODE_ALLOW_VIDEO = "allowVideo";

    protected static final String NODE_VIDEO_CONTROL_PARAMS = "videoControlParams";

    protected static final String NODE_VIDEO_CONTROL_IMAGE_TYPE = "imageType";

    protected static final String NODE_VIDEO_CONTROL_SWITCH_MODE = "switchMode";

    protected static final String NODE_VIDEO_CONTROL_SWITCH_TIME = "multiPicSwitchTime";

    protected static final String NODE_PASSWORDS = "passwords";

    protected static final String NODE_PASSWORDS_AUTO_MAKE = "autoMake";

    protected static final String NODE_ATTENDEES = "attendees";

    protected static final String NODE_REMINDER = "reminders";

    protected static final String NODE_TPVIDEO_CONTROL_PARAMS = "tpvideoControlParams";

    protected static final String NODE_IS_ALLOW_KINESCOPE = "isAllowKinescope";

    protected static final String NODE_IS_AUTO_RECORD = "isAutoRecord";

    protected static final String NODE_IS_ALLOW_RECORD = "isAllowRecord";

    protected static final String NODE_IS_ALLOW_INVITE = "isAllowInvite";

    protected static final String NODE_CYCLE_PARAMS = "cycleParams";

    protected static final String NODE_AGENDA_ENTRYS = "agendaEntrys";

    protected static final String NODE_IS_CYCLE_TYPE = "isCycleType";

    protected static final String NODE_IS_AUTO_INVITE = "isAutoInvite";

    protected static final String NODE_ENCRYPT_MODE = "encryptMode";

    protected static final String NODE_PASSWORDS_PASSWORD = "password";

    /**
     * Holds the same node name as NODE_START_TIME, so a parser cannot tell agenda and conference
     * start times apart by name alone, only by which parent node it is reading.
     */
    protected static final String NODE_AGENDA_STARTTIME = "startTime";

    protected static final String NODE_START_TIME = "startTime";

    protected static final String NODE_SUBJECT = "subject";

    protected static final String NODE_USERID = "userID";

    protected static final String NODE_ATTEND_TIME = "attendTime";

    protected static final String NODE_CONFERENCE_ROLE = "conferenceRole";

    protected static final String NODE_LENGTH = "length";

    protected static final String NODE_AGENDA_CONTENT = "content";

    protected static final String NODE_CONVERENG = "convergent";

    protected static final String NODE_GUEST_NEED_PASSWORD = "guetsNeedPassword";

    protected static final String NODE_CALLEE_NEED_PASSWORD = "calleeNeedPassword";

    protected static final String NODE_HAS_TOKENRING = "hasTokenRing";

    protected static final String NODE_IS_WAIT_CHAIRMAN = "isWaitChairman";

    protected static final String IS_PERMIT_GUEST_ENTER = "isPermitGuestEnter";

    protected static final String NODE_NEED_PARTICIPATOR_LIMIT = "needParticipatorLimit";

    protected static final String NODE_ENTER_VOICE = "enterVoiceID";

    protected static final String NODE_ENTER_PROMPT = "enterPrompt";

    protected static final String NODE_LEAVE_VOICE = "leaveVoiceID";

    protected static final String NODE_LEAVE_PROMPT = "leavePrompt";

    protected static final String NODE_WELCOME_VOICE = "welcomeVoiceID";

    protected static final String NODE_CALL_ID = "callID";

    protected static final String NODE_MEDIA_INFO = "mediaInfo";

    protected static final String NODE_TIME_ZONE = "timeZone";

    protected static final String NODE_SUMMER_TIME = "summerTime";

    protected static final String NODE_AGENDA_INDEX = "index";

    protected static final String DEFAULT_SORT_FIELD = "TemplateName";

    protected static final boolean DEFAULT_IS_ASCEND = true;

    protected static final String USERTYPE = "userType";

    protected static final String CONFERENCE_TYPE = "conferenceType";

    protected static final String CONFERENCE_NODE_MODE = "mode";

    protected static final String NODE_IS_ROLLCALLED = "isRollcalled";

    protected static final String NODE_AGENDA_ENDTIME = "endTime";

    protected static final String NODE_ADDRESS = "address";

    /**
     * Several constants here hold the same name "type" (address, assistant, subscriber, video
     * template, attendee, reminder), so each parser tells them apart only by the child object it
     * is walking.
     */
    protected static final String NODE_ADDRESS_TYPE = "type";

    protected static final String NODE_ASSISTANT_CODE = "code";

    protected static final String NODE_CYCLE_PARAMS_ENDDATE = "endDate";

    protected static final String NODE_CYCLE_PARAMS_STARTDATE = "startDate";

    protected static final String NODE_CYCLE_PARAMS_POINT = "point";

    protected static final String NODE_CYCLE_PARAMS_CYCLE = "cycle";

    protected static final String NODE_VIDEO_CONTROL_DISPLAY_CONTENT = "displayContent";

    protected static final String NODE_VALIDATE_TYPE = "accessValidateType";

    protected static final String NODE_CHARGE_MODE = "chargeMode";

    protected static final String NODE_CONFERENCE_MODE = "conferenceMode";

    protected static final String NODE_FIRST_ATTENDEE_VOICE = "firstAttendeeVoiceID";

    protected static final String NODE_ASSISTANT_MEDIA_PARAMS = "assistantMediaParams";

    protected static final String NODE_ASSISTANT_SUBSCRIBER_INFO = "assistantSubscriberInfo";

    protected static final String NODE_ASSISTANT_MPI = "mpi";

    protected static final String NODE_ASSISTANT_TYPE = "type";

    protected static final String NODE_ASSISTANT_BANDWIDTH = "bandWidth";

    protected static final String NODE_AUTO_PROLONG_TIME = "autoProlongTime";

    protected static final String NODE_AUTO_PROLONG = "autoProlong";

    protected static final String NODE_SIZE = "size";

    /**
     * Same wire name as NODE_SIZE; parserAssistantMediaParamsFromSoapObject matches on this one.
     */
    protected static final String NODE_ASSISTANT_SIZE = "size";

    protected static final String NODE_SCHED_USER_MOBILE = "scheduserMobile";

    protected static final String NODE_SCHED_USERNAME = "scheduserName";

    protected static final String NODE_IS_ALLOW_VIDEO_CONTROL = "isAllowVideoControl";

    protected static final String NODE_IS_MUTE = "isMute";

    protected static final String NODE_ACCESS_NUMBER = "accessNumber";

    protected static final String NODE_LANGUAGE = "language";

    protected static final String NODE_SCHEDULE_USERNAME = "scheduserName";

    protected static final String NODE_NET_CONDITION = "netCondition";

    protected static final String NODE_LOCK_STATE = "lockState";

    protected static final String NODE_RECORD_STATE = "recordState";

    protected static final String NODE_KINESCOPE_STATE = "KinescopeState";

    protected static final String NODE_VOICE_RECORD_STATE = "voiceRecordState";

    protected static final String NODE_VOICE_TOPIC_STATE = "voiceTopicState";

    protected static final String NODE_CAN_LISTEN = "canListen";

    protected static final String NODE_LEFT_TIME = "leftTime";

    protected static final String NODE_VIEWED_CALLED = "viewedCallID";

    protected static final String NODE_CONFERENCE_STATE = "conferenceState";

    protected static final String NODE_CONF_SILENCE_FLAG = "confSilenceFlag";

    /**
     * Written once per list entry by convertMediaType, so a request can carry several properties
     * with this same name.
     */
    protected static final String NODE_MEDIA_TYPES = "mediaTypes";

    protected static final String NODE_REMAINNING_TIME = "remainningTime";

    protected static final String NODE_INDEX_ID = "indexID";

    protected static final String NODE_SUBSCRIBERS = "subscribers";

    protected static final String NODE_SUBSCRIBER_ID = "subscriberID";

    protected static final String NODE_SUBSCRIBER_NAME = "subscribeName";

    protected static final String NODE_SUBSCRIBER_TYPE = "type";

    protected static final String NODE_SUBSCRIBER_STATE = "state";

    protected static final String NODE_SUBSCRIBER_CONF_ROLE = "conferenceRole";

    protected static final String NODE_IS_SPEAKING = "isSpeaking";

    /**
     * Used both to name each template node written by convertVideoTemplate and to recognise
     * template children in parserVideoControlParams, so changing it affects both directions.
     */
    protected static final String NODE_VIDEO_TEMPLATE = "videoTemplate";

    protected static final String NODE_VIDEO_TEMPLATE_AUDIO_CODEC = "audioCodec";

    protected static final String NODE_VIDEO_TEMPLATE_VIDEO_CODEC = "videoCodec";

    protected static final String NODE_VIDEO_TEMPLATE_BAND_WIDTH = "bandWidth";

    protected static final String NODE_VIDEO_TEMPLATE_NAME = "templateName";

    protected static final String NODE_VIDEO_TEMPLATE_DEFAULT_SELECTED = "isDefaultSelected";

    protected static final String NODE_VIDEO_TEMPLATE_TYPE = "type";

    protected static final String NODE_VIDEO_TEMPLATE_RESOLUTION_RATIO = "resolutionRatio";

    protected static final String NODE_ATTENDEE_NAME = "attendeeName";

    protected static final String NODE_ATTENDEE_PINCODE = "pinCode";

    /**
     * Also used as the role element of each password node in convertPassword, not only for
     * attendees.
     */
    protected static final String NODE_ATTENDEE_ROLE = "conferenceRole";

    protected static final String NODE_ATTENDEE_TYPE = "type";

    protected static final String NODE_MEDIA_ABILITY = "mediaAbility";

    /**
     * Names each single address child, not a list wrapper; convertAddressEntry writes one per
     * entry and parserAttendeesFromSoapObject collects every child with this name.
     */
    protected static final String NODE_ADDRESSES = "addressEntry";

    protected static final String NODE_REMINDER_TYPE = "type";

    /**
     * Repeated up to three times inside one reminder node; the parser assigns them to first,
     * second and third by order of arrival.
     */
    protected static final String NODE_REMINDER_TIME = "time";

    protected static final String NODE_SDVIDEO_CONTROL_PARAMS = "sdvideoControlParams";

    protected static final String NODE_VIDEO_DISP_SUBS_CUR_DISP = "currentDisplaySubscriber";

    protected static final String NODE_VIDEO_DISP_SUBS_SUBSRIBER = "subscriber";

    protected static final String NODE_VIDEO_DISP_SUBS_IS_MAIN = "isMainPicture";

    protected static final String NODE_VIDEO_DISP_SUBS_IS_ASSIST = "isAssistStream";

    protected static final String NODE_VIDEO_DISP_SUBS_INDEX = "index";

    protected static final String NODE_AGENDA = "agenda";

    protected static final String NODE_VIDEO_CONTROL_SUBSRIBER = "displaySubsriber";

    protected static final String NODE_AGENDA_CURRENT_AGENDA_ENDTRY = "currentAgendaEntry";

    /**
     * Adds one mediaTypes property per list entry, in list order, and returns whether any entry is
     * exactly "HDVideo". For example ["Voice", "HDVideo"] adds two properties and returns true. A
     * null or empty list adds nothing, returns false and never touches params, so params may be
     * null only in that case.
     */
    protected boolean convertMediaType(List<String> mediaTypes, SoapObject params) {
        boolean hasVideo = false;
        if (mediaTypes == null || mediaTypes.size() == 0) {
            return hasVideo;
        }
        for (String mediaType : mediaTypes) {
            // The null check keeps equals from being called on a null entry; the match is
            // case-sensitive, so "hdvideo" does not count. The loop does not stop at a match
            // because every entry must still be written.
            if (mediaType != null && mediaType.equals("HDVideo")) {
                hasVideo = true;
            }
            params.addProperty(NODE_MEDIA_TYPES, mediaType);
        }
        return hasVideo;
    }

    /**
     * Builds a single videoControlParams child holding imageType, multiPicSwitchTime, switchMode
     * and then the template nodes, in that order, and appends it to param. A null
     * videoControlParams adds nothing, not even an empty node.
     */
    protected void convertVideoControlParams(VideoControlParams videoControlParams,
            SoapObject param, boolean hasVideoType, boolean isOpenVideoConference) {
        if (videoControlParams == null) {
            return;
        }
        SoapObject sopObj = new SoapObject(null, NODE_VIDEO_CONTROL_PARAMS);
        sopObj.addProperty(NODE_VIDEO_CONTROL_IMAGE_TYPE, videoControlParams.getImageType());
        sopObj.addProperty(NODE_VIDEO_CONTROL_SWITCH_TIME,
                videoControlParams.getMultiPicSwitchTime());
        sopObj.addProperty(NODE_VIDEO_CONTROL_SWITCH_MODE, videoControlParams.getSwitchMode());
        // Templates are added to sopObj, not to param, so they nest inside videoControlParams;
        // both flags are passed through unchanged to decide which templates and fields are
        // written.
        convertVideoTemplate(videoControlParams.getVideoTemplates(), sopObj, hasVideoType,
                isOpenVideoConference);
        param.addSoapObject(sopObj);
    }

    /**
     * Writes one videoTemplate node per kept template into param, in list order. A null or empty
     * list adds nothing; a null element in a non-empty list would fail on isDefaultSelected.
     */
    protected void convertVideoTemplate(List<VideoTemplate> videoTemplates, SoapObject param,
            boolean hasVideoType, boolean isOpenVideoConference) {
        if (videoTemplates == null || videoTemplates.size() == 0) {
            return;
        }
        for (VideoTemplate videoTemplate : videoTemplates) {
            /*
             * When isOpenVideoConference is true all video templates are added,
             * otherwise only the default selected ones.
             */
            boolean selected = (!videoTemplate.isDefaultSelected() && !isOpenVideoConference);
            // Despite its name, the flag is true when the template is to be skipped. Example:
            // isOpenVideoConference false and a template whose isDefaultSelected is false gives
            // true && true = true, so it is not written; with isOpenVideoConference true the flag
            // is always false.
            if (selected) {
                continue;
            }
            SoapObject sopObj = new SoapObject(null, NODE_VIDEO_TEMPLATE);
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_NAME, videoTemplate.getTemplateName());
            // The default-selected flag is written as a boolean property, so the receiving side
            // sees it alongside the other template fields even when every written template has it
            // set.
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_DEFAULT_SELECTED,
                    videoTemplate.isDefaultSelected());
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_VIDEO_CODEC, videoTemplate.getVideoCodec());
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_AUDIO_CODEC, videoTemplate.getAudioCodec());
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_BAND_WIDTH, videoTemplate.getBandWidth());
            sopObj.addProperty(NODE_VIDEO_TEMPLATE_RESOLUTION_RATIO,
                    videoTemplate.getResolutionRatio());
            String videoType = videoTemplate.getType();
            // has video type and type is not null then put type in sopObj.
            if (hasVideoType && !TextUtils.isEmpty(videoType)) {
                // The type element is left out entirely, rather than sent empty, when hasVideoType
                // is false or the type is null or empty.
                sopObj.addProperty(NODE_VIDEO_TEMPLATE_TYPE, videoType);
            }
            param.addSoapObject(sopObj);
        }
    }

    /**
     * Writes at most one password node per role, chair first and then general, whatever order the
     * list has. Entries with any other role are ignored, and for a repeated role only the first
     * matching entry in list order is used.
     */
    protected void convertPassword(List<PasswordEntry> passwordEntrys, SoapObject param) {
        if (passwordEntrys == null || passwordEntrys.size() == 0) {
            return;
        }
        // Passwords are added in role order: chair first, then general.
        List<String> roleList = new ArrayList<String>();
        // This fixed list sets both which roles are sent and the order their nodes appear in the
        // request.
        roleList.add("chair");
        roleList.add("general");
        for (int index = 0; index < roleList.size(); index++) {
            for (PasswordEntry passwordEntry : passwordEntrys) {
                // getRole() is dereferenced here, so every entry examined needs a non-null role;
                // the comparison is case-sensitive.
                if (!passwordEntry.getRole().equals(roleList.get(index))) {
                    continue;
                }
                SoapObject sopObj = new SoapObject(null, NODE_PASSWORDS);
                sopObj.addProperty(NODE_ATTENDEE_ROLE, passwordEntry.getRole());
                boolean isAutoMake = passwordEntry.isAutoMake();
                // When autoMake is true no password element is written at all, only autoMake true.
                // Example: a general entry with autoMake true gives a node with conferenceRole
                // "general" and autoMake true, and nothing else.
                if (!isAutoMake) {
                    sopObj.addProperty(NODE_PASSWORDS_PASSWORD, passwordEntry.getPassword());
                }
                sopObj.addProperty(NODE_PASSWORDS_AUTO_MAKE, isAutoMake);
                param.addSoapObject(sopObj);
                // Stops the inner scan after the first entry for this role, which is what limits
                // the output to one node per role.
                break;
            }
        }
    }

    /**
     * Appends one addressEntry child per entry, each holding address then type. It is private and
     * called from convertAttendees, so the nodes always end up inside an attendee node.
     */
    private void convertAddressEntry(List<AddressEntry> addressEntry, SoapObject sopObj) {
        if (addressEntry == null || addressEntry.size() == 0) {
            return;
        }
        for (AddressEntry address : addressEntry) {
            SoapObject addressObj = new SoapObject(null, NODE_ADDRESSES);
            addressObj.addProperty(NODE_ADDRESS, address.getAddress());
            addressObj.addProperty(NODE_ADDRESS_TYPE, address.getType());
            sopObj.addSoapObject(addressObj);
        }
    }

    /**
     * Appends one attendees node per attendee, each holding attendeeName, conferenceRole, zero or
     * more addressEntry children, and type, in that order. A null or empty list adds nothing.
     */
    protected void convertAttendees(List<Attendee> attendeeList, SoapObject conference) {
        if (attendeeList == null || attendeeList.size() == 0) {
            return;
        }
        for (Attendee attendee : attendeeList) {
            SoapObject attendeeObj = new SoapObject(null, NODE_ATTENDEES);
            attendeeObj.addProperty(NODE_ATTENDEE_NAME, attendee.getAttendeeName());
            attendeeObj.addProperty(NODE_ATTENDEE_ROLE, attendee.getConferenceRole());
            // Called between role and type, so the address children sit in the middle of the
            // attendee node; moving this call changes the order of children in the request.
            convertAddressEntry(attendee.getAddressEntrys(), attendeeObj);
            String type = attendee.getType();
            attendeeObj.addProperty(NODE_ATTENDEE_TYPE, type);
            conference.addSoapObject(attendeeObj);
        }
    }

    /**
     * Writes three properties all named time per reminder, in first, second, third order.
     * parserRemindersFromSoapObject assigns time values back purely by position, so this order
     * must not change.
     */
    protected void convertReminders(List<Reminder> reminders, SoapObject conference) {
        if (reminders == null || reminders.size() == 0) {
            return;
        }
        for (Reminder reminder : reminders) {
            SoapObject reminderObj = new SoapObject(null, NODE_REMINDER);
            reminderObj.addProperty(NODE_REMINDER_TYPE, reminder.getReminderType());
            reminderObj.addProperty(NODE_REMINDER_TIME, reminder.getReminderTimeFrist());
            reminderObj.addProperty(NODE_REMINDER_TIME, reminder.getReminderTimeSecond());
            reminderObj.addProperty(NODE_REMINDER_TIME, reminder.getReminderTimerThird());
            conference.addSoapObject(reminderObj);
        }
    }

    /**
     * Reads one addressEntry node into a new AddressEntry. The node must be non-null. A null value
     * is turned into the text "null" by String.valueOf, and the type passes through
     * TypeValidator.checkAddressType before it is stored.
     */
    protected AddressEntry parserAddressEntryFromSoapObject(SoapObject addressListObj) {
        AddressEntry addressEntry = new AddressEntry();
        int prolength = addressListObj.getPropertyCount();
        for (int i = 0; i < prolength; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            addressListObj.getPropertyInfo(i, propertyInfo);
            Object addressObj = propertyInfo.getValue();
            String nodeName = propertyInfo.getName();
            if (NODE_ADDRESS.equals(nodeName)) {
                addressEntry.setAddress(String.valueOf(addressObj));
            } else if (NODE_ADDRESS_TYPE.equals(nodeName)) {
                addressEntry.setType(TypeValidator.checkAddressType(String.valueOf(addressObj)));
            }
        }
        return addressEntry;
    }

    /**
     * Returns null for a null node, otherwise a new AssistantMedia filled from matching children.
     * A null child value becomes an empty string, and a repeated node name overwrites the earlier
     * value.
     */
    protected AssistantMedia parserAssistantMediaParamsFromSoapObject(SoapObject assistantMediaObj) {
        AssistantMedia assistantMedia = null;
        if (assistantMediaObj == null) {
            return assistantMedia;
        }
        assistantMedia = new AssistantMedia();
        int prolength = assistantMediaObj.getPropertyCount();
        for (int i = 0; i < prolength; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            assistantMediaObj.getPropertyInfo(i, propertyInfo);
            Object assistantMediaParamsObj = propertyInfo.getValue();
            String assistantMediaParamsValue = "";
            if (assistantMediaParamsObj != null) {
                assistantMediaParamsValue = String.valueOf(assistantMediaParamsObj);
            }
            if (NODE_ASSISTANT_TYPE.equals(propertyInfo.getName())) {
                assistantMedia.setType(assistantMediaParamsValue);
            } else if (NODE_ASSISTANT_CODE.equals(propertyInfo.getName())) {
                assistantMedia.setCode(assistantMediaParamsValue);
            } else if (NODE_ASSISTANT_MPI.equals(propertyInfo.getName())) {
                // Integer.parseInt throws NumberFormatException for an empty string, so an mpi
                // node with a null or non-numeric value makes the whole parse fail rather than
                // leaving mpi unset.
                assistantMedia.setMpi(Integer.parseInt(assistantMediaParamsValue));
            } else if (NODE_ASSISTANT_BANDWIDTH.equals(propertyInfo.getName())) {
                assistantMedia.setBandWidth(assistantMediaParamsValue);
            } else if (NODE_ASSISTANT_SIZE.equals(propertyInfo.getName())) {
                assistantMedia.setSize(assistantMediaParamsValue);
            }

        }
        return assistantMedia;
    }

    /**
     * Reads one reminders node. The type goes through TypeValidator.checkReminderType; time nodes
     * are counted separately from type nodes, so the two may come in any interleaved order.
     */
    protected Reminder parserRemindersFromSoapObject(SoapObject reminderObj) {
        Reminder reminder = new Reminder();
        // Which reminder time (1 to 3) the next time node is stored in; 0 once all three are set.
        int reminderTimeFlag = 1;
        int prolength = reminderObj.getPropertyCount();
        for (int i = 0; i < prolength; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            reminderObj.getPropertyInfo(i, propertyInfo);
            Object reminderChildObj = propertyInfo.getValue();
            if (NODE_REMINDER_TYPE.equals(propertyInfo.getName())) {
                reminder.setReminderType(TypeValidator.checkReminderType(String
                        .valueOf(reminderChildObj)));
            } else if (NODE_REMINDER_TIME.equals(propertyInfo.getName())) {
                // Example: time nodes "30", "60", "120" set first = 30, second = 60 and third =
                // 120, after which the flag becomes 0. A fourth or later time node matches no
                // branch and is ignored.
                if (reminderTimeFlag == 1) {
                    // Long.valueOf throws NumberFormatException for a non-numeric value, including
                    // the text "null" produced from a null value.
                    reminder.setReminderTimeFrist(Long.valueOf(String.valueOf(reminderChildObj)));
                    reminderTimeFlag++;
                } else if (reminderTimeFlag == 2) {
                    reminder.setReminderTimeSecond(Long.valueOf(String.valueOf(reminderChildObj)));
                    reminderTimeFlag++;
                } else if (reminderTimeFlag == 3) {
                    reminder.setReminderTimerThird(Long.valueOf(String.valueOf(reminderChildObj)));
                    reminderTimeFlag = 0;
                }
            }
        }
        return reminder;
    }

    /**
     * Reads one videoTemplate node. Unlike the other parsers here, node names are matched ignoring
     * case. Each value goes through String.valueOf first, so a null value becomes the text "null".
     */
    protected VideoTemplate parserVideoTemplateFromSoapObject(SoapObject videoTemplateObj) {
        VideoTemplate vt = new VideoTemplate();
        String nodeName;
        String propertyInfoValue;
        int prolength = videoTemplateObj.getPropertyCount();
        for (int i = 0; i < prolength; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            videoTemplateObj.getPropertyInfo(i, propertyInfo);
            nodeName = propertyInfo.getName();
            propertyInfoValue = String.valueOf(propertyInfo.getValue());
            if (NODE_VIDEO_TEMPLATE_NAME.equalsIgnoreCase(nodeName)) {
                vt.setTemplateName(String.valueOf(propertyInfoValue));
            } else if (NODE_VIDEO_TEMPLATE_DEFAULT_SELECTED.equalsIgnoreCase(nodeName)) {
                // Boolean.valueOf is true only for "true" in any case, so a missing, null or other
                // value leaves the template not default-selected.
                vt.setDefaultSelected(Boolean.valueOf(propertyInfoValue));
            } else if (NODE_VIDEO_TEMPLATE_AUDIO_CODEC.equalsIgnoreCase(nodeName)) {
                vt.setAudioCodec(propertyInfoValue);
            } else if (NODE_VIDEO_TEMPLATE_VIDEO_CODEC.equalsIgnoreCase(nodeName)) {
                vt.setVideoCodec(propertyInfoValue);
            } else if (NODE_VIDEO_TEMPLATE_TYPE.equalsIgnoreCase(nodeName)) {
                vt.setType(propertyInfoValue);
            } else if (NODE_VIDEO_TEMPLATE_BAND_WIDTH.equalsIgnoreCase(nodeName)) {
                vt.setBandWidth(propertyInfoValue);
            } else if (NODE_VIDEO_TEMPLATE_RESOLUTION_RATIO.equalsIgnoreCase(nodeName)) {
                vt.setResolutionRatio(propertyInfoValue);
            }

        }
        return vt;
    }

    /**
     * Returns null for a null node, otherwise a new VideoControlParams filled from matching
     * children, with each videoTemplate child parsed in turn.
     */
    protected VideoControlParams parserVideoControlParams(SoapObject videoControlParamsObj) {
        VideoControlParams videoControlParams = null;
        if (videoControlParamsObj == null) {
            return videoControlParams;
        }
        videoControlParams = new VideoControlParams();
        int length = videoControlParamsObj.getPropertyCount();
        for (int i = 0; i < length; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            videoControlParamsObj.getPropertyInfo(i, propertyInfo);
            String nodeName = propertyInfo.getName();
            Object nodeValue = propertyInfo.getValue();
            if (NODE_VIDEO_CONTROL_IMAGE_TYPE.equals(nodeName)) {
                videoControlParams.setImageType(String.valueOf(nodeValue));
            } else if (NODE_VIDEO_CONTROL_SWITCH_MODE.equals(nodeName)) {
                videoControlParams.setSwitchMode(String.valueOf(nodeValue));
            } else if (NODE_VIDEO_CONTROL_SWITCH_TIME.equals(nodeName)) {
                // A null value here throws NullPointerException from toString, and a non-numeric
                // value throws NumberFormatException.
                videoControlParams.setMultiPicSwitchTime(Integer.valueOf(nodeValue.toString()));
            } else if (NODE_VIDEO_TEMPLATE.equals(nodeName)) {
                // The cast assumes every videoTemplate child is a complex node; a plain value here
                // would throw ClassCastException.
                VideoTemplate vt = parserVideoTemplateFromSoapObject((SoapObject) nodeValue);
                // isDefaultSelected is true to add video template.
                if (vt.isDefaultSelected()) {
                    // Templates that are not default-selected are dropped on read, which matches
                    // what convertVideoTemplate writes when isOpenVideoConference is false.
                    videoControlParams.addVideoTemplate(vt);
                }
            }
        }
        return videoControlParams;
    }

    /**
     * Reads one attendees node into a new Attendee. Role and type go through TypeValidator, each
     * addressEntry child is parsed and collected in reply order, and the list is set at the end
     * even when empty.
     */
    protected Attendee parserAttendeesFromSoapObject(SoapObject attendeeObj) {
        Attendee attendee = new Attendee();
        List<AddressEntry> addressEntrys = new ArrayList<AddressEntry>();
        int prolength = attendeeObj.getPropertyCount();
        for (int i = 0; i < prolength; i++) {
            PropertyInfo propertyInfo = new PropertyInfo();
            attendeeObj.getPropertyInfo(i, propertyInfo);
            Object attendeeChildObj = propertyInfo.getValue();
            String nodeName = propertyInfo.getName();
            if (NODE_ATTENDEE_NAME.equals(nodeName)) {
                // A name that arrives as a complex node is skipped and leaves the name unset; a
                // null value sets the name to null instead of the text "null".
                if (attendeeChildObj != null && attendeeChildObj instanceof SoapObject) {
                    continue;
                } else {
                    String attendeeNameValue = null;
                    if (null != attendeeChildObj) {
                        attendeeNameValue = String.valueOf(attendeeChildObj);
                    }
                    attendee.setAttendeeName(attendeeNameValue);
                }

            } else if (NODE_ATTENDEE_ROLE.equals(nodeName)) {
                attendee.setConferenceRole(TypeValidator
                        .checkConferenceRole(String.valueOf(attendeeChildObj)));
            } else if (NODE_ADDRESSES.equals(nodeName)) {
                // The cast assumes each addressEntry child is a complex node; a plain value would
                // throw ClassCastException.
                SoapObject addressListObj = (SoapObject) attendeeChildObj;
                AddressEntry addressEntry = parserAddressEntryFromSoapObject(addressListObj);
                addressEntrys.add(addressEntry);
            } else if (NODE_ATTENDEE_TYPE.equals(nodeName)) {
                attendee.setType(TypeValidator.checkAttendeeType(String.valueOf(attendeeChildObj)));
            } else if (NODE_ATTENDEE_PINCODE.equals(nodeName)) {
                // String.valueOf turns a null value into the text "null", so an empty pinCode node
                // does not leave the pin code null.
                attendee.setPincode(String.valueOf(attendeeChildObj));
            }

        }
        // Always called with a non-null list, so after parsing the attendee's address list is
        // empty rather than null when the reply has no address children.
        attendee.setAddressEntrys(addressEntrys);
        return attendee;
    }

    /** The node of the reply that holds the bean; overridden by each detail parser. */
    public SoapObject getBeanRootFromSoapObject(SoapObject soapObject) {
        // The base version treats the whole reply as the bean root.
        return soapObject;
    }

    /** Fills the conference from the reply; overridden by the conference detail parser. */
    public Conference parserDetailFromSoapObject(SoapObject soapObject, boolean getSubscriber,
            Conference conference) throws MeetingException {
        // The base version returns the passed conference unchanged and ignores getSubscriber.
        return conference;
    }

    /** The participants of the reply; overridden by the conference detail parser. */
    public List<Participant> parserMeetingSubscriberFromSoapObject(SoapObject soapObject)
            throws MeetingException {
        // Returns a new empty list on each call, never null, so callers can iterate the result
        // without a null check.
        return new ArrayList<Participant>();
    }

}
