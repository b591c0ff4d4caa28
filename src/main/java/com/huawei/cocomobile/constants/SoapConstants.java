/*
 * Defines the SOAP settings for the MediaX web services: timeouts, page sizes, endpoint suffixes,
 * namespaces, operation names and version markers. The operation names are sent exactly as
 * written, so each string must match the server spelling. judgeMediaVersionOver9_2 compares a
 * server version string with MEDIAX_V_9_2 to decide whether the newer behaviour applies.
 */
package com.huawei.cocomobile.constants;

import android.text.TextUtils;

import com.huawei.cocomobile.utils.LogUtils;

/**
 * SOAP地址的参数定义
 */
public final class SoapConstants {

    /**
     * SOAP超时时间
     */
    public static final int CONNECT_TIME_OUT = 30000;
    /**
     * The invite wait is more than three times the connect timeout above, since inviting
     * subscribers is allowed to take much longer.
     */
    public static final int INVITE_TIME_OUT = 100000;
    /**
     * Listing current conferences asks for up to 1000 per page, while ended conferences are paged
     * 10 at a time.
     */
    public static final int LIST_CUR_CONF_PAGE_SIZE = 1000;
    public static final int LIST_ENDED_CONF_PAGE_SIZE = 10;

    /**
     * Appended to the server address to form the main web service endpoint, and used together with
     * NAMESPACE for its types.
     */
    public static final String WEB_SERVICE_SUFFIX = "/axis/services/MediaXWebServicePort";
    public static final String NAMESPACE = "http://mediax.huawei.com/webservice/types";

    /**
     * Provision接口地址
     */
    public static final String PROVISION_WEB_SERVICE_SUFFIX = "/axis/services/MediaXStandardProvisionPort";
    /**
     * Goes with PROVISION_WEB_SERVICE_SUFFIX: provision calls need both this endpoint and this
     * namespace.
     */
    public static final String PROVISION_NAMESPACE = "http://www.huawei.com/ims/mediax";
    /**
     * SOAP方法的命名空间
     */
    public static final String METHOD_NAMESPACE = "http://mediax.huawei.com/webservice/";

    /**
     * 以下为Provision的SOAP接口名称
     */
    public static final String LOGIN_METHOD = "Login";
    /**
     * Together with LOGIN_METHOD, these make up the provision operations.
     */
    public static final String LOGOUT_METHOD = "Logout";
    public static final String APPLY_ATTEND_DATA_CONFERENCE_METHOD = "ApplyAttendDataConference";
    public static final String LEAVE_DATA_CONFERENCE_METHOD = "LeaveDataConference";

