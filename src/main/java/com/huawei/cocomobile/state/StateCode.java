/*
 * Maps numeric status codes to user-facing error text from Android string resources. The int
 * constants collect server codes in HTTP-like numbering and app-side codes, and many names share
 * one value (404, for example, is MEETING_NOT_EXIST, ACCOUNT_ERROR, OWNER_ERROR and two more), so
 * a code alone cannot tell those meanings apart. Five of the String-returning lookups first ask
 * getCommonErrorMsg and return its text when it is non-null, and only otherwise run their own
 * switch, which ends in a default message for that operation. getChangePwdErrorMsg skips that
 * shared step. The two int-returning lookups give a resource id that the caller must resolve.
 */
package com.huawei.cocomobile.state;

import android.content.Context;

import com.huawei.cocomobile.R;

/**
 * state code
 */
public class StateCode {
    /**
     * SUCCESS does not mean "no message" in these lookups: the invite lookup maps it to
     * mm_re_invite and the select-video lookup maps it to mm_again_calling.
     */
    public static final int SUCCESS = 200;
    // web http
    public static final int SEND_MAIL_FAILED = 103;
    public static final int GET_MAIL_INFO_FAILED = 104;
    /**
     * Java switch labels must be distinct values, so each lookup below can name only one constant
     * per value, and the name it picks is just a label for the number. For example, REQUEST_ERROR
     * and the other 400 codes are matched purely by the int.
     */
    public static final int REQUEST_ERROR = 400; // RequestError
    public static final int UNAUTHORIZE = 401; // Unauthorize
    public static final int INSUFFICIENT_BALANCE = 402; // Insufficient balance
    public static final int INSUFFICIENT_PERMISSIONS = 403; // InsufficientPermissions
    /**
     * Five names share 404. getJoinErrorMsg labels it MEETING_NOT_EXIST and yields code_404_4,
     * while getWebLoginErrorMsg labels it ACCOUNT_ERROR and yields code_404_11, so the same server
     * 404 reads differently depending on which operation failed.
     */
    public static final int OWNER_ERROR = 404; // Owner error
    public static final int MEETING_ERROR = 404; // Meeting not exist
    public static final int MEETING_NOT_EXIST = 404; // Meeting Not Exist
    public static final int ACCOUNT_ERROR = 404; // Account Error
    public static final int AUTH_ACCOUNT_ERROR = 404; // Account Error
    /**
     * The four 405 names are matched only by getScheduleConfTemplateErrorMsg, as
     * DEFAULT_TEMPLATE_ERROR, giving code_405_1. Every other lookup gives its default text for
     * 405.
     */
    public static final int CONTACTOR_ERROR = 405; // Contactor error
    public static final int GROUP_ERROR = 405; // Group Error
    public static final int DEFAULT_TEMPLATE_ERROR = 405; // Default template only one
    public static final int TEMPLATE_NUM_EXCEED_LIMIT = 405; // Template num exceed limit
    /**
     * Neither 406 nor 407 appears as a case in any lookup here, so either value falls through to
     * the calling operation's default message.
     */
    public static final int MEMBER_ERROR = 406; // Member Error
    public static final int PARAMETERS_ERROR = 406; // Parameters Error
    public static final int AUTH_MESSAGE_ERROR = 407; // Authentication message error
    public static final int SYSTEM_LIMITS = 407; // System limits
    /**
     * All four 408 names are matched as REQUEST_TIME_OUT. The result is code_408_1 in the
     * conference-detail, schedule and select-video lookups, code_408_4 in the join lookup and
     * code_408_2 in the invite lookup.
     */
    public static final int REQUEST_TIME_OUT = 408; // RequestTimeOut
    public static final int NO_RESPONSE = 408; // Without any response for long
    public static final int PORT_RESOURCE_NOT_ENOUGH = 408; // No enough port resource
    public static final int AUTH_ROOMNUM_ERROR = 408; // RoomNum error in authentication message
    public static final int ACCESS_NUMBER_ERROR = 409; // Access Number is error
    /**
     * 430 is matched only by the join lookup, as MEETING_EXPIRED, and gives code_430_1.
     */
    public static final int AUTH_CONNETNUM_ERROR = 430; // 430 Conference expired or not held
    public static final int MEETING_EXPIRED = 430; // Meeting expired
    /**
     * 411 is matched only by the join lookup, as CONF_PIN_ERROR, and gives code_411_2.
     */
    public static final int CONF_PIN_ERROR = 411; // confPin error
    public static final int CONTACT_ERROR = 411; // Error in contact
    /**
     * 412 is matched only by the select-video lookup, which gives code_412.
     */
    public static final int INSUFFICIENT_CHANNEL = 412;
    /**
     * The conference-detail and schedule lookups match 413 as MESSAGE_FORMAT_ERROR and give
     * code_413_1. The web login lookup matches the same value as PASSWORD_EXPIRED and gives
     * code_413_2.
     */
    public static final int MESSAGE_FORMAT_ERROR = 413; // The message format is incorrect
    public static final int PASSWORD_EXPIRED = 413; // The password is expired
    public static final int SUBJECT_FORMAT_ERROR = 414; // subjectformat error
    public static final int NUMBER_FORMAT_ERROR = 414; // Number format error
    public static final int MEDIATYPE_ERROR = 415; // Mediatype error
    public static final int PARTIES_EXCEED_LIMIT = 416; // Parties exceed limit
    public static final int DURATION_EXCEED_LIMIT = 417; // Duration value exceed limit
    public static final int PASSWORD_FORMAT_ERROR = 418; // Password format error
    public static final int PARAMTER_FORMAT_ERROR = 419; // Paramter format error
    /**
     * STARTTIME_ERROR and VIDEO_TEMPLATE_REPEAT are both 421. The conference-detail and schedule
     * lookups give code_421_1 for it; the template lookup gives code_421_2.
     */
    public static final int STARTTIME_ERROR = 421; // Starttime error
    public static final int VIDEO_TEMPLATE_NUM_EXCEED_LIMIT = 420; // video-conference template num exceed limit
    public static final int VIDEO_TEMPLATE_REPEAT = 421; // video-conference template name repeat
    /**
     * The three 422 names are matched as TEMPLATE_REPEAT. The result is code_422_1 in the
     * conference-detail and schedule lookups and code_422_temple in the template lookup.
     */
    public static final int TEMPLATE_REPEAT = 422; // Template repeat
    public static final int TEMPLATE_NAME_REPEAT = 422; // Template name repeat
    public static final int STARTTIME_EXCEED_LIMIT = 422; // Startime exceed limit
    public static final int MEETING_TIME_OVERLAP = 423; // Reserved meeting time overlap
    public static final int PARTIESNUM_ERROR = 425; // Partiesnum error
    public static final int NOT_ELIGIBLE_SUBMEETING = 424; // Not eligible to reserve submeeting

