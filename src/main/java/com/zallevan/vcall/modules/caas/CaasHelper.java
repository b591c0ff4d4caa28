/*
 * Wraps the requests this app makes to the CAAS server and converts call-history records into
 * contact lists. Each instance method joins ServerConfigCache.getCaasServerUrl() with a fixed path
 * and hands the request object and callback to ProtocolService.get or post. The class has no
 * fields, so a fresh instance behaves like any other; the static status helpers rely on this and
 * create one per call. The log methods all funnel into sendLog and then saveCassLog.
 * getContactsListByHistoryRecord first builds the callee list with
 * getContactsListByHistoryRecordWithoutHost, then inserts the caller at the front; both copy
 * entries from ContactDataUpdate.ContactsListCache before editing them.
 */
package com.zallevan.vcall.modules.caas;

import android.app.Activity;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordResult;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.AddMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.CaasFeedbackSend;
import com.zallevan.vcall.modules.caas.dto.send.DirectCalledStatus;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistory;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.dto.send.RemoveMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.SaveCassLog;
import com.zallevan.vcall.modules.caas.dto.send.SendCalledLoginSuccess;
import com.zallevan.vcall.modules.caas.dto.send.SendTtsNotice;
import com.zallevan.vcall.modules.caas.dto.send.SendVoiceNotice;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.StopMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.SubmitErrorSip;
import com.zallevan.vcall.modules.caas.dto.send.UploadRecordFile;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;
import com.zallevan.vcall.modules.meeting.dto.result.GetShownTemplateResult;
import com.zallevan.vcall.modules.meeting.dto.send.ChangeChair;
import com.zallevan.vcall.modules.meeting.dto.send.ChangeVideoTemplate;
import com.zallevan.vcall.modules.meeting.dto.send.GetShownTemplate;
import com.zallevan.vcall.modules.meeting.dto.send.RemoveMeeting;
import com.zallevan.vcall.modules.meeting.dto.send.SendMuteAll;
import com.zallevan.vcall.modules.meeting.dto.send.SendMuteOne;
import com.zallevan.vcall.modules.meeting.dto.send.SendVoiceRecord;
import com.zallevan.vcall.modules.meeting.dto.send.SetMeetingLock;
import com.zallevan.vcall.modules.meeting.external.GetTempUserDto;
import com.zallevan.vcall.modules.meeting.external.GetTempUserResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.ConfirmSipLoginResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.GetSipNumberResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.SendConfirmSipLogin;
import com.zallevan.vcall.modules.sip.dto.SendGetSipNumber;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base URL is read from ServerConfigCache on every call rather than stored, so a changed
 * server address takes effect on the next request.
 */
public class CaasHelper {

    /**
     * 直呼
     *
     * @param activity
     * @param id
     * @param number
     * @param callback
     */
    public void callPersonalOrNumber(Activity activity, String id, String number,
                                     GotResultCallback<CaasRecordStatusResult> callback) {
        // Builds a one-callee StartMultiCall: the current user is the caller, and the given id and
        // number are the single callee. The request then goes through startCall, so it is POSTed
        // and the callback receives a CaasRecordStatusResult.
        StartMultiCall s = new StartMultiCall();
        // The call name comes from MeetingSubjectUtil at the moment of the call, not from any
        // argument.
        s.setCallName(MeetingSubjectUtil.getCallName());
        // 主叫
        s.setCaller(Parmater.getCurrUserId());
        s.setCallerNumType("1");
        // 被叫
        s.setCallType(0);
        // 聚联id
        s.setCalled(id);
        s.setNumTypes("1");
        // 指定的电话号码
        s.setNumCalled(number);
        // The numeric and string codes set here ("1", 0, 1) are sent exactly as written; this
        // method has no parameter that changes them.
        s.setDisplayNbrMode(1);
        startCall(s, callback);
    }