    /**
     * 以下Web接口名称
     */
    public static final String ALLOCATE_ACCOUNT_METHOD = "AllocateWebUEAccount";
    /**
     * Web service operation names. Several keep their server spelling, such as PROLOONG or the
     * "Request" suffixes, which must not be corrected because the server matches on the exact
     * string.
     */
    public static final String CREATE_SCHEDULE_CONFERENCE_METHOD = "CreateScheduleConference";
    public static final String REMOVE_SCHEDULE_CONFERENCE_METHOD = "RemoveScheduleConference";
    public static final String MODIFY_SCHEDULE_CONFERENCE_METHOD = "ModifyScheduleConference";
    public static final String CONFERENCE_INFO_METHOD = "DisplayConference";
    public static final String LIST_CONFERENCE_METHOD = "ListConference";
    public static final String SWITCH_CONFERENCE_MODE_METHOD = "SwitchConferenceMode";
    public static final String SET_CONFERENCE_CHAIRMAN_METHOD = "SetConferenceChairman";
    public static final String PROLOONG_CONFERENCE_METHOD = "ProlongConference";
    public static final String REMOVE_CONFERENCE_METHOD = "RemoveConference";
    public static final String LOCK_CONFERENCE_METHOD = "LockConference";
    public static final String INVITE_SUBSCRIBER_METHOD = "InviteSubscriber";
    public static final String INVITE_ALL_SUBSCRIBER_METHOD = "InviteAllSubscriber";
    public static final String SET_CHAIR_TOPERSON_METHOD = "SetChairToperson";
    public static final String REMOVE_SUBSCRIBER_METHOD = "RemoveSubscriber";
    public static final String DISPLAY_CONTACTOR_METHOD = "DisplayContactor";
    public static final String SET_VIDEO_SELECTIONS_METHOD = "SetVideoSelections";
    public static final String SET_SILENCE_METHOD = "SetSilence";
    public static final String SET_REPORT_SPEAKER_ON_METHOD = "SetReportSpeakerOn";
    public static final String SET_LISTEN_STATE_METHOD = "SetListenState";
    public static final String MODIFY_PASSWORD_METHOD = "ModifyPasswordRequest";
    public static final String CREATE_CONTACTOR_GROUP_METHOD = "CreateContactorGroup";
    public static final String LIST_CONTACTOR_GROUP_METHOD = "ListContactorGroup";
    public static final String MODIFY_CONTACTOR_GROUP_METHOD = "ModifyContactorGroup";
    public static final String REMOVE_CONTACTOR_GROUP_METHOD = "RemoveContactorGroup";
    public static final String CREATE_CONTACTOR_METHOD = "CreateContactor";
    public static final String REMOVE_CONTACTOR_METHOD = "RemoveContactor";
    public static final String LIST_CONTACTOR_METHOD = "ListEnterpriseAddressbookRequest";
    public static final String MODIFY_CONTACTOR_METHOD = "ModifyContactor";
    /**
     * The V2 form of DisplayConference, an alternative operation name alongside
     * CONFERENCE_INFO_METHOD.
     */
    public static final String CONFERENCE_INFO_METHOD_V2 = "DisplayConferenceV2";
    public static final String SET_BOARDROOM_SILENCE_STATE = "SetBoardroomSilenceState";
    public static final String GET_VERSION_METHOD = "GetVersion";
    /**
     * The value is sent verbatim as the operation name.
     */
    public static final String GET_MEETING_TYPE_METHOD = "DisplayUserRequest";

    /**
     * Operation names for creating, listing, modifying, deleting and displaying conference
     * templates.
     */
    public static final String CREATE_CONFERENCE_TEMPLATE = "CreateConferenceTemplate";
    public static final String LIST_CONFERENCE_TEMPLATE = "ListConferenceTemplate";
    public static final String MODIFY_CONFERENCE_TEMPLATE = "ModifyConferenceTemplate";
    public static final String DELETE_CONFERENCE_TEMPLATE = "DeleteConferenceTemplate";
    public static final String DISPLAY_CONFERENCE_TEMPLATEV2 = "DisplayConferenceTemplateV2";

    /**
     * MediaX version strings. Only MEDIAX_V_9_2 is used here, as the threshold in
     * judgeMediaVersionOver9_2.
     */
    public static final String MEDIAX_V_9_0 = "V300R008C00";
    public static final String MEDIAX_V_9_1 = "V300R008C01";
    public static final String MEDIAX_V_9_2 = "V300R008C02";

    /**
     * Node names used when reading a response.
     */
    public static final String NODE_TYPE = "type";
    public static final String NODE_VERSION = "Version";

    /**
     * 判断版本号是否在9.2及以上，版本号为空时视为是
     */
    public static boolean judgeMediaVersionOver9_2(String verison) {
        // Starts as true, so a null or empty version counts as 9.2 or later and the method returns
        // true.
        boolean isOver9_2 = true;
        if (!TextUtils.isEmpty(verison)) {
            // A plain lexicographic, case-insensitive comparison. "V300R008C01" gives a negative
            // result and so false, "v300r008c02" gives 0 and so true, and "V300R009C00" gives a
            // positive result and so true.
            int judge = verison.compareToIgnoreCase(SoapConstants.MEDIAX_V_9_2);
            // Logs the raw comparison result for debugging.
            LogUtils.d("debug", "judege--9.2--judge==" + judge);
            if (judge < 0) {
                isOver9_2 = false;
            }
        }
        return isOver9_2;
    }
}