    /**
     * 427 gives code_427 in both the join and web login lookups.
     */
    public static final int WRONG_PASSWORD = 427; // Wrong password
    /**
     * 432 is shared by VIDEO_NOEXIST, ROLE_ERROR and EDIT_CONFERENCE_NOT_EXIST. The
     * conference-detail lookup gives it the same code_404_1 text as 404, and the join lookup,
     * labelling it ROLE_ERROR, gives code_432_2.
     */
    public static final int VIDEO_NOEXIST = 432; // Videoconference template not exist
    public static final int ROLE_ERROR = 432; // Role error
    /**
     * 100067 lies outside the HTTP-like range. Only getChangePwdErrorMsg maps it, giving
     * code_100067.
     */
    public static final int FORBIDDEN = 100067; // Forbidden Error
    /**
     * 499 is FORMAT_ERROR, UNKNOW_ERROR, PARAMETER_ERROR and INVALID_NUMBER at once. Only the
     * invite lookup matches it (as UNKNOW_ERROR), giving code_499_1.
     */
    public static final int FORMAT_ERROR = 499; // FormatError
    /**
     * 1006 is matched only by the join lookup, which gives code_1006.
     */
    public static final int ALLOCATE_ACCOUNT_FAILED = 1006; // Allocate Account failed
    public static final int MEETING_RESOURCES_LACK = 460; // meeting resources lack
    public static final int VOICE_RESOURCES_LACK = 461; // voice resources lack
    public static final int VEDIO_RESOURCES_LACK = 462; // video resources lack
    public static final int AUTH_TYPE_NOT_EXIST = 464; // Auth type not exist
    public static final int NOEXIST_ERROR = 465; // Noexist template error
    public static final int NOT_ARRIVE = 480; // Conference time not arrived
    public static final int BROADCAST_EXPRIED = 481; // Conference broadcast expried
    public static final int SERVER_BUSY = 486; // Server busy
    /**
     * 308 and TERMINAL_UN_ENCRYPT (307) are matched only by the invite lookup, giving code_308 and
     * code_307.
     */
    public static final int ENCRYPT_RES_NOT_ENOUGH = 308;
    public static final int UNKNOW_ERROR = 499;
    public static final int PARAMETER_ERROR = 499;
    /**
     * 603 is matched only by the invite lookup, which gives code_603.
     */
    public static final int USER_REFUSE = 603;