    /**
     * 获取历史记录列表
     *
     * @param c
     * @param callback
     */
    public void getHistory(GetCaasHistory c,
                           GotResultCallback<CaasRecordResult> callback) {
        // GET request; the fields of c are passed to ProtocolService as the request data, and the
        // callback receives a CaasRecordResult list result.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/history", c,
                callback);
    }

    /**
     * 获取某会话id的历史记录的详情
     *
     * @param callback
     */
    public void getHistoryInfo(
            GetCaasHistoryInfo c,
            GotResultCallback<CaasRecordStatusResult> callback) {
        // getHistoryInfo and getCallStatus take the same request type and return the same result
        // type, so only the path tells them apart; swapping the paths would still compile.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/historyInfo", c,
                callback);
    }

    /**
     * 获取详细的呼叫状态
     *
     * @param callback
     */
    public void getCallStatus(
            GetCaasHistoryInfo c,
            GotResultCallback<CaasRecordStatusResult> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/callstate", c,
                callback);
    }

    /**
     * 发送会议评分
     */
    public void sendFeedBack(CaasFeedbackSend send,
                             GotResultCallback<BaseResultWithAuth> callback) {
        // Rating is sent with POST, unlike most query-style calls in this class, which use GET.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/scoreCall",
                send, callback);
    }

    /**
     * 使用net调用caas服务器，发起一个多方呼叫
     *
     * @param s
     * @param callback
     */
    public void startCall(StartMultiCall s, GotResultCallback<CaasRecordStatusResult> callback) {
        // The shared entry point for starting a call; callPersonalOrNumber ends here too.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/startCall", s, callback);
    }

    /**
     * 使用net调用caas服务器，添加参与者
     *
     * @param addMultiCall
     * @param callback
     */
    public void add(AddMultiCall addMultiCall,
                    GotResultCallback<BaseResultWithAuth> callback) {
        // add POSTs to addCall, while enterMeeting below sends the same AddMultiCall type with GET
        // to addSipCall; a caller must pick the method that matches the kind of participant.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/addCall", addMultiCall, callback);
    }

    /**
     * 使用net调用caas服务器，添加sip入会
     *
     * @param addMultiCall
     * @param callback
     */
    public void enterMeeting(AddMultiCall addMultiCall,
                    GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/addSipCall", addMultiCall, callback);
    }

    /**
     * 调用net，从当前会议中移除一个呼叫
     *
     * @param removeMultiCall
     * @param callback
     */
    public void remove(RemoveMultiCall removeMultiCall,
                       GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService
                .get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/removeCall", removeMultiCall,
                        callback);
    }

    /**
     * 调用net，停止多方呼叫，即结束会议
     *
     * @param stopMultiCall
     * @param callback
     */
    public void stop(StopMultiCall stopMultiCall,
                     GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/stopCall", stopMultiCall,
                callback);
    }

    /**
     * 语音通知
     *
     * @param voiceNotice
     * @param callback
     */
    public void sendNotice(SendVoiceNotice voiceNotice,
                           GotResultCallback<CaasRecordStatusResult> callback) {
        // The token is appended to the URL as a query parameter, read from Parmater at call time,
        // so it has to be set before this runs; sendTtsNotice below sends no token in its URL.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/sendNotice?token="
                + Parmater.getToken(), voiceNotice, callback);
    }

    /**
     * 文字转语音
     *
     * @param voiceNotice
     * @param callback
     */
    public void sendTtsNotice(SendTtsNotice voiceNotice, GotResultCallback<CaasRecordStatusResult> callback) {
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/sendTtsNotice",
                voiceNotice, callback);
    }

    /**
     * 静音
     *
     * @param muteAll
     * @param callback
     */
    public void muteAll(SendMuteAll muteAll, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/setBoardroomSilenceState", muteAll,
                callback);
    }

    /**
     * 录音
     *
     * @param recordType
     * @param callback
     */
    public void voiceRecord(SendVoiceRecord recordType, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/recordConference", recordType,
                callback);
    }

    /**
     * 静音某一个呼叫
     *
     * @param muteOne
     * @param callback
     */
    public void setOneMute(SendMuteOne muteOne, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/silenceCall", muteOne,
                callback);
    }

    /**
     * 获取当前的所有记录
     *
     * @param callback
     */
    public void getActiveMeeting(GotResultCallback<CaasRecordResult> callback) {
        // No request object is passed, so the request carries no parameters beyond the URL.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/currentConference", null,
                callback);
    }
    /*-------------------------------定时会议------------------------------------*/
    /** 保存 定时会议 */
    public void modifyMeeting(StartMultiCall model,
                              GotResultCallback<CaasRecordStatusResult> callback) {
        // Saving a scheduled meeting reuses StartMultiCall as the body, the same type that starts
        // an immediate call.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/modifyScheduleConference",
                model, callback);
    }

    /** 删除预约会议 */
    public void removeMeeting(RemoveMeeting removeMeeting,
                              GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(
                ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/removeScheduleConference",
                removeMeeting, callback);
    }

    /** SIP号码获取 */
    public void getSipNumber(SendGetSipNumber sipNumber,
                             GotResultCallback<GetSipNumberResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl()
                + "/caashelper/caasAbility/getSipByUserId", sipNumber, callback);
    }

    /** SIP地址登录确认 **/
    public void sendSipConfirm(SendConfirmSipLogin sendConfirmSipLogin,
                               GotResultCallback<ConfirmSipLoginResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl()
                + "/caashelper/caasAbility/startSipCall", sendConfirmSipLogin, callback);
    }

    /** 保存日志 */
    public void saveCassLog(SaveCassLog caassLog,
                            GotResultCallback<BaseResultWithAuth> callback) {
        // This path sits outside the /caashelper/caasAbility prefix that most other calls use;
        // every sendLog variant ends up here.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/applog/android", caassLog,
                callback);
    }

    /** 会议占位界面切换 */
    public void changeVideoTemplate(ChangeVideoTemplate changeVideoTemplate, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/switchConferenceMode", changeVideoTemplate, callback);
    }

    /** 会议占位界面模板查询 */
    public void getShownTemplate(GetShownTemplate shownTemplate, GotResultCallback<GetShownTemplateResult> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/getConferenceMode", shownTemplate, callback);
    }

    /** 外部人员组装返回 */
    public void getExternalTempUser(GetTempUserDto getTempUserDto, GotResultCallback<GetTempUserResultWithAuth> callback ) {
        // Also outside the caasAbility prefix: the temporary external user comes from the /init
        // path.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/init/getTokenForTemp", getTempUserDto, callback);
    }

    /** 设置会议是否锁定 */
    public void setMeetingLock(SetMeetingLock lockModel, GotResultCallback<BaseResultWithAuth> callback ) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/lockConference", lockModel, callback);
    }

    /** 更改会议主持人 */
    public void changeChair(ChangeChair changeChair, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/changeChair", changeChair, callback);
    }

    /** SIP会议发起，获取主叫sip账号 */
    public void getSipNumberForCall(StartMultiCall s, GotResultCallback<CaasRecordStatusResult> callback) {
        // Same startCall path as startCall, with the same request and result types, but sent with
        // GET instead of POST.
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/startCall", s, callback);
    }

    /** SIP直接呼叫，被叫端sip账号注册成功提示主叫发起呼叫 */
    public void sendCalledLoginSuccess(SendCalledLoginSuccess calledLoginSuccess, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/calledSipLoginSuccess", calledLoginSuccess, callback);
    }

    /** SIP 直接呼叫，通过 state 通知主叫开始呼叫被叫 */
    public void sendDirectCalledStatus(DirectCalledStatus s, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/directCallState", s, callback);
    }

    /** 直呼被叫telpool成功 */
    public static void sendDirectCalledStatusSuccess(String session) {
        // The static status helpers build a DirectCalledStatus for one session and send it with a
        // null callback, so the server's answer is never seen by the caller. The state codes are 1
        // for success here, -1 for failure and 0 for finish, as their own comments say.
        DirectCalledStatus s = new DirectCalledStatus();
        s.setSession(session);
        s.setState(1);
        // A new CaasHelper is created only because sendDirectCalledStatus is an instance method.
        new CaasHelper().sendDirectCalledStatus(s, null);
    }

    /** 直呼被叫telpool失败 */
    public static void sendDirectCalledStatusFailed(String session) {
        DirectCalledStatus s = new DirectCalledStatus();
        s.setSession(session);
        s.setState(-1);
        new CaasHelper().sendDirectCalledStatus(s, null);
    }

    /** 直呼被叫telpool结束 */
    public static void sendDirectCalledStatusFinish(String session) {
        DirectCalledStatus s = new DirectCalledStatus();
        s.setSession(session);
        s.setState(0);
        new CaasHelper().sendDirectCalledStatus(s, null);
    }

    /** 发送心跳 */
    public static void sendHeartbeat(String session) {
        // The heartbeat uses state 0 like sendDirectCalledStatusFinish, but goes to
        // directCallHeartbeat and calls ProtocolService directly rather than through
        // sendDirectCalledStatus.
        DirectCalledStatus directCalledStatus = new DirectCalledStatus();
        directCalledStatus.setSession(session);
        directCalledStatus.setState(0);
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/directCallHeartbeat", directCalledStatus, null);
    }

    /**
     * 上传日志
     *
     * @param content
     * @param level
     */
    public void sendLog(String content, final String level) {
        // Sends a log entry whose type is the level string; the caller gets no result back,
        // because the callback only prints.
        SaveCassLog caassLog = new SaveCassLog();
        caassLog.setContent(content);
        caassLog.setType(level);
        saveCassLog(caassLog, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                LogUtil.print("send log success");
            }

            @Override
            public void onFailed(Exception ex, String failedMessage) {
                // On failure only the message is printed; the exception object is dropped.
                LogUtil.print(failedMessage);
            }
        });
    }

    /**
     * 上传日志-debug
     *
     * @param content
     */
    public void sendLogDebug(String content) {
        // The level strings "debug", "info" and "error" used by these wrappers are what the server
        // receives as the log type.
        sendLog(content, "debug");
    }

    /**
     * 上传日志-info
     *
     * @param content
     */
    public void sendLogInfo(String content) {
        sendLog(content, "info");
    }

    /**
     * 上传日志-error
     *
     * @param content
     */
    public void sendLogError(String content) {
        sendLog(content, "error");
    }

    /** 上传录制音频 */
    public void uploadRecordFile(UploadRecordFile recordFile, GotResultCallback<BaseResultWithAuth> callback) {
        // Like sendNotice, the upload puts the current token in the query string and POSTs the
        // record file as the body.
        ProtocolService.post(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/uploadDirecrtCallRecordFile?token=" + Parmater.getToken(), recordFile, callback);
    }

    /** APP收到SIP呼叫失败或用户拒绝，处理被叫telPool发出的电话 */
    public void sendErrorSip(SubmitErrorSip sipIsError, GotResultCallback<BaseResultWithAuth> callback) {
        ProtocolService.get(ServerConfigCache.getCaasServerUrl() + "/caashelper/caasAbility/sipIsError", sipIsError, callback);
    }

    /**
     * 将CaasHistoryRecord转换成MyContactsList
     *
     * @param record
     * @return
     */
    public static List<MyContacts> getContactsListByHistoryRecord(CaasHistoryRecord record) {
        // The callee list comes first; the caller is then added at index 0 only when that list is
        // not null.
        List<MyContacts> contactsList = getContactsListByHistoryRecordWithoutHost(record);
        if (contactsList == null) {
            contactsList = null;
        } else {
            // A cached contact is cloned, as on the callee path, so setSelectType below does not
            // change the shared cache entry.
            MyContacts otherContacts = ContactDataUpdate.ContactsListCache.findContacts(record.getCaller());
            // When the caller is not in the cache, a LocalContacts is built from the record's
            // caller id, number and name, with adType set to false.
            if (otherContacts == null) {
                otherContacts = new LocalContacts();
                otherContacts.setAdType(false);
                otherContacts.setId(record.getCaller());
                otherContacts.setMobileNumber(record.getCallerNumber());
                otherContacts.setName(record.getCallerName());
            } else {
                try {
                    // If clone throws, the catch leaves otherContacts pointing at the cached
                    // object, and setSelectType below then changes the cache entry itself.
                    otherContacts = (MyContacts) otherContacts.clone();
                } catch (CloneNotSupportedException e) {
                }
            }
            // Defaults to 1 when callerNumType is not an integer; Integer.parseInt throws
            // NumberFormatException for null too, so null also leaves 1, while "2" gives 2.
            int selectType = 1;
            try {
                selectType = Integer.parseInt(record.getCallerNumType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            otherContacts.setSelectType(selectType);
            // Insertion at index 0 puts the caller first: called "a,b" gives [caller, a, b].
            contactsList.add(0, otherContacts);
        }
        return contactsList;
    }

    /**
     * 将CaasHistoryRecord转换成MyContactsList——被叫，不含主叫（相关联系人查找失败时，进行联系人转换）
     *
     * @param record
     * @return
     */

    public static List<MyContacts> getContactsListByHistoryRecordWithoutHost(CaasHistoryRecord record) {
        // The method returns early with an empty list, not null, when the record is null or its
        // called field is blank.
        List<MyContacts> contactsList = new ArrayList<>();

        if (record == null)
            return contactsList;

        if (StringUtil.isBlank(record.getCalled()))
            return contactsList;

        String others = record.getCalled();
        if (StringUtil.isBlank(others)) {
            contactsList = null;
        } else {
            // The called field is a comma-separated list, wrapped in an ArrayList. For example
            // "u1,u2" gives two ids. String.split drops trailing empty entries, so "u1,u2," also
            // gives two, while "u1,,u2" keeps an empty middle id.
            List<String> otherPeopleIds = new ArrayList<String>(Arrays.asList(others.split(",")));

            record.getCalledNumTypes();
            // Number types and names are matched to the ids by position, so index i in each list
            // refers to the same callee.
            List<Integer> otherNumTypes = record.getCalledNumTypeArray();
            List<String> otherNames = record.getCalledNameArray();

            for (int i = 0; i < otherPeopleIds.size(); i++) {
                // 跳过与主叫相同的被叫
                if (StringUtil.null2blank(record.getCaller()).equals(otherPeopleIds.get(i))) {
                    // The Integer is turned into text so it can be compared with callerNumType,
                    // which is a string. If the types list is shorter than the ids, no skip
                    // happens.
                    if (otherNumTypes.size() > i && ("" + String.valueOf(otherNumTypes.get(i))).equals(record.getCallerNumType())) {
                        continue;
                    }
                }

                // Cached contacts are cloned for the same reason as on the caller path. If clone
                // throws, the cached object is used and modified directly.
                MyContacts cons = ContactDataUpdate.ContactsListCache.findContacts(otherPeopleIds.get(i));
                if (cons != null) {
                    try {
                        cons = (MyContacts) cons.clone();
                    } catch (CloneNotSupportedException e) {
                    }
                }

                // Without a cache hit, the id string is used both as the contact id and as its
                // mobile number, and a name is set only if the names list reaches index i.
                if (cons == null) {
                    cons = new LocalContacts();
                    cons.setAdType(false);
                    cons.setId(otherPeopleIds.get(i));
                    if (otherNames != null && otherNames.size() > i) {
                        cons.setName(otherNames.get(i));
                    }
                    cons.setMobileNumber(otherPeopleIds.get(i));
                }

                // Falls back to 1 when the types list is null or has no entry at index i.
                int selectType = 1;

                if (otherNumTypes != null && otherNumTypes.size() > i) {
                    selectType = otherNumTypes.get(i);
                }
                cons.setSelectType(selectType);

                // The output keeps the order of the called field, minus any skipped entries.
                contactsList.add(cons);
            }
        }
        return contactsList;
    }



    /**
     * 根据ID找到选择的电话类型
     *
     * @param record
     * @param id
     * @return
     */
    private static int findSelectNumTypeInStatus(CaasHistoryRecord record, String id) {
        // Returns 1 for a blank id. Otherwise it returns the parsed callee number type of the
        // first matching CaasCallerStatus, and 0 when nothing matches or anything throws, such as
        // a null status list or a non-numeric type. Example: statuses [{callee "u2", type "3"}]
        // with id "u2" gives 3, with id "u9" gives 0, and with id "" gives 1.
        int re = 1;
        if (StringUtil.isBlank(id))
            return re;

        try {
            for (CaasCallerStatus c : record.getCallerStatus()) {
                if (id.equals(c.getCallee())) {
                    // Returns on the first match, so if the same callee appears twice, later
                    // entries are ignored.
                    return Integer.parseInt(c.getCalleeNbrType());
                }
            }
        } catch (Exception ex) {
            return 0;
        }
        return 0;
    }

}
