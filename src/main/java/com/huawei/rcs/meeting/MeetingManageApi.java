/*
 * Connects an app to a native meeting-management layer in both directions. Static request methods
 * check their arguments, pack them into SciXBuffer event buffers or plain arguments, call
 * SciMeeting, and return its code at once. Results arrive later through one callback object, which
 * unpacks each result buffer into model objects and broadcasts them as local Intents. init must
 * run before anything else: it stores the application Context that every callback needs for
 * LocalBroadcastManager, and it registers the callback with SciMeetingCb. The EVENT_ constants are
 * the broadcast actions receivers listen for, and the PARAM_ constants are the extras those
 * Intents carry.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class holds a single process-wide state: the Context set by init
 * and the one callback instance.
 */
public class MeetingManageApi {

    /**
     * Log tag passed to every SciLog call in this class.
     */
    public static final String MEETING_LOG = "MeetingManageApi";
    /** broadcast intend name: webLogin result intend */
    public static final String EVENT_MEETING_WEBLOGIN_RSP = "com.huawei.rcs.meeting.WEBLOGIN_RSP";
    /**
     * action from <code>queryAuthTerminalList</code>
     */
    public static final String EVENT_MEETING_LIST_AUTH_TERMINAL_RSP = "com.huawei.rcs.meeting.LIST_AUTH_TERMINAL_RSP";
    /** broadcast intend name: modifyMeetingUserPassword result intend */
    public static final String EVENT_MEETING_MODIFY_USER_PASSWORD_RSP = "com.huawei.rcs.meeting.MODIFY_USER_PASSWORD_RSP";
    /** broadcast intend name: termVerMgmt result intend */
    public static final String EVENT_MEETING_TERM_VERSION_MANAGEMENT_RSP = "com.huawei.rcs.meeting.TERM_VERSION_MANAGEMENT_RSP";
    /** broadcast intend name: get log config result intend */
    public static final String EVENT_MEETING_GET_LOG_CFG_RSP = "com.huawei.rcs.meeting.GET_LOG_CFG_RSP";
    /** broadcast intend name: scheduleMeeting result intend */
    public static final String EVENT_MEETING_SCHEDULE_MEETING_RSP = "com.huawei.rcs.meeting.SCHEDULE_MEETING_RSP";

    /** broadcast intend name: removeMeeting result intend */
    public static final String EVENT_MEETING_REMOVE_MEETING_RSP = "com.huawei.rcs.meeting.REMOVE_MEETING_RSP";

    /** broadcast intend name: modifyMeeting result intend */
    public static final String EVENT_MEETING_MODIFY_MEETING_RSP = "com.huawei.rcs.meeting.MODIFY_MEETING_RSP";

    /** broadcast intend name: displayMeeting result intend */
    public static final String EVENT_MEETING_DISPLAY_MEETING_RSP = "com.huawei.rcs.meeting.DISPLAY_MEETING_RSP";

    /** broadcast intend name: listMeeting result intend */
    public static final String EVENT_MEETING_LIST_MEETING_RSP = "com.huawei.rcs.meeting.LIST_MEETING_RSP";

    /** broadcast intend name: createTemplate result intend */
    public static final String EVENT_MEETING_CREATE_TEMPLATE_RSP = "com.huawei.rcs.meeting.CREATE_TEMPLATE_RSP";

    /** broadcast intend name: removeTemplate result intend */
    public static final String EVENT_MEETING_REMOVE_TEMPLATE_RSP = "com.huawei.rcs.meeting.REMOVE_TEMPLATE_RSP";

    /** broadcast intend name: modifyTemplate result intend */
    public static final String EVENT_MEETING_MODIFY_TEMPLATE_RSP = "com.huawei.rcs.meeting.MODIFY_TEMPLATE_RSP";

    /** broadcast intend name: displayTemplate result intend */
    public static final String EVENT_MEETING_DISPLAY_TEMPLATE_RSP = "com.huawei.rcs.meeting.DISPLAY_TEMPLATE_RSP";

    /** broadcast intend name: listTemplate result intend */
    public static final String EVENT_MEETING_LIST_TEMPLATE_RSP = "com.huawei.rcs.meeting.LIST_TEMPLATE_RSP";

    /**
     * value : ListMeetingResult ,the value of key
     * <code>PARAM_MEETING_LIST_MEETING_RESULT</code>
     */
    public static final String PARAM_MEETING_LIST_MEETING_RESULT = "PARAM_MEETING_LIST_MEETING_RESULT";
    /**
     * value: MeetingInfo ,the value of key <code>PARAM_MEETING_INFO</code>
     * extend MeetingInfo
     */
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";
    /**
     * value : ListAuthTerminalResult ,the value of key
     * <code>PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT</code>
     */
    public static final String PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT = "PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT";
    /**
     * value : String ,the value of key <code>PARAM_MEETING_ACCOUND_ID</code> extend String
     */
    public static final String PARAM_MEETING_ACCOUND_ID = "PARAM_MEETING_ACCOUND_ID";
    /**
     * value : int 0 or an error code ,the value of key
     * <code>PARAM_MEETING_RESULT_CODE</code> extend Integer
     */
    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";
    /**
     * value : String ,the value of key <code>PARAM_MEETING_SERVER_VERSION</code>
     * extend String
     */
    public static final String PARAM_MEETING_SERVER_VERSION = "PARAM_MEETING_SERVER_VERSION";
    /**
     * value : String ,the value of key <code>PARAM_MEETING_UPDATE_VERSION</code>
     * extend String
     */
    public static final String PARAM_MEETING_UPDATE_VERSION = "PARAM_MEETING_UPDATE_VERSION";
    /**
     * value : String ,the value of key <code>PARAM_MEETING_DOWNLOAD_URL</code>
     * extend String
     */
    public static final String PARAM_MEETING_DOWNLOAD_URL = "PARAM_MEETING_DOWNLOAD_URL";

    /**
     * value : String ,the value of key <code>PARAM_MEETING_UPDATE_DESC</code>
     * extend String
     */
    public static final String PARAM_MEETING_UPDATE_DESC = "PARAM_MEETING_UPDATE_DESC";

    /**
     * value : String ,the value of key <code>PARAM_MEETING_RECV_EMAIL_ADDR</code>
     * extend String
     */
    public static final String PARAM_MEETING_RECV_EMAIL_ADDR = "PARAM_MEETING_RECV_EMAIL_ADDR";

    /**
     * value : String ,the value of key <code>PARAM_MEETING_SEND_EMAIL_SERVER</code>
     * extend String
     */
    public static final String PARAM_MEETING_SEND_EMAIL_SERVER = "PARAM_MEETING_SEND_EMAIL_SERVER";

    /**
     * value : String ,the value of key <code>PARAM_MEETING_SEND_EMAIL_ADDR</code>
     * extend String
     */
    public static final String PARAM_MEETING_SEND_EMAIL_ADDR = "PARAM_MEETING_SEND_EMAIL_ADDR";

    /**
     * value : String ,the value of key <code>PARAM_MEETING_SEND_EMAIL_PWD</code>
     * extend String
     */
    public static final String PARAM_MEETING_SEND_EMAIL_PWD = "PARAM_MEETING_SEND_EMAIL_PWD";

    /**
     * value : list of ListTemplateInfo ,the value of key
     * <code>PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST</code>
     */
    public static final String PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST = "PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST";
    /**
     * value : MeetingTemplate ,the value of key
     * <code>PARAM_TEMPLATE_INFO</code> extend
     * MeetingTemplate
     */
    public static final String PARAM_TEMPLATE_INFO = "PARAM_TEMPLATE_INFO";
    /**
     * value : MeetingWebLoginRsp ,the value of key
     * <code>PARAM_MEETING_WEBLOGIN_RSP</code> extend
     * MeetingWebLoginRsp
     */
    public static final String PARAM_MEETING_WEBLOGIN_RSP = "PARAM_MEETING_WEBLOGIN_RSP";