    // app return
    private static final int NO_CODE = 0;
    /**
     * Most app-side codes sit at 1000 and above, but CONFERENCE_NOT_EXIST (497) and
     * CONFERENCE_TIME_OVER_24HOUR (492) fall in the same 4xx band as server codes. code_1000, the
     * text for UNKNOWN_EXCEPTION, is also the default of the join, change-password, select-video
     * and web login lookups.
     */
    public static final int UNKNOWN_EXCEPTION = 1000; // UnknownException
    public static final int CONNECTION_TIMEOUT = 1002; // Connection time out
    public static final int SERVER_ADDR_ERROR = 1003; // Server address error
    public static final int NETWORK_CONNECT_FAILED = 1004; // Network connect failed
    /**
     * 1001 through 1004 are the app codes that getCommonErrorMsg covers, so every lookup that
     * calls it shows the same network text for them. The change-password and invite lookups map
     * only 1001 and 1002 themselves, to the same resources.
     */
    public static final int NETWORK_UNAVAILABLE = 1001; // Network not available
    public static final int INIT_MEDIA_SDK_FAILED = 1005; // Initialize media sdk error
    public static final int CONFERENCE_NOT_START = 1011;// join check:conference not start
    public static final int CONFERENCE_INFO_ERROR = 1013;// joinConfByConfinfo failed
    public static final int NOT_HAVE_H264_384 = 1014;// not have h.264@384
    public static final int OUT_OF_MEMORY = 1050;
    /**
     * The join lookup maps each code from 2001 to 2004 to the string with its own number, for
     * example 2004 to code_2004.
     */
    public static final int JOIN_CONF_TIMEOUT = 2001; // Join conference timeout
    public static final int JOIN_CONF_FAILED = 2002; // Join conference failed
    public static final int CONNECT_MEDIA_FAILED = 2003; // Connect media failed
    public static final int CONNECT_MEDIA_TIMEOUT = 2004; // Connect media timeout
    /**
     * Of these two, only 497 is matched, by the join lookup, giving code_497.
     */
    public static final int CONFERENCE_NOT_EXIST = 497; // Conference Not Found
    public static final int CONFERENCE_TIME_OVER_24HOUR = 492; // Conference start time exceed 24 hours in future
    /**
     * The join lookup maps each code from 2010 to 2016 to the string with the same number, for
     * example 2013 to code_2013.
     */
    public static final int PRIVATE_CONF_STATE_ERROR = 2010;
    public static final int PRIVATE_CONF_SCHEDULE_FAILED = 2011; // Private conference schedule failed
    public static final int PRIVATE_CONF_SCHEDULE_FAILED_TEMP = 2012; // Temporary conf not support schedule private
                                                                      // conf
    public static final int PRIVATE_CONF_SCHEDULE_FAILED_PIN = 2013; // Private conf not support pin code
    public static final int PRIVATE_CONF_SCHEDULE_FAILED_CYCLE = 2014; // Private conf not support schedule cycle way
    public static final int PRIVATE_CONF_SCHEDULE_FAILED_SD = 2015; // Invite sd in private conf, fail
    public static final int PRIVATE_CONF_SCHEDULE_FAILED_TP = 2016; // Invite tp in private conf, fail
    public static final int CONFERENCE_TERMINATED = 1010;
    public static final int NOT_SUPPORT_SDVIDEO = 1012;

