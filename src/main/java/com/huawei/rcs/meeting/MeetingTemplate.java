package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

/**
 * Meeting template info.
 *
 */
public class MeetingTemplate implements Serializable {
    /**
     * Meeting template ID.
     */
    private int templateId;

    /**
     * Time zone of the client.
     */
    private int timeZone;

    /**
     * Meeting size.
     */
    private int size;

    /**
     * Media type of the meeting.
     */
    private int mediaType;

    /**
     * Encrypting mode of the meeting, e.g. non-encrypting, encrypting.
     */
    private int encryptMode;

    /**
     * Length of the meeting.
     */
    private long length;

    /**
     * Meeting is a round.
     */
    private boolean cycleType;

    /**
     * Template name.
     */
    private String name;

    /**
     * User of the template.
     */
    private String userId;

    /**
     * Meeting subject.
     */
    private String subject;

    /**
     * Language.
     */
    private String language;

    /**
     * Meeting schedule name.
     */
    private String scheduleName;

    /**
     * Attendee list.
     */
    private List<Attendee> attendeeList;

    /**
     * Constructor the MeetingTemplate instance.
     */
    public MeetingTemplate() {
    }

    /**
     * Constructor the MeetingTemplate instance.
     *
     * @param tempName    Template name.
     * @param templateId  Template ID.
     * @param timeZone    Time zone of the client.
     * @param length      Length of the meeting.
     * @param size        Meeting size.
     * @param subject     Meeting subject.
     * @param mediaType   Media type of the meeting.
     * @param encryptMode Encrypting mode of the meeting, e.g. non-encrypting, encrypting.
     * @param language    Language.
     * @param attendees   Attendee list.
     */
    public MeetingTemplate(String tempName, int templateId, int timeZone, long length, int size,
                           String subject, int mediaType, int encryptMode, String language,
                           List<Attendee> attendees) {
        // This constructor leaves cycleType false and userId and scheduleName null. Use the
        // protected constructor when those must be set.
        this.templateId = templateId;
        // The template name is stored in the field "name", not in a field named after the
        // parameter.
        name = tempName;
        this.timeZone = timeZone;
        this.length = length;
        this.size = size;
        this.subject = subject;
        this.mediaType = mediaType;
        this.encryptMode = encryptMode;
        this.language = language;
        // The caller's list is kept by reference, so later changes to that list show through
        // getAttendeeList().
        attendeeList = attendees;
    }

    /**
     * Constructor the MeetingTemplate instance.
     *
     * @param timezone    Time zone of the client.
     * @param size        Meeting size.
     * @param mediaType   Media type of the meeting.
     * @param encryptMode Encrypting mode of the meeting, e.g. non-encrypting, encrypting.
     * @param length      Length of the meeting.
     * @param isCycle     Meeting is a round.
     * @param tempId      Template ID.
     * @param tempName    Template name.
     * @param user        User of the template.
     * @param subject     Meeting subject.
     * @param language    Language.
     * @param schName     Meeting schedule name.
     * @param attendees   Attendee list.
     */
    protected MeetingTemplate(int timezone, int size, int mediaType, int encryptMode, long length,
                              boolean isCycle, int tempId, String tempName, String user, String subject,
                              String language, String schName, List<Attendee> attendees) {
        // This is the only path that sets scheduleName, because the class has no setter for it.
        timeZone = timezone;
        this.size = size;
        this.mediaType = mediaType;
        this.encryptMode = encryptMode;
        this.length = length;
        // For a template built with the public constructor, cycleType can change only through this
        // constructor or the protected setter.
        cycleType = isCycle;
        templateId = tempId;
        name = tempName;
        userId = user;
        this.subject = subject;
        this.language = language;
        scheduleName = schName;
        attendeeList = attendees;
    }

    /**
     * Get time zone of the client.
     *
     * @return The time zone.
     */
    public int getTimeZone() {
        return timeZone;
    }

    /**
     * Set time zone of the client.
     *
     * @param timeZone Time zone.
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Get meeting size.
     *
     * @return The meeting size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Set meeting size.
     *
     * @param size Meeting size.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Get media type of the meeting.
     *
     * @return The media type.
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * Set media type of the meeting.
     *
     * @param mediaType Media type.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Get encrypting mode of the meeting.
     *
     * @return The encrypting mode.
     */
    public int getEncryptMode() {
        return encryptMode;
    }

    /**
     * Set encrypting mode of the meeting.
     *
     * @param encryptMode Encrypting mode.
     */
    protected void setEncryptMode(int encryptMode) {
        // Protected: code outside this package and its subclasses can read the encrypt mode but
        // not change it.
        this.encryptMode = encryptMode;
    }

    /**
     * Get length of the meeting.
     *
     * @return The length of the meeting.
     */
    public long getLength() {
        return length;
    }

    /**
     * Set length of the meeting.
     *
     * @param length Meeting length.
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Get meeting is a round or not(Cycle means).
     *
     * @return The round or not.
     */
    public boolean isCycleType() {
        return cycleType;
    }

    /**
     * Set meeting is a round(Cycle means).
     *
     * @param isCycle Round or not.
     */
    protected void setCycleType(boolean isCycle) {
        // Protected like the other identity fields: templateId, userId and cycleType are read-only
        // to outside callers.
        cycleType = isCycle;
    }

    /**
     * Get template ID.
     *
     * @return The template ID.
     */
    public int getTemplateId() {
        return templateId;
    }

    /**
     * Set template ID.
     *
     * @param templateId Template ID.
     */
    protected void setTemplateId(int templateId) {
        // This changes the ID only in this object. Nothing here tells the native layer about it.
        this.templateId = templateId;
    }

    /**
     * Get template name.
     *
     * @return The template name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set template name.
     *
     * @param name Template name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get user of the template.
     *
     * @return The user.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set user of the template.
     *
     * @param userId User of the template.
     */
    protected void setUserId(String userId) {
        // This changes the owner only in this object. Nothing here pushes the change anywhere
        // else.
        this.userId = userId;
    }

    /**
     * Get meeting subject.
     *
     * @return The subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Set meeting subject.
     *
     * @param subject Meeting subject.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Get meeting language.
     *
     * @return The meeting language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set meeting language.
     *
     * @param language Meeting language.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Get meeting schedule name.
     *
     * @return The meeting schedule name.
     */
    public String getScheduleName() {
        // This is null unless the protected constructor supplied a value.
        return scheduleName;
    }

    /**
     * Get meeting attendee list.
     *
     * @return The attendee list.
     */
    public List<Attendee> getAttendeeList() {
        // This returns the stored list itself, not a copy. Changes made through it alter this
        // template.
        return attendeeList;
    }

    /**
     * Set meeting attendee list.
     *
     * @param attendees Attendee list.
     */
    public void setAttendeeList(List<Attendee> attendees) {
        // The list is stored by reference, and null is accepted.
        attendeeList = attendees;
    }
}
