/*
 * Static helpers that build and check the conference and template objects used by the meeting
 * screens. createConference fills a new Conference with fixed defaults and turns contacts into
 * attendees through getAttendeesFromContacts, while getContactsFromAttendees goes the other way
 * and keeps only attendees that have a phone entry. The video helpers attach a VideoControlParams
 * holding three preset H264 templates when the media types ask for video. The check methods read a
 * conference's state, templates and bandwidth and throw MeetingException with a numeric code when
 * a rule fails. No state is kept between calls apart from constants.
 */
package com.huawei.cocomobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cocomobile.been.AddressEntry;
import com.huawei.cocomobile.been.AssistantMedia;
import com.huawei.cocomobile.been.Attendee;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.been.VideoTemplate;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.SystemConfig;
import com.huawei.cocomobile.exception.MeetingException;

import java.util.ArrayList;
import java.util.List;

public class ConferenceUtils {

    /**
     * Tag values returned by getConferenceTag: scheduled or being created, running, and everything
     * else.
     */
    public static final int TAG_SCHEDULE = 1;
    public static final int TAG_CURRENT = 2;
    public static final int TAG_END = 3;

    private static final String TAG = "ConferenceUtils";

    /**
     * Builds a conference that starts at time 0 and lasts DEFAULT_DURTION, with a dial-in voice
     * medium and automatic invite and prolong turned on. The attendees come from
     * getAttendeesFromContacts with email and sms entries included, so they are null when invitees
     * is null or empty.
     */
    public static Conference createConference(String topic, List<Contact> invitees){
        Conference conference = new Conference();
        // The time zone is read from the device when the conference is built, not stored later, so
        // it reflects the zone at creation time.
        conference.setTimeZone(TimeZoneUtils.getTimezone());
        conference.setTopic(topic);
        conference.setStartTime(0);
        conference.setDuration(DEFAULT_DURTION);
        // Capacity has a floor of DEFAULT_PARTICIPANTS_NUM and is otherwise one more than the
        // invitee count: 2 invitees give 3, 3 invitees give 4 and 5 invitees give 6.
        if(invitees == null || invitees.size() < DEFAULT_PARTICIPANTS_NUM){
            conference.setMaxNum(DEFAULT_PARTICIPANTS_NUM);
        } else {
            conference.setMaxNum(invitees.size() + 1);
        }
        conference.setAttendees(getAttendeesFromContacts(invitees, true, true));
        conference.setChargeMode("scheduler");
        conference.setConferenceMode("common");
        conference.setAllowInvite(true);
        conference.setAutoInvite(true);
        conference.setAutoProlong(true);
        // 1,800,000 is half of DEFAULT_DURTION, so each automatic prolong adds thirty minutes when
        // both are read as milliseconds.
        conference.setAutoProlongTime(1800000L);
        conference.addMediaType("Voice");
        conference.setAccessValidateType(1);
        conference.useSysLanguageSetLanguage();
        conference.setConferenceState("Schedule");
        return conference;
    }

    /**
     * Only the presence of "HDVideo" matters here, and mediaTypes must not be null. With it, video
     * control is switched on and default four-image params are attached to the conference and the
     * template, but only where they have none yet. Without it, video control is switched off and
     * any existing params stay in place.
     */
    public static void  checkConfOrTemplateMediaTypes(List<String> mediaTypes, Conference conference, ConferenceTemplate template){
        if (mediaTypes.contains("HDVideo")) {
            // One params object is built and may be handed to both the conference and the
            // template, so a later change through either one is seen by the other.
            VideoControlParams videoControlParams = new VideoControlParams();
            videoControlParams.setImageType("Four");
            videoControlParams.setSwitchMode("ChangeOverVoice");
            addDefaultHdVideoParameter(videoControlParams);

            if (conference != null) {
                conference.setAllowVideoControl(true);
                VideoControlParams tmpRecordConferenceVideoControlParams = conference.getVideoControlParams();
                if (tmpRecordConferenceVideoControlParams == null) {
                    conference.setVideoControlParams(videoControlParams);
                    // A conference takes a single AssistantMedia, whereas the template below takes
                    // a list holding one, so each setter gets the shape it expects.
                    conference.setAssistantMediaParams(new AssistantMedia());
                }
            }
            if (template != null) {
                template.setAllowVideoControl(true);
                VideoControlParams tmpRecordTemplateVideoControlParams = template.getVideoControlParams();
                if (tmpRecordTemplateVideoControlParams == null) {
                    template.setAllowVideoControl(true);
                    template.setVideoControlParams(videoControlParams);
                    List<AssistantMedia> tmpRecordAssistParamsList = new ArrayList<AssistantMedia>();
                    tmpRecordAssistParamsList.add(new AssistantMedia());
                    template.setAssistantMedias(tmpRecordAssistParamsList);
                }
            }
        } else{
            if (conference != null) {
                conference.setAllowVideoControl(false);
                conference.getVideoControlParams();
            }
            if (template != null) {
                template.setAllowVideoControl(false);
                template.getVideoControlParams();
            }

        }
    }