    /**
     * The join lookup gives code_433 for 433. 441 gives code_441 in both the join and web login
     * lookups. The web login lookup gives 442 and 443 the one text code_442.
     */
    public static final int CONFERENCE_LOCKED = 433; // Conference locked
    public static final int FIRST_LOGIN = 441; // First login
    public static final int ACCOUNT_LOCKED = 442;
    public static final int ACCOUNT_LOCKED_BY_PASSWORD = 443;
    /**
     * getCommonErrorMsg covers 500, so every lookup that calls it resolves 500 to code_500 before
     * its own switch runs.
     */
    public static final int SERVER_ERROR = 500;
    public static final int SERVER_UNAVAILABLE = 503;
    public static final int EDIT_CONFERENCE_NOT_EXIST = 432;// meeting is not exist

    public static final int TERMINAL_UN_ENCRYPT = 307; // "Terminal does not support encryption"
    /**
     * NOT_LOGIN and UNAUTHORIZE are both 401. The invite lookup labels it NOT_LOGIN and the
     * select-video lookup labels it UNAUTHORIZE; both give code_401.
     */
    public static final int NOT_LOGIN = 401; // not logged in
    /**
     * The join lookup gives 410 code_410_1, while the web login lookup gives it code_404_11, the
     * same text as its 404 account error.
     */
    public static final int AUTHORIZATION_FAILED = 410; // authorization failed

    // app require
    public static final int UNKNOWN_ERROR = -999; // unknow error
    /**
     * No lookup matches 431, so it yields the default of whichever operation is asked.
     */
    public static final int MEETING_HELD = 431; // "conference is held"
    public static final int INVALID_NUMBER = 499; // invalid number