    /**
     * terminal type single TP.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_TP = 0;
    /**
     * terminal type three TP.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_TP = 1;
    /**
     * terminal type single Cisco TP.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_CISCO_TP = 2;
    /**
     * terminal type three Cisco TP.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_CISCO_TP = 3;
    /**
     * terminal type high video terminal.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_HIGH_VIDEO = 4;
    /**
     * terminal type H.323 terminal.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_H323 = 5;
    /**
     * end marker of the terminal types.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_BUTT = 6;

    /**
     * application's {@link android.content.Context}.
     */
    private static Context appContext = null;

    /**
     * MeetingManage Callback functions. The numbers passed to SciXBuffer are
     * the native field keys of the event buffer.
     */
    private static SciMeetingCb.MeetingManageCallBack meetingCallback = new SciMeetingCb.MeetingManageCallBack() {

        // Shared completion handler for operations whose only result is a code. It reads the
        // command type from key 104, maps it through getEventName to an action, and broadcasts the
        // value from key 106 as PARAM_MEETING_RESULT_CODE under that action. For example, cmdType
        // 33 becomes EVENT_MEETING_REMOVE_MEETING_RSP. Command 30 maps to the web-login action,
        // which this handler skips; that broadcast comes from sciMeetingCbWebLoginRspFinish
        // instead.
        @Override
        public final int sciMeetingCbManageOptFinish(long evnt) {
            // A zero event handle leaves nothing to read, so the handler logs, returns 1 instead
            // of 0, and sends no broadcast.
            if (0L == evnt) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbManageOptFinish evntId is null");
                return 1;
            }
            int cmdType = SciXBuffer.XBufGetFiledIntX(evnt, 104, 0, 0);
            int htppStatusCode = SciXBuffer.XBufGetFiledIntX(evnt, 105, 0, 0);
            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            String eventAction = getEventName(cmdType);
            if (null == eventAction || !eventAction.equals(EVENT_MEETING_WEBLOGIN_RSP)) {
                if (0 == htppStatusCode && 0 == resultCode) {
                    resultCode = 0;
                }
                // Only the result code travels with these actions, so receivers learn which
                // operation finished from the action name alone.
                Intent intent = new Intent(eventAction);
                intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
                // LocalBroadcastManager delivers only to receivers registered inside this app
                // process, and it needs the Context stored by init.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                        intent);
                SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbManageOptFinish:" + eventAction);
            }

            return 0;
        }