    /**
     * Replaces the conference's video params with a fresh four-image set whenever its media types
     * include "Video" or "HDVideo". It does nothing for a null conference, null media types or
     * audio-only types. Any existing params are overwritten, not merged.
     */
    public static void addVideoParams(Conference conference){
        if(conference == null){
            return;
        }
        List<String> mediaTypes = conference.getMediaTypes();
        if(mediaTypes == null){
            return ;
        }
        boolean isHasVideo = false;
        boolean isHasHDVideo = false;
        // The loop stops at the first video entry, so list order decides the quality: ["HDVideo",
        // "Video"] gives HD templates and ["Video", "HDVideo"] gives SD templates.
        for(String mediaType : mediaTypes){
            if("Video".equals(mediaType)){
                isHasVideo = true;
                break;
            } else if("HDVideo".equals(mediaType)){
                isHasHDVideo = true;
                break;
            }
        }
        if(!isHasVideo && !isHasHDVideo){
            return ;
        }
        VideoControlParams videoControlParams = new VideoControlParams();
        videoControlParams.setImageType("Four");
        videoControlParams.setSwitchMode("ChangeOverVoice");
        if(isHasVideo){
            addDefaultSdVideoParameter(videoControlParams);
        } else if(isHasHDVideo){
            addDefaultHdVideoParameter(videoControlParams);
        }
        conference.setAllowVideoControl(true);
        conference.setVideoControlParams(videoControlParams);
    }

    /**
     * Uses a single-image layout, unlike the conference overload's four. The params are stored on
     * the template and video control is enabled.
     */
    public static void addVideoParams(ConferenceTemplate conference){
        if(conference == null){
            return;
        }
        List<String> mediaTypes = conference.getMediaTypes();
        if(mediaTypes == null){
            return ;
        }
        boolean isHasVideo = false;
        boolean isHasHDVideo = false;
        // The same first-match rule as the conference overload applies: the earlier of "Video" and
        // "HDVideo" in the list picks the template set.
        for(String mediaType : mediaTypes){
            if("Video".equals(mediaType)){
                isHasVideo = true;
                break;
            } else if("HDVideo".equals(mediaType)){
                isHasHDVideo = true;
                break;
            }
        }
        if(!isHasVideo && !isHasHDVideo){
            return ;
        }
        VideoControlParams videoControlParams = new VideoControlParams();
        videoControlParams.setImageType("Single");
        videoControlParams.setSwitchMode("ChangeOverVoice");
        if(isHasVideo){
            addDefaultSdVideoParameter(videoControlParams);
        } else if(isHasHDVideo){
            addDefaultHdVideoParameter(videoControlParams);
        }
        conference.setAllowVideoControl(true);
        conference.setVideoControlParams(videoControlParams);
    }