    /**
     * common error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getCommonErrorMsg(Context context, int stateCode) {
        // 0 marks "no mapping", since Android resource ids are never 0. Only eight codes set a
        // non-zero id here: 400, 402, 403, 500 and 1001 through 1004.
        int errorStringRid = 0;
        switch (stateCode) {
            case REQUEST_ERROR:
                errorStringRid = R.string.code_400;
                break;
            case INSUFFICIENT_BALANCE:
                errorStringRid = R.string.code_402;
                break;
            case INSUFFICIENT_PERMISSIONS:
                errorStringRid = R.string.code_403;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            case NETWORK_UNAVAILABLE:
                errorStringRid = R.string.code_1001;
                break;
            case CONNECTION_TIMEOUT:
                errorStringRid = R.string.code_1002;
                break;
            case SERVER_ADDR_ERROR:
                errorStringRid = R.string.code_1003;
                break;
            case NETWORK_CONNECT_FAILED:
                errorStringRid = R.string.code_1004;
                break;
            default:
                break;

        }
        // Returning null instead of a default lets the operation-specific lookups detect that this
        // table had no text and go on to their own switch. A direct caller must handle null, for
        // example for 404.
        if (0 != errorStringRid) {
            return context.getString(errorStringRid);
        } else {
            return null;
        }
    }

    /**
     * conference details error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getConfDeatailErrorMsg(Context context, int stateCode) {
        // Common codes win. For example, 402 yields code_402 here even though the switch below has
        // no 402 case.
        String errorString = getCommonErrorMsg(context, stateCode);

        if (errorString != null)
        {
            return errorString;
        }

        int errorStringRid;
        // Reached only for codes outside the common set. VIDEO_NOEXIST (432) and MEETING_NOT_EXIST
        // (404) share code_404_1. Any unmatched code, such as 406, yields mm_modify_conf_failed,
        // so unlike getCommonErrorMsg this method always returns text.
        switch (stateCode) {

            case VIDEO_NOEXIST:
            case MEETING_NOT_EXIST:
                errorStringRid = R.string.code_404_1;
                break;
            case REQUEST_TIME_OUT:
                errorStringRid = R.string.code_408_1;
                break;
            case MESSAGE_FORMAT_ERROR:
                errorStringRid = R.string.code_413_1;
                break;
            case PARTIESNUM_ERROR:
                errorStringRid = R.string.code_425;
                break;
            case STARTTIME_ERROR:
                errorStringRid = R.string.code_421_1;
                break;
            case DURATION_EXCEED_LIMIT:
                errorStringRid = R.string.code_417;
                break;
            case AUTH_TYPE_NOT_EXIST:
                errorStringRid = R.string.code_464;
                break;
            case MEETING_RESOURCES_LACK:
                errorStringRid = R.string.code_460;
                break;
            case TEMPLATE_REPEAT:
                errorStringRid = R.string.code_422_1;
                break;
            case MEETING_TIME_OVERLAP:
                errorStringRid = R.string.code_423;
                break;
            case VIDEO_TEMPLATE_NUM_EXCEED_LIMIT:
                errorStringRid = R.string.code_420;
                break;
            case SUBJECT_FORMAT_ERROR:
                errorStringRid = R.string.code_414_1;
                break;
            case MEDIATYPE_ERROR:
                errorStringRid = R.string.code_415;
                break;
            case PARTIES_EXCEED_LIMIT:
                errorStringRid = R.string.code_416;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            default:
                errorStringRid = R.string.mm_modify_conf_failed;
                break;
        }
        return context.getString(errorStringRid);
    }

    /**
     * schedule conference error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getScheduleConfErrorMsg(Context context, int stateCode) {
        // Common codes are resolved first, exactly as in getConfDeatailErrorMsg.
        String errorString = getCommonErrorMsg(context, stateCode);

        if (errorString != null)
        {
            return errorString;
        }

        int errorStringRid;
        // Same table as getConfDeatailErrorMsg except that 432 has no case and the default is
        // mm_schedule_meeting_failed. So 432 from scheduling shows the generic failure, while the
        // same code from conference details shows code_404_1.
        switch (stateCode) {

            case MEETING_NOT_EXIST:
                errorStringRid = R.string.code_404_1;
                break;
            case REQUEST_TIME_OUT:
                errorStringRid = R.string.code_408_1;
                break;
            case MESSAGE_FORMAT_ERROR:
                errorStringRid = R.string.code_413_1;
                break;
            case PARTIESNUM_ERROR:
                errorStringRid = R.string.code_425;
                break;
            case STARTTIME_ERROR:
                errorStringRid = R.string.code_421_1;
                break;
            case DURATION_EXCEED_LIMIT:
                errorStringRid = R.string.code_417;
                break;
            case AUTH_TYPE_NOT_EXIST:
                errorStringRid = R.string.code_464;
                break;
            case MEETING_RESOURCES_LACK:
                errorStringRid = R.string.code_460;
                break;
            case TEMPLATE_REPEAT:
                errorStringRid = R.string.code_422_1;
                break;
            case MEETING_TIME_OVERLAP:
                errorStringRid = R.string.code_423;
                break;
            case VIDEO_TEMPLATE_NUM_EXCEED_LIMIT:
                errorStringRid = R.string.code_420;
                break;
            case SUBJECT_FORMAT_ERROR:
                errorStringRid = R.string.code_414_1;
                break;
            case MEDIATYPE_ERROR:
                errorStringRid = R.string.code_415;
                break;
            case PARTIES_EXCEED_LIMIT:
                errorStringRid = R.string.code_416;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            default:
                errorStringRid = R.string.mm_schedule_meeting_failed;
                break;
        }
        return context.getString(errorStringRid);
    }

    /**
     * schedule conference with template error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getScheduleConfTemplateErrorMsg(Context context, int stateCode) {
        // Common codes are resolved first, so 400, 402, 403, 500 and 1001 through 1004 never reach
        // the template-specific switch.
        String errorString = getCommonErrorMsg(context, stateCode);

        if (errorString != null)
        {
            return errorString;
        }

        int errorStringRid;
        // ACCOUNT_ERROR labels 404 and DEFAULT_TEMPLATE_ERROR labels 405 here. Several codes use
        // _temple strings instead of the ones other lookups use for the same value; for example,
        // 415 gives code_415_temple here but code_415 when scheduling. Unmatched codes give
        // mm_save_template_failed.
        switch (stateCode) {

            case ACCOUNT_ERROR:
                errorStringRid = R.string.code_404_12;
                break;
            case PARAMTER_FORMAT_ERROR:
                errorStringRid = R.string.code_419_temple;
                break;
            case VIDEO_TEMPLATE_REPEAT:
                errorStringRid = R.string.code_421_2;
                break;
            case VIDEO_TEMPLATE_NUM_EXCEED_LIMIT:
                errorStringRid = R.string.code_420;
                break;
            case SUBJECT_FORMAT_ERROR:
                errorStringRid = R.string.code_414_1;
                break;
            case PASSWORD_FORMAT_ERROR:
                errorStringRid = R.string.code_418_temple;
                break;
            case MEDIATYPE_ERROR:
                errorStringRid = R.string.code_415_temple;
                break;
            case PARTIES_EXCEED_LIMIT:
                errorStringRid = R.string.code_416;
                break;
            case DURATION_EXCEED_LIMIT:
                errorStringRid = R.string.code_417;
                break;
            case TEMPLATE_REPEAT:
                errorStringRid = R.string.code_422_temple;
                break;
            case DEFAULT_TEMPLATE_ERROR:
                errorStringRid = R.string.code_405_1;
                break;
            default:
                errorStringRid = R.string.mm_save_template_failed;
                break;
        }
        return context.getString(errorStringRid);
    }

    /**
     * join Error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getJoinErrorMsg(Context context, int stateCode) {
        // Common codes are resolved first, so the join switch below sees only codes outside that
        // set.
        String errorString = getCommonErrorMsg(context, stateCode);

        if (errorString != null)
        {
            return errorString;
        }

        int errorStringRid;
        // Covers server codes 404, 408, 410, 411, 423, 427, 430, 432, 433, 441, 460, 486, 497, 500
        // and 503, plus app codes 1006, 1010–1012, 1014, 1050, 2001–2004 and 2010–2016. Anything
        // else, for example 499 or 1013, gets code_1000.
        switch (stateCode) {

            case MEETING_NOT_EXIST:
                errorStringRid = R.string.code_404_4;
                break;
            case ROLE_ERROR:
                errorStringRid = R.string.code_432_2;
                break;
            case CONF_PIN_ERROR:
                errorStringRid = R.string.code_411_2;
                break;
            case REQUEST_TIME_OUT:
                errorStringRid = R.string.code_408_4;
                break;
            case WRONG_PASSWORD:
                errorStringRid = R.string.code_427;
                break;
            case MEETING_TIME_OVERLAP:
                errorStringRid = R.string.code_423;
                break;
            case MEETING_RESOURCES_LACK:
                errorStringRid = R.string.code_460;
                break;
            case CONFERENCE_LOCKED:
                errorStringRid = R.string.code_433;
                break;
            case AUTHORIZATION_FAILED:
                errorStringRid = R.string.code_410_1;
                break;
            case MEETING_EXPIRED:
                errorStringRid = R.string.code_430_1;
                break;
            case FIRST_LOGIN:
                errorStringRid = R.string.code_441;
                break;
            case CONFERENCE_NOT_EXIST:
                errorStringRid = R.string.code_497;
                break;
            case ALLOCATE_ACCOUNT_FAILED:
                errorStringRid = R.string.code_1006;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            case SERVER_BUSY:
                errorStringRid = R.string.code_486;
                break;
            case SERVER_UNAVAILABLE:
                errorStringRid = R.string.code_503;
                break;
            case CONFERENCE_NOT_START:
                errorStringRid = R.string.code_1011;
                break;
            case CONFERENCE_TERMINATED:
                errorStringRid = R.string.code_1010;
                break;
            case NOT_SUPPORT_SDVIDEO:
                errorStringRid = R.string.code_1012;
                break;
            case JOIN_CONF_TIMEOUT:
                errorStringRid = R.string.code_2001;
                break;
            case JOIN_CONF_FAILED:
                errorStringRid = R.string.code_2002;
                break;
            case CONNECT_MEDIA_TIMEOUT:
                errorStringRid = R.string.code_2004;
                break;
            case CONNECT_MEDIA_FAILED:
                errorStringRid = R.string.code_2003;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED:
                errorStringRid = R.string.code_2011;
                break;
            case PRIVATE_CONF_STATE_ERROR:
                errorStringRid = R.string.code_2010;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED_TEMP:
                errorStringRid = R.string.code_2012;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED_PIN:
                errorStringRid = R.string.code_2013;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED_CYCLE:
                errorStringRid = R.string.code_2014;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED_SD:
                errorStringRid = R.string.code_2015;
                break;
            case PRIVATE_CONF_SCHEDULE_FAILED_TP:
                errorStringRid = R.string.code_2016;
                break;
            case OUT_OF_MEMORY:
                errorStringRid = R.string.code_1050;
                break;
            case NOT_HAVE_H264_384:
                errorStringRid = R.string.code_1014;
                break;
            default:
                errorStringRid = R.string.code_1000;
        }
        return context.getString(errorStringRid);
    }

    /**
     * reset Password Error Msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getChangePwdErrorMsg(Context context, int stateCode) {
        // Does not consult getCommonErrorMsg, so it maps only its own four codes. 403 gets
        // code_403_1 rather than the common code_403, and codes such as 400, 500, 1003 and 1004
        // all fall to code_1000.
        int errorStringRid;
        switch (stateCode) {
            case FORBIDDEN:
                errorStringRid = R.string.code_100067;
                break;
            case INSUFFICIENT_PERMISSIONS:
                errorStringRid = R.string.code_403_1;
                break;
            case NETWORK_UNAVAILABLE:
                errorStringRid = R.string.code_1001;
                break;
            case CONNECTION_TIMEOUT:
                errorStringRid = R.string.code_1002;
                break;
            default:
                errorStringRid = R.string.code_1000;
                break;
        }
        return context.getString(errorStringRid);
    }

    /**
     * invite subscriber Error String Rid return by state code
     * 
     * @param stateCode
     * @return
     */
    public static int getInviteSubscriberErrorStringRid(int stateCode) {
        // Returns a string resource id, not text, so the caller must resolve it. It does not
        // consult getCommonErrorMsg but repeats six of its codes (400, 402, 403, 500, 1001, 1002)
        // with the same resources, while 1003 and 1004 get mm_invite_failed. Every path assigns a
        // real resource id, so 0 is never returned.
        int errorStringRid;
        switch (stateCode) {
            case UNKNOWN_EXCEPTION:
                errorStringRid = R.string.code_1000;
                break;
            case SUCCESS:
                errorStringRid = R.string.mm_re_invite;
                break;
            case REQUEST_TIME_OUT:
                errorStringRid = R.string.code_408_2;
                break;
            case UNKNOW_ERROR:
                errorStringRid = R.string.code_499_1;
                break;
            case NOT_ARRIVE:
                errorStringRid = R.string.code_480;
                break;
            case SERVER_BUSY:
                errorStringRid = R.string.code_486_1;
                break;
            case USER_REFUSE:
                errorStringRid = R.string.code_603;
                break;
            case ENCRYPT_RES_NOT_ENOUGH:
                errorStringRid = R.string.code_308;
                break;
            case TERMINAL_UN_ENCRYPT:
                errorStringRid = R.string.code_307;
                break;
            case ACCOUNT_ERROR:
                errorStringRid = R.string.code_404_12;
                break;
            case REQUEST_ERROR:
                errorStringRid = R.string.code_400;
                break;
            case INSUFFICIENT_PERMISSIONS:
                errorStringRid = R.string.code_403;
                break;
            case NOT_LOGIN:
                errorStringRid = R.string.code_401;
                break;
            case INSUFFICIENT_BALANCE:
                errorStringRid = R.string.code_402;
                break;
            case MEETING_RESOURCES_LACK:
                errorStringRid = R.string.code_460;
                break;
            case SERVER_UNAVAILABLE:
                errorStringRid = R.string.code_503;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            case NETWORK_UNAVAILABLE:
                errorStringRid = R.string.code_1001;
                break;
            case CONNECTION_TIMEOUT:
                errorStringRid = R.string.code_1002;
                break;

            default:
                errorStringRid = R.string.mm_invite_failed;
                break;
        }
        return errorStringRid;

    }

