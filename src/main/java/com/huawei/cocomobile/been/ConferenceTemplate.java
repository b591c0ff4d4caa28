/*
 * Holds the settings of one conference template: identity, duration and size, media types, access
 * passwords, attendees, reminders, recording, video control, prompts and voice ids. The no-arg
 * constructor sets defaults, and the copy constructor starts from those defaults before taking the
 * base template's values. The add methods create their lists on first use, the password getters
 * search the password list by role, and getTimeZone fills an unset zone from TimeZoneUtils the
 * first time it is read. Apart from media types and reminders, lists and nested objects are held
 * by reference, so a copied template and its base share them.
 */
package com.huawei.cocomobile.been;

import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.types.Types;
import com.huawei.cocomobile.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceTemplate {
    /**
     * False on every new instance and copied as-is by the copy constructor; only setAllLoaded
     * changes it, and no other code in this class reads it.
     */
    private boolean isAllLoaded;
    private String  userId = "";
    private int     templateId;
    private String  templateName;
    /**
     * Zero means unset: getTimeZone replaces a stored 0 with TimeZoneUtils.getTimezone() on first
     * read and keeps that value afterwards.
     */
    private int     timeZone;
    private long    length = 0;
    /**
     * Defaults to 3 and is only changed through setSize or the copy constructor; nothing in this
     * class checks its range.
     */
    private int     size = 3;
    private String  subject = "";
    /**
     * Seeded with "Voice" by the no-arg constructor, so a new template already has one media type;
     * cleanMediaType removes it along with any others.
     */
    private List<String> mediaTypes = new ArrayList<String>();
    /**
     * Stays null until setAccessValidateType is called, and the setter takes a primitive int, so
     * once set it cannot be put back to null through this class.
     */
    private Integer mAccessValidateType;
    private String  chargeMode;
    private String  conferenceMode;
    private String  schedUserName;
    /**
     * Entries are matched by role in getChairPassword ("chair") and getGuestPassword ("general");
     * null until addPassword or setPasswords supplies a list.
     */
    private List<PasswordEntry> passwords;
    private boolean recordState = false;
    private boolean lockState = false;
    private List<Attendee> attendees;
    private String language;
    private List<String> enterPrompt;
    private List<String> leavePrompt;
    private boolean isAllowInvite = true;
    private List<Reminder> reminders;
    private boolean isAllowRecord = false;
    private boolean calleeNeedPassword;
    private boolean needParticipatorLimit;
    private boolean isAllowKinescope = false;
    private boolean kinescopeState = false;
    private Types.VoiceRecordState voiceRecordState;
    private String networkRecordState;
    private boolean isAllowVideoControl = false;
    private VideoControlParams videoControlParams = null;
    private VideoControlParams sdvideoControlParams = null;
    private VideoControlParams tpvideoControlParams = null;
    private boolean convergent = false;
    private long summerTime;
    private String schedUserMobile;
    private Agenda agenda;
    private boolean isCycleType;
    private boolean isAutoInvite;
    private CycleParams cycleParams;
    private Types.VoiceTopicState voiceTopicState;
    private boolean guestNeedPassword;
    private boolean autoProlong;
    private long autoProlongTime;
    private boolean autoRecord;
    private String encryptMode;
    private List<AssistantMedia> assistantMedias;
    private boolean waitChairman;
    private Long welcomeVoiceId;
    private Long firstAttendeeVoice;
    private Long enterVoice;
    private Long leaveVoice;

    /**
     * Sets the defaults that the copy constructor relies on, because it calls this() before
     * copying; guest password is required, auto prolong is on, language is "zh" and every optional
     * list or nested object starts null.
     */
    public ConferenceTemplate() {
        mediaTypes.add("Voice");
        passwords = null;
        recordState = false;
        lockState = false;
        attendees = null;
        language = "zh";
        summerTime = 0;
        enterPrompt = null;
        leavePrompt = null;
        isAllowInvite = true;
        reminders = null;
        isAllowRecord = false;
        voiceRecordState = null;
        networkRecordState = null;
        videoControlParams = null;
        sdvideoControlParams = null;
        tpvideoControlParams = null;
        convergent = false;
        schedUserMobile = null;
        agenda = null;
        cycleParams = null;
        voiceTopicState = null;
        guestNeedPassword = true;
        autoProlong = true;
        // autoProlongTime keeps this default until setAutoProlongTime or the copy constructor
        // replaces it.
        autoProlongTime = 900000L;
        assistantMedias = null;

        isAllLoaded = false;
    }

    /**
     * The copy constructor runs this() first, so every field not copied keeps the default from the
     * no-arg constructor.
     */
    public ConferenceTemplate(ConferenceTemplate baseConfTemplate) {
        this();
        this.userId = baseConfTemplate.userId;
        this.templateId = baseConfTemplate.templateId;
        this.templateName = baseConfTemplate.templateName;
        // Copies the raw field rather than calling getTimeZone, so a base that has never resolved
        // its zone passes 0 on and the copy resolves it on its own first read.
        this.timeZone = baseConfTemplate.timeZone;
        this.length = baseConfTemplate.length;
        this.size = baseConfTemplate.size;
        this.subject = baseConfTemplate.subject;
        // Only media types and reminders get fresh lists; if the base's media types are null, the
        // copy keeps the ["Voice"] list from this() instead of becoming null.
        if (baseConfTemplate.mediaTypes != null) {
            this.mediaTypes = new ArrayList<String>();
            this.mediaTypes.addAll(baseConfTemplate.mediaTypes);
        }
        // A null base value is skipped, which leaves the field at its own null default, so the
        // result is the same either way.
        if (baseConfTemplate.getAccessValidateType() != null) {
            this.mAccessValidateType = baseConfTemplate.getAccessValidateType();
        }
        this.chargeMode = baseConfTemplate.chargeMode;
        this.conferenceMode = baseConfTemplate.conferenceMode;
        this.schedUserName = baseConfTemplate.schedUserName;
        // Passwords, attendees, prompts and nested parameter objects are shared by reference, so
        // addPassword or addAttendee on the copy also changes the base's list when that list
        // already exists.
        this.passwords = baseConfTemplate.passwords;
        this.recordState = baseConfTemplate.recordState;
        this.lockState = baseConfTemplate.lockState;
        this.attendees = baseConfTemplate.attendees;
        this.summerTime = baseConfTemplate.summerTime;
        this.enterPrompt = baseConfTemplate.enterPrompt;
        this.leavePrompt = baseConfTemplate.leavePrompt;
        // With a fresh list here, cleanReminderType or addReminder on the copy leaves the base's
        // reminders untouched.
        if (baseConfTemplate.reminders != null) {
            this.reminders = new ArrayList<Reminder>();
            this.reminders.addAll(baseConfTemplate.reminders);
        }
        this.calleeNeedPassword = baseConfTemplate.calleeNeedPassword;
        this.needParticipatorLimit = baseConfTemplate.needParticipatorLimit;
        this.isAllowKinescope = baseConfTemplate.isAllowKinescope;
        this.kinescopeState = baseConfTemplate.kinescopeState;
        this.voiceRecordState = baseConfTemplate.voiceRecordState;
        this.networkRecordState = baseConfTemplate.networkRecordState;
        this.isAllowVideoControl = baseConfTemplate.isAllowVideoControl;
        this.videoControlParams = baseConfTemplate.videoControlParams;
        this.sdvideoControlParams = baseConfTemplate.sdvideoControlParams;
        this.tpvideoControlParams = baseConfTemplate.tpvideoControlParams;
        this.convergent = baseConfTemplate.convergent;
        this.schedUserMobile = baseConfTemplate.schedUserMobile;
        this.agenda = baseConfTemplate.agenda;
        this.isCycleType = baseConfTemplate.isCycleType;
        this.cycleParams = baseConfTemplate.cycleParams;
        this.voiceTopicState = baseConfTemplate.voiceTopicState;
        this.autoProlong = baseConfTemplate.autoProlong;
        this.autoProlongTime = baseConfTemplate.autoProlongTime;
        this.assistantMedias = baseConfTemplate.assistantMedias;
        this.isAllLoaded = baseConfTemplate.isAllLoaded;
        // Read through getLanguage, which returns the field unchanged, so the result equals a
        // direct field copy.
        this.language = baseConfTemplate.getLanguage();

        this.autoProlong = baseConfTemplate.autoProlong;
        this.autoProlongTime = baseConfTemplate.autoProlongTime;
        this.isAllowInvite = baseConfTemplate.isAllowInvite;
        this.isAutoInvite = baseConfTemplate.isAutoInvite;
        this.isAllowRecord = baseConfTemplate.isAllowRecord;
        this.autoRecord = baseConfTemplate.autoRecord;
        this.guestNeedPassword = baseConfTemplate.guestNeedPassword;
        this.encryptMode = baseConfTemplate.encryptMode;
        this.waitChairman = baseConfTemplate.waitChairman;
        this.welcomeVoiceId = baseConfTemplate.welcomeVoiceId;
        this.firstAttendeeVoice = baseConfTemplate.firstAttendeeVoice;
        this.enterVoice = baseConfTemplate.enterVoice;
        this.leaveVoice = baseConfTemplate.leaveVoice;
    }

    public boolean isAllLoaded() {
        return isAllLoaded;
    }

    public void setAllLoaded(boolean isAllLoaded) {
        this.isAllLoaded = isAllLoaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userID) {
        this.userId = userID;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Resolution happens on read, not at construction, so a template built and never queried keeps
     * 0; for example setTimeZone(0) followed by getTimeZone() returns the device value, not 0.
     */
    public int getTimeZone() {
        if (this.timeZone == 0) {
            this.timeZone = TimeZoneUtils.getTimezone();
        }
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the live list, so callers that modify it change this template directly, and
     * cleanMediaType empties the same list they hold.
     */
    public List<String> getMediaTypes() {
        return mediaTypes;
    }

    public void setMediaTypes(List<String> mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    /**
     * Ignores null, creates the list if needed and skips duplicates; from the default ["Voice"],
     * adding "Video" gives ["Voice","Video"], and adding "Voice" again changes nothing.
     */
    public void addMediaType(String media) {
        if (media != null) {
            if (this.mediaTypes == null) {
                this.mediaTypes = new ArrayList<String>();
            }
            if (!this.mediaTypes.contains(media)) {
                this.mediaTypes.add(media);
            }
        }
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getConferenceMode() {
        return conferenceMode;
    }

    public void setConferenceMode(String conferenceMode) {
        this.conferenceMode = conferenceMode;
    }

    public String getSchedUserName() {
        return schedUserName;
    }

    public void setSchedUserName(String scheduserName) {
        this.schedUserName = scheduserName;
    }

    public List<PasswordEntry> getPasswords() {
        return passwords;
    }

    public void setPasswords(List<PasswordEntry> passwords) {
        this.passwords = passwords;
    }

    /**
     * Unlike addMediaType this does not check for duplicates, so two entries with role "chair" can
     * coexist and only the first is ever returned by getChairPassword.
     */
    public void addPassword(PasswordEntry password) {
        if (password != null) {
            if (this.passwords == null) {
                this.passwords = new ArrayList<PasswordEntry>();
            }
            this.passwords.add(password);
        }
    }

    /**
     * Scans in list order, skips entries whose role is null and stops at the first "chair" entry;
     * with [general:"111", chair:"222"] it returns "222", and it returns null when the list is
     * null, empty or has no chair entry.
     */
    public String getChairPassword() {
        String password = null;
        if (this.passwords != null) {
            for (PasswordEntry entry : passwords) {
                String role = entry.getRole();
                if (role != null) {
                    if ("chair".equals(role)) {
                        password = entry.getPassword();
                        break;
                    }
                }
            }
        }

        return password;
    }

    /**
     * Same scan as getChairPassword but for role "general"; with [chair:"222", general:"111"] it
     * returns "111", otherwise null.
     */
    public String getGuestPassword() {
        String password = null;
        if (this.passwords != null) {
            for (PasswordEntry entry : passwords) {
                String role = entry.getRole();
                if (role != null) {
                    if ("general".equals(role)) {
                        password = entry.getPassword();
                        break;
                    }
                }
            }
        }

        return password;
    }

    public boolean isRecordState() {
        return recordState;
    }

    public void setRecordState(boolean recordState) {
        this.recordState = recordState;
    }

    public boolean isLockState() {
        return lockState;
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Maps the user config's system language onto this template's language code, reading
     * Config.getInstance() each time it is called.
     */
    public void useSysLanguageSetLanguage() {
        UserConfig userConfig = Config.getInstance().getUserConfig();
        String sysLanguage = userConfig.getSysLanguage();
        // Only "chinese" and "english" are mapped, to "zh" and "en-US"; any other value leaves
        // language as it was, for example the constructor default "zh".
        if (sysLanguage.equals("chinese")) {
            language = "zh";
        } else if (sysLanguage.equals("english")) {
            language = "en-US";
        }

    }

    public long getSummerTime() {
        return summerTime;
    }

    public void setSummerTime(long summerTime) {
        this.summerTime = summerTime;
    }

    public List<String> getEnterPrompt() {
        return enterPrompt;
    }

    public void setEnterPrompt(List<String> enterPrompt) {
        this.enterPrompt = enterPrompt;
    }

    public List<String> getLeavePrompt() {
        return leavePrompt;
    }

    public void setLeavePrompt(List<String> leavePrompt) {
        this.leavePrompt = leavePrompt;
    }

    public boolean isAllowInvite() {
        return isAllowInvite;
    }

    public void setAllowInvite(boolean allowInvite) {
        this.isAllowInvite = allowInvite;
    }

    public List<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public boolean isAllowRecord() {
        return isAllowRecord;
    }

    public void setAllowRecord(boolean allowRecord) {
        this.isAllowRecord = allowRecord;
    }

    public boolean isCalleeNeedPassword() {
        return calleeNeedPassword;
    }

    public void setCalleeNeedPassword(boolean calleeNeedPassword) {
        this.calleeNeedPassword = calleeNeedPassword;
    }

    public boolean isNeedParticipatorLimit() {
        return needParticipatorLimit;
    }

    public void setNeedParticipatorLimit(boolean needParticipatorLimit) {
        this.needParticipatorLimit = needParticipatorLimit;
    }

    public boolean isAllowKinescope() {
        return isAllowKinescope;
    }

    public void setAllowKinescope(boolean allowKinescope) {
        this.isAllowKinescope = allowKinescope;
    }

    public boolean isKinescopeState() {
        return kinescopeState;
    }

    public void setKinescopeState(boolean kinescopeState) {
        this.kinescopeState = kinescopeState;
    }

    public Types.VoiceRecordState getVoiceRecordState() {
        return voiceRecordState;
    }

    public void setVoiceRecordState(Types.VoiceRecordState voiceRecordState) {
        this.voiceRecordState = voiceRecordState;
    }

    public String getNetworkRecordState() {
        return networkRecordState;
    }

    public void setNetworkRecordState(String netWorkRecordState) {
        this.networkRecordState = netWorkRecordState;
    }

    public boolean isAllowVideoControl() {
        return isAllowVideoControl;
    }

    public void setAllowVideoControl(boolean allowVideoControl) {
        this.isAllowVideoControl = allowVideoControl;
    }

    public VideoControlParams getVideoControlParams() {
        return videoControlParams;
    }

    public void setVideoControlParams(VideoControlParams videoControlParams) {
        this.videoControlParams = videoControlParams;
    }

    public VideoControlParams getSdvideoControlParams() {
        return sdvideoControlParams;
    }

    public void setSdvideoControlParams(VideoControlParams sdvideoControlParams) {
        this.sdvideoControlParams = sdvideoControlParams;
    }

    public VideoControlParams getTpvideoControlParams() {
        return tpvideoControlParams;
    }

    public void setTpvideoControlParams(VideoControlParams tpvideoControlParams) {
        this.tpvideoControlParams = tpvideoControlParams;
    }

    public boolean isConvergent() {
        return convergent;
    }

    public void setConvergent(boolean convergent) {
        this.convergent = convergent;
    }

    public String getScheduserMobile() {
        return schedUserMobile;
    }

    public void setScheduserMobile(String schedUserMobile) {
        this.schedUserMobile = schedUserMobile;
    }

    public boolean isAutoInvite() {
        return isAutoInvite;
    }

    public void setAutoInvite(boolean autoInvite) {
        this.isAutoInvite = autoInvite;
    }

    public Agenda getAgenda() {
        return agenda;
    }

    public void setAgenda(Agenda agenda) {
        this.agenda = agenda;
    }

    public boolean isCycleType() {
        return isCycleType;
    }

    public void setCycleType(boolean isCycleType) {
        this.isCycleType = isCycleType;
    }

    public CycleParams getCycleParams() {
        return cycleParams;
    }

    public void setCycleParams(CycleParams cycleParams) {
        this.cycleParams = cycleParams;
    }

    public Types.VoiceTopicState getVoiceTopicState() {
        return voiceTopicState;
    }

    public void setVoiceTopicState(Types.VoiceTopicState voiceTopicState) {
        this.voiceTopicState = voiceTopicState;
    }

    public boolean isGuestNeedPassword() {
        return guestNeedPassword;
    }

    public void setGuestNeedPassword(boolean guestNeedPassword) {
        this.guestNeedPassword = guestNeedPassword;
    }

    public boolean isAutoProlong() {
        return autoProlong;
    }

    public void setAutoProlong(boolean autoProlong) {
        this.autoProlong = autoProlong;
    }

    public long getAutoProlongTime() {
        return autoProlongTime;
    }

    public void setAutoProlongTime(long autoProlongTime) {
        this.autoProlongTime = autoProlongTime;
    }

    public List<AssistantMedia> getAssistantMedias() {
        return assistantMedias;
    }

    public void setAssistantMedias(List<AssistantMedia> assistantMedias) {
        this.assistantMedias = assistantMedias;
    }

    /**
     * Empties the list in place rather than replacing it, so the default "Voice" entry is removed
     * too and a null list stays null.
     */
    public void cleanMediaType() {
        if (mediaTypes != null) {
            mediaTypes.clear();
        }
    }

    /**
     * Clears in place like cleanMediaType; after the copy constructor the base's reminders are a
     * different list and are not affected.
     */
    public void cleanReminderType() {
        if (reminders != null) {
            reminders.clear();
        }
    }

    /**
     * Creates the list on first use and accepts duplicates; a null reminder is silently dropped.
     */
    public void addReminder(Reminder reminder) {
        if (reminder != null) {
            if (reminders == null) {
                reminders = new ArrayList<Reminder>();
            }
            reminders.add(reminder);
        }
    }

    /**
     * Creates the list on first use; if the list is shared with a copied template, the attendee
     * appears in both.
     */
    public void addAttendee(Attendee attendee) {
        if (attendee != null) {
            if (attendees == null) {
                attendees = new ArrayList<Attendee>();
            }
            attendees.add(attendee);
        }
    }

    public Integer getAccessValidateType() {
        return mAccessValidateType;
    }

    /**
     * The int is autoboxed into the Integer field, which is what isNeedPinCode later compares
     * against 2, 5 and 8.
     */
    public void setAccessValidateType(int value) {
        this.mAccessValidateType = value;
    }

    // access validate types 2, 5 and 8 require a PIN code
    public boolean isNeedPinCode() {
        // A null mAccessValidateType counts as not needing a PIN code.
        if (mAccessValidateType != null && (mAccessValidateType == 2
                || mAccessValidateType == 5
                || mAccessValidateType == 8)) {
            return true;
        }
        // For example setAccessValidateType(5) makes this method return true, while 3 or a
        // never-set value reaches this line and returns false.
        return false;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public boolean isWaitChairman() {
        return waitChairman;
    }

    public void setWaitChairman(boolean waitChairman) {
        this.waitChairman = waitChairman;
    }

    public Long getWelcomeVoiceId() {
        return welcomeVoiceId;
    }

    /**
     * Sets the field returned by getWelcomeVoiceId; the copy constructor copies it directly
     * without calling this method.
     */
    public void setWelcomVoice(Long welcomeVoiceId) {
        this.welcomeVoiceId = welcomeVoiceId;
    }

    public Long getFirstAttendeeVoice() {
        return firstAttendeeVoice;
    }

    public void setFirstAttendeeVoice(Long firstAttendeeVoice) {
        this.firstAttendeeVoice = firstAttendeeVoice;
    }

    public Long getEnterVoice() {
        return enterVoice;
    }

    public void setEnterVoice(Long enterVoice) {
        this.enterVoice = enterVoice;
    }

    public Long getLeaveVoice() {
        return leaveVoice;
    }

    public void setLeaveVoice(Long leaveVoice) {
        this.leaveVoice = leaveVoice;
    }
}