    /**
     * Adds three H264/G722 templates rising in bandwidth and resolution, 384K CIF, 768K 4CIF and
     * 1M 720P, each marked default-selected and typed "HDVideo". A null params object is ignored.
     */
    public static void addDefaultHdVideoParameter(VideoControlParams videoControlParams) {
        if (videoControlParams != null) {
            VideoTemplate template0 = new VideoTemplate();
            template0.setTemplateName("SdVideoTemplate1");
            template0.setDefaultSelected(true);
            template0.setVideoCodec("H264");
            template0.setAudioCodec("G722");
            template0.setBandWidth("384K");
            template0.setResolutionRatio("CIF");
            template0.setType("HDVideo");
            videoControlParams.addVideoTemplate(template0);
            VideoTemplate template1 = new VideoTemplate();
            template1.setTemplateName("SdVideoTemplate2");
            template1.setDefaultSelected(true);
            template1.setVideoCodec("H264");
            template1.setAudioCodec("G722");
            template1.setBandWidth("768K");
            template1.setResolutionRatio("4CIF");
            template1.setType("HDVideo");
            videoControlParams.addVideoTemplate(template1);
            VideoTemplate template2 = new VideoTemplate();
            template2.setTemplateName("SdVideoTemplate3");
            template2.setDefaultSelected(true);
            template2.setVideoCodec("H264");
            template2.setAudioCodec("G722");
            template2.setBandWidth("1M");
            template2.setResolutionRatio("720P");
            template2.setType("HDVideo");
            videoControlParams.addVideoTemplate(template2);
        }
    }

    @Deprecated
   public static void addDefaultSdVideoParameter(VideoControlParams videoControlParams) {
        if (videoControlParams != null) {
            VideoTemplate template0 = new VideoTemplate();
            template0.setTemplateName("SdVideoTemplate1");
            template0.setDefaultSelected(true);
            template0.setVideoCodec("H264");
            template0.setAudioCodec("G722");
            template0.setBandWidth("384K");
            template0.setResolutionRatio("CIF");
            videoControlParams.addVideoTemplate(template0);
            VideoTemplate template1 = new VideoTemplate();
            template1.setTemplateName("SdVideoTemplate2");
            template1.setDefaultSelected(true);
            template1.setVideoCodec("H264");
            template1.setAudioCodec("G722");
            template1.setBandWidth("768K");
            template1.setResolutionRatio("4CIF");
            videoControlParams.addVideoTemplate(template1);
            VideoTemplate template2 = new VideoTemplate();
            template2.setTemplateName("SdVideoTemplate3");
            template2.setDefaultSelected(true);
            template2.setVideoCodec("H264");
            template2.setAudioCodec("G722");
            template2.setBandWidth("1M");
            template2.setResolutionRatio("720P");
            videoControlParams.addVideoTemplate(template2);
        }
    }

    /**
     * Maps a server state string to a tag using exact, case-sensitive matches. Null or blank gives
     * TAG_END, "Schedule" and "Creating" give TAG_SCHEDULE, and "Created" gives TAG_CURRENT. Any
     * other value, such as "Destroyed" or " Created" with a leading space, also falls to TAG_END.
     */
    public static int getConferenceTag(String conferenceState) {
        if (conferenceState == null || conferenceState.trim().length() == 0) {
            return TAG_END;
        } else if ("Schedule".equals(conferenceState) || "Creating".equals(conferenceState)) {
            return TAG_SCHEDULE;
        } else if("Created".equals(conferenceState)){
            return TAG_CURRENT;
        }
        return TAG_END;
    }
    
    /**
     * Always returns a list, and it is empty for null input. An attendee is turned into a Contact
     * only if one of its address entries has type "phone". The name falls back to that phone when
     * empty, and the contact is flagged as coming from the server.
     */
    public static ArrayList<Contact> getContactsFromAttendees(List<Attendee> attendees){
        ArrayList<Contact> mAttendeesList;
        if (attendees == null) {
            mAttendeesList = new ArrayList<Contact>();
        } else {
            mAttendeesList = new ArrayList<Contact>();
            for (Attendee attendee : attendees) {
                List<AddressEntry> entryList = attendee.getAddressEntrys();
                if (entryList != null) {
                    String name = attendee.getAttendeeName();
                    String phone = null;
                    String email = null;
                    String mobile = null;
                    // When several entries share a type, the last one wins for that field.
                    for (AddressEntry addrEntry : entryList) {
                        String type = addrEntry.getType();
                        if ("phone".equals(type)) {
                            phone = addrEntry.getAddress();
                        } else if ("email".equals(type)) {
                            email = addrEntry.getAddress();
                        } else if ("sms".equals(type)) {
                            mobile = addrEntry.getAddress();
                        }
                    }
                    if (phone != null) {
                        if (name == null || name.length() == 0) {
                            name = phone;
                        }
                        Contact cantact = new Contact();
                        cantact.setName(name);
                        cantact.setPhone(phone);
                        cantact.setServerContact(true);
                        if (email != null) {
                            cantact.setEmail(email);
                        }
                        if (mobile != null) {
                            cantact.setMobile(mobile);
                        }
                        mAttendeesList.add(cantact);
                    }
                }
            }
        }
        return mAttendeesList;
    }
    