    /**
     * Select Video Errror Msg return by state code
     * 
     * @param stateCode
     * @return
     */
    public static int getSelectVideoErrorMsg(int stateCode) {
        // Returns a resource id, not text. Here 404 is labelled ACCOUNT_ERROR but gives
        // code_404_3, unlike the account messages of the other lookups. Unmatched codes, including
        // the network codes 1001 through 1004, give code_1000.
        int errorStringRid;
        switch (stateCode) {
            case ACCOUNT_ERROR:
                errorStringRid = R.string.code_404_3;
                break;
            case REQUEST_TIME_OUT:
                errorStringRid = R.string.code_408_1;
                break;
            case BROADCAST_EXPRIED:
                errorStringRid = R.string.code_481;
                break;
            case SUCCESS:
                errorStringRid = R.string.mm_again_calling;
                break;
            case REQUEST_ERROR:
                errorStringRid = R.string.code_400;
                break;
            case UNAUTHORIZE:
                errorStringRid = R.string.code_401;
                break;
            case INSUFFICIENT_PERMISSIONS:
                errorStringRid = R.string.code_403;
                break;
            case SERVER_UNAVAILABLE:
                errorStringRid = R.string.code_503;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            case INSUFFICIENT_CHANNEL:
                errorStringRid = R.string.code_412;
                break;
            case SERVER_BUSY:
                errorStringRid = R.string.code_486;
                break;

            default:
                errorStringRid = R.string.code_1000;
                break;
        }
        return errorStringRid;
    }

