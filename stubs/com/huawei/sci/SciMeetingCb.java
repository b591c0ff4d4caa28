/*
 * STAND-IN: the meeting callback bridge of the native call engine (com.huawei.sci). The engine
 * stand-in (SciMeeting) reports each meeting event here as a tagged buffer (SciXBuffer); the rcs
 * MeetingBaseApi (control) and MeetingManageApi (management) listen. The engine deletes the
 * buffer once the callback returns.
 */
package com.huawei.sci;

public class SciMeetingCb {

    public interface MeetingControlCallBack {
        int sciMeetingCbQryUAAddrFinish(long evtId);

        int sciMeetingCbQryPersonAddrFinish(long evtId);

        int sciMeetingCbQryEnAddrFinish(long evtId);

        int sciMeetingCbParticipantJoin(long evtId);

        int sciMeetingCbParticipantChange(long evtId);

        int sciMeetingCbLoginState(long evtId);

        int sciMeetingCbCtrlOptFinish(long evtId);

        int sciMeetingCbConfStateChange(long evtId);

        int sciMeetingCbSpeakerChange(long evtId);

        int sciMeetingCbGuestPwdChanged(long evtId);

        int sciMeetingCbGetTmpPwdRst(long evtId);

        int sciMeetingCbConf4UcAttended(long evtId);

        int sciMeetingCbLoginWithoutStatusRptFinish(long evtId);

        int sciMeetingCbStartDataConferenceFinish(long evtId);

        int sciMeetingCbConfRecordingFinish(long evtId);

        int sciMeetingCbConfAddAgenda(long evtId);

        int sciMeetingCbConfModifyAgenda(long evtId);

        int sciMeetingCbConfDeleteAgenda(long evtId);

        int sciMeetingCbConfAgendaStatus(long evtId);

        int sciMeetingCbConfAgendaChanged(long evtId);

        int sciMeetingCbMediaTypeStatusChanged(long evtId);

        int sciMeetingCbMediaTypeStatusChanging(long evtId);
    }

    public interface MeetingManageCallBack {
        int sciMeetingCbManageOptFinish(long evtId);

        int sciMeetingCbQueryAuthTerminalListFinish(long evtId);

        int sciMeetingCbGetLogCfgFinish(long evtId);

        int sciMeetingCbTermVerMgmtFinish(long evtId);

        int sciMeetingCbScheduleConferenceFinish(long evtId);

        int sciMeetingCbQueryConferenceDetailFinish(long evtId);

        int sciMeetingCbQueryConferenceListFinish(long evtId);

        int sciMeetingCbQueryTemplateListFinish(long evtId);

        int sciMeetingCbQueryTemplateDetailFinish(long evtId);

        int sciMeetingCbWebLoginRspFinish(long evtId);
    }

    // control events
    static final int EVT_QRY_EN_ADDR = 1;
    static final int EVT_PART_JOIN = 2;
    static final int EVT_PART_CHANGE = 3;
    static final int EVT_LOGIN_STATE = 4;
    static final int EVT_CTRL_OPT = 5;
    static final int EVT_CONF_STATE = 6;
    static final int EVT_GET_TMP_PWD = 7;
    static final int EVT_UC_ATTENDED = 8;
    static final int EVT_LOGIN_NO_STATUS = 9;
    static final int EVT_DATA_CONF = 10;
    static final int EVT_RECORDING = 11;
    static final int EVT_ADD_AGENDA = 12;
    static final int EVT_MODIFY_AGENDA = 13;
    static final int EVT_DELETE_AGENDA = 14;
    static final int EVT_AGENDA_STATUS = 15;
    static final int EVT_AGENDA_CHANGED = 16;
    static final int EVT_MEDIA_CHANGING = 17;
    static final int EVT_MEDIA_CHANGED = 18;

    // management events
    static final int EVT_MANAGE_OPT = 101;
    static final int EVT_AUTH_TERMINALS = 102;
    static final int EVT_LOG_CFG = 103;
    static final int EVT_TERM_VER = 104;
    static final int EVT_SCHEDULE = 105;
    static final int EVT_CONF_DETAIL = 106;
    static final int EVT_CONF_LIST = 107;
    static final int EVT_TEMPLATE_LIST = 108;
    static final int EVT_TEMPLATE_DETAIL = 109;
    static final int EVT_WEB_LOGIN = 110;