	// Add Others Contact
	public static ArrayList<Attendee> getAttendeesFromContacts(
			List<Contact> attendees, boolean isAddEmail, boolean isAddMobile) {
		ArrayList<Attendee> attendeeArray = null;
		if(attendees != null){
            int size = attendees.size();
            if(size != 0){
            	attendeeArray = new ArrayList<Attendee>();
            	for(int i=0;i<size;i++){
            		Contact contact = attendees.get(i);
                    Attendee attendee = new Attendee();
                    attendee.setAttendeeName(contact.getName());
                    attendee.setConferenceRole("general");
                    attendee.setType("normal");
                    
                    // phone
                    AddressEntry phoneAddress = new AddressEntry();
                    String phone = contact.getPhone();
                    phone = CommonUtils.formatPhoneNumber(phone);
                    phoneAddress.setAddress(phone);
                    phoneAddress.setType("phone");
                    attendee.addAddressEntry(phoneAddress);
                    
                    // email
                    String emailStr = contact.getEmail();
                    if(isAddEmail && !TextUtils.isEmpty(emailStr)){
                        AddressEntry emailAddress = new AddressEntry();
                        emailAddress.setAddress(emailStr);
                        emailAddress.setType("email");
                        attendee.addAddressEntry(emailAddress);
                    }
                    
                    // sms
                    String mobileStr = contact.getMobile();
                    if(isAddMobile && !TextUtils.isEmpty(mobileStr)){
                        AddressEntry smsAddress = new AddressEntry();
                        smsAddress.setAddress(mobileStr);
                        smsAddress.setType("sms");
                        attendee.addAddressEntry(smsAddress);
                    }
                    attendeeArray.add(attendee);
            	}
            }
		}
		return attendeeArray;
	}

    /**
     * Joins attendee names with ", ". An attendee without a name shows the address of its first
     * "phone" entry instead, so a named "Ann" and an unnamed attendee with phone 123 give "Ann,
     * 123". If an unnamed attendee has no phone entry, nothing is appended for it.
     */
    public static String formatAttendee(List<Attendee> attendees) {
        StringBuilder sb = new StringBuilder("");
        String attendeeName = null;
        if (attendees != null) {
            int attendeesSize = attendees.size();
            for (int i = 0; i < attendeesSize; i++) {
                Attendee attendee = attendees.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                attendeeName = attendee.getAttendeeName();
                if (attendeeName == null || attendeeName.length() == 0) {
                    List<AddressEntry> entrys = attendee.getAddressEntrys();
                    if (entrys != null) {
                        int size = entrys.size();
                        for (int j = 0; j < size; j++) {
                            AddressEntry addressEntry = entrys.get(j);
                            String type = addressEntry.getType();
                            if(type.equals("phone")){
                                attendeeName = addressEntry.getAddress();
                                break;
                            }
                        }
                    }
                    if (attendeeName == null) {
                        continue;
                    }
                }
                sb.append(attendeeName);
            }
        }
        return sb.toString();
    }
    