    /**
     * web login error msg return by state code
     * 
     * @param context
     * @param stateCode
     * @return
     */
    public static String getWebLoginErrorMsg(Context context, int stateCode) {
        // Common codes are resolved first. For example, 1002 yields the connection-timeout text
        // before any login-specific case is checked.
        String errorString = getCommonErrorMsg(context, stateCode);

        if (errorString != null)
        {
            return errorString;
        }

        int errorStringRid;
        // ACCOUNT_ERROR (404) and AUTHORIZATION_FAILED (410) both give code_404_11, so the user
        // sees one message for either. 413 is labelled PASSWORD_EXPIRED here, whereas the
        // scheduling lookups treat the same value as a message format error. Unmatched codes give
        // code_1000.
        switch (stateCode) {
            case ACCOUNT_ERROR:
                errorStringRid = R.string.code_404_11;
                break;
            case PASSWORD_EXPIRED:
                errorStringRid = R.string.code_413_2;
                break;
            case FIRST_LOGIN:
                errorStringRid = R.string.code_441;
                break;
            case AUTHORIZATION_FAILED:
                errorStringRid = R.string.code_404_11;
                break;
            case ACCOUNT_LOCKED:
            case ACCOUNT_LOCKED_BY_PASSWORD:
                errorStringRid = R.string.code_442;
                break;
            case WRONG_PASSWORD:
                errorStringRid = R.string.code_427;
                break;
            case SERVER_ERROR:
                errorStringRid = R.string.code_500;
                break;
            case SERVER_UNAVAILABLE:
                errorStringRid = R.string.code_503;
                break;
            default:
                errorStringRid = R.string.code_1000;
                break;
        }
        return context.getString(errorStringRid);
    }

}
