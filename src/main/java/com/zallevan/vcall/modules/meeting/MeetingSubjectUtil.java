/*
 * Builds default subjects for video meetings, voice meetings and notices, plus a call name. Each
 * one joins the current user's contact name, a localized base name and a bracketed date string.
 * Each subject kind keeps its own running index in preferences. getXSubject computes the next
 * index and keeps it, with its timestamp, in static fields, and onXSubjectUsed later writes those
 * fields back. The calls must come in that order: calling the used method first persists whatever
 * the statics last held, which is zero at startup.
 */
package com.zallevan.vcall.modules.meeting;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.MyPref;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;

import java.util.Calendar;

public class MeetingSubjectUtil {

    /**
     * Preference keys for each subject kind hold the last persisted index and the time it was
     * taken. The static regiested fields hold the pending values between a get call and its
     * matching used call.
     */
    private static final String PREF_LAST_VIDEO_INDEX = "pref.last.video.index";
    private static final String PREF_PRE_VIDEO_NAME_TIME = "pref.pre.video.name.time";
    private static int regiestedVideoIndex;
    private static long regiestedVideoNameTime;
    private static final String PREF_LAST_VOICE_INDEX = "pref.last.voice.index";
    private static final String PREF_PRE_VOICE_NAME_TIME = "pref.pre.voice.name.time";
    private static int regiestedVoiceIndex;
    private static long regiestedVoiceNameTime;
    private static final String PREF_LAST_NOTICE_INDEX = "pref.last.notice.index";
    private static final String PREF_PRE_NOTICE_NAME_TIME = "pref.pre.notice.name.time";
    private static int regiestedNoticeIndex;
    private static long regiestedNoticeNameTime;

    /**
     * The index always starts at 1 and adds the stored index only when TimeUtil.isOnday accepts
     * the current time against the stored time. With a stored index of 2 that passes, the result
     * is 3; otherwise it is 1. Nothing is saved here, so repeated calls before onVideoSubjectUsed
     * yield the same index.
     */
    public static String getVideoSubject() {
        regiestedVideoNameTime = System.currentTimeMillis();

        long preTime = MyPref.getPref().getLong(PREF_PRE_VIDEO_NAME_TIME, 0);
        regiestedVideoIndex = 1;
        if (TimeUtil.isOnday(regiestedVideoNameTime, preTime)) {
            regiestedVideoIndex += MyPref.getPref().getInt(PREF_LAST_VIDEO_INDEX, 0);
        }
        return getDefaultVideoMeetingName(regiestedVideoIndex);
    }

    /**
     * Persists the time and index from the latest getVideoSubject, so the next subject continues
     * from this index.
     */
    public static void onVideoSubjectUsed() {
        MyPref.getEditor()
                .putLong(PREF_PRE_VIDEO_NAME_TIME, regiestedVideoNameTime)
                .putInt(PREF_LAST_VIDEO_INDEX, regiestedVideoIndex)
                .commit();
    }

    /**
     * Same scheme as the video subject but with its own keys and counter, so the two sequences
     * advance independently.
     */
    public static String getVoiceSubject() {
        regiestedVoiceNameTime = System.currentTimeMillis();

        long preTime = MyPref.getPref().getLong(PREF_PRE_VOICE_NAME_TIME, 0);
        regiestedVoiceIndex = 1;
        if (TimeUtil.isOnday(regiestedVoiceNameTime, preTime)) {
            regiestedVoiceIndex += MyPref.getPref().getInt(PREF_LAST_VOICE_INDEX, 0);
        }

        return getDefaultVoiceMeetingName(regiestedVoiceIndex);
    }

    public static void onVoiceSubjectUsed() {
        MyPref.getEditor()
                .putLong(PREF_PRE_VOICE_NAME_TIME, regiestedVoiceNameTime)
                .putInt(PREF_LAST_VOICE_INDEX, regiestedVoiceIndex)
                .commit();
    }

    /**
     * Notice counterpart, again with a separate stored counter and time.
     */
    public static String getNoticeSubject() {
        regiestedNoticeNameTime = System.currentTimeMillis();

        long preTime = MyPref.getPref().getLong(PREF_PRE_NOTICE_NAME_TIME, 0);
        regiestedNoticeIndex = 1;
        if (TimeUtil.isOnday(regiestedNoticeNameTime, preTime)) {
            regiestedNoticeIndex += MyPref.getPref().getInt(PREF_LAST_NOTICE_INDEX, 0);
        }

        return getDefaultNoticeName(regiestedNoticeIndex);
    }

    public static void onNoticeSubjectUsed() {
        MyPref
                .getEditor()
                .putLong(PREF_PRE_NOTICE_NAME_TIME, regiestedNoticeNameTime)
                .putInt(PREF_LAST_NOTICE_INDEX, regiestedNoticeIndex).commit();
    }

    private static String getDefaultVideoMeetingName(int index) {
        return getDefaultName(BaseApp.getContext().getString(R.string.video_meeting_default_name),
                index);
    }

    private static String getDefaultVoiceMeetingName(int index) {
        return getDefaultName(BaseApp.getContext().getString(R.string.voice_meeting_default_name),
                index);
    }

    private static String getDefaultNoticeName(int index) {
        return getDefaultName(BaseApp.getContext().getString(R.string.notice_name_commen),
                index);
    }

    public static String getCallName() {
        return getDefaultName(BaseApp.getContext().getString(R.string.caas_call_from_personal));
    }

    /**
     * Same layout as the indexed variant without the dash and index: contact name, base name, then
     * the date in brackets.
     */
    private static String getDefaultName(String baseName) {
        return new StringBuilder()
                .append(StringUtil
                        .null2blank(ContactsCache.getInstance().getNameById(
                                Parmater.getCurrUserId())))
                .append(baseName)
                .append("(")
                .append(TimeUtil.getDateStrNoSplite(Calendar.getInstance().getTimeInMillis()))
                .append(")").toString();
    }

    /**
     * Joins the user's contact name, the base name and the date, with the index after a dash; for
     * example, index 3 gives the base name followed by (date-3). The date comes from a fresh
     * Calendar here, separate from the time stored by the get methods.
     */
    private static String getDefaultName(String baseName, int index) {
        return new StringBuilder()
                .append(StringUtil
                        .null2blank(ContactsCache.getInstance().getNameById(
                                Parmater.getCurrUserId())))
                .append(baseName)
                .append("(")
                .append(TimeUtil.getDateStrNoSplite(Calendar.getInstance().getTimeInMillis()))
                .append("-")
                .append(index)
                .append(")").toString();
    }
}
