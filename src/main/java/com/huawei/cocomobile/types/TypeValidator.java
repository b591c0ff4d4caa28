/*
 * Normalizes loosely spelled input to the canonical constants in Types. Each static method
 * compares its argument case-insensitively against one group of constants and returns the matching
 * constant itself, or a sentinel when nothing matches. Every String check returns null on no match
 * and throws NullPointerException for a null argument, because equalsIgnoreCase is called on that
 * argument. The one int check, checkSubscriberState, returns -1 instead. The methods keep no
 * state, so they may be called in any order.
 */
package com.huawei.cocomobile.types;

public class TypeValidator {
    /**
     * Accepts either address-book kind in any casing: "person" and "PERSON" both come back as
     * "Person", while "company" yields null.
     */
    public static String checkAddressBookType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.AddressBookType.PERSON)) {
            type = Types.AddressBookType.PERSON;
        } else if (str.equalsIgnoreCase(Types.AddressBookType.ENTERPRISE)) {
            type = Types.AddressBookType.ENTERPRISE;
        }

        return type;
    }

    /**
     * Tests the six address kinds in order, and only whole-string matches count, so "LEFTPHONE"
     * maps to "leftPhone" but "left" returns null.
     */
    public static String checkAddressType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.AddressType.EMAIL)) {
            type = Types.AddressType.EMAIL;
        } else if (str.equalsIgnoreCase(Types.AddressType.SMS)) {
            type = Types.AddressType.SMS;
        } else if (str.equalsIgnoreCase(Types.AddressType.IM)) {
            type = Types.AddressType.IM;
        } else if (str.equalsIgnoreCase(Types.AddressType.PHONE)) {
            type = Types.AddressType.PHONE;
        } else if (str.equalsIgnoreCase(Types.AddressType.LEFT_PHONE)) {
            type = Types.AddressType.LEFT_PHONE;
        } else if (str.equalsIgnoreCase(Types.AddressType.RIGHT_PHONE)) {
            type = Types.AddressType.RIGHT_PHONE;
        }

        return type;
    }

    /**
     * Maps any casing of the three attendee kinds to their lowercase constants; for example,
     * "Telepresence" becomes "telepresence", which is a different string from the capitalized
     * Types.MediaType.TELEPRESENCE handled by checkMediaType.
     */
    public static String checkAttendeeType(String attType) {
        String type = null;
        if (attType.equalsIgnoreCase(Types.AttendeeType.NORMAL)) {
            type = Types.AttendeeType.NORMAL;
        } else if (attType.equalsIgnoreCase(Types.AttendeeType.TELEPRESENCE)) {
            type = Types.AttendeeType.TELEPRESENCE;
        } else if (attType.equalsIgnoreCase(Types.AttendeeType.CONFERENCE)) {
            type = Types.AttendeeType.CONFERENCE;
        }

        return type;
    }

    /**
     * Walks the codec branches in order. Each test compares the whole string, so "G711" passes
     * over the earlier G711A and G711U branches and reaches its own, returning "G711", and "g729"
     * returns "G729".
     */
    public static String checkAudioCodec(String audioCodec) {
        String codec = null;
        if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G711A)) {
            codec = Types.AudioCodec.G711A;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G711U)) {
            codec = Types.AudioCodec.G711U;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G722)) {
            codec = Types.AudioCodec.G722;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G728)) {
            codec = Types.AudioCodec.G728;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.ALSINGLE)) {
            codec = Types.AudioCodec.ALSINGLE;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.ALDOUBLE)) {
            codec = Types.AudioCodec.ALDOUBLE;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G711)) {
            codec = Types.AudioCodec.G711;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G729)) {
            codec = Types.AudioCodec.G729;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.AMR)) {
            codec = Types.AudioCodec.AMR;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.EVRC)) {
            codec = Types.AudioCodec.EVRC;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.EVRCB)) {
            codec = Types.AudioCodec.EVRCB;
        } else if (audioCodec.equalsIgnoreCase(Types.AudioCodec.G723)) {
            codec = Types.AudioCodec.G723;
        }

        return codec;
    }

    /**
     * Compares the rate text case-insensitively, so "512k" returns "512K" and "2m" returns "2M".
     * Text with spacing or a unit suffix, such as "512 K" or "512Kbps", returns null.
     */
    public static String checkBandWidth(String bandWidth) {
        String bw = null;
        if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_64K)) {
            bw = Types.BandWidth.BW_64K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_128K)) {
            bw = Types.BandWidth.BW_128K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_192K)) {
            bw = Types.BandWidth.BW_192K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_256K)) {
            bw = Types.BandWidth.BW_256K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_384K)) {
            bw = Types.BandWidth.BW_384K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_512K)) {
            bw = Types.BandWidth.BW_512K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_768K)) {
            bw = Types.BandWidth.BW_768K;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_1M)) {
            bw = Types.BandWidth.BW_1M;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_2M)) {
            bw = Types.BandWidth.BW_2M;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_4M)) {
            bw = Types.BandWidth.BW_4M;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_6M)) {
            bw = Types.BandWidth.BW_6M;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_1M)) {
            bw = Types.BandWidth.BW_1M;
        } else if (bandWidth.equalsIgnoreCase(Types.BandWidth.BW_8M)) {
            bw = Types.BandWidth.BW_8M;
        }

        return bw;
    }

    /**
     * The locationId argument is compared against the two charge modes only: "Scheduler" returns
     * "scheduler", and anything else returns null.
     */
    public static String checkChargeMode(String locationId) {
        String type = null;
        if (locationId.equalsIgnoreCase(Types.ChargeMode.SCHEDULER)) {
            type = Types.ChargeMode.SCHEDULER;
        } else if (locationId.equalsIgnoreCase(Types.ChargeMode.PARTICIPATOR)) {
            type = Types.ChargeMode.PARTICIPATOR;
        }

        return type;
    }

    /**
     * Returns the constant's own mixed casing: "lecture" gives "Lecture", "qa" gives "QA" and
     * "PRIMARYSECONDARY" gives "primarySecondary".
     */
    public static String checkConferenceMode(String conferenceMode) {
        String type = null;
        if (conferenceMode.equalsIgnoreCase(Types.ConferenceMode.COMMON)) {
            type = Types.ConferenceMode.COMMON;
        } else if (conferenceMode.equalsIgnoreCase(Types.ConferenceMode.LECTURE)) {
            type = Types.ConferenceMode.LECTURE;
        } else if (conferenceMode.equalsIgnoreCase(Types.ConferenceMode.QA)) {
            type = Types.ConferenceMode.QA;
        } else if (conferenceMode.equalsIgnoreCase(Types.ConferenceMode.PRIMARY_SECONDARY)) {
            type = Types.ConferenceMode.PRIMARY_SECONDARY;
        }

        return type;
    }

    /**
     * Five roles are recognized. "vip" returns "VIP" and "Sitter_In" returns "sitter_in", while
     * "sitter in" with a space returns null.
     */
    public static String checkConferenceRole(String confRole) {
        String type = null;
        if (confRole.equalsIgnoreCase(Types.ConferenceRole.CHAIR)) {
            type = Types.ConferenceRole.CHAIR;
        } else if (confRole.equalsIgnoreCase(Types.ConferenceRole.GENERAL)) {
            type = Types.ConferenceRole.GENERAL;
        } else if (confRole.equalsIgnoreCase(Types.ConferenceRole.LECTURER)) {
            type = Types.ConferenceRole.LECTURER;
        } else if (confRole.equalsIgnoreCase(Types.ConferenceRole.VIP)) {
            type = Types.ConferenceRole.VIP;
        } else if (confRole.equalsIgnoreCase(Types.ConferenceRole.SITTER_IN)) {
            type = Types.ConferenceRole.SITTER_IN;
        }

        return type;
    }

    /**
     * Matches four conference states whole-string, so "created" returns "Created" and any
     * unmatched text yields null.
     */
    public static String checkConferenceState(String state) {
        String confState = null;
        if (state.equalsIgnoreCase(Types.ConferenceState.SCHEDULE)) {
            confState = Types.ConferenceState.SCHEDULE;
        } else if (state.equalsIgnoreCase(Types.ConferenceState.CREATING)) {
            confState = Types.ConferenceState.CREATING;
        } else if (state.equalsIgnoreCase(Types.ConferenceState.CREATED)) {
            confState = Types.ConferenceState.CREATED;
        } else if (state.equalsIgnoreCase(Types.ConferenceState.DESTROYED)) {
            confState = Types.ConferenceState.DESTROYED;
        }

        return confState;
    }

    /**
     * Layout names are matched whole, so "thirteenr" returns "ThirteenR" and "Thirteen" alone
     * returns null; the R and M variants are separate results.
     */
    public static String checkImageType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.ImageType.SINGLE)) {
            type = Types.ImageType.SINGLE;
        } else if (str.equalsIgnoreCase(Types.ImageType.TWO)) {
            type = Types.ImageType.TWO;
        } else if (str.equalsIgnoreCase(Types.ImageType.THREE)) {
            type = Types.ImageType.THREE;
        } else if (str.equalsIgnoreCase(Types.ImageType.FOUR)) {
            type = Types.ImageType.FOUR;
        } else if (str.equalsIgnoreCase(Types.ImageType.SIX)) {
            type = Types.ImageType.SIX;
        } else if (str.equalsIgnoreCase(Types.ImageType.EIGHT)) {
            type = Types.ImageType.EIGHT;
        } else if (str.equalsIgnoreCase(Types.ImageType.NINE)) {
            type = Types.ImageType.NINE;
        } else if (str.equalsIgnoreCase(Types.ImageType.THIRTEEN_R)) {
            type = Types.ImageType.THIRTEEN_R;
        } else if (str.equalsIgnoreCase(Types.ImageType.THIRTEEN_M)) {
            type = Types.ImageType.THIRTEEN_M;
        } else if (str.equalsIgnoreCase(Types.ImageType.SIXTEEN)) {
            type = Types.ImageType.SIXTEEN;
        }

        return type;
    }

    /**
     * For example, "web" returns "WEB" and "TERMINALNUMBER" returns "terminalNumber", so callers
     * can compare the result against the exact constant spelling.
     */
    public static String checkLoginType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.LoginType.WEB)) {
            type = Types.LoginType.WEB;
        } else if (str.equalsIgnoreCase(Types.LoginType.PHONE_NUMBER)) {
            type = Types.LoginType.PHONE_NUMBER;
        } else if (str.equalsIgnoreCase(Types.LoginType.CONFERENCE_ID)) {
            type = Types.LoginType.CONFERENCE_ID;
        } else if (str.equalsIgnoreCase(Types.LoginType.TERMINAL_NUMBER)) {
            type = Types.LoginType.TERMINAL_NUMBER;
        } else if (str.equalsIgnoreCase(Types.LoginType.MOBILE)) {
            type = Types.LoginType.MOBILE;
        }

        return type;
    }

    /**
     * "hdvideo" returns "HDVideo". "Video" and "HDVideo" are separate whole-string matches, so
     * neither is ever taken for the other.
     */
    public static String checkMediaType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.MediaType.VOICE)) {
            type = Types.MediaType.VOICE;
        } else if (str.equalsIgnoreCase(Types.MediaType.VIDEO)) {
            type = Types.MediaType.VIDEO;
        } else if (str.equalsIgnoreCase(Types.MediaType.DATA)) {
            type = Types.MediaType.DATA;
        } else if (str.equalsIgnoreCase(Types.MediaType.HDVIDEO)) {
            type = Types.MediaType.HDVIDEO;
        } else if (str.equalsIgnoreCase(Types.MediaType.TELEPRESENCE)) {
            type = Types.MediaType.TELEPRESENCE;
        }

        return type;
    }

    /**
     * "onrecord" returns "OnRecord" and "OFFRECORD" returns "OffRecord"; partial text such as
     * "record" returns null.
     */
    public static String checkNetworkRecordState(String state) {
        String type = null;
        if (state.equalsIgnoreCase(Types.NetworkRecordState.UNABLERECORD)) {
            type = Types.NetworkRecordState.UNABLERECORD;
        } else if (state.equalsIgnoreCase(Types.NetworkRecordState.ONRECORD)) {
            type = Types.NetworkRecordState.ONRECORD;
        } else if (state.equalsIgnoreCase(Types.NetworkRecordState.OFFRECORD)) {
            type = Types.NetworkRecordState.OFFRECORD;
        }

        return type;
    }

    /**
     * "DING" returns "ding". "phone" is also the spelling of AddressType.PHONE and
     * ReminderType.PHONE, so a "phone" string passes all three checks.
     */
    public static String checkPrompt(String prompt) {
        String type = null;
        if (prompt.equalsIgnoreCase(Types.Prompt.NAME)) {
            type = Types.Prompt.NAME;
        } else if (prompt.equalsIgnoreCase(Types.Prompt.DING)) {
            type = Types.Prompt.DING;
        } else if (prompt.equalsIgnoreCase(Types.Prompt.PHONE)) {
            type = Types.Prompt.PHONE;
        } else if (prompt.equalsIgnoreCase(Types.Prompt.DUDU)) {
            type = Types.Prompt.DUDU;
        }

        return type;
    }

    /**
     * Its four values share their spelling with the first four AddressType values. This returns
     * the same strings as checkAddressType for "email", "sms", "im" and "phone", but null for
     * "leftPhone".
     */
    public static String checkReminderType(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.ReminderType.EMAIL)) {
            type = Types.ReminderType.EMAIL;
        } else if (str.equalsIgnoreCase(Types.ReminderType.SMS)) {
            type = Types.ReminderType.SMS;
        } else if (str.equalsIgnoreCase(Types.ReminderType.IM)) {
            type = Types.ReminderType.IM;
        } else if (str.equalsIgnoreCase(Types.ReminderType.PHONE)) {
            type = Types.ReminderType.PHONE;
        }

        return type;
    }

    /**
     * The comparison is whole-string, so "720p60f" reaches its own branch and returns "720P60F"
     * instead of stopping at the earlier 720P test.
     */
    public static String checkResolutionRatio(String ratio) {
        String val = null;
        if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_QCIF)) {
            val = Types.ResolutionRatio.RR_QCIF;
        } else if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_CIF)) {
            val = Types.ResolutionRatio.RR_CIF;
        } else if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_4CIF)) {
            val = Types.ResolutionRatio.RR_4CIF;
        } else if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_720P)) {
            val = Types.ResolutionRatio.RR_720P;
        } else if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_720P60F)) {
            val = Types.ResolutionRatio.RR_720P60F;
        } else if (ratio.equalsIgnoreCase(Types.ResolutionRatio.RR_1080P)) {
            val = Types.ResolutionRatio.RR_1080P;
        }

        return val;
    }

    /**
     * Integer variant: each constant equals its own number, so any value from 0 through 8 is
     * returned unchanged, e.g. 5 gives 5 (CALLED_BUSY). Any other value, such as 9 or a negative
     * number, gives -1, and there is no null case for a primitive int.
     */
    public static int checkSubscriberState(int confState) {
        int stateVal = -1;
        if (confState == Types.SubscriberState.MEETING) {
            stateVal = Types.SubscriberState.MEETING;
        } else if (confState == Types.SubscriberState.CALLING) {
            stateVal = Types.SubscriberState.CALLING;
        } else if (confState == Types.SubscriberState.JOIN_MEETING) {
            stateVal = Types.SubscriberState.JOIN_MEETING;
        } else if (confState == Types.SubscriberState.LEAVE) {
            stateVal = Types.SubscriberState.LEAVE;
        } else if (confState == Types.SubscriberState.NUMBER_NOT_EXSIT) {
            stateVal = Types.SubscriberState.NUMBER_NOT_EXSIT;
        } else if (confState == Types.SubscriberState.CALLED_BUSY) {
            stateVal = Types.SubscriberState.CALLED_BUSY;
        } else if (confState == Types.SubscriberState.NO_RESPONSE) {
            stateVal = Types.SubscriberState.NO_RESPONSE;
        } else if (confState == Types.SubscriberState.REJECT) {
            stateVal = Types.SubscriberState.REJECT;
        } else if (confState == Types.SubscriberState.CALL_FAILED) {
            stateVal = Types.SubscriberState.CALL_FAILED;
        }

        return stateVal;
    }

    /**
     * Only the two switch modes are recognized; "fixation" returns "Fixation".
     */
    public static String checkSwitchMode(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.SwitchMode.CHANGE_OVER_VOICE)) {
            type = Types.SwitchMode.CHANGE_OVER_VOICE;
        } else if (str.equalsIgnoreCase(Types.SwitchMode.FIXATION)) {
            type = Types.SwitchMode.FIXATION;
        }

        return type;
    }

    /**
     * "h264" returns "H264", while a dotted form such as "H.264" returns null.
     */
    public static String checkVideoCodec(String str) {
        String codec = null;
        if (str.equalsIgnoreCase(Types.VideoCodec.H261)) {
            codec = Types.VideoCodec.H261;
        } else if (str.equalsIgnoreCase(Types.VideoCodec.H263)) {
            codec = Types.VideoCodec.H263;
        } else if (str.equalsIgnoreCase(Types.VideoCodec.H264)) {
            codec = Types.VideoCodec.H264;
        } else if (str.equalsIgnoreCase(Types.VideoCodec.MPEG4)) {
            codec = Types.VideoCodec.MPEG4;
        }

        return codec;
    }

    /**
     * "vas" returns "VAS" and "rollcall" returns "RollCall"; casing alone is forgiven, not spacing
     * or extra characters.
     */
    public static String checkVideoControlMode(String str) {
        String type = null;
        if (str.equalsIgnoreCase(Types.VideoControlMode.FREE)) {
            type = Types.VideoControlMode.FREE;
        } else if (str.equalsIgnoreCase(Types.VideoControlMode.FIXED)) {
            type = Types.VideoControlMode.FIXED;
        } else if (str.equalsIgnoreCase(Types.VideoControlMode.AUTO_BROWSE)) {
            type = Types.VideoControlMode.AUTO_BROWSE;
        } else if (str.equalsIgnoreCase(Types.VideoControlMode.VAS)) {
            type = Types.VideoControlMode.VAS;
        } else if (str.equalsIgnoreCase(Types.VideoControlMode.ROLL_CALL)) {
            type = Types.VideoControlMode.ROLL_CALL;
        }

        return type;
    }

    /**
     * "recording" returns "Recording"; any unmatched text returns null.
     */
    public static String checkVoiceRecordState(String recordState) {
        String state = null;
        if (recordState.equalsIgnoreCase(Types.VoiceRecordState.UNRECORD)) {
            state = Types.VoiceRecordState.UNRECORD;
        } else if (recordState.equalsIgnoreCase(Types.VoiceRecordState.RECORDING)) {
            state = Types.VoiceRecordState.RECORDING;
        } else if (recordState.equalsIgnoreCase(Types.VoiceRecordState.RECORDED)) {
            state = Types.VoiceRecordState.RECORDED;
        }

        return state;
    }

    /**
     * The VoiceTopicState strings equal the VoiceRecordState ones, so this method and
     * checkVoiceRecordState return equal strings for the same input.
     */
    public static String checkVoiceTopicState(String recordState) {
        String state = null;
        if (recordState.equalsIgnoreCase(Types.VoiceTopicState.UNRECORD)) {
            state = Types.VoiceTopicState.UNRECORD;
        } else if (recordState.equalsIgnoreCase(Types.VoiceTopicState.RECORDING)) {
            state = Types.VoiceTopicState.RECORDING;
        } else if (recordState.equalsIgnoreCase(Types.VoiceTopicState.RECORDED)) {
            state = Types.VoiceTopicState.RECORDED;
        }

        return state;
    }
}