    private static MeetingControlCallBack controlCallback;
    private static MeetingManageCallBack manageCallback;

    public static void setMeetingControlCallback(MeetingControlCallBack cb) {
        controlCallback = cb;
    }

    public static void setMeetingManageCallback(MeetingManageCallBack cb) {
        manageCallback = cb;
    }

    /** Hands event buffer evt of the given kind to the listener; 1 when nobody listens. */
    static int dispatch(int kind, long evt) {
        MeetingControlCallBack c = controlCallback;
        MeetingManageCallBack m = manageCallback;
        if (kind < EVT_MANAGE_OPT && c != null) {
            switch (kind) {
                case EVT_QRY_EN_ADDR:
                    return c.sciMeetingCbQryEnAddrFinish(evt);
                case EVT_PART_JOIN:
                    return c.sciMeetingCbParticipantJoin(evt);
                case EVT_PART_CHANGE:
                    return c.sciMeetingCbParticipantChange(evt);
                case EVT_LOGIN_STATE:
                    return c.sciMeetingCbLoginState(evt);
                case EVT_CTRL_OPT:
                    return c.sciMeetingCbCtrlOptFinish(evt);
                case EVT_CONF_STATE:
                    return c.sciMeetingCbConfStateChange(evt);
                case EVT_GET_TMP_PWD:
                    return c.sciMeetingCbGetTmpPwdRst(evt);
                case EVT_UC_ATTENDED:
                    return c.sciMeetingCbConf4UcAttended(evt);
                case EVT_LOGIN_NO_STATUS:
                    return c.sciMeetingCbLoginWithoutStatusRptFinish(evt);
                case EVT_DATA_CONF:
                    return c.sciMeetingCbStartDataConferenceFinish(evt);
                case EVT_RECORDING:
                    return c.sciMeetingCbConfRecordingFinish(evt);
                case EVT_ADD_AGENDA:
                    return c.sciMeetingCbConfAddAgenda(evt);
                case EVT_MODIFY_AGENDA:
                    return c.sciMeetingCbConfModifyAgenda(evt);
                case EVT_DELETE_AGENDA:
                    return c.sciMeetingCbConfDeleteAgenda(evt);
                case EVT_AGENDA_STATUS:
                    return c.sciMeetingCbConfAgendaStatus(evt);
                case EVT_AGENDA_CHANGED:
                    return c.sciMeetingCbConfAgendaChanged(evt);
                case EVT_MEDIA_CHANGING:
                    return c.sciMeetingCbMediaTypeStatusChanging(evt);
                case EVT_MEDIA_CHANGED:
                    return c.sciMeetingCbMediaTypeStatusChanged(evt);
                default:
                    return 1;
            }
        }
        if (kind >= EVT_MANAGE_OPT && m != null) {
            switch (kind) {
                case EVT_MANAGE_OPT:
                    return m.sciMeetingCbManageOptFinish(evt);
                case EVT_AUTH_TERMINALS:
                    return m.sciMeetingCbQueryAuthTerminalListFinish(evt);
                case EVT_LOG_CFG:
                    return m.sciMeetingCbGetLogCfgFinish(evt);
                case EVT_TERM_VER:
                    return m.sciMeetingCbTermVerMgmtFinish(evt);
                case EVT_SCHEDULE:
                    return m.sciMeetingCbScheduleConferenceFinish(evt);
                case EVT_CONF_DETAIL:
                    return m.sciMeetingCbQueryConferenceDetailFinish(evt);
                case EVT_CONF_LIST:
                    return m.sciMeetingCbQueryConferenceListFinish(evt);
                case EVT_TEMPLATE_LIST:
                    return m.sciMeetingCbQueryTemplateListFinish(evt);
                case EVT_TEMPLATE_DETAIL:
                    return m.sciMeetingCbQueryTemplateDetailFinish(evt);
                case EVT_WEB_LOGIN:
                    return m.sciMeetingCbWebLoginRspFinish(evt);
                default:
                    return 1;
            }
        }
        return 1;
    }
}
