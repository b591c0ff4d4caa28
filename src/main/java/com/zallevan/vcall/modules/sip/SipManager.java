/*
 * A single shared manager that drives SIP login and logout from pushed server messages and starts
 * call handling once connected. gotStMsg parses a message into mLastStCtrlMsg and calls
 * startLogin, which either reuses a matching login, logs out first with loginAfterLogout set, or
 * logs in with up to three retries. The outcome arrives through receiveSipConnected and
 * receiveSipDisconnected. They use isWaitingLoginResult to tell a failed login from a finished
 * logout, and on success onLoginSuccess sends one of three server requests chosen by needAddCall.
 * It also arms a 60-second auto-answer window for incoming calls and opens the attend panel after
 * a connection, both using static or instance flags shared across calls.
 */
package com.zallevan.vcall.modules.sip;

import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.AddMultiCall;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.dto.send.SendCalledLoginSuccess;
import com.zallevan.vcall.modules.caas.dto.send.SubmitErrorSip;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.sip.dto.ConfirmSipLoginResultWithAuth;
import com.zallevan.vcall.modules.sip.dto.SendConfirmSipLogin;
import com.zallevan.vcall.modules.sip.dto.StCtrlMsg;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SipManager {

    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static SipManager mSipManager = null;

    private OnAutoAccept mOnAutoAccept;
    private OnLoginCallback mOnLoginCallback;

    /**
     * Both flags are consumed once: enterTempPanel is cleared when the next panel is opened, and a
     * false startPanelAfterConnect skips one panel launch and then resets itself to true.
     */
    private static boolean enterTempPanel = false;
    private static boolean startPanelAfterConnect = true;
    
    /**
     * Set when a different SIP number is already logged in, so that the next logout callback
     * starts the pending login.
     */
    private boolean loginAfterLogout = false;
    /**
     * Holds the credentials, session id and needAddCall value that every later login, request and
     * session check reads.
     */
    private StCtrlMsg mLastStCtrlMsg = null;
    private boolean hasRecRemove = false; // 登陆过程中是否接到登出指令
    /**
     * Counts down 3, 2, 1, 0 while retrying, and receiveSipConnected or the final failure sets it
     * back to -1.
     */
    private int isWaitingLoginResult = -1; // 剩余的登陆重试次数，-1表示未在等待登陆结果，用于区分登陆/登出回调。
    private Timer autoAnswerTimeoutTimer = null;
    private boolean autoAnswer = false; // 是否自动接听

    public interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFailed();
    }

    /**
     * 保存当前的sip相关信息
     */
    public void saveLastSipInfo(String sip, String sipPass, String sessionId, String needAddCall) {
        // Replaces the whole message, so fields not set here, such as aboutUser and hostId, are
        // left unset.
        mLastStCtrlMsg = new StCtrlMsg();
        mLastStCtrlMsg.setSip(sip);
        mLastStCtrlMsg.setSipPass(sipPass);
        mLastStCtrlMsg.setSessionId(sessionId);
        mLastStCtrlMsg.setNeedAddCall(needAddCall);
    }

    public static SipManager getInstance() {
        if (mSipManager == null) {
            mSipManager = new SipManager();
        }
        return mSipManager;
    }

    public StCtrlMsg getmLastStCtrlMsg() {
        return mLastStCtrlMsg;
    }

    /**
     * 当接收到ST信息之后，判断是否需要重新登陆。 若无需重新登陆，则直接添加。
     */
    public void gotStMsg(String stsession) {
        try {

            // A parse exception is caught below and drops the message; a null result is logged and
            // skipped.
            mLastStCtrlMsg = JSONUtils.fromJson(stsession, StCtrlMsg.class);
            sendLog("got st msg: " + describeStMsg(mLastStCtrlMsg));
            if (mLastStCtrlMsg != null) {
                // A needAddCall of "3" is ignored when aboutUser, passed through null2blank,
                // equals hostId; every other parsed message triggers a login.
                if ("3".equals(mLastStCtrlMsg.getNeedAddCall())
                        && StringUtil.null2blank(mLastStCtrlMsg.getAboutUser()).equals(mLastStCtrlMsg.getHostId())) {
                    // 主持人端不予处理
                    LogUtil.print("主持人收到错误的NEED_START_LOGIN_CALLED   ST消息，不处理");
                } else {
                    // 发送登录指令
                    startLogin(new OnLoginCallback() {

                        @Override
                        public void onLoginSuccess() {
                            SipManager.getInstance().onLoginSuccess();
                        }

                        @Override
                        public void onLoginFailed() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotRemoveMsg(String removestr) {
        try {
            CaasContralMsgMC msgMc = JSONUtils.fromJson(removestr, CaasContralMsgMC.class);
            sendLog("receive remove message: " + removestr);
            // Only a remove for the session of the last stored message is acted on; with no stored
            // message, the null session goes through null2blank before the comparison.
            if (!StringUtil.null2blank(getLastMeetingSession()).equals(msgMc.getOb().getSs())) {
                sendLog("not this session: " + getLastMeetingSession() + "//receive: " + msgMc.getOb().getSs());
            } else {
                if (currentIsLogined()) {
                    sendLog("current is logined, start logout");
                    // Already connected, so the remove is applied at once.
                    logoutSip();
                } else {
                    sendLog("current is not logined, save remove action");
                    // Remembered only while a login is awaited or a logout-then-login is pending;
                    // the plain assignment also clears an earlier flag when neither holds.
                    hasRecRemove = isWaitingLoginResult != -1 || loginAfterLogout;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe summary used only in log text.
     */
    private static String describeStMsg(StCtrlMsg msg) {
        if (msg == null) {
            return "null";
        }
        return "sip=" + msg.getSip() + ", sessionId=" + msg.getSessionId() + ", needAddCall="
                + msg.getNeedAddCall() + ", aboutUser=" + msg.getAboutUser() + ", hostId=" + msg.getHostId();
    }

    /**
     * Writes the same text to the console, to the SD log and to the server debug log.
     */
    private void sendLog(String msg) {
        LogUtil.print(msg);
        LogUtil.saveLogToSd(msg);
        new CaasHelper().sendLogDebug(msg);
    }

    /**
     * 开始登录操作
     */
    public void startLogin(OnLoginCallback onLoginCallback) {
        // Stored before any branch, so even the early returns below replace the previous callback.
        mOnLoginCallback = onLoginCallback;
        // 检查当前是否已经登陆
        if (currentIsLogined()) {
            sendLog("current device had logined");
            // 已经登陆，则检查是否正在通讯中
            if (sipIsInCall()) {
                LogUtil.print("current device is in call");
                LogUtil.saveLogToSd("current device is in call");
                new CaasHelper().sendLogDebug("current device is in call");
                return;
            }
            // 检查当前是否为相同的sip号码
            if (thisSipHasLogined(mLastStCtrlMsg.getSip())) {
                LogUtil.print("the sip had logined" + mLastStCtrlMsg.getSip());
                new CaasHelper().sendLogDebug("current device had logined same sip number");
                onLoginCallback.onLoginSuccess();
                return;
            }
            // 不相同，则登出，并在登出结果回调里，重新登录
            loginAfterLogout = true;
            // The login continues in receiveSipDisconnected once the logout is reported.
            logoutSip();
            return;
        }
        // Three retries after the first attempt allow four login calls in all before the number is
        // reported.
        isWaitingLoginResult = 3;// 最多重试三次
        login();
    }

    /**
     * 进行登录
     */
    private void login() {
        // The outcome is not returned here; it arrives when receiveSipConnected or
        // receiveSipDisconnected is called.
        UserInfo userInfo = new UserInfo();
        userInfo.username = mLastStCtrlMsg.getSip();
        userInfo.password = mLastStCtrlMsg.getSipPass();
        userInfo.countryCode = "86";
        LogUtil.print("login by: " + userInfo.username + "/" + mLastStCtrlMsg.getSessionId());
        LogUtil.saveLogToSd("login by: " + userInfo.username + "/"
                + mLastStCtrlMsg.getSessionId());
        new CaasHelper().sendLogDebug("login by: " + userInfo.username + "/"
                + mLastStCtrlMsg.getSessionId());
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = true;
        loginCfg.isRememberPassword = false;
        LoginApi.login(userInfo, loginCfg);
    }

    /**
     * sip正在通讯中？
     */
    private boolean sipIsInCall() {
        boolean result = true;
        // Any foreground call session counts as being in a call, whatever its state.
        CallSession callSession = CallApi.getForegroudCallSession();
        if (callSession == null) {
            result = false;
            LogUtil.print("通过callSession检查是否在通话中：不在通话中");
        } else {
            LogUtil.print("通过callSession检查是否在通话中：正在通话中");
        }
        return result;
    }

    /**
     * 检查当前是否为本sip号
     */
    private boolean thisSipHasLogined(String sip) {
        LogUtil.print("对比两个sip号码：新sip：" + sip);
        LogUtil.print("对比两个sip号码：已登陆sip：" + LoginApi.getLastUserName());
        // Containment is checked both ways, so a bare number matches a longer form that includes
        // it, such as "1001" against "sip:1001@host".
        return StringUtil.null2blank(sip).contains(LoginApi.getLastUserName())
                || StringUtil.null2blank(LoginApi.getLastUserName()).contains(sip);
    }

    /**
     * 是否登陆？
     */
    private boolean currentIsLogined() {
        return LoginApi.isImsConnected();
    }

    public void onLoginSuccess() {
        // "0", null or an unlisted value sends nothing; "2", "1" and "3" each send a different
        // request.
        if (!"0".equals(mLastStCtrlMsg.getNeedAddCall())) {
            if ("2".equals(mLastStCtrlMsg.getNeedAddCall())) {
                sendStartSipCall();
            } else if ("1".equals(mLastStCtrlMsg.getNeedAddCall())) {
                enterMeetingLastMeeting();
            } else if ("3".equals(mLastStCtrlMsg.getNeedAddCall())) {
                sendCalledLoginSuccess();
            }
        }
    }

    private void sendCalledLoginSuccess() {
        LogUtil.saveLogToSd("start sendCalledLoginSuccess:" + mLastStCtrlMsg.getSessionId());
        new CaasHelper().sendLogDebug("start sendCalledLoginSuccess:" + mLastStCtrlMsg.getSessionId());
        String ids = getInstance().mLastStCtrlMsg.getSessionId();
        SendCalledLoginSuccess send = new SendCalledLoginSuccess();
        send.setSession(ids);
        new CaasHelper().sendCalledLoginSuccess(send, new GotResultCallback<BaseResultWithAuth>() {

            @Override
            public void onSuccess(BaseResultWithAuth result) {
                LogUtil.print("send sendCalledLoginSuccess success");
                new CaasHelper().sendLogDebug("send sendCalledLoginSuccess success");
            }

            @Override
            public void onFailed(Exception e, String msg) {
                LogUtil.print("send sendCalledLoginSuccess failed:" + msg);
                new CaasHelper().sendLogDebug("send sendCalledLoginSuccess failed:" + msg);
            }
        });
    }

    /**
     * 加入上次会议
     */
    private void enterMeetingLastMeeting() {
        LogUtil.saveLogToSd("start addSipCall" + mLastStCtrlMsg.getSessionId() + "/" + mLastStCtrlMsg.getSip());
        new CaasHelper().sendLogDebug("start addSipCall" + mLastStCtrlMsg.getSessionId() + "/" + mLastStCtrlMsg.getSip());
        String ids = getInstance().mLastStCtrlMsg.getSessionId();
        LogUtil.print("add meeting by sip with sessionId:" + ids);
        // Without a cached own contact no request is sent and SIP stays logged in.
        MyContacts me = ContactsCache.getInstance().getMe();
        AddMultiCall addMultiCall = new AddMultiCall();
        if (me != null) {
            addMultiCall.setCalled(me.getId());
            addMultiCall.setNumTypes("3");
            addMultiCall.setSession(ids);

            new CaasHelper().enterMeeting(addMultiCall, new GotResultCallback<BaseResultWithAuth>() {

                @Override
                public void onSuccess(BaseResultWithAuth result) {
                    LogUtil.print(R.string.enter_meeting_by_terminal_success);
                    new CaasHelper().sendLogDebug("addSipCall success" + mLastStCtrlMsg.getSessionId() + "/"
                            + mLastStCtrlMsg.getSip());
                }

                @Override
                public void onFailed(Exception e, String msg) {
                    Util.sendToast(msg);
                    // 如果添加失败，则直接登出
                    SipManager.logoutSip();
                    new CaasHelper().sendLogDebug("addSipCall failed" + mLastStCtrlMsg.getSessionId() + "/"
                            + mLastStCtrlMsg.getSip() + "/" + msg);
                }
            });
        }
    }

    private void sendStartSipCall() {
        LogUtil.saveLogToSd("sendStartSipCall" + mLastStCtrlMsg.getSip());
        new CaasHelper().sendLogDebug("sendStartSipCall" + mLastStCtrlMsg.getSip());
        SendConfirmSipLogin sendConfirmSipLogin = new SendConfirmSipLogin();
        sendConfirmSipLogin.setSip(mLastStCtrlMsg.getSip());
        new CaasHelper().sendSipConfirm(sendConfirmSipLogin, new GotResultCallback<ConfirmSipLoginResultWithAuth>() {

            @Override
            public void onSuccess(ConfirmSipLoginResultWithAuth result) {
                // A reply without a result object counts as a failure and logs SIP out.
                if (result == null || result.getData() == null || result.getData().getResObj() == null) {
                    LogUtil.print("确认sip登录，无法获取会议信息");
                    // 发送失败，结束
                    logoutSip();
                    new CaasHelper().sendLogDebug("sendStartSipCall failed" + mLastStCtrlMsg.getSip());
                } else {
                    // 发送成功，记录sessionId完成
                    mLastStCtrlMsg.setSessionId(result.getData().getResObj().getSessionId());
                    LogUtil.print("确认sip登录成功，成功");
                    new CaasHelper().sendLogDebug("sendStartSipCall success" + mLastStCtrlMsg.getSip());
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                // 无法确认，登出sip
                logoutSip();
            }
        });
    }

    /**
     * sip登陆后有结果需要通知时，调用此方法。
     */
    public void receiveSipConnected() {
        // Cleared first, so any later disconnect is treated as a logout rather than a failed
        // login.
        isWaitingLoginResult = -1;
        // A remove received during login wins: SIP logs out and the login callback is not invoked.
        if (hasRecRemove) {
            sendLog("remove status at logining is valid, start logout");
            logoutSip();
            hasRecRemove = false;
        } else if (mOnLoginCallback != null) {
            mOnLoginCallback.onLoginSuccess();
        }
    }

    /**
     * 
     * @param status 当前sip的状态
     */
    public void receiveSipDisconnected(String status, int disconnectReason) {
        LogUtil.print("disconnect reason: " + disconnectReason);
        // -1 means no login is awaited, so this disconnect is the result of a logout.
        if (isWaitingLoginResult == -1) {
            sendLog("log out success");
            if (loginAfterLogout) {
                loginAfterLogout = false;
                // The follow-up login gets the same three retries as a fresh startLogin.
                isWaitingLoginResult = 3;
                login();
            }
        } else {
            loginFailed(status, disconnectReason);
        }
    }

    /**
     * 登陆失败时，重复登陆3次，上传异常坐席
     */
    public void loginFailed(String status, int disconnectReason) {
        // With 3 left the log says "times: 1" and the count drops to 2; after the attempt made at
        // 0 fails, the count resets to -1 and the number is uploaded.
        if (isWaitingLoginResult > 0) {
            sendLog("login failed, times: " + (4 - isWaitingLoginResult));
            isWaitingLoginResult--;
            login();
        } else {
            sendLog("login failed 3 times, upload error sip number");
            isWaitingLoginResult = -1;
            uploadErrorSipNumber(status, disconnectReason);
        }
    }

    /**
     * 上传异常坐席
     */
    private void uploadErrorSipNumber(String status, int disconnectReason) {
        SubmitErrorSip submitErrorSip = new SubmitErrorSip();
        submitErrorSip.setSip(getmLastStCtrlMsg().getSip());
        // The description holds the last status text and the numeric disconnect reason, for
        // example "Last status is: X. Reason is: 5".
        submitErrorSip.setDes("Last status is: " + status + ". Reason is: " + disconnectReason);
        new CaasHelper().sendErrorSip(submitErrorSip, new GotResultCallback<BaseResultWithAuth>() {

            @Override
            public void onSuccess(BaseResultWithAuth result) {
                LogUtil.print("upload error sip number success");
            }

            @Override
            public void onFailed(Exception e, String msg) {
                LogUtil.print("upload error sip number failed");
            }
        });
    }

    /**
     * 获取最后一次记录的会议ID
     */
    public static String getLastMeetingSession() {
        // Null until a message has been stored.
        return getInstance().mLastStCtrlMsg != null ? getInstance().mLastStCtrlMsg.getSessionId() : null;
    }

    public interface OnAutoAccept {
        /** 获取通话成功 */
        void onAccept();
        /** 60s未获取到通话，超时 */
        void onTimeOut();
    }

    /**
     * 准备自动接听
     * 
     * @param onAutoAccept 接听回调
     */
    public void prepareAutoAnswer(OnAutoAccept onAutoAccept) {
        // A new call cancels any running timer, so only the latest window and callback count.
        this.mOnAutoAccept = onAutoAccept;
        autoAnswer = true;
        if (autoAnswerTimeoutTimer != null) {
            autoAnswerTimeoutTimer.cancel();
        }
        autoAnswerTimeoutTimer = new Timer();
        autoAnswerTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The flag is cleared on the timer thread, and the timeout callback is handed to
                // BaseApp.doInMain.
                autoAnswer = false;
                BaseApp.doInMain(new Runnable() {

                    @Override
                    public void run() {
                        if (mOnAutoAccept != null) {
                            mOnAutoAccept.onTimeOut();
                        }
                    }
                });
            }
        }, 60 * 1000);
    }

    /**
     * 开始接听
     */
    public void startCallEnter(Context cxt, CallSession callSession) {
        // Only the first invitation inside the window is auto-accepted, because the flag is
        // cleared before accepting and the timer is cancelled so onTimeOut does not follow.
        if (autoAnswer) {
            LogUtil.print("receive call invitation， autoAnswer");
            LogUtil.saveLogToSd("receive call invitation， autoAnswer");
            new CaasHelper().sendLogDebug("receive call invitation， autoAnswer");
            if (autoAnswerTimeoutTimer != null) {
                autoAnswerTimeoutTimer.cancel();
            }
            autoAnswer = false;
            // Accepts with the session's own type, so a voice invitation is answered as voice and
            // a video one as video.
            callSession.accept(callSession.getType());
            if (mOnAutoAccept != null) {
                mOnAutoAccept.onAccept();
            }
        } else {
            LogUtil.print("receive call invitation， open callEnter activity");
            LogUtil.saveLogToSd("receive call invitation， open callEnter activity");
            new CaasHelper().sendLogDebug("receive call invitation， open callEnter activity");

            Intent newIntent = new Intent(cxt, CallEnterActivity.class);
            newIntent.putExtra("sessionId", callSession.getSessionId());
            // FLAG_ACTIVITY_NEW_TASK is required when cxt is not an Activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(newIntent);
        }
    }

    public static void logoutSip() {
        LogUtil.saveLogToSd("start to log out");
        new CaasHelper().sendLogDebug("start to log out");
        // Any foreground call is ended before logout, and failures in either step are only
        // printed.
        CallSession callSession = CallApi.getForegroudCallSession();
        if (callSession != null) {
            try {
                callSession.terminate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The logout is handed to BaseApp.doInMain rather than run on the caller's thread.
        BaseApp.doInMain(new Runnable() {

            @Override
            public void run() {
                try {
                    LoginApi.logout();
                    LogUtil.print("logout sip");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setUseTempPanel() {
        enterTempPanel = true;
    }

    public static void setStartPanelAfterConnect(boolean b) {
        startPanelAfterConnect = b;
    }

    public static void startAttendPanel(final CallSession callSession) {
        // The skip applies to one connection only, and the flag is restored for the next.
        if (!startPanelAfterConnect) {
            // 本次连接不启动面板，只跳过一次
            startPanelAfterConnect = true;
        } else {
            GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
            getCaasHistoryInfo.setSession(SipManager.getLastMeetingSession());
            new CaasHelper().getCallStatus(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {

                @Override
                public void onSuccess(CaasRecordStatusResult result) {
                    // A status reply without a result object, or a failed request, logs SIP out
                    // instead of opening a panel.
                    if (result.getData() == null || result.getData().getResObj() == null) {
                        SipManager.logoutSip();
                        return;
                    }
                    String action = null;
                    // The temp-user action is attached once and then cleared.
                    if (enterTempPanel) {
                        enterTempPanel = false;
                        action = BaseSipCallPanelActivity.ACTION_USING_TEMP_USER;
                    }
                    // Type 0 opens the audio attend panel and any other type opens the video
                    // panel, both on the current top activity.
                    if (callSession.getType() == 0) {
                        AttendPanelActivity.start(BaseActivity.getTopActivity(), result.getData().getResObj(),
                                callSession, action);
                    } else {
                        AttendVideoPanelActivity.start(BaseActivity.getTopActivity(), result.getData().getResObj(),
                                callSession, action);
                    }
                }

                @Override
                public void onFailed(Exception e, String msg) {
                    Util.sendToast(msg);
                    SipManager.logoutSip();
                }
            });
        }
    }
}