        // Turns a paged terminal query result into a ListAuthTerminalResult. Paging data sits at
        // keys 0 to 5, the entry count at key 6, and entry i's fields at keys 201 to 209 with
        // index i. The result object is built only when the code from key 106 is 0. On any other
        // code the broadcast carries only that code.
        @Override
        public final int sciMeetingCbQueryAuthTerminalListFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MeetingManageApi",
                        "MeetingManageApi sciMeetingCbQueryAuthTerminalListFinish evntId is null");
            }

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);

            ListAuthTerminalResult listAuthTerminalResult = null;
            // On failure no paging fields are read and no result extra is added, so receivers must
            // check PARAM_MEETING_RESULT_CODE before reading
            // PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT.
            if (resultCode == 0) {
                int pageIndex = SciXBuffer.XBufGetFiledIntX(evnt, 0, 0, 0);
                int pageCount = SciXBuffer.XBufGetFiledIntX(evnt, 1, 0, 0);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(evnt, 2, 0, false);
                boolean hasPrevious = SciXBuffer.XBufGetFiledBoolX(evnt, 3, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(evnt, 4, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(evnt, 5, 0, false);
                List<ListAuthTerminalResultInfo> listResultInfo = null;
                int count = SciXBuffer.XBufGetFiledIntX(evnt, 6, 0, 0);
                // A count of 0 leaves listResultInfo null rather than empty, so a successful but
                // empty page reaches receivers with a null entry list inside the result.
                if (0 != count) {
                    listResultInfo = new ArrayList<ListAuthTerminalResultInfo>();
                    // Each terminal's fields share one index i across keys 201 to 209. With count
                    // 3, indices 0, 1 and 2 are read for every key.
                    for (int i = 0; i < count; i++) {
                        String id = SciXBuffer.XBufGetFiledStrX(evnt, 201, i, null);
                        String dirName = SciXBuffer.XBufGetFiledStrX(evnt, 202, i, null);
                        String term = SciXBuffer.XBufGetFiledStrX(evnt, 203, i, null);
                        String model = SciXBuffer.XBufGetFiledStrX(evnt, 204, i, null);
                        int type = SciXBuffer.XBufGetFiledIntX(evnt, 205, i, 0);
                        String deploymentLocation = SciXBuffer.XBufGetFiledStrX(evnt, 206, i, null);
                        String showName1 = SciXBuffer.XBufGetFiledStrX(evnt, 207, i, null);
                        String showName2 = SciXBuffer.XBufGetFiledStrX(evnt, 208, i, null);
                        String showName3 = SciXBuffer.XBufGetFiledStrX(evnt, 209, i, null);
                        listResultInfo.add(new ListAuthTerminalResultInfo(id,
                                dirName, term, model, type, deploymentLocation,
                                showName1, showName2, showName3));
                    }
                }
                listAuthTerminalResult = new ListAuthTerminalResult(
                        pageIndex, pageCount, hasFirst, hasPrevious, hasNext,
                        hasLast, listResultInfo);
            }
            // The action is fixed, so a receiver registered for
            // EVENT_MEETING_LIST_AUTH_TERMINAL_RSP gets every terminal-list result, whether it
            // succeeded or failed.
            Intent intent = new Intent(EVENT_MEETING_LIST_AUTH_TERMINAL_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != listAuthTerminalResult) {
                intent.putExtra(PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT,
                        listAuthTerminalResult);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryAuthTerminalListFinish.");
            return 0;
        }

        // Reports the log configuration. The result code is sent in every case, and the four
        // e-mail settings at keys 212 to 215 are added only when that code is 0. The same key
        // numbers hold different fields in other handlers; for example, 212 is a version string in
        // sciMeetingCbTermVerMgmtFinish. Keys therefore only have meaning within one event type.
        @Override
        public final int sciMeetingCbGetLogCfgFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbGetLogCfgFinish evntId is null");
                return 1;
            }

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            Intent intent = new Intent(EVENT_MEETING_GET_LOG_CFG_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            // Because the extras are added only on success, getStringExtra on a receiver returns
            // null for all four e-mail keys after a failure.
            if (0 == resultCode) {
                String recvEmailAddr = SciXBuffer.XBufGetFiledStrX(evnt, 212, 0, null);
                String sendEmailServer = SciXBuffer.XBufGetFiledStrX(evnt, 213, 0, null);
                String sendEmailAddr = SciXBuffer.XBufGetFiledStrX(evnt, 214, 0, null);
                String sendEmailPassword = SciXBuffer.XBufGetFiledStrX(evnt, 215, 0, null);

                intent.putExtra(PARAM_MEETING_RECV_EMAIL_ADDR,
                        recvEmailAddr);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_SERVER,
                        sendEmailServer);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_ADDR,
                        sendEmailAddr);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_PWD,
                        sendEmailPassword);
            }

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi send sciMeetingCbGetLogCfgFinish, resultCode:" + resultCode);
            return 0;
        }

        // Reports a terminal version check. Unlike most handlers, it reads the version, download
        // URL and description at keys 212 to 214 and attaches them whatever the result code is. A
        // receiver must still check the code before trusting those extras.
        @Override
        public final int sciMeetingCbTermVerMgmtFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbTermVerMgmtFinish evntId is null");
                return 1;
            }

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            String termVersion = SciXBuffer.XBufGetFiledStrX(evnt, 212, 0, null);
            String downloadUrl = SciXBuffer.XBufGetFiledStrX(evnt, 213, 0, null);
            String updateDescription = SciXBuffer.XBufGetFiledStrX(evnt, 214, 0, null);

            Intent intent = new Intent(EVENT_MEETING_TERM_VERSION_MANAGEMENT_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_MEETING_UPDATE_VERSION, termVersion);
            intent.putExtra(PARAM_MEETING_DOWNLOAD_URL, downloadUrl);
            intent.putExtra(PARAM_MEETING_UPDATE_DESC, updateDescription);

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi send sciMeetingCbTermVerMgmtFinish, resultCode:" + resultCode);
            return 0;
        }

        // Builds a MeetingInfo for a newly scheduled meeting. The code from key 106 and the server
        // version from key 110 are read and sent every time. The meeting fields and attendee list
        // are read and attached only when the code is 0. The field keys and the constructor order
        // here match sciMeetingCbQueryConferenceDetailFinish, so both parsers read the same
        // layout.
        @Override
        public final int sciMeetingCbScheduleConferenceFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbScheduleMeeting evntId is null");
                return 1;
            }

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            String serverVersion = SciXBuffer.XBufGetFiledStrX(evnt, 110, 0, null);

            MeetingInfo meetingInfo = null;
            if (0 == resultCode) {
                String startTime = SciXBuffer.XBufGetFiledStrX(evnt, 211, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(evnt, 212, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(evnt, 213, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(evnt, 214, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(evnt, 216, 0, null);
                String meetingId = SciXBuffer.XBufGetFiledStrX(evnt, 227, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(evnt, 217, 0, 0);
                // The meeting's own account id comes from key 101 at index 0. It is separate from
                // each attendee's account id at key 209.
                String accoundId = SciXBuffer.XBufGetFiledStrX(evnt, 101, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(evnt, 218, 0, 0);
                String language = SciXBuffer.XBufGetFiledStrX(evnt, 219, 0, null);
                String scheduleInterface = SciXBuffer.XBufGetFiledStrX(evnt, 220, 0, null);
                String scheduleName = SciXBuffer.XBufGetFiledStrX(evnt, 221, 0, null);
                String scheduleDate = SciXBuffer.XBufGetFiledStrX(evnt, 222, 0, null);
                String endTime = SciXBuffer.XBufGetFiledStrX(evnt, 228, 0, null);
                int state = SciXBuffer.XBufGetFiledIntX(evnt, 223, 0, 0);
                int templateId = SciXBuffer.XBufGetFiledIntX(evnt, 224, 0, 0);
                String description = SciXBuffer.XBufGetFiledStrX(evnt, 229, 0, null);
                boolean isAutoInvite = SciXBuffer.XBufGetFiledBoolX(evnt, 225, 0, false);
                boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(evnt, 230, 0, false);
                boolean notifyByEmail = SciXBuffer.XBufGetFiledBoolX(evnt, 231, 0, false);

                List<Attendee> attendeeList = null;
                // A count of 0 leaves attendeeList null, and MeetingInfo receives that null as is.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(evnt, 201, 0, 0);
                if (0 != attendeeCount) {
                    attendeeList = new ArrayList<Attendee>();
                    // Attendee i is read from keys 202 to 210 at index i. The Attendee constructor
                    // takes name, number, left number, right number, SMS number, e-mail, account
                    // id, account name, then role. That is not key order: e-mail is key 207, SMS
                    // is 208, and the role from 203 goes last.
                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(evnt, 202, i, null);
                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(evnt, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(evnt, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(evnt, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(evnt, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(evnt, 207, i, null);
                        String accountId = SciXBuffer.XBufGetFiledStrX(evnt, 209, i, null);
                        String accountName = SciXBuffer.XBufGetFiledStrX(evnt, 210, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(evnt, 203, i, 0);
                        attendeeList.add(new Attendee(attendeeName,
                                attendeeNumber, attendeeLeftNumber,
                                attendeeRightNumber, attendeeSmsNumber,
                                attendeeEmail, accountId, accountName, attendeeRole));
                    }
                }
                // Many adjacent arguments share a type; for example, timeZone, size, mediaType,
                // state and templateId are all ints. A swapped pair would still compile, so keep
                // this order in step with the MeetingInfo constructor and with the identical call
                // in the detail handler.
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType,
                        state, templateId, isAutoInvite, isAllowRecord,
                        notifyByEmail, subject, scheduleName, accoundId,
                        encryptMode, language, scheduleInterface, startTime,
                        scheduleDate, meetingId, description, endTime,
                        attendeeList);
            }
            Intent intent = new Intent(EVENT_MEETING_SCHEDULE_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            // The server version is attached even when the code is not 0, and it may then be null.
            intent.putExtra(PARAM_MEETING_SERVER_VERSION, serverVersion);

            if (null != meetingInfo) {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi send sciMeetingCbScheduleConferenceFinish, resultCode:" + resultCode);
            return 0;
        }

        // Parses the detail of one meeting into a MeetingInfo, using the same key layout as the
        // schedule handler, and broadcasts it under EVENT_MEETING_DISPLAY_MEETING_RSP. On a
        // non-zero code only the code is sent. No server version is read here.
        @Override
        public final int sciMeetingCbQueryConferenceDetailFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbQueryConferenceDetailFinish evntId is null");
                return 1;
            }

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            MeetingInfo meetingInfo = null;
            if (0 == resultCode) {
                String startTime = SciXBuffer.XBufGetFiledStrX(evnt, 211, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(evnt, 212, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(evnt, 213, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(evnt, 214, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(evnt, 216, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(evnt, 217, 0, 0);
                String accountId = SciXBuffer.XBufGetFiledStrX(evnt, 101, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(evnt, 218, 0, 0);
                String meetingId = SciXBuffer.XBufGetFiledStrX(evnt, 227, 0, null);
                String language = SciXBuffer.XBufGetFiledStrX(evnt, 219, 0, null);
                String scheduleInterface = SciXBuffer.XBufGetFiledStrX(evnt, 220, 0, null);
                String scheduleName = SciXBuffer.XBufGetFiledStrX(evnt, 221, 0, null);
                String scheduleDate = SciXBuffer.XBufGetFiledStrX(evnt, 222, 0, null);
                String description = SciXBuffer.XBufGetFiledStrX(evnt, 229, 0, null);
                String endTime = SciXBuffer.XBufGetFiledStrX(evnt, 228, 0, null);
                int state = SciXBuffer.XBufGetFiledIntX(evnt, 223, 0, 0);
                int templateId = SciXBuffer.XBufGetFiledIntX(evnt, 224, 0, 0);
                boolean isAutoInvite = SciXBuffer.XBufGetFiledBoolX(evnt, 225, 0, false);
                boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(evnt, 230, 0, false);
                boolean notifyByEmail = SciXBuffer.XBufGetFiledBoolX(evnt, 231, 0, false);
                List<Attendee> attendeeList = null;
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(evnt, 201, 0, 0);
                if (0 != attendeeCount) {
                    attendeeList = new ArrayList<Attendee>();
                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(evnt, 202, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(evnt, 203, i, 0);
                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(evnt, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(evnt, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(evnt, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(evnt, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(evnt, 207, i, null);
                        String attendeeAccountId = SciXBuffer.XBufGetFiledStrX(evnt, 209, i, null);
                        String attendeeAccountName = SciXBuffer.XBufGetFiledStrX(evnt, 210, i, null);
                        attendeeList.add(new Attendee(attendeeName,
                                attendeeNumber, attendeeLeftNumber,
                                attendeeRightNumber, attendeeSmsNumber,
                                attendeeEmail, attendeeAccountId,
                                attendeeAccountName, attendeeRole));

                    }
                }
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType,
                        state, templateId, isAutoInvite, isAllowRecord, notifyByEmail,
                        subject, scheduleName, accountId,
                        encryptMode, language, scheduleInterface,
                        startTime, scheduleDate, meetingId, description, endTime,
                        attendeeList);
            }

            Intent intent = new Intent(EVENT_MEETING_DISPLAY_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != meetingInfo) {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceDetailFinish resultCode: "
                    + resultCode);
            return 0;
        }

        // Turns a paged meeting query into a ListMeetingResult. Paging uses keys 0 to 5, as in the
        // terminal list, but the entry count is at key 226. Each entry's fields reuse the
        // single-meeting keys (101, 211 to 229, and 232) with index i instead of 0.
        @Override
        public final int sciMeetingCbQueryConferenceListFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbQueryConferenceListFinish evntId is null");
                return 1;
            }

            ListMeetingResult listMeetingResult = null;

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            if (resultCode == 0) {
                int pageIndex = SciXBuffer.XBufGetFiledIntX(evnt, 0, 0, 0);
                int pageCount = SciXBuffer.XBufGetFiledIntX(evnt, 1, 0, 0);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(evnt, 2, 0, false);
                boolean hasPrevious = SciXBuffer.XBufGetFiledBoolX(evnt, 3, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(evnt, 4, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(evnt, 5, 0, false);
                List<ListMeetingResultInfo> resultInfoList = null;
                // The entry count key differs from the terminal list's key 6. With a count of 0,
                // resultInfoList stays null inside a successful result.
                int resultInfoCount = SciXBuffer.XBufGetFiledIntX(evnt, 226, 0, 0);
                if (0 != resultInfoCount) {
                    resultInfoList = new ArrayList<ListMeetingResultInfo>();
                    for (int i = 0; i < resultInfoCount; i++) {
                        String accountId = SciXBuffer.XBufGetFiledStrX(evnt, 101, i, null);
                        int encryptMode = SciXBuffer.XBufGetFiledIntX(evnt, 218, i, 0);
                        String subject = SciXBuffer.XBufGetFiledStrX(evnt, 216, i, null);
                        String meetingId = SciXBuffer.XBufGetFiledStrX(evnt, 227, i, null);
                        String startTime = SciXBuffer.XBufGetFiledStrX(evnt, 211, i, null);
                        String description = SciXBuffer.XBufGetFiledStrX(evnt, 229, i, null);
                        String endTime = SciXBuffer.XBufGetFiledStrX(evnt, 228, i, null);
                        int timeZone = SciXBuffer.XBufGetFiledIntX(evnt, 212, i, 0);
                        long length = SciXBuffer.XBufGetFiledLongX(evnt, 213, i, 0);
                        int size = SciXBuffer.XBufGetFiledIntX(evnt, 214, i, 0);
                        int mediaType = SciXBuffer.XBufGetFiledIntX(evnt, 217, i, 0);
                        int templateId = SciXBuffer.XBufGetFiledIntX(evnt, 224, i, 0);
                        int multistreamFlag = SciXBuffer.XBufGetFiledIntX(evnt, 232, i, 0);
                        SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish multistreamFlag: " + multistreamFlag);
                        // List entries carry fewer fields than MeetingInfo: no attendees, state,
                        // language or schedule fields are read for them.
                        ListMeetingResultInfo info = new ListMeetingResultInfo(
                                accountId, encryptMode, subject, meetingId, startTime, description, endTime,
                                timeZone, length, size, mediaType, templateId);
                        // The multistream flag has no constructor parameter, so it has to be set
                        // through setMultistreamFlag after the entry is built. The following log
                        // reads it back through the getter.
                        info.setMultistreamFlag(multistreamFlag);
                        SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish multistreamFlag: " + info.getMultistreamFlag());
                        resultInfoList.add(info);
                    }
                }
                listMeetingResult = new ListMeetingResult(pageIndex, pageCount,
                        hasFirst, hasPrevious, hasNext, hasLast,
                        resultInfoList);
            }
            Intent intent = new Intent(EVENT_MEETING_LIST_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != listMeetingResult) {
                intent.putExtra(PARAM_MEETING_LIST_MEETING_RESULT,
                        listMeetingResult);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish resultCode: "
                    + resultCode);
            return 0;
        }

        // Builds a list of ListTemplateInfo from a template query. Unlike the other list handlers,
        // it creates the list whenever the code is 0, so a successful empty result is broadcast as
        // an empty list rather than left out. The cast to Serializable selects the
        // Intent.putExtra(String, Serializable) overload; ArrayList itself implements
        // Serializable.
        @Override
        public final int sciMeetingCbQueryTemplateListFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbQueryTemplateListFinish evntId is null");
                return 1;
            }

            List<ListTemplateInfo> templateInfoList = null;

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            if (resultCode == 0) {
                templateInfoList = new ArrayList<ListTemplateInfo>();
                // The template count is at key 223, which holds the meeting state in the meeting
                // handlers.
                int resultInfoCount = SciXBuffer.XBufGetFiledIntX(evnt, 223, 0, 0);
                for (int i = 0; i < resultInfoCount; i++) {
                    int size = SciXBuffer.XBufGetFiledIntX(evnt, 211, i, 0);
                    String templateName = SciXBuffer.XBufGetFiledStrX(evnt, 212, i, null);
                    int mediaType = SciXBuffer.XBufGetFiledIntX(evnt, 216, i, 0);
                    int templateId = SciXBuffer.XBufGetFiledIntX(evnt, 218, i, 0);
                    // Keys 213 and 214 are not read for list entries. Length is read from key 215
                    // but passed to ListTemplateInfo last, after templateId from key 218.
                    long length = SciXBuffer.XBufGetFiledLongX(evnt, 215, i, 0);

                    templateInfoList.add(new ListTemplateInfo(size,
                            templateName, mediaType, templateId, length));
                }
            }

            Intent intent = new Intent(EVENT_MEETING_LIST_TEMPLATE_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != templateInfoList) {
                intent.putExtra(PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST,
                        (Serializable) templateInfoList);
            }

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateListFinish resultCode: "
                    + resultCode);
            return 0;
        }

        // Parses one template into a MeetingTemplate. Its scalar keys 211 to 222 follow their own
        // layout: here 212 is the start time and 216 the encrypt mode. Attendees use the same keys
        // 201 to 210 as meetings. The template is attached under PARAM_TEMPLATE_INFO only when the
        // code is 0.
        @Override
        public final int sciMeetingCbQueryTemplateDetailFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbQueryTemplateDetailFinish evntId is null");
                return 1;
            }

            MeetingTemplate meetingTemplate = null;

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);
            if (resultCode == 0) {

                int size = SciXBuffer.XBufGetFiledIntX(evnt, 211, 0, 0);
                String startTime = SciXBuffer.XBufGetFiledStrX(evnt, 212, 0, null);
                String endTime = SciXBuffer.XBufGetFiledStrX(evnt, 213, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(evnt, 214, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(evnt, 215, 0, 0);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(evnt, 216, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(evnt, 217, 0, null);
                int templateId = SciXBuffer.XBufGetFiledIntX(evnt, 218, 0, 0);
                String language = SciXBuffer.XBufGetFiledStrX(evnt, 219, 0, null);
                String name = SciXBuffer.XBufGetFiledStrX(evnt, 220, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(evnt, 221, 0, 0);
                boolean isAutoInvite = SciXBuffer.XBufGetFiledBoolX(evnt, 222, 0, false);

                List<Attendee> attendeeList = null;
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(evnt, 201, 0, 0);
                // The attendee count is logged on every successful template read; the meeting
                // handlers do not log it.
                LogApi.i(MEETING_LOG, "MeetingManageApi attendeeCount:" + attendeeCount);
                if (0 != attendeeCount) {
                    attendeeList = new ArrayList<Attendee>();
                    for (int i = 0; i < attendeeCount; i++) {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(evnt, 202, i, null);
                        int attendeeRole = SciXBuffer.XBufGetFiledIntX(evnt, 203, i, 0);
                        String attendeeNumber = SciXBuffer.XBufGetFiledStrX(evnt, 204, i, null);
                        String attendeeLeftNumber = SciXBuffer.XBufGetFiledStrX(evnt, 205, i, null);
                        String attendeeRightNumber = SciXBuffer.XBufGetFiledStrX(evnt, 206, i, null);
                        String attendeeSmsNumber = SciXBuffer.XBufGetFiledStrX(evnt, 208, i, null);
                        String attendeeEmail = SciXBuffer.XBufGetFiledStrX(evnt, 207, i, null);
                        String attendeeAccountId = SciXBuffer.XBufGetFiledStrX(evnt, 209, i, null);
                        String attendeeAccountName = SciXBuffer.XBufGetFiledStrX(evnt, 210, i, null);
                        attendeeList.add(new Attendee(attendeeName,
                                attendeeNumber, attendeeLeftNumber,
                                attendeeRightNumber, attendeeSmsNumber,
                                attendeeEmail, attendeeAccountId,
                                attendeeAccountName, attendeeRole));
                    }
                }

                // MeetingTemplate's constructor order differs from MeetingInfo's. It takes
                // timeZone, encryptMode, templateId and mediaType first, then length, isAutoInvite
                // and size, then the four strings, then name and the attendee list.
                meetingTemplate = new MeetingTemplate(timeZone, encryptMode, templateId, mediaType,
                        length, isAutoInvite, size, startTime, endTime,
                        subject, language, name, attendeeList);
            }
            Intent intent = new Intent(EVENT_MEETING_DISPLAY_TEMPLATE_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != meetingTemplate) {
                intent.putExtra(PARAM_TEMPLATE_INFO, meetingTemplate);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateDetailFinish resultCode: "
                    + resultCode);
            return 0;
        }

        // Handles the web-login result and is the only sender of EVENT_MEETING_WEBLOGIN_RSP. It
        // reads key 105, the code at key 106, and an account id at key 109. On code 0 it reads the
        // server addresses, SIP data, port and a counted array of download URLs into a
        // MeetingWebLoginRsp. The account id is attached whenever it is non-null, even on failure.
        @Override
        public final int sciMeetingCbWebLoginRspFinish(long evnt) {
            if (0L == evnt) {
                LogApi.e("MEETING_LOG",
                        "MeetingManageApi sciMeetingCbWebLoginRspFinish evntId is null");
                return 1;
            }
            int httpStaResultCode = SciXBuffer.XBufGetFiledIntX(evnt, 105, 0, 0);

            int resultCode = SciXBuffer.XBufGetFiledIntX(evnt, 106, 0, 0);

            String accoundId = SciXBuffer.XBufGetFiledStrX(evnt, 109, 0, null);

            if (0 == httpStaResultCode
                    && 0 == resultCode) {
                resultCode = 0;
            }

            MeetingWebLoginRsp webLoginRsp = null;
            if (resultCode == 0) {
                String meetingBridgeDns = SciXBuffer.XBufGetFiledStrX(evnt, 201, 0, null);
                String imServerAddr = SciXBuffer.XBufGetFiledStrX(evnt, 202, 0, null);
                String sipUri = SciXBuffer.XBufGetFiledStrX(evnt, 203, 0, null);
                String sipServerAddr = SciXBuffer.XBufGetFiledStrX(evnt, 204, 0, null);
                String sipServerPort = SciXBuffer.XBufGetFiledStrX(evnt, 205, 0, null);
                String imUsername = SciXBuffer.XBufGetFiledStrX(evnt, 206, 0, null);
                int serverPort = SciXBuffer.XBufGetFiledIntX(evnt, 207, 0, 0);
                String phoneConnectXCfData = SciXBuffer.XBufGetFiledStrX(evnt, 210, 0, null);
                String pcConnectXCfData = SciXBuffer.XBufGetFiledStrX(evnt, 211, 0, null);
                // The URL count at key 209 sizes the array. A count of 0 gives an empty array, not
                // null, so MeetingWebLoginRsp always receives an array on success. A negative
                // count would make the allocation throw NegativeArraySizeException.
                int count = SciXBuffer.XBufGetFiledIntX(evnt, 209, 0, 0);
                String[] downloadUrls = new String[count];
                if (0 != count) {
                    for (int i = 0; i < count; i++) {
                        // URLs are read from key 208 by index. With count 2, the array holds the
                        // values at indices 0 and 1.
                        downloadUrls[i] = SciXBuffer.XBufGetFiledStrX(evnt, 208, i, null);
                    }
                }

                webLoginRsp = new MeetingWebLoginRsp(meetingBridgeDns,
                        imServerAddr, sipUri, sipServerAddr, sipServerPort,
                        imUsername, serverPort, downloadUrls, phoneConnectXCfData, pcConnectXCfData);
            }

            Intent intent = new Intent(EVENT_MEETING_WEBLOGIN_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (null != accoundId) {
                intent.putExtra(PARAM_MEETING_ACCOUND_ID, accoundId);
            }
            if (null != webLoginRsp) {
                intent.putExtra(PARAM_MEETING_WEBLOGIN_RSP, webLoginRsp);
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG, "MeetingManageApi sent sciMeetingCbWebLoginRspFinish, accoundId = "
                    + accoundId);
            return 0;
        }

    };

    /**
     * MeetingManage sdk init method , you must call this method first to init the sdk.
     *
     * @param context application's {@link android.content.Context}.
     * @return int: 0 indicate success or 1 indicate failure.
     */
    protected static int init(Context context) {
        // A null context returns 1 and leaves the stored Context and the callback registration as
        // they were. A second call replaces the stored Context and passes the same callback object
        // to setMeetingManageCallback again.
        if (context == null) {
            return 1;
        }
        appContext = context;
        // The callback is registered after appContext is set, so a callback that fires right after
        // registration already finds the Context.
        SciMeetingCb.setMeetingManageCallback(meetingCallback);
        return 0;
    }

    /**
     * login MeetingManage System method.
     *
     * @param loginParam MeetingManageLoginParam
     * @return int: 0 indicate success, or an error code.
     */
    public static int login(MeetingManageLoginParam loginParam) {
        // The three required fields are read through getters, so a null loginParam throws
        // NullPointerException rather than returning 1. Checks run in order: name, password, then
        // server IP. The cookie is passed on without a check.
        if (TextUtils.isEmpty(loginParam.getUserName())) {
            LogApi.e("MeetingManageApi", "MeetingManageApi login username is null.");
            return 1;
        } else if (TextUtils.isEmpty(loginParam.getPassword())) {
            LogApi.e("MeetingManageApi", "MeetingManageApi login password is null.");
            return 1;
        } else if (TextUtils.isEmpty(loginParam.getServerIP())) {
            LogApi.e("MeetingManageApi", "MeetingManageApi login serverIp is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi login.");
        // The login outcome, with the account id and server data, arrives later through
        // sciMeetingCbWebLoginRspFinish as EVENT_MEETING_WEBLOGIN_RSP.
        return SciMeeting.weblogin(loginParam.getUserName(), loginParam.getPassword(),
                loginParam.getServerIP(), loginParam.getCookie());
    }

    /**
     * set media X slave server address.
     *
     * @param slaveServerIp the slave server address.
     * @return int: 0 indicate success, or an error code.
     */
    public static int setMediaXSlaveServerAddr(String slaveServerIp) {
        // The address is passed straight through with no empty check, unlike the other methods
        // that take strings.
        return SciMeeting.setConfSlaveServerAddr(slaveServerIp);
    }

    /**
     * modify USER PASSWORD of the login user account.method.
     *
     * @param accountName         current auth account name.
     * @param oldPassword         old password of the login user account.
     * @param newPassword         new password of the login user account.
     * @param affirmNewPassword   affirm new password of the login user account.
     *                            must equal the newPassword parameter.
     * @return int: 0 indicate success, or an error code.
     */
    public static int modifyUserPassword(String accountName, String oldPassword,
                                         String newPassword, String affirmNewPassword) {
        // Checks run in order and the first failure returns 1; for example, an empty old password
        // returns 1 before the new passwords are compared. TextUtils.isEmpty treats null and ""
        // alike. The last check also rejects a confirmation that differs from newPassword by
        // equals.
        if (TextUtils.isEmpty(accountName)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword account name is null.");
            return 1;
        } else if (TextUtils.isEmpty(oldPassword)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword oldPassword is null.");
            return 1;
        } else if (TextUtils.isEmpty(newPassword)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword new password is null.");
            return 1;
        } else if (TextUtils.isEmpty(affirmNewPassword)
                || !newPassword.equals(affirmNewPassword)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword new password affirm is error or null.");
            return 1;
        }
        // The buffer is created only after every check passes, so a validation failure never
        // leaves a buffer behind.
        long evnt = SciXBuffer.XBufCreate("modifyUserPassword");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword SciXBuffer.XBufCreate failed!");
            return 1;
        }
        SciXBuffer.XBufAddStr(evnt, 2494, accountName);
        // The constant "WEB" is sent under key 2495 with every request; it does not come from the
        // caller.
        SciXBuffer.XBufAddStr(evnt, 2495, "WEB");
        SciXBuffer.XBufAddStr(evnt, 2496, oldPassword);
        SciXBuffer.XBufAddStr(evnt, 2497, newPassword);
        SciXBuffer.XBufAddStr(evnt, 2498, affirmNewPassword);

        SciLog.logApi(MEETING_LOG, "MeetingManageApi modifyUserPassword.");
        // Only a result of exactly 1 is logged as a failure; the caller receives any code as is.
        // getEventName maps command type 67 to EVENT_MEETING_MODIFY_USER_PASSWORD_RSP, the action
        // sciMeetingCbManageOptFinish uses for this result.
        int result = SciMeeting.modifyUserPassword(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword : modifyUserPassword failed.");
        }
        return result;
    }

    /**
     * check the version of MEETING TP.method.
     *
     * @param termVersion TP current version.
     * @param serverIp    the ip of web server.
     * @return int: 0 indicate success, or an error code.
     */
    public static int termVerMgmt(String termVersion, String serverIp) {

        // Both arguments are required and passed directly. The update data comes back through
        // sciMeetingCbTermVerMgmtFinish as EVENT_MEETING_TERM_VERSION_MANAGEMENT_RSP.
        if (TextUtils.isEmpty(termVersion)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi termVerMgmt termVersion is null.");
            return 1;
        } else if (TextUtils.isEmpty(serverIp)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi termVerMgmt serverIp is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi termVerMgmt.");
        return SciMeeting.termVerMgmt(termVersion, serverIp);
    }

    /**
     * get log config frome server method.
     *
     * @return int: 0 indicate success, or an error code.
     */
    public static int getLogCfg() {
        // Takes no input. The e-mail settings come back as EVENT_MEETING_GET_LOG_CFG_RSP.
        SciLog.logApi(MEETING_LOG, "MeetingManageApi getLogCfg.");
        return SciMeeting.getLogCfg();
    }

    /**
     * logout MeetingManage Server.
     *
     * @return int: 0 indicate success, or an error code.
     */
    public static int logout() {
        // Logout changes no state in this class: the stored Context and the registered callback
        // stay in place.
        SciLog.logApi(MEETING_LOG, "MeetingManageApi logout.");
        return SciMeeting.weblogout();
    }

    /**
     * schedule meeting method.
     *
     * @param meetingInfo the new meeting.
     * @return int: 0 indicate success, or an error code.
     */
    public static int scheduleMeeting(MeetingInfo meetingInfo) {
        if (meetingInfo == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting meetingInfo is null.");
            return 1;
        }
        long evnt = SciXBuffer.XBufCreate("scheduleMeeting");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        SciXBuffer.XBufAddStr(evnt, 2425, meetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(evnt, 2426, meetingInfo.getTimeZone());
        SciXBuffer.XBufAddLong(evnt, 2427, meetingInfo.getLength());
        SciXBuffer.XBufAddInt(evnt, 2428, meetingInfo.getSize());
        SciXBuffer.XBufAddStr(evnt, 2430, meetingInfo.getSubject());
        SciXBuffer.XBufAddInt(evnt, 2431, meetingInfo.getMediaType());
        SciXBuffer.XBufAddStr(evnt, 2432, meetingInfo.getLanguage());
        // The interface value sent is always the constant "MOBILE"; it is not taken from
        // meetingInfo.
        SciXBuffer.XBufAddStr(evnt, 2434, "MOBILE");
        SciXBuffer.XBufAddStr(evnt, 2436, meetingInfo.getScheduleName());
        SciXBuffer.XBufAddInt(evnt, 2454, meetingInfo.getTemplateId());
        // The auto-invite and record flags at keys 2312 and 2313 are sent here; modifyMeeting does
        // not send them.
        SciXBuffer.XBufAddBool(evnt, 2312, meetingInfo.isAutoInvite());
        SciXBuffer.XBufAddBool(evnt, 2313, meetingInfo.isAllowRecord());
        // only media types 2, 6, 3 and 7 carry an encrypt mode
        if (2 != meetingInfo.getMediaType()
                && 6 != meetingInfo.getMediaType()
                && 3 != meetingInfo.getMediaType()
                && 7 != meetingInfo.getMediaType()) {
            // For example, media type 2 with encrypt mode 1 sends 1, while media type 1 sends 0
            // whatever encrypt mode it holds.
            SciXBuffer.XBufAddInt(evnt, 2433, 0);
        } else {
            SciXBuffer.XBufAddInt(evnt, 2433, meetingInfo.getEncryptMode());
        }

        // A null attendee list sends no count at all, whereas an empty list sends count 0 under
        // key 2444 and no attendee fields.
        List<Attendee> attendeeList = meetingInfo.getAttendeeList();
        if (null != attendeeList) {
            int count = attendeeList.size();
            SciXBuffer.XBufAddInt(evnt, 2444, count);
            for (int i = 0; i < count; i++) {
                Attendee attendee = attendeeList.get(i);
                // A null entry aborts the whole request. The partly filled buffer is deleted and 1
                // is returned, so no meeting is scheduled with a shortened attendee list.
                if (attendee == null) {
                    LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(evnt);
                    return 1;
                }
                // addStrOrBlank makes each attendee pass a non-empty string under every key. The
                // attendee's account name is not sent, and the role goes under key 2451 as an int.
                addStrOrBlank(evnt, 2445, attendee.getName());
                addStrOrBlank(evnt, 2446, attendee.getNumber());
                addStrOrBlank(evnt, 2447,
                        attendee.getLeftNumber());
                addStrOrBlank(evnt, 2448,
                        attendee.getRightNumber());
                addStrOrBlank(evnt, 2449,
                        attendee.getSmsNumber());
                addStrOrBlank(evnt, 2450,
                        attendee.getEmail());
                addStrOrBlank(evnt, 2452,
                        attendee.getAccountId());
                SciXBuffer.XBufAddInt(evnt, 2451,
                        attendee.getRole());
            }
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi scheduleMeeting.");
        // The scheduled meeting's details come back through sciMeetingCbScheduleConferenceFinish
        // under EVENT_MEETING_SCHEDULE_MEETING_RSP.
        int result = SciMeeting.scheduleConference(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting : scheduleConference failed.");
        }
        return result;
    }

    /**
     * remove meeting method.
     *
     * @param meetingId the id of meeting will be removed.
     * @return int: 0 indicate success, or an error code.
     */
    public static int removeMeeting(String meetingId) {
        // Only the id is sent. The outcome arrives through sciMeetingCbManageOptFinish, which maps
        // command type 33 to EVENT_MEETING_REMOVE_MEETING_RSP.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi removeMeeting meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi removeMeeting.");
        return SciMeeting.removeConference(meetingId);
    }

    /**
     * modify meeting method.
     *
     * @param newMeetingInfo the new meeting info of will be modify.
     * @return int: 0 indicate success, or an error code.
     */
    public static int modifyMeeting(MeetingInfo newMeetingInfo) {
        if (newMeetingInfo == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting newMeetingInfo is null.");
            return 1;
        }
        long evnt = SciXBuffer.XBufCreate("modifyMeeting");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        // The meeting id under key 2304 picks the meeting to change. Key 2424 is always sent as 0,
        // whatever the caller passes.
        SciXBuffer.XBufAddStr(evnt, 2304, newMeetingInfo.getMeetingId());
        SciXBuffer.XBufAddInt(evnt, 2424, 0);
        SciXBuffer.XBufAddStr(evnt, 2430, newMeetingInfo.getSubject());

        SciXBuffer.XBufAddStr(evnt, 2425, newMeetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(evnt, 2426, newMeetingInfo.getTimeZone());
        SciXBuffer.XBufAddInt(evnt, 2428, newMeetingInfo.getSize());
        SciXBuffer.XBufAddInt(evnt, 2431, newMeetingInfo.getMediaType());

        SciXBuffer.XBufAddLong(evnt, 2427, newMeetingInfo.getLength());
        SciXBuffer.XBufAddStr(evnt, 2432, newMeetingInfo.getLanguage());
        // Unlike scheduleMeeting, the encrypt mode is sent for every media type, with no check on
        // the media type.
        SciXBuffer.XBufAddInt(evnt, 2433, newMeetingInfo.getEncryptMode());

        SciXBuffer.XBufAddInt(evnt, 2454, newMeetingInfo.getTemplateId());

        List<Attendee> attendeeList = newMeetingInfo.getAttendeeList();
        if (null != attendeeList) {
            int count = attendeeList.size();
            SciXBuffer.XBufAddInt(evnt, 2444, count);
            for (int i = 0; i < count; i++) {
                Attendee attendee = attendeeList.get(i);
                if (attendee == null) {
                    LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(evnt);
                    return 1;
                }
                // Attendee strings here go through XBufAddStr directly rather than addStrOrBlank,
                // so empty or null fields are passed on as they are. The key order also differs
                // from scheduleMeeting: e-mail comes before the left number.
                SciXBuffer.XBufAddStr(evnt, 2445, attendee.getName());
                SciXBuffer.XBufAddStr(evnt, 2446, attendee.getNumber());
                SciXBuffer.XBufAddStr(evnt, 2450, attendee.getEmail());
                SciXBuffer.XBufAddStr(evnt, 2447, attendee.getLeftNumber());
                SciXBuffer.XBufAddStr(evnt, 2448, attendee.getRightNumber());
                SciXBuffer.XBufAddStr(evnt, 2449, attendee.getSmsNumber());
                SciXBuffer.XBufAddInt(evnt, 2451, attendee.getRole());
                SciXBuffer.XBufAddStr(evnt, 2452, attendee.getAccountId());
            }
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi modifyMeeting.");
        // The outcome arrives through sciMeetingCbManageOptFinish under
        // EVENT_MEETING_MODIFY_MEETING_RSP, from command type 32.
        int result = SciMeeting.modifyConference(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyConference : modifyConference failed.");
        }
        return result;
    }

    /**
     * display Meeting method.
     *
     * @param meetingId the meeting Id will be displayed detail meeting information.
     * @param queryFlag the meeting Detail queryFlag.
     * @return int: 0 indicate success, or an error code.
     */
    public static int displayMeeting(String meetingId, int queryFlag) {
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e("MeetingManageApi", "MeetingManageApi displayMeeting meetingId is null.");
            return 1;
        }
        SciLog.logApi(MEETING_LOG, "MeetingManageApi displayMeeting.");
        // queryFlag is passed through without a check. The MeetingInfo comes back as
        // EVENT_MEETING_DISPLAY_MEETING_RSP under PARAM_MEETING_INFO.
        return SciMeeting.queryConferenceDetail(meetingId, queryFlag);
    }

    /**
     * list Meeting method.
     *
     * @param listMeetingFilter the list Meeting param.
     * @return int: 0 indicate success, or an error code.
     */
    public static int listMeeting(ListMeetingFilter listMeetingFilter) {
        // The filter must be non-null and hold at least one condition. A null or empty condition
        // list returns 1 before any buffer is created.
        if (listMeetingFilter == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting listMeetingFilter is null.");
            return 1;
        }
        List<ListMeetingCondition> conditionList = listMeetingFilter.getConditionList();
        if (conditionList == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting conditionList is null.");
            return 1;
        }
        int conditionCount = conditionList.size();
        if (conditionCount == 0) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting conditionList.size() is 0!");
            return 1;
        }
        long evnt = SciXBuffer.XBufCreate("listMeeting");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        // Sorting and paging use keys 2467 to 2472. listAuthTerminal uses the same keys, but it
        // sends no conditions and no invited-meeting flag.
        SciXBuffer.XBufAddInt(evnt, 2469, listMeetingFilter.getResultField());
        SciXBuffer.XBufAddBool(evnt, 2471, listMeetingFilter.isAscend());
        SciXBuffer.XBufAddInt(evnt, 2467, listMeetingFilter.getPageIndex());
        SciXBuffer.XBufAddInt(evnt, 2468, listMeetingFilter.getPageSize());
        SciXBuffer.XBufAddBool(evnt, 2472, listMeetingFilter.isIncludeInvitedMeeting());

        // Conditions are written as a count, then triples. With two conditions the buffer gets
        // count 2, then key, value and match type for the first condition, then the same three for
        // the second.
        SciXBuffer.XBufAddInt(evnt, 2350, conditionCount);
        for (int i = 0; i < conditionCount; i++) {
            ListMeetingCondition listMeetingCondition = conditionList.get(i);
            // A null condition deletes the buffer and returns 1. Conditions before it were already
            // written but are never sent.
            if (listMeetingCondition == null) {
                LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting : the ListMeetingCondition is null." + i);
                SciXBuffer.XBufDelete(evnt);
                return 1;
            }
            SciXBuffer.XBufAddInt(evnt, 2464,
                    listMeetingCondition.getKey());
            // Empty or null condition values become a single space through addStrOrBlank.
            addStrOrBlank(evnt, 2465,
                    listMeetingCondition.getValue());
            SciXBuffer.XBufAddInt(evnt, 2466,
                    listMeetingCondition.getMatchType());
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi listMeeting.");
        // The page of meetings comes back through sciMeetingCbQueryConferenceListFinish as a
        // ListMeetingResult.
        int result = SciMeeting.queryConferenceList(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting : queryConferenceList failed.");
        }
        return result;
    }

    /**
     * create Template method.
     *
     * @param meetingTemplate the template will be created.
     * @return int: 0 indicate success, or an error code.
     */
    public static int createTemplate(MeetingTemplate meetingTemplate) {
        // This method logs before its null check; the other validating methods log only after
        // validation.
        SciLog.logApi(MEETING_LOG, "MeetingManageApi createTemplate.");
        if (meetingTemplate == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate meetingTemplate is null.");
            return 1;
        }
        long evnt = SciXBuffer.XBufCreate("createTemplate");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }
        // Template requests send the name under key 2455 and no start time, meeting id or flags.
        // The other scalar keys match the ones scheduleMeeting uses.
        SciXBuffer.XBufAddStr(evnt, 2455, meetingTemplate.getName());
        SciXBuffer.XBufAddInt(evnt, 2426, meetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(evnt, 2427, meetingTemplate.getLength());
        SciXBuffer.XBufAddInt(evnt, 2428, meetingTemplate.getSize());
        SciXBuffer.XBufAddStr(evnt, 2430, meetingTemplate.getSubject());

        SciXBuffer.XBufAddInt(evnt, 2431,
                meetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(evnt, 2432,
                meetingTemplate.getLanguage());
        // only media types 2, 6, 3 and 7 carry an encrypt mode
        if (2 != meetingTemplate.getMediaType()
                && 6 != meetingTemplate.getMediaType()
                && 3 != meetingTemplate.getMediaType()
                && 7 != meetingTemplate.getMediaType()) {
            // Same encrypt-mode rule as scheduleMeeting: media type 6 keeps its encrypt mode,
            // while media type 5 sends 0.
            SciXBuffer.XBufAddInt(evnt, 2433, 0);
        } else {
            SciXBuffer.XBufAddInt(evnt, 2433, meetingTemplate.getEncryptMode());
        }

        List<Attendee> attendeeList = meetingTemplate.getAttendeeList();
        if (null != attendeeList) {
            int count = attendeeList.size();
            SciXBuffer.XBufAddInt(evnt, 2444, count);
            for (int i = 0; i < count; i++) {
                Attendee attendee = attendeeList.get(i);
                if (attendee == null) {
                    LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(evnt);
                    return 1;
                }
                // Attendees are written with the account id before the e-mail, a different key
                // order from scheduleMeeting. Empty strings still become a space.
                addStrOrBlank(evnt, 2445, attendee.getName());
                addStrOrBlank(evnt, 2446, attendee.getNumber());
                addStrOrBlank(evnt, 2447,
                        attendee.getLeftNumber());
                addStrOrBlank(evnt, 2448,
                        attendee.getRightNumber());
                addStrOrBlank(evnt, 2449,
                        attendee.getSmsNumber());
                addStrOrBlank(evnt, 2452,
                        attendee.getAccountId());
                addStrOrBlank(evnt, 2450,
                        attendee.getEmail());
                SciXBuffer.XBufAddInt(evnt, 2451,
                        attendee.getRole());
            }
        }

        // The outcome arrives under command type 36 as EVENT_MEETING_CREATE_TEMPLATE_RSP.
        int result = SciMeeting.createTemplate(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi creatTemplate : creatTemplate failed.");
        }
        return result;
    }

    /**
     * remove template method.
     *
     * @param tempId templateId
     * @return int: 0 indicate success, or an error code.
     */
    public static int removeTemplate(int tempId) {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi removeTemplate.");
        // The id is passed through without a range check. The outcome arrives under command type
        // 38 as EVENT_MEETING_REMOVE_TEMPLATE_RSP.
        return SciMeeting.removeTemplate(tempId);
    }

    /**
     * modify template method.
     *
     * @param meetingTemplate template will be modify.
     * @return int: 0 indicate success, or an error code.
     */
    public static int modifyTemplate(MeetingTemplate meetingTemplate) {
        if (meetingTemplate == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate newTemplate is null.");
            return 1;
        }
        long evnt = SciXBuffer.XBufCreate("modifyTemplate");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }
        // The template id under key 2454 picks the template to change. The rest mirrors
        // createTemplate, except that no encrypt mode is written.
        SciXBuffer.XBufAddInt(evnt, 2454, meetingTemplate.getTemplateId());
        SciXBuffer.XBufAddStr(evnt, 2455, meetingTemplate.getName());
        SciXBuffer.XBufAddInt(evnt, 2426, meetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(evnt, 2427, meetingTemplate.getLength());
        SciXBuffer.XBufAddInt(evnt, 2428, meetingTemplate.getSize());
        SciXBuffer.XBufAddStr(evnt, 2430, meetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(evnt, 2431,
                meetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(evnt, 2432,
                meetingTemplate.getLanguage());

        List<Attendee> attendeeList = meetingTemplate.getAttendeeList();
        if (null != attendeeList) {
            int count = attendeeList.size();
            SciXBuffer.XBufAddInt(evnt, 2444, count);
            for (int i = 0; i < count; i++) {
                Attendee attendee = attendeeList.get(i);
                if (attendee == null) {
                    LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(evnt);
                    return 1;
                }
                addStrOrBlank(evnt, 2445, attendee.getName());
                addStrOrBlank(evnt, 2446, attendee.getNumber());
                addStrOrBlank(evnt, 2447,
                        attendee.getLeftNumber());
                addStrOrBlank(evnt, 2448,
                        attendee.getRightNumber());
                addStrOrBlank(evnt, 2449,
                        attendee.getSmsNumber());
                addStrOrBlank(evnt, 2452,
                        attendee.getAccountId());
                addStrOrBlank(evnt, 2450,
                        attendee.getEmail());
                SciXBuffer.XBufAddInt(evnt, 2451,
                        attendee.getRole());
            }
        }

        SciLog.logApi(MEETING_LOG, "MeetingManageApi modifyTemplate.");
        // The outcome arrives under command type 37 as EVENT_MEETING_MODIFY_TEMPLATE_RSP.
        int result = SciMeeting.modifyTemplate(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate : modifyTemplate failed.");
        }
        return result;
    }

    /**
     * display template method.
     *
     * @param tempId templateId
     * @return int: 0 indicate success, or an error code.
     */
    public static int displayTemplate(int tempId) {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi displayTemplate.");
        // The MeetingTemplate comes back through sciMeetingCbQueryTemplateDetailFinish under
        // PARAM_TEMPLATE_INFO.
        return SciMeeting.queryTemplateDetail(tempId);
    }

    /**
     * list template method.
     *
     * @return int: 0 indicate success, or an error code.
     */
    public static int listTemplate() {
        SciLog.logApi(MEETING_LOG, "MeetingManageApi listTemplate.");
        // The list comes back as EVENT_MEETING_LIST_TEMPLATE_RSP, with the entries under
        // PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST.
        return SciMeeting.queryTemplateList();
    }

    /**
     * ListAuthTerminal method.
     *
     * @param listAuthTerminalFilter the filter of the terminal list.
     * @return 0 indicate success, or an error code.
     */
    public static int listAuthTerminal(ListAuthTerminalFilter listAuthTerminalFilter) {
        if (listAuthTerminalFilter == null) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal listAuthTerminalFilter is null.");
            return 1;
        }
        // Only sorting and paging are sent. The page comes back through
        // sciMeetingCbQueryAuthTerminalListFinish.
        long evnt = SciXBuffer.XBufCreate("listAuthTerminal");
        if (0L == evnt) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal SciXBuffer.XBufCreate failed!");
            return 1;
        }
        SciXBuffer.XBufAddInt(evnt, 2469, listAuthTerminalFilter.getResultField());
        SciXBuffer.XBufAddBool(evnt, 2471, listAuthTerminalFilter.isAscend());
        SciXBuffer.XBufAddInt(evnt, 2467, listAuthTerminalFilter.getPageIndex());
        SciXBuffer.XBufAddInt(evnt, 2468, listAuthTerminalFilter.getPageSize());

        SciLog.logApi(MEETING_LOG, "MeetingManageApi listAuthTerminal.");
        int result = SciMeeting.queryAuthTerminalList(evnt);
        if (1 == result) {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal : queryAuthTerminalList failed.");
        }
        return result;
    }

    /** maps a management command type to the broadcast action of its result. */
    private static String getEventName(int opCmd) {
        // Any command type not listed is logged and yields null. Seven command types have actions
        // here; the schedule, display and list actions are not in this table because their
        // handlers set their actions directly.
        String eventName = null;
        switch (opCmd) {
            case 30:
                eventName = EVENT_MEETING_WEBLOGIN_RSP;
                break;
            case 67:
                eventName = EVENT_MEETING_MODIFY_USER_PASSWORD_RSP;
                break;
            case 33:
                eventName = EVENT_MEETING_REMOVE_MEETING_RSP;
                break;
            case 32:
                eventName = EVENT_MEETING_MODIFY_MEETING_RSP;
                break;
            case 36:
                eventName = EVENT_MEETING_CREATE_TEMPLATE_RSP;
                break;
            case 38:
                eventName = EVENT_MEETING_REMOVE_TEMPLATE_RSP;
                break;
            case 37:
                eventName = EVENT_MEETING_MODIFY_TEMPLATE_RSP;
                break;
            default:
                LogApi.e("MEETING_LOG", "MeetingManageApi getEventName: Unknow cmdType:" + opCmd);
                break;
        }

        return eventName;
    }

    /**
     * Writes value under key, or a single space when value is null or empty. For example, an
     * attendee without an e-mail still adds " " under key 2450. The schedule, template and
     * list-filter builders use this; modifyMeeting does not.
     */
    private static void addStrOrBlank(long evnt, int key, String value) {
        SciXBuffer.XBufAddStr(
                evnt, key, TextUtils.isEmpty(value) ? " " : value);
    }

}
