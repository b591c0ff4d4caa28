/*
 * Sets up the conference media SDK, logs in to it, joins a conference call, and drives video,
 * camera, mute and assistant-stream actions for that call. Calls that need an answer from the
 * server (loginSdk, callMeida, and startVideoConnect with false) reset the shared mLock, start the
 * SDK action and block on it. Broadcast receivers registered at login turn SDK status intents into
 * notifyLock results. The blocking callers and the receivers share mCallSession, mLogined,
 * isInConf, isJoinConf, isVideoToAudio and isSelected, and these flags decide how each incoming
 * event is read. The expected order is initializeSdk, then configMedia, loginSdk, callMeida,
 * in-call operations, and finally logout to end the call and drop the receivers.
 */
package com.huawei.cocomobile.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Configuration;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.utils.AssistantAndDTShareUtils;
import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.HardwareUtils;
import com.huawei.cocomobile.utils.Lock;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.NetworkUtils;
import com.huawei.rcs.call.AudioQosInfo;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.MeetingApi;
import com.huawei.rcs.call.VideoQosInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaController {
    private static final String TAG = "MediaController";
    /**
     * This 20-second limit applies to the join wait and the video-removal wait; login uses its own
     * 30-second limit.
     */
    private static final long TIMEOUT = 20000L;
    /**
     * The value is compared with the mobile subtype reported by NetworkUtils; Android's
     * TelephonyManager also uses 13 for LTE.
     */
    private static final int NETWORK_TYPE_LTE = 13;

    /**
     * Lazily created shared instance. Only the Config passed on the very first getInstance call is
     * stored; arguments to later calls are ignored.
     */
    private static MediaController controller = null;

    /**
     * One lock serves the login, join and video-downgrade waits. Each blocking call resets it
     * before starting its SDK action, and the broadcast handlers post the outcome with notifyLock.
     */
    private final Lock mLock = new Lock();
    /**
     * These process-wide flags make initializeSdk return early once it has started or finished.
     */
    private static boolean initializing = false;
    private static boolean initialized = false;

    private Context mContext;

    private OnListener mListener = null;
    /**
     * Becomes true only when login status 1 arrives; logout uses it to decide whether anything
     * needs tearing down.
     */
    private boolean mLogined;
    /**
     * isInConf and isJoinConf tell the idle and login-failed handlers whether the event ends a
     * join attempt or a call that is already established.
     */
    private boolean isInConf;
    private boolean isJoinConf;
    private CallSession mCallSession;

    private Config config;

    private Conference conference;
    private boolean isStart = false;

    private boolean isVideoConf;
    private boolean isAutoOpenVideo;
    private boolean isSelected;
    private boolean isVideoToAudio;

    /**
     * Starts at 1 and is overwritten only when checkSupportAssistant can ask a live session.
     */
    private int isSupportAssistant = 1;

    /**
     * Receives an empty message 0 whenever the assistant stream is added or removed; while it is
     * null nothing is posted.
     */
    private Handler mHandlerThread;

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------
    private static final int EVENT_CAMERA_ROTATE_0 = 0;
    private static final int EVENT_CAMERA_ROTATE_90 = 90;
    private static final int EVENT_CAMERA_ROTATE_180 = 180;
    private static final int EVENT_CAMERA_ROTATE_270 = 270;

    // -------------------------------------------------------------------------
    private MediaController() {
    }

    /**
     * Later calls return the existing instance unchanged, whatever config they pass.
     */
    public static MediaController getInstance(Config config) {
        if (controller == null) {
            controller = new MediaController();
            controller.config = config;
        }

        return controller;
    }

    // 清除Handler
    public void clearHeadler() {
        // Dropping the handler stops the assistant receivers from posting. Resetting
        // isVideoToAudio makes later QoS queries and type-change events treat the call as not
        // downgraded.
        LogUtils.d("debug", "clearHeadler");
        mHandlerThread = null;
        isVideoToAudio = false;
    }

    public void startService(Context context) {

        isStart = true;
    }

    public void stopService(Context context) {
        // Both branches clear the listener. Every callback site checks for null, so later events
        // are only logged.
        if (!isStart)
            mListener = null;
        else
            mListener = null;
    }

    public void setListener(OnListener l) {
        mListener = l;
    }

    // 登录AV SDK，等待登录结果
    public void loginSdk(Context context, Configuration config)
            throws MeetingException {

        // Checks the network, registers the receivers, then starts a non-remembered, non-auto
        // login and blocks until login status 1 or 2 settles the lock.
        int statusCode;

        // 登录前检查网络初始状态
        checkNetworkState(context);

        // Registration and unregistration both use this context through LocalBroadcastManager, so
        // the same instance must stay in place until logout.
        mContext = context;

        // 注册AV SDK广播
        registerAVSdkBroadcast();

        // AV SDK UserInfo setting
        UserInfo user = new UserInfo();
        user.username = config.getUsername();
        user.password = config.getUserPassword();
        user.authname = config.getAuthorizeName();

        // With this flag set, a login-failed status 2 counts as a failed login and not as a
        // finished logout.
        isJoinConf = true;

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = false;
        // The reset comes before LoginApi.login so that the result the receiver posts belongs to
        // this attempt.
        mLock.reset();
        LoginApi.login(user, loginCfg);

        // 加锁等待服务登录结果
        mLock.waitingForResult(30000L);

        statusCode = mLock.getResult();
        // Maps the outcome to error codes: timeout gives 2004, failure 2003, and any other value
        // 2002. Only RESULT_OK returns normally.
        switch (statusCode) {
            case Lock.RESULT_TIMEOUT: {
                LogUtils.e(TAG, "AV SDK login timeout.");
                throw new MeetingException(2004);
            }
            case Lock.RESULT_OK: {
                LogUtils.e(TAG, "AV SDK login ok!");
                break;
            }

            case Lock.RESULT_FAILED: {
                LogUtils.e(TAG, "AV SDK login failed.");
                throw new MeetingException(2003);
            }

            default: {
                throw new MeetingException(2002);
            }
        }
    }

    /**
     * Besides rejecting a missing network, it picks the video level. LTE and Wi-Fi get level 8,
     * other mobile types get 6, and any other network type leaves the level unchanged.
     */
    public void checkNetworkState(Context context) throws MeetingException {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);

        // 检查当前网络状态
        if (networkInfo == null || !networkInfo.isAvailable()) {
            LogUtils.e(TAG, "network is NULL or is not available");
            throw new MeetingException(1001);
        }

        int networkType = networkInfo.getType();
        String addr = NetworkUtils.getIP(context, true);
        LogUtils.e(TAG, "network is available, type is " + networkType
                + ", addr is " + addr);

        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE: // Mobile network
            case ConnectivityManager.TYPE_MOBILE_MMS: // APN type for MMS
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI: // High Priority mobile
                // LTE
                if (NetworkUtils.getMobileNetworkSubType(networkInfo) == NETWORK_TYPE_LTE) {
                    LogUtils.e(TAG,
                            "LTE network, setVideoCodec as 768K_4CIF");
                    CallApi.setVideoLevel(8);
                } else {
                    CallApi.setVideoLevel(6);
                }
                break;

            case ConnectivityManager.TYPE_WIFI: {
                String ssid = NetworkUtils.getWifiSSID(context);
                LogUtils.d(TAG, "network is wifi, SSID = " + ssid);
                CallApi.setVideoLevel(8);
                break;
            }

            default:
                LogUtils.d(TAG, "network is unknown");
                break;
        }
    }

    /**
     * Must run before loginSdk and callMeida, because it stores the realm that callMeida later
     * reads back through LoginApi.getConfig(5). A null config throws. meeting is dereferenced, so
     * it must not be null. An empty username is only logged.
     */
    public void configMedia(Configuration config, Conference meeting,
            Context context) {

        if (config == null) {
            throw new RuntimeException("IMSCore config can not be null");
        }

        // 登录参数配置相关
        String alias = config.getNickName();
        String userAccount = config.getUsername();
        String proxyServer = config.getProxyServer();
        String realm = config.getServiceDomain();
        String authorizeName = config.getAuthorizeName();

        if (TextUtils.isEmpty(userAccount)) {
            LogUtils.e(TAG, "configMedia. username is empty.");
        }

        LogUtils.d(TAG, "configMedia. username: " + userAccount + ", server: "
                + proxyServer + ", realm: " + realm + ", Auth: "
                + authorizeName);

        // 设置User-Agent
        CallApi.setConfig(3, 65535, "MMeeting-client/OMA1.0 HW-Andr/V1.0");

        // 设置域名
        LoginApi.setConfig(5, Integer.MAX_VALUE, realm);

        // 设置服务器Uri地址
        CallApi.setConfig(1, 65535, "conf" + "@" + realm);

        // 服务器端Keep-alive机制禁止
        SysApi.setKeepAliveEnable(false);

        CallApi.setConfig(0, 65535, "1");

        // 登录显示名
        LoginApi.setConfig(14, Integer.MAX_VALUE, alias);

        // Chooses the transport and login port before the proxy server address is written.
        svnModeAdaption(config);

        LoginApi.setConfig(3, Integer.MAX_VALUE, proxyServer);
        // 媒体加密配置
        LogUtils.e(TAG, "encrypt mode: " + meeting.getEncryptMode());
        // Only the exact string "must" turns on both entries of setting 6. Null or any other value
        // turns both off.
        if ("must".equals(meeting.getEncryptMode())) {
            CallApi.setConfig(6, 1, "true");// must
            CallApi.setConfig(6, 2, "true");
        } else {
            CallApi.setConfig(6, 1, "false");// not must
            CallApi.setConfig(6, 2, "false");
        }
        // Reads the auto-video preference from the Config singleton, not from the config field
        // held by this controller.
        isAutoOpenVideo = Config.getInstance().getUserConfig().isAutoVideo();

        // 根据MCU类型设置H264视频等级
        setH264VideoGrade(meeting.isMCU_AM(), context);
    }

    public void svnModeAdaption(Configuration config) {
        // Modes 0 and 1 try an SBC account built from the server list. Mode 3 forces TCP on port
        // 80 and mode 4 forces TLS on port 443. Any other mode, or an SBC setup that fails its
        // checks, falls back to UDP at the end.
        int selectedSvn = config.getSvnMode();
        LogUtils.e(TAG, "svn mode: " + selectedSvn);
        boolean isUseTcp = false;
        switch (selectedSvn) {
            case 0:
            case 1: {
                ArrayList<String> svnServer = config.getSvnSrvAddress();

                if (svnServer != null) {
                    // 设置登录端口
                    long port = config.getPort();

                    // A port of zero or less means none is configured, so 5060 is used. For
                    // example, port 0 becomes "5060".
                    if (port <= 0) {
                        port = 5060;
                    }
                    LoginApi.setConfig(4, Integer.MAX_VALUE,
                            String.valueOf(port));

                    int svnServerCnt = svnServer.size();

                    String cltName = config.getSvnCltName();
                    String cltPwd = config.getSvnCltPassword();
                    String domain = null;
                    if (0 < svnServerCnt) {
                        // Only the first server's domain is checked by the gate below; later
                        // entries are checked one by one inside the loop.
                        domain = CommonUtils.getDomain(svnServer.get(0));
                    } else {
                        LogUtils.e(TAG, "svnServerCount is 0");
                    }

                    if (TextUtils.isEmpty(cltName)) {
                        LogUtils.e(TAG, "svnCltName is empty");
                    }
                    if (TextUtils.isEmpty(domain)) {
                        LogUtils.e(TAG, "first svnDomain is empty");
                    }
                    // The SBC account is written only when there is at least one server, a
                    // non-empty client name, a non-null password (an empty one passes) and a
                    // non-empty first domain. Otherwise isUseTcp stays false and the UDP block
                    // runs.
                    if (0 < svnServerCnt && !TextUtils.isEmpty(cltName)
                            && null != cltPwd && !TextUtils.isEmpty(domain)) {
                        // 配置SBC账号
                        isUseTcp = true;

                        LoginApi.setConfig(17, Integer.MAX_VALUE, "3");
                        // 设置SBC代理服务器域名个数
                        LogUtils.d(TAG, "svnServerCount: " + svnServerCnt
                                + ", CltName: " + cltName);
                        // The server count is written before the loop, so an entry whose domain
                        // later proves invalid is skipped but still included in this count.
                        LoginApi.setConfig(11, Integer.MAX_VALUE,
                                String.valueOf(svnServerCnt));
                        // 设置SBC账号认证名称
                        LoginApi.setConfig(9, Integer.MAX_VALUE,
                                String.valueOf(cltName));
                        // 设置SBC账号认证密码
                        LoginApi.setConfig(10, Integer.MAX_VALUE,
                                String.valueOf(cltPwd));

                        // 设置SBC代理服务器域名和端口
                        for (int i = 0; i < svnServerCnt; i++) {
                            // Index i addresses entry i of settings 12 and 13. 443 is passed as
                            // the fallback port for an address that yields none.
                            domain = CommonUtils.getDomain(svnServer.get(i));
                            int svnPort = CommonUtils.getPort(svnServer.get(i),
                                    443);
                            if (domain != null) {
                                LoginApi.setConfig(12, i,
                                        String.valueOf(domain));
                                LoginApi.setConfig(13, i,
                                        String.valueOf(svnPort));
                                LogUtils.d(TAG, "Domain: " + domain + ", Port: "
                                        + svnPort);
                            } else {
                                LogUtils.e(TAG,
                                        "SVN server domain is invalid!");
                            }
                        }
                    }
                }
                break;
            }
            case 3: { // SBC used free(TCP) mode
                LogUtils.e(TAG, "Use SBC FREE(TCP) mode.");

                LoginApi.setConfig(17, Integer.MAX_VALUE, "21");
                LoginApi.setConfig(4, Integer.MAX_VALUE, String.valueOf(80));

                isUseTcp = true;
                break;
            }

            case 4: { // SBC must TLS
                LogUtils.e(TAG, "Use SBC MUST(TLS) mode.");

                LoginApi.setConfig(17, Integer.MAX_VALUE, "8");
                LoginApi.setConfig(4, Integer.MAX_VALUE, String.valueOf(443));

                isUseTcp = true;
                break;
            }

            default:
                break;
        }

        // 未配置其他接入模式时，配置为UDP模式
        if (!isUseTcp) {
            // Reached for modes other than 0, 1, 3 and 4, and whenever the SBC branch did not
            // complete. For modes 0 and 1 this writes the login port a second time with the same
            // rule.
            LoginApi.setConfig(17, Integer.MAX_VALUE, "0");
            LogUtils.e(TAG, "Use UDP mode.");

            long port = config.getPort();

            if (port <= 0) {
                port = 5060;
            }
            LoginApi.setConfig(4, Integer.MAX_VALUE, String.valueOf(port));
        }

    }

    /**
     * 会中调用logout可引用本logout函数
     */
    public void logout() {
        // Terminates any live session first, so the call is idle before the receivers are removed.
        // It does not wait on mLock.
        if (mLogined) {

            // 先IDLE通话再LOGOUT
            if (mCallSession != null) {
                LogUtils.e(TAG, "term media...");
                mCallSession.terminate();
                isInConf = false;
                mCallSession = null;
            }

            LogUtils.i(TAG, "mLock.isWaiting:" + mLock.isWaiting()
                    + " ,logout...");
            // Cleared before unregistering, so a second logout only logs instead of unregistering
            // again.
            mLogined = false;

            unRegisterAVSdkBroastcast();

        } else {
            LogUtils.e(TAG, "media not logined, not need logout.");
        }
    }

    public void loginSdkFaile(ConferenceUser user) {
        // Stores the meeting so that getNetworkQualityInfo has media types to check even though no
        // join happened.
        conference = user.getMeeting();
    }

    // If fail, throw out MeetingException with typical error code
    public void callMeida(ConferenceUser user, Configuration config)
            throws MeetingException {
        // Chooses a video or audio quick-join from the meeting's media types, uses a non-empty
        // authorize code in place of the user's password, and waits up to TIMEOUT for the
        // connected or idle status.
        conference = user.getMeeting();
        String calls;
        boolean hasVoice;
        boolean hasVideo;

        // 判断视频或语音会议
        List<String> mediaList = conference.getMediaTypes();
        // Voice alone gives an audio join, and any video type gives a video join. For example,
        // ["Voice"] joins as audio and ["Voice","Video"] joins as video. If neither is present,
        // the method returns without calling and without throwing. mediaList must not be null.
        hasVoice = mediaList.contains("Voice") ? true
                : false;
        hasVideo = (mediaList.contains("HDVideo")
                || mediaList.contains("Telepresence") || mediaList
                    .contains("Video")) ? true : false;

        if (hasVoice || hasVideo) {// 满足一条媒体条件就可以进入会中
            // "sip:接入号码@域名"
            calls = "sip:" + conference.getAccessNumber() + "@"
                    + LoginApi.getConfig(5, Integer.MAX_VALUE);

            String conferenceId = conference.getId();
            String conferencePassword = user.getPassword();

            if (config != null) {
                String authorizeCode = config.getAuthorizeCode();
                // A non-empty authorize code from the configuration replaces the meeting password
                // that the user entered.
                if (!TextUtils.isEmpty(authorizeCode)) {
                    LogUtils.i(TAG, "use authorizeCode");
                    conferencePassword = authorizeCode;
                }
            }

            LogUtils.d(TAG, "callMeida, uri: " + calls + ", confId: "
                    + conferenceId + ", hasVideo = " + hasVideo);

            // 快速加入会议
            mLock.reset();
            LogUtils.e(TAG, "quickJoinVideoConf  begins, hasVideo = " + hasVideo);
            if (hasVideo) {
                mCallSession = MeetingApi.quickJoinVideoConf(calls,
                        conferenceId, conferencePassword);
                isVideoConf = true;
            } else if (hasVoice) {
                mCallSession = MeetingApi.quickJoinAudioConf(calls,
                        conferenceId, conferencePassword);
                isVideoConf = false;
            } else {
                LogUtils.e(TAG, "call type unknow!!!!!");
            }
            LogUtils.e(TAG, "quickJoinVideoConf  end");
            // 加锁等待入会结果
            mLock.waitingForResult(TIMEOUT);

            int statusCode = mLock.getResult();
            // Here an unexpected result maps to 2003, whereas login maps it to 2002.
            switch (statusCode) {
                case Lock.RESULT_TIMEOUT: {
                    LogUtils.e(TAG, "callMeida timeout.");
                    throw new MeetingException(2004);
                }
                case Lock.RESULT_OK: {
                    LogUtils.e(TAG, "callMeida ok.");
                    break;
                }

                case Lock.RESULT_FAILED: {
                    LogUtils.e(TAG, "callMeida failed.");
                    throw new MeetingException(2003);
                }

                default: {
                    throw new MeetingException(2003);
                }
            }
        }
    }

    public void openVideo() {
        // Creates the video view before addVideo so the window exists when the success broadcast
        // calls showVideoWindow. Clearing isVideoToAudio makes that broadcast count as an upgrade.
        // Nothing waits for the result.
        if (MController.getInstance().isVideo()) {// 判断新开的会议是否需要视频会议
            if (null != mListener) {
                mListener.onCreateVideoView();
            }

            if (mCallSession != null) {
                isVideoToAudio = false;
                mCallSession.addVideo();
                LogUtils.e(TAG, "openVideo mCallSession addVideo!");
            }

        }

    }

    public void closeVideo() {// 关闭视频
        // isVideoToAudio is set before removeVideo so that the success or failure receiver treats
        // the outcome as a downgrade.
        if (MController.getInstance().isVideo()) {// 判断新开的会议是否需要视频会议
            if (mCallSession != null) {
                isVideoToAudio = true;
                mCallSession.removeVideo();// 去掉视频功能
                LogUtils.e(TAG, "openVideo mCallSession remove video!");
            }
        }
    }

    public boolean startVideoConnect(boolean sessUpdate) {
        // With true it shows video at once and returns true without waiting. With false it
        // requests removal and returns true only when the success receiver posts OK within
        // TIMEOUT. Without a session nothing is requested, so that wait ends in a timeout and
        // returns false.
        boolean bReturnValue = true;
        LogUtils.e(TAG, "startVideoConnect::showVideo==" + sessUpdate);
        if (sessUpdate) {// 显示视频

            if (null != mListener) {
                mListener.onCreateVideoView();
            }

            if (mCallSession != null) {
                mCallSession.showVideoWindow();
                if (null != mListener) {
                    mListener.onVideoOpened();
                }

                isVideoToAudio = false;

            }

        } else {// 仅语音
            LogUtils.i(TAG, "startVideoConnect sessUpdate: only voice.");
            isVideoToAudio = true;
            mLock.reset();
            if (mCallSession != null) {
                mCallSession.removeVideo();
            }
            // 加锁等待去除视频的结果
            mLock.waitingForResult(TIMEOUT);
            // Timeout, failure and any unknown result all report false.
            switch (mLock.getResult()) {
                case Lock.RESULT_TIMEOUT:
                case Lock.RESULT_FAILED:
                    bReturnValue = false;
                    break;
                case Lock.RESULT_OK:
                    break;
                default:
                    bReturnValue = false;
                    break;
            }
        }

        return bReturnValue;
    }

    private boolean openVideoStream() {
        // Session type 1 is treated as video, the opposite of the type 0 audio check in
        // switchingCamera.
        boolean Result = true;

        // 检查当前Session是否为视频
        if (mCallSession != null && mCallSession.getType() == 1) {
            if (mListener != null) {
                mListener.onVideoOpened();
            }
        } else {
            LogUtils.e(TAG, "openVideoStream failed");
            Result = false;
        }

        return Result;
    }

    public SurfaceView createLocalVideo(Context context, boolean isSetVideo) {
        // 根据当前摄像头角度设置本地视频旋转
        if (isSetVideo) {
            long cameraRotate = CallApi.getCameraRotate();
            LogUtils.d(TAG, "createLocalVideo--getCameraRotate is "
                    + cameraRotate);
            int result = -1;
            if (cameraRotate == EVENT_CAMERA_ROTATE_90) {
                result = CallApi.setCameraRotate(EVENT_CAMERA_ROTATE_90);
            } else {
                result = CallApi.setCameraRotate(EVENT_CAMERA_ROTATE_270);
            }

            LogUtils.d(TAG, "createLocalVideo--setCameraRotate is " + result);

        } else {// 否则将旋转角度重置
            long cameraRotate = CallApi.getCameraRotate();
            LogUtils.d(TAG, "createLocalVideo--getCameraRotate is "
                    + cameraRotate);

            int result = CallApi.setCameraRotate(EVENT_CAMERA_ROTATE_0);
            LogUtils.d(TAG, "createLocalVideo--setCameraRotate is " + result);
        }

        SurfaceView localVideo = CallApi.createLocalVideoView(context);
        localVideo.setZOrderOnTop(false);
        return localVideo;
    }

    public void rotateLocalVideo() {
        // A camera at 270 moves to 180, and any other angle moves to 270. For example, 0 becomes
        // 270, 270 becomes 180, and 180 becomes 270 again.
        long cameraRotate = CallApi.getCameraRotate();
        LogUtils.d(TAG, "rotateLocalVideo--getCameraRotate is " + cameraRotate);
        int rotateValue = EVENT_CAMERA_ROTATE_270;
        int result = -1;
        if (cameraRotate == EVENT_CAMERA_ROTATE_270) {
            rotateValue = EVENT_CAMERA_ROTATE_180;
        }

        result = CallApi.setCameraRotate(rotateValue);
        LogUtils.d(TAG, "rotateLocalVideo--setCameraRotate is " + result);
    }

    // Create remote VideoView, and return the remote VideoView
    public SurfaceView createRemoteVideo(Context context) {
        // Keeping the surface out of the top Z order lets other views be drawn above it.
        SurfaceView remoteSurface = CallApi.createRemoteVideoView(context);
        remoteSurface.setZOrderOnTop(false);// 设为false，surfaceView会置于下面
        return remoteSurface;
    }

    public SurfaceView createAssistantVideo(Context context) {
        // The log records whether the SDK returned a view before the Z order is set on it.
        SurfaceView assistantSurface = CallApi.createAssistantVideoView(context);
        LogUtils.e(TAG, "AssistantVideoView is null = " + (assistantSurface == null));
        assistantSurface.setZOrderOnTop(false);// 设为false，surfaceView会置于下面
        return assistantSurface;
    }

    public boolean muteMic(boolean mute) {
        // Acts only when the session status is 4, the value handleAVCallStatusEvent treats as
        // connected. The return value says whether mute or unmute was sent. This local isInConf is
        // separate from the field, which it leaves unchanged.
        boolean isInConf = false;
        if (null != mCallSession
                && mCallSession.getStatus() == 4) {
            isInConf = true;
            if (mute) {
                mCallSession.mute();
                LogUtils.d(TAG, "mCallSession.mute()");
            } else {
                mCallSession.unMute();
                LogUtils.d(TAG, "mCallSession.unMute()");
            }
        }

        return isInConf;
    }

    public static boolean initializeSdk(Context context) {
        // A call made while initialization is running or finished returns true at once. Otherwise
        // it picks the log path (the SD card root, or LogUtils.SelfPath if none), sets the log
        // level, copies the root certificate, and then marks the SDK initialized.
        if (initializing || initialized) {
            return true;
        }

        initializing = true;

        // 设置SDK的日志文件路径 (SD Card)
        String logPath = null;
        if (HardwareUtils.detectSDCARDIsAvailable()) {
            logPath = LogUtils.LOG_FILE_ROOT_PATH;
            logPath = logPath + "";
            LogUtils.d(TAG, "SD Card exist! AVSDK log path is: " + logPath);
            File logPathDir = new File(logPath);
            // If the log directory cannot be created, this is only logged and the SD card path is
            // still used.
            if (!logPathDir.exists()) {
                if (!logPathDir.mkdirs()) {
                    LogUtils.e(TAG, "mkdir failed: " + logPath);
                }
            }
        }

        // SD卡无法使用时设置到本地
        if (logPath == null) {
            logPath = LogUtils.SelfPath;
            LogUtils.d(TAG, "SD Card does not exist! AVSDK log path is: "
                    + logPath);
        }

        if (initialized) {
            initializing = false;
            return true;
        } else {
            LogApi.setLogFilePath(logPath);
        }

        LogUtils.d(TAG, "start initing!");

        String profileDir = context.getDir("profiles",
                Context.MODE_PRIVATE).getAbsolutePath();
        LogUtils.d(TAG, "the dir is " + profileDir);

        // 设置SDK日志等级
        setSdkLogLevel();

        // 将证书文件复制到指定目录中
        try {
            // A failure to open or copy the certificate is caught below, and initialization still
            // completes and returns true.
            InputStream credentialFile = context.getAssets().open(
                    "conf/rootcert.pem");
            if (credentialFile != null) {
                LogUtils.d(TAG, "credentialFile exist!");

                // 设置证书文件路径,证书文件从assets目录下复制到应用的私有目录下
                String resPath = context.getFilesDir().getAbsolutePath();
                // Removes the last path segment so that "conf" becomes a sibling of the files
                // directory. For example, "/data/data/app/files" becomes
                // "/data/data/app/conf/rootcert.pem".
                if (resPath.lastIndexOf('/') > 0) {
                    resPath = resPath.substring(0, resPath.lastIndexOf('/'));
                }
                resPath = resPath + "/conf";
                File apkDir = new File(resPath);
                if (!apkDir.exists()) {
                    if (!apkDir.mkdirs()) {
                        LogUtils.e(TAG, "mkdir failed: " + resPath);
                        // A null path skips the copy, but the asset stream is still closed below.
                        resPath = null;
                    }
                }

                if (resPath != null) {
                    resPath = resPath + "/rootcert.pem";
                    CommonUtils.copyStreamToDest(credentialFile, resPath);
                }

                credentialFile.close();
            } else {
                LogUtils.d(TAG, "credentialFile does not exist!");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "credentialFile failed.", e);
        }

        initializing = false;
        initialized = true;
        LogUtils.d(TAG, "MTC init success");

        return true;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static boolean isSdkInitializing() {
        return initializing;
    }

    public static void finializeSdk() {
    }

    /**
     * Custom SDK parameter 9 is set to "1" or "0" to match the HME_LOG_OPEN flag.
     */
    private static void setSdkLogLevel() {
        if (LogUtils.HME_LOG_OPEN) {
            SysApi.setCustomPara(9L, "1");
            LogUtils.d(TAG, "SysApi.setCustomPara(9, '1')");
        } else {
            SysApi.setCustomPara(9L, "0");
            LogUtils.d(TAG, "SysApi.setCustomPara(9, '0')");
        }
    }

    public static void setSystemInfo(Context context) {
        // If a hardware query throws, the defaults of 1 core and 800000 kHz remain. The screen
        // size comes from the default display's metrics and is logged.
        int kernel = 1;
        try {
            // 获取CPU核数
            LogUtils.d(TAG, "To get kernel_max");
            kernel = HardwareUtils.getCoreCount();
        } catch (Exception e) {
            LogUtils.e(TAG, "To get kernel_max failed");
        }

        // 获取CPU最大频率（单位KHZ）
        int cpuFrequency = 800000;
        try {
            LogUtils.d(TAG, "To get cpuinfo_max_freq");
            cpuFrequency = HardwareUtils.getCpuFrequencyMax();
        } catch (Exception e) {
            LogUtils.e(TAG, "To get cpuinfo_max_freq failed");
        }

        // 获取分辨率
        LogUtils.d(TAG, "To get screen resolution");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LogUtils.d(TAG, "KernelNumber: " + kernel + ", CPUFreq: "
                + cpuFrequency + ", DisplaySize: " + dm.widthPixels + " x "
                + dm.heightPixels);

        int systemInfo = kernel * cpuFrequency;
    }

    // Switching Camera
    // Return true, if send the request, otherwise, return false.
    public boolean switchingCamera(OnListener l) {
        // An audio session (type 0) refuses the switch and returns false. Otherwise the camera is
        // switched and l hears success straight away, without waiting for the CAMERA_SWITCHED
        // broadcast, so l must not be null on that path.
        boolean sendRequest = true;

        if (mCallSession != null && mCallSession.getType() == 0) {// AUDIO_SESSION
            LogUtils.e(TAG, "Now conferecne is Audio_Conf");
            sendRequest = false;
        } else {
            CallApi.switchCamera();
            l.onSwitchCameraResult(true);
        }
        return sendRequest;
    }

    public void setOpenOrClose(boolean b) {
        // isSelected records the video switch position. Quality queries read it, and a failed type
        // change flips it back.
        isSelected = b;
    }

    public int[] getNetworkQualityInfo() {
        // Returns null when there is no session, no conference or no media types. It returns 14
        // values (8 video then 6 audio) only when video is selected, the meeting has a video type
        // and the call has not been downgraded. Otherwise it returns the 6 audio values.
        VideoQosInfo videoQos = new VideoQosInfo();
        AudioQosInfo audioQos = new AudioQosInfo();
        int[] qos = null;
        if (mCallSession != null && conference != null
                && conference.getMediaTypes() != null) {
            List<String> mediaList = conference.getMediaTypes();
            LogUtils.e(TAG, "qosinfo--->isSelected==" + isSelected
                    + "  isVideoToAudio==" + isVideoToAudio + "  mediaTypes=="
                    + mediaList);
            if (isSelected
                    && (mediaList.contains("HDVideo")
                            || mediaList
                                    .contains("Telepresence") || mediaList
                                .contains("Video"))
                    && !isVideoToAudio) {
                videoQos = mCallSession.getVideoQos();
                audioQos = mCallSession.getAudioQos();
                qos = new int[] { videoQos.getDelay(), videoQos.getJitter(),
                        videoQos.getLostRatio(), videoQos.getRecvFramRate(),
                        videoQos.getSendFramRate(), videoQos.getRecvBitRate(),
                        videoQos.getSendBitRate(), videoQos.getSendLostRatio(),
                        audioQos.getDelay(), audioQos.getJitter(),
                        audioQos.getLostRatio(), audioQos.getRecvBitRate(),
                        audioQos.getSendBitRate(), audioQos.getSendLostRatio() };

            } else {
                // Audio order is delay, jitter, loss ratio, receive bit rate, send bit rate and
                // send loss ratio, the same as the tail of the 14-value form.
                qos = new int[6];
                audioQos = mCallSession.getAudioQos();
                qos[0] = audioQos.getDelay();
                qos[1] = audioQos.getJitter();
                qos[2] = audioQos.getLostRatio();
                qos[3] = audioQos.getRecvBitRate();
                qos[4] = audioQos.getSendBitRate();
                qos[5] = audioQos.getSendLostRatio();

            }
        }
        return qos;
    }

    public int[] combine(int[] a, int[] b) {
        // Concatenates a and then b; for example, [1,2] and [3] give [1,2,3]. Neither array may be
        // null.
        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public void pauseVideo() {
        // Only logs whether the session is video (type 1); no SDK call is made.
        if (mCallSession != null && mCallSession.getType() == 1) {
            LogUtils.e(TAG, "sessPauseVideo[YES]");
        } else {
            LogUtils.e(TAG, "sessPauseVideo[NO]");
        }
    }

    public void resumeVideo() {
        // Only logs; the check here is for an audio session (type 0).
        if (mCallSession != null && mCallSession.getType() == 0) {
            LogUtils.e(TAG, "sessResumeVideo[YES]");
        } else {
            LogUtils.e(TAG, "sessPauseVideo[NO]");
        }
    }

    /**
     * Receiver-driven callbacks come through LocalBroadcastManager, which delivers on the main
     * thread.
     */
    public interface OnListener {
        public void onCreateVideoView();

        public void onRemoveVideoView();

        public void onMediaForceLogouted();

        public void onVideoOpened();

        public void onSwitchCameraResult(boolean success);
    }

    // -------------------------------------------------------------------------
    // 注册和注销通话Broadcast
    // -------------------------------------------------------------------------
    private void registerAVSdkBroadcast() {
        // 登录登出状态变更
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                LoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        // 通话状态变更
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                CallStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        // 成功——升级/降级 音视频
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                UpdateVideoSuccessReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
        // 失败——升级/降级 音视频
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                UpdateVideoFailedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
        // 前后置摄像头切换成功
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                CallCameraSwitchedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                assistantReceiver,
                new IntentFilter("com.huawei.rcs.call.EVENT_CALL_ADDASSITANT"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                removeAssistantReceiver,
                new IntentFilter("com.huawei.rcs.call.EVENT_CALL_RMVASSITANT"));

    }

    /**
     * Unregisters exactly the seven receivers registered at login, using the same mContext.
     */
    private void unRegisterAVSdkBroastcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                LoginStatusChangedReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                CallStatusChangedReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                UpdateVideoSuccessReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                UpdateVideoFailedReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                CallCameraSwitchedReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                assistantReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                removeAssistantReceiver);
    }

    // -------------------------------------------------------------------------
    // AV SDK Broadcast Receiver
    // -------------------------------------------------------------------------
    /** 配置登录AV SDK相关参数 **/
    private void setLoginAVSdkCfg() {
        // 登录配置：是否自动登录/是否记住密码
        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = false;
        loginCfg.isRememberPassword = false;

        // AV SDK：设置登录参数
        LoginApi.setCurrentUserLoginCfg(loginCfg);
    }

    // -------------------------------------------------------------------------
    // 登录状态变更消息
    // -------------------------------------------------------------------------
    public BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and falls to the ignored default branch.
            int loginStatus = intent.getIntExtra("new_status", -1);
            LogUtils.d(TAG, "Broadcast back loginStatus = " + loginStatus);

            // 处理登录状态变更
            handleAVLoginStatusEvent(loginStatus);
        }
    };

    // -------------------------------------------------------------------------
    // 会话状态变更消息
    // -------------------------------------------------------------------------
    public BroadcastReceiver CallStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 通话状态变更
            CallSession callSession = (CallSession) intent
                    .getSerializableExtra("call_session");
            // Events for any other session are ignored. The delivered object replaces mCallSession
            // so that the status is read from the copy carrying the new state.
            if (mCallSession != null && callSession.equals(mCallSession)) {
                mCallSession = callSession;

                // 获取并处理通话状态变更
                LogUtils.e(TAG, "mCallSession.getStatus()========"
                        + mCallSession.getStatus());
                int callStatus = mCallSession.getStatus();
                handleAVCallStatusEvent(callStatus);
            } else {
                String errorInfo = "mCallSession is null or Broadcast back callSession != mCallsession.";
                LogUtils.e(TAG, errorInfo);
            }
        }
    };

    // -------------------------------------------------------------------------
    // 音视频会话通话类型变更成功消息
    // ------------------------------------------------------------------------
    public BroadcastReceiver UpdateVideoSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 在音频和视频之间切换，返回告知当前会话是视频还是音频。
            CallSession callSession = (CallSession) intent
                    .getSerializableExtra("call_session");
            // isVideoToAudio decides the direction of the change: it is set by openVideo,
            // closeVideo and startVideoConnect before they request one.
            if (mCallSession != null && callSession.equals(mCallSession)) {
                mCallSession = callSession;
                LogUtils
                        .d(TAG,
                                "receive Broadcast : UpdateVideoSuccessReceiver. isVideoToAudio == "
                                        + isVideoToAudio);

                if (!isVideoToAudio) {
                    // 语音升级为视频
                    mCallSession.showVideoWindow();
                    if (null != mListener) {
                        mListener.onVideoOpened();
                    }
                    isVideoConf = true;

                    LogUtils.d(TAG,
                            "Broadcast UpdateVideoSuccessReceiver. Audio to Video Success.");
                } else {
                    // 视频降级为语音
                    if (null != mListener) {
                        mListener.onRemoveVideoView();
                    }

                    isVideoConf = false;
                    LogUtils.d(TAG,
                            "Broadcast UpdateVideoSuccessReceiver. Video to Audio Success.");
                }

                // 通知切换结束，动作成功
                mLock.notifyLock(Lock.RESULT_OK);
            } else {
                LogUtils.e(TAG,
                        "mCallSession == null || callSession != mCallSession.");
            }
        }
    };

    // -------------------------------------------------------------------------
    // 音视频会话通话类型变更失败消息
    // -------------------------------------------------------------------------
    public BroadcastReceiver UpdateVideoFailedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 在音频和视频之间切换，返回告知当前会话是视频还是音频。
            CallSession callSession = (CallSession) intent
                    .getSerializableExtra("call_session");

            if (mCallSession != null && callSession.equals(mCallSession)) {
                mCallSession = callSession;
                LogUtils.e(TAG,
                        "receive Broadcast : UpdateVideoFailedReceiver.");

                // 恢复视频开关状态
                setOpenOrClose(!isSelected);
                // A failed upgrade removes the video view, and a failed downgrade restores it and
                // reports video open again.
                if (!isVideoToAudio) {
                    // 升级失败
                    isVideoConf = false;
                    if (null != mListener) {
                        mListener.onRemoveVideoView();
                    }

                    LogUtils.d(TAG,
                            "Broadcast UpdateVideoFailedReceiver. Audio to Video FAILED!");
                } else {
                    // 降级失败
                    isVideoConf = true;

                    if (null != mListener) {
                        mListener.onCreateVideoView();
                        mListener.onVideoOpened();
                    }

                    LogUtils.d(TAG,
                            "Broadcast UpdateVideoFailedReceiver. Video to Audio FAILED!");
                }

                // 通知切换动作失败
                mLock.notifyLock(Lock.RESULT_FAILED);
            } else {
                LogUtils.e(TAG,
                        "mCallSession == null || callSession != mCallSession.");
            }
        }
    };

    // 切换结束的回调
    public BroadcastReceiver CallCameraSwitchedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    // 本地摄像头start广播
    public BroadcastReceiver LocalCameraStart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    // 视频流到来
    public BroadcastReceiver VideoStreamArrived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    public int agreeAddAssistantVideo() {
        // Requires a current session; assistantReceiver calls it when the peer adds an assistant
        // stream.
        return mCallSession.agreeAddAssistantVideo();
    }

    public int disagreeAddAssistantVideo() {
        return mCallSession.disagreeAddAssistantVideo();
    }

    public int checkSupportAssistant(char aOk) {
        // Passes (char) 1 to the session and caches the answer. Without a session, the last cached
        // value (initially 1) is returned.
        if (mCallSession != null) {
            isSupportAssistant = mCallSession.callSupportAssistant((char) 1);
        }
        return isSupportAssistant;
    }

    public int getSupportAssistant() {
        return isSupportAssistant;
    }

    // 打开辅流
    private BroadcastReceiver assistantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("dev", "------------------> start assistant ");
            AssistantAndDTShareUtils.getInstance().openAssistantShare();
            LogUtils.e("dev", "------------------> agree assistant ");
            agreeAddAssistantVideo();
            if (mHandlerThread != null) {
                LogUtils.e("dev", "------------------> start agree assistant ");
                mHandlerThread.sendEmptyMessage(0);
            }
        }
    };

    // 关闭辅流
    private BroadcastReceiver removeAssistantReceiver = new BroadcastReceiver() {
        // Closes the share and posts message 0; no session call is made for removal.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("dev", "------------------> remove assistant ");
            AssistantAndDTShareUtils.getInstance().closeAssistantShare();
            if (mHandlerThread != null) {
                mHandlerThread.sendEmptyMessage(0);
            }
        }
    };

    public void setHandlerThread(Handler handler) {
        mHandlerThread = handler;
    }

    // -------------------------------------------------------------------------
    // Event Handles
    // -------------------------------------------------------------------------
    private void handleAVLoginStatusEvent(int loginStatus) {
        // Status 1 settles a pending login with OK and records the login. Status 2 fails a pending
        // join, or, once in a conference, posts OK as a completed logout. Statuses 0, 3 and 4 are
        // only logged.
        switch (loginStatus) {
            // 空闲状态，即未登录状态
            case 0: {
                LogUtils.e(TAG, "AV SDK Login status is idle.");
                break;
            }

            // 登录成功
            case 1: {
                LogUtils.e(TAG, "AV SDK Login Ok!");
                mLock.notifyLock(Lock.RESULT_OK);

                mLogined = true;
                // Status 1 then applies the login configuration through setLoginAVSdkCfg.
                setLoginAVSdkCfg();
                break;
            }

            // 登录失败
            case 2: {
                // The join check comes first, so a status 2 that arrives while both flags are set
                // is reported as a failed join.
                if (isJoinConf) {
                    LogUtils.e(TAG, "AV SDK Login Failded!");
                    mLogined = false;
                    isJoinConf = false;
                    mLock.notifyLock(Lock.RESULT_FAILED);
                } else if (isInConf) {
                    LogUtils.e(TAG, "AV SDK Logout OK!");
                    mLock.notifyLock(Lock.RESULT_OK);
                }
                break;
            }

            // 正在连接
            case 3: {
                LogUtils.e(TAG, "AV SDK Login status is connecting.");
                break;
            }

            // 正在断开
            case 4: {
                LogUtils.e(TAG, "AV SDK Login status is disconnecting.");
                break;
            }

            default:
                break;
        }
    }

    // 会话状态变更事件：
    private void handleAVCallStatusEvent(int callStatus) {
        // Only idle (0) and connected (4) change state. Statuses 1–3 and 5–7 are logged only.
        switch (callStatus) {
            // 状态码0——通话中断
            case 0: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_IDLE[0].");
                callIdleEvent();
                break;
            }
            // 状态码1
            case 1: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_OUTGOING[1].");

                break;
            }

            // 状态码2
            case 2: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_INCOMING[2].");
                break;
            }

            case 3: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_ALERTING[3].");
                break;
            }

            // 状态码4：连接状态
            case 4: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_CONNECTED[4].");
                callConnectedEvent();
                break;
            }

            // 状态码5：保持
            case 5: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_HOLD[5].");
                break;
            }

            // 状态码6：被保持
            case 6: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_HELD[6].");
                break;
            }

            // 状态码7：转移
            case 7: {
                LogUtils.e(TAG, "Broadcast CallStatusChangedReceiver return STATUS_FORWARDED[7].");
                break;
            }

            default:
                break;
        }
    }

    private void callIdleEvent() {
        // The session is cleared first. If a caller is waiting, an idle event while in a
        // conference completes with OK, and one during a join fails it, so callMeida throws 2003.
        // With no waiter, the call ended on its own, and the listener hears onMediaForceLogouted.
        mCallSession = null;
        if (mLock.isWaiting()) {
            if (isInConf) {
                isInConf = false;
                mLock.notifyLock(Lock.RESULT_OK);
            } else {
                isJoinConf = false;
                mLock.notifyLock(Lock.RESULT_FAILED);
            }
        } else {
            LogUtils.e(TAG, "leaveConf--->media force logouted ? ");
            isInConf = false;
            if (mListener != null)
                mListener.onMediaForceLogouted();
        }
    }

    private void callConnectedEvent() {
        // 连接状态：认为已经进会
        isJoinConf = false;
        isInConf = true;
        mLock.notifyLock(Lock.RESULT_OK);
    }

    private void setH264VideoGrade(boolean isISPPC, Context context) {
        // The MCU profile may raise receive limits (size 10, 768000 bit/s, 25 fps) on LTE or Wi-Fi
        // when cores times maximum kHz reach 4,000,000. For example, 4 cores at 1,000,000 pass,
        // and 2 cores at 1,500,000 (3,000,000) do not. Any exception is swallowed and the codec
        // settings are still applied.
        if (isISPPC) {
            try {
                NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
                int networkType = info.getType();
                if ((NetworkUtils.getMobileNetworkSubType(info) == NETWORK_TYPE_LTE)
                        || (networkType == ConnectivityManager.TYPE_WIFI)) {
                    int kernel_max = HardwareUtils.getCoreCount();
                    int cpuinfo_max = HardwareUtils.getCpuFrequencyMax();
                    // 性能足够时提高接收视频的尺寸、码率和帧率
                    if (kernel_max * cpuinfo_max >= 4 * 1000000) {
                        CallApi.setVideoMaxRecvSize((char) 0, 10L);
                        CallApi.setVideoMaxRecvBitRate((char) 0, 768000L);
                        CallApi.setVideoMaxRecvFrameRate((char) 0, 25L);
                    }
                }
            } catch (Exception e) {
            }

            // 视频编码能力配置
            CallApi.setConfig(11, 15, "yes");
            CallApi.setConfig(11, 17, "no");
            CallApi.setConfig(11, 16, "no");
            CallApi.setConfig(11, 18, "no");
            CallApi.setConfig(11, 14, "no");
            CallApi.setConfig(13, 24, "no");
            CallApi.setConfig(2, 65535, "100");
        } else {
            CallApi.setConfig(11, 15, "yes");
            CallApi.setConfig(11, 17, "yes");
            CallApi.setConfig(11, 16, "no");
            CallApi.setConfig(11, 18, "no");
            CallApi.setConfig(11, 14, "no");
            CallApi.setConfig(13, 24, "no");
            CallApi.setConfig(2, 65535, "66");
        }

    }

}