    public static String formatMediaType(Context context, List<String> mediaTypes){
        if(mediaTypes == null){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Throws MeetingException(430) for a destroyed conference and MeetingException(1011) for one
     * still in the "Schedule" state. Every other state, including null, passes. The conference
     * itself must not be null.
     */
    public static void checkConferenceState(Conference conf) throws MeetingException {
        String status = conf.getConferenceState();
        if ("Destroyed".equals(status)) {
            LogUtils.e(TAG,"conf is destroyed.");
            throw new MeetingException(430);
        } else if("Schedule".equals(status)){
            LogUtils.e(TAG,"conf not start.");
            throw new MeetingException(1011);
        }
        LogUtils.d(TAG,"checkConferenceState OK");
    }

    /**
     * Sets the MCU_AM flag to true when video params exist but hold no templates, and to false
     * when they hold at least one. With no video params at all the flag is left as it was.
     */
    public static void checkMCU_AM(Conference conference){
        VideoControlParams videoControlParams = conference.getVideoControlParams();
        if(videoControlParams != null){
            List<VideoTemplate> templates = videoControlParams.getVideoTemplates();
            if(templates == null || templates.size() == 0){
                conference.setMCU_AM(true);
            } else {
                conference.setMCU_AM(false);
            }
        }
    }

    /**
     * Applies only to "HDVideo" or "Telepresence" conferences that carry templates; missing params
     * or an empty template list are logged and allowed. The conference must hold at least one H264
     * template, and the lowest parsed H264 bandwidth must not exceed the configured default
     * bandwidth. Otherwise the method throws MeetingException(1014). Media types must not be null.
     */
    public static void checkH264_384(Context context, Conference conference) throws MeetingException {
        List<String> mediaTypes = conference.getMediaTypes();
        LogUtils.e(TAG, "checkH264_384, types = " + mediaTypes);
        if(mediaTypes.contains("HDVideo") || mediaTypes.contains("Telepresence")){
            VideoControlParams videoControlParams = conference.getVideoControlParams();
            if(videoControlParams != null){
                List<VideoTemplate> templates = videoControlParams.getVideoTemplates();
                if(templates == null || templates.size() ==0 ){
                    LogUtils.e(TAG, "VideoTemplates is null or empty. May be MCU_AM");
                } else {
                    List<VideoTemplate> list = null;
                    if(templates != null && templates.size() >= 0) {
                        list = new ArrayList<VideoTemplate>();
                        for (VideoTemplate template : templates) {
                            // The codec match ignores case, so "h264" counts too.
                            if ("H264".equalsIgnoreCase(template.getVideoCodec())) {
                                list.add(template);
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "HDVideo.VideoTemplate is null.");
                    }
                    // With no H264 template there is nothing to measure, so the conference is
                    // rejected with the same code as a bandwidth failure.
                    if(list == null || list.size() == 0){
                        LogUtils.e(TAG, "HDVideo.VideoTemplate not have h264 384.");
                        throw new MeetingException(1014);
                    }
                    Long minBandWidth = null;
                    for (VideoTemplate template : list) {
                        long bandWidth = 0;
                        String strBW = template.getBandWidth();
                        if (TextUtils.isEmpty(strBW)) {
                            continue;
                        } else {
                            // Bandwidth is normalised to kilobits from its last character. A "K"
                            // suffix keeps the number CommonUtils.getNumbers extracts, and an "M"
                            // suffix multiplies it by 1024, so 1 read from "1M" becomes 1024. Any
                            // other suffix leaves 0, and that template is skipped.
                            if (Character.toUpperCase(strBW.charAt(strBW.length() - 1)) == 'K') {
                                bandWidth = CommonUtils.getNumbers(strBW);
                            } else if (Character.toUpperCase(strBW.charAt(strBW.length() - 1)) == 'M') {
                                bandWidth = CommonUtils.getNumbers(strBW) * 1024L;
                            }
                            // Only positive values take part, so the minimum comes from the
                            // templates that parse. For "384K", "768K" and "1M", if the extracted
                            // numbers are 384, 768 and 1, the minimum is 384.
                            if (bandWidth > 0) {
                                if (minBandWidth == null) {
                                    minBandWidth = bandWidth;
                                } else if (bandWidth < minBandWidth) {
                                    minBandWidth = bandWidth;
                                }
                            }
                        }
                    }
                    SystemConfig config = Config.getSystemConfig(context);
                    int minAllowedBandWidth = config.getDefaultBandWidth();
                    // A null minimum means no H264 template had a usable bandwidth. The check
                    // passes only when the smallest bandwidth is at most the system config's
                    // default, so a default of 384 accepts the preset templates.
                    if(minBandWidth == null || minBandWidth > minAllowedBandWidth){
                        LogUtils.e(TAG, "HDVideo.VideoTemplate not have h264 384. minBandWidth = " + minBandWidth);
                        throw new MeetingException(1014);
                    }
                }
            } else {
                LogUtils.e(TAG, "HDVideo.videoControlParams is null.");
            }
        }
    }

    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000, used as the duration of a new
     * conference.
     */
    private static final int DEFAULT_DURTION = 60 * 60 * 1000;
    /**
     * Minimum participant capacity given to a new conference.
     */
    private static final int DEFAULT_PARTICIPANTS_NUM = 3;
}
