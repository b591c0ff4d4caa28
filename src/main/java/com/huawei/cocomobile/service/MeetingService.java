/*
 * Bound Android service that keeps one user's meeting session: a logged-in web account (mWebUser),
 * the conference currently attended (mConferenceUser) and, for conferences with a Data media type,
 * a data conference account (mDataAccount). Most public methods check a cached network flag kept
 * by a connectivity receiver, report phase 1 to the caller's Callback, then run the request on a
 * cached thread pool, reporting phase 2 and finally phase 3 with a status code and result. Joining
 * and leaving use a separate executor that each join recreates. A daemon heartbeat thread polls
 * today's conferences every three minutes and broadcasts the count. onCreate must run first,
 * because it builds the config, web-service and REST clients every other method uses.
 */
package com.huawei.cocomobile.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.cocomobile.R;
import com.huawei.cocomobile.been.AllocateAccount;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceKey;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Configuration;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.been.LogEmailInfo;
import com.huawei.cocomobile.been.Page;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.been.Silence;
import com.huawei.cocomobile.been.Subscriber;
import com.huawei.cocomobile.been.SubscriberInPic;
import com.huawei.cocomobile.been.VideoControlParams;
import com.huawei.cocomobile.been.VideoSelection;
import com.huawei.cocomobile.config.Account;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.config.ConfigLogAndContact;
import com.huawei.cocomobile.config.UserConfig;
import com.huawei.cocomobile.controller.DataController;
import com.huawei.cocomobile.controller.MController;
import com.huawei.cocomobile.controller.MediaController;
import com.huawei.cocomobile.exception.ExceptionReporter;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.parser.ContactorListParser;
import com.huawei.cocomobile.parser.VideoMoreParser;
import com.huawei.cocomobile.step.LoginStep;
import com.huawei.cocomobile.step.StepCallback;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.user.WebUser;
import com.huawei.cocomobile.utils.CommonUtils;
import com.huawei.cocomobile.utils.ConferenceUtils;
import com.huawei.cocomobile.utils.HardwareUtils;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * Session fields below are plain instance fields, read and written both from the binder caller's
 * thread and from pool threads; none is volatile or guarded by a lock, so callers depend on the
 * callback order to know when a value is ready.
 */
public class MeetingService extends Service {
    private static final String TAG = MeetingService.class.getSimpleName();
    protected static final String DATA_TAG = "dataMeeting";
    /**
     * Broadcast action sent by the heartbeat loop; the intent carries the number of today's
     * conferences under the extra "count".
     */
    public static final String COUNT_RECEIVER = "com.huawei.cocomobile.meeting.count";

    /**
     * Page size for the paged conference lists; the heartbeat and today-count requests ask for
     * page 1 with 1000 entries instead, so their counts top out at 1000.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Terminal type passed to the server when applying for a data conference account and when
     * allocating a media account over the SOAP path.
     */
    private static String userType = "MOBILE";

    /**
     * One binder instance is returned to every client; clients call getService on it and then
     * invoke methods directly on this object.
     */
    private final MeetingBinder mBinder = new MeetingBinder();
    private WebServiceInterface webservice;
    private RestInterface rest;
    private MediaController mediaController;
    private DataController dataController;
    /**
     * General-purpose pool for list, template, control and version requests; onDestroy shuts it
     * down and sets it to null, so no request method may be called after the service is destroyed.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until the first join; each join shuts the previous pool down (interrupting its
     * tasks) and creates a fresh one. leaveConferenceAsync treats null as "nothing joined" and
     * reports success at once.
     */
    private ExecutorService logInOutExecutor = null;
    /**
     * Set by loginWebAccount and cleared by logoutWebAccount; request methods that need a web
     * session report code -999 while it is null, and the heartbeat loop stops when it finds it
     * null.
     */
    protected WebUser mWebUser;
    /**
     * Replaced by every successful conference login; the join pipeline, refresh loop and
     * in-meeting controls all read the session and IDs from it.
     */
    protected ConferenceUser mConferenceUser;
    /**
     * Set during the data step of a join and reset to null when the joined conference has no Data
     * type; several methods choose between REST and SOAP requests by whether it is null.
     */
    protected DataConferenceAccount mDataAccount;
    /**
     * Loop condition for startRefreshMeeting; stopRefreshMeeting clears it, and the loop also
     * clears it when the conference state check fails.
     */
    protected boolean needGetParticipants;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    /**
     * Starts true, so requests made before the first connectivity broadcast is received are
     * attempted rather than refused.
     */
    private boolean networkAvailable = true;
    private Thread heartThread;
    /**
     * Loop flag of the heartbeat thread; startHeartBeat resets it to false before starting a new
     * thread and stopHeartBeat sets it to true.
     */
    private boolean mStopHeartBeat;
    /**
     * Screen-dim wake lock acquired in onCreate with no timeout and held until onDestroy releases
     * it.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Latest participant list written by each pass of the refresh loop, from SOAP or REST
     * depending on mDataAccount.
     */
    protected java.util.List<com.huawei.cocomobile.been.Participant> participants;
    /**
     * Names cached by getTemplateList; saveTemplate looks a template's name up here to choose
     * between modifying and creating, so the choice depends on a list fetched earlier.
     */
    protected ArrayList<String> mTemplateNameList = new ArrayList<String>();

    /**
     * Guard against running two conference logouts at once; set by the leave paths and cleared by
     * leaveConference or leaveConferenceAsync.
     */
    private boolean isLogouting = false;
    /**
     * True from the moment sendFeedbackMail queues its task until that task reports its result;
     * every exit path of the task sets it back to false.
     */
    private boolean isSendingMail = false;

    public boolean isSendingMail() {
        return isSendingMail;
    }

    public void setSendingMail(boolean isSendingMail) {
        this.isSendingMail = isSendingMail;
    }

    /**
     * Shared configuration singleton assigned in onCreate; the web-service and REST clients are
     * built from it, and the version probes write the detected server versions back into it.
     */
    private Config config;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns the same binder for every bind, so all clients share this service's session
        // state.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The wake lock is taken first and held for the service's whole lifetime; releaseWakeLock
        // in onDestroy is its only release.
        acquireWakeLock(this);

        LogUtils.d(TAG, "onCreate");
        // The receiver keeps networkAvailable current; it must be unregistered in onDestroy, which
        // does so after stopping the heartbeat.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

        // config must be assigned before the clients are built and before the version probes run,
        // because both read it.
        config = Config.getInstance();
        webservice = new WebServiceInterface(config);
        rest = new RestInterface(config);
        mediaController = MediaController.getInstance(config);
        // Both probes run on the executor with a null callback, so their only effect is the server
        // versions and success flags stored in config.
        getCurrentMXVersion(null, 0);
        getRestVersion(null, 0);

        // Auto-login only happens when a saved account exists and is flagged for it; the login
        // passes a null callback, so its result shows up only in mWebUser and in the heartbeat it
        // starts on success.
        Account account = SharedPreferencesUtils.getLastLoginAccount(this);
        if (null != account && account.isAutoLogin()) {
            WebUser user = new WebUser();
            user.setName(account.getName());
            user.setPassword(account.getPassword());

            loginWebAccountAsync(user, 0, null);
        }
        // Clears the notification posted under the logo drawable's ID, the same ID leaveConference
        // cancels.
        cancleNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses the default return value from Service; the service does its work through binding,
        // not through start intents.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates and acquires the lock only when none is held yet, so repeated calls do not stack
     * acquisitions.
     */
    public void acquireWakeLock(Context context) {
        if (null == mWakeLock) {
            PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
    }

    /**
     * Releases only a lock that is held and then clears the field, so a later acquireWakeLock
     * creates a new lock.
     */
    public void releaseWakeLock() {
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: wake lock, heartbeat thread, receiver, then both pools.
        super.onDestroy();

        releaseWakeLock();

        stopHeartBeat();
        unregisterReceiver(mReceiver);
        // When no join has created logInOutExecutor, its shutdownNow throws and the catch logs it;
        // executor has already been shut down by then but is left non-null.
        try {
            executor.shutdownNow();
            logInOutExecutor.shutdownNow();
            executor = null;
            logInOutExecutor = null;
        } catch (Exception e) {
            LogUtils.e(TAG, "ExecutorServices shutdownNow failed.");
        }
    }

    /**
     * Recomputes availability from the active network on each connectivity broadcast; no active
     * network or one reported unavailable sets the flag to false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                LogUtils.d(TAG, "connectivity change");
                connectivityManager = (ConnectivityManager) MeetingService.this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtils.d(TAG, "network name = " + name);
                    networkAvailable = true;
                } else {
                    networkAvailable = false;
                }
                LogUtils.e(TAG, "networkAvailable = " + networkAvailable);
            }
        }
    };

    /**
     * Lets a locally bound client obtain this service instance and call its methods directly.
     */
    public class MeetingBinder extends Binder {
        public MeetingService getService() {
            return MeetingService.this;
        }
    }

    /**
     * Returns the cached flag from the receiver rather than querying the system, and logs when it
     * is false.
     */
    public boolean isNetworkAvailable() {
        if (!networkAvailable) {
            LogUtils.e(TAG, "The network is down");
        }

        return networkAvailable;
    }

    public WebUser getWebUser() {
        return mWebUser;
    }

    /**
     * Replaces the web session without a server login; the heartbeat and all web-session requests
     * pick the new user up on their next read.
     */
    public void setWebUser(WebUser user) {
        mWebUser = user;
    }

    public ConferenceUser getConferenceUser() {
        return mConferenceUser;
    }

    /**
     * Synchronous: runs on the caller's thread and throws MeetingException directly instead of
     * reporting through a callback. It passes no sub-conference ID and false as the final flag,
     * unlike the join path, which passes the sub ID and true.
     */
    public Conference getConferenceDetail(String session, String conferenceId) throws MeetingException {
        LogUtils.e(TAG, "---getConferenceDetail---");
        return webservice.getConferenceInfo(session, conferenceId, null, false);
    }

    /**
     * Shorter join used for conference control: no media or data steps, and step.start and the
     * network step are not reported to the callback. LoginRunable performs the login and, for
     * chairs only, loads and checks the conference.
     */
    public void joinConferenceControl(ConferenceUser conferenceUser, StepCallback callback, Context context) {
        LogUtils.e(TAG, "control--->joinConferenceControl---");
        final StepCallback call = callback;
        final Context appContext = context;
        final LoginStep step = new LoginStep();

        step.start();

        // Any previous login/logout pool is shut down and replaced, interrupting tasks still
        // queued from an earlier join.
        if (logInOutExecutor != null) {
            try {
                logInOutExecutor.shutdownNow();
                logInOutExecutor = null;
            } catch (Exception e) {
                LogUtils.e(TAG, "logInOutexecutor.shutdownNow failed.");
            }
        }

        logInOutExecutor = Executors.newCachedThreadPool();
        step.next();
        // With no network the sequence ends at once with code 1001 and no login is attempted.
        if (!isNetworkAvailable()) {
            call.onStepCallback(3, step, step.end(), 1001, null);
        } else {
            LoginRunable runnable = new LoginRunable(conferenceUser, call, appContext, step);
            logInOutExecutor.execute(runnable);
        }
    }

    /**
     * Full join pipeline. Each step is reported as phase 2 before the work and phase 3 after it,
     * with 200 on success or an error code together with step.end(), which ends the sequence.
     * Steps: network check, conference login, conference check, private-conference handling, data
     * account, media account, media SDK configuration, SDK login and the media call. Returns
     * silently when callback or context is null.
     */
    public void joinConferenceAsync(ConferenceUser conferenceUser, StepCallback callback, Context context,
            boolean isIdLogin) {
        LogUtils.e(TAG, "debug:---joinConferenceAsync---");
        if (callback == null || context == null) {
            return;
        }

        final StepCallback call = callback;
        final Context appContext = context;
        final LoginStep step = new LoginStep();

        // Phase 1 reports the start step before any pool is touched.
        call.onStepCallback(1, step, step.start(), 0, null);

        // Shuts down the previous join's pool so its unfinished steps are interrupted before the
        // new sequence begins.
        if (logInOutExecutor != null) {
            try {
                logInOutExecutor.shutdownNow();
                logInOutExecutor = null;
            } catch (Exception e) {
                LogUtils.e(TAG, "logInOutexecutor.shutdownNow failed.");
            }
        }
        logInOutExecutor = Executors.newCachedThreadPool();

        call.onStepCallback(2, step, step.next(), 0, null);

        // The network step is decided on the caller's thread; only the remaining steps run on the
        // new pool.
        if (!isNetworkAvailable()) {
            call.onStepCallback(3, step, step.end(), 1001, null);
        } else {
            call.onStepCallback(3, step, step.getCurStep(), 200, null);
            logInOutExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "soap conference user login. username = " + conferenceUser.getId());
                    // Login step: runs on the join pool, so the callback receives the rest of its
                    // reports from that thread.
                    int curStep = step.next();

                    try {
                        call.onStepCallback(2, step, curStep, 0, null);
                        // Login happens only when the user has no session yet; when it has one,
                        // mConferenceUser is not replaced, and the later steps read
                        // mConferenceUser, so it must already hold this user's login.
                        if (conferenceUser.getSession() == null) {
                            LogUtils.e(TAG, "====================Login Conference====================");
                            LogUtils.e(TAG, "conferenceId = " + conferenceUser.getId());
                            mConferenceUser = (ConferenceUser) webservice.login(conferenceUser);
                        }

                        call.onStepCallback(3, step, curStep, 200, mConferenceUser);
                    } catch (MeetingException e) {
                        LogUtils.e(TAG, e.getMessage());
                        call.onStepCallback(3, step, step.end(), e.getCode(), null);
                        return;
                    }

                    // Conference check step: loads full conference details, checks free memory
                    // against the media types, and runs checkMeetingParams.
                    LogUtils.d(TAG, "check conference parameters.");
                    curStep = step.next();
                    try {
                        call.onStepCallback(2, step, curStep, 0, null);
                        String confId = null;
                        // Falls back to the ID of the meeting attached to the login result when
                        // the user has no conference ID, and stores it back so later calls use it.
                        if (!TextUtils.isEmpty(mConferenceUser.getId())) {
                            confId = mConferenceUser.getId();
                        } else {
                            confId = mConferenceUser.getMeeting().getId();
                            mConferenceUser.setId(confId);
                        }

                        // Passes the sub-conference ID and true as the final flag; the private
                        // conference ID is copied from the caller's object because the login
                        // result does not carry it.
                        Conference conf = webservice.getConferenceInfo(mConferenceUser.getSession(), confId,
                                mConferenceUser.getSubId(), true);
                        mConferenceUser.setMeeting(conf);
                        mConferenceUser.setPrivateConfId(conferenceUser.getPrivateConfId());

                        // Minimum free memory (MB) required for the conference's media types
                        long availableMem = HardwareUtils.getAvailableMemory(context);
                        if (conf.getMediaTypes().contains("Voice")) {
                            // Example: a conference with "Voice" and 12 MB free ends the sequence
                            // with 1050 and passes the conference as payload; with 20 MB free it
                            // reports 200 and goes on.
                            if (availableMem < 15) {
                                call.onStepCallback(3, step, step.end(), 1050, conf);
                                return;
                            } else {
                                call.onStepCallback(3, step, curStep, 200, conf);
                            }
                        } else if (conf.getMediaTypes().contains("Video")) {
                            if (availableMem < 25) {
                                call.onStepCallback(3, step, step.end(), 1050, conf);
                                return;
                            } else {
                                call.onStepCallback(3, step, curStep, 200, conf);
                            }
                        } else if (conf.getMediaTypes().contains("Voice") && conf.getMediaTypes().contains("Data")) {
                            if (availableMem < 40) {
                                call.onStepCallback(3, step, step.end(), 1050, conf);
                                return;
                            } else {
                                call.onStepCallback(3, step, curStep, 200, conf);
                            }
                        } else if (conf.getMediaTypes().contains("Video") && conf.getMediaTypes().contains("Data")) {
                            if (availableMem < 50) {
                                call.onStepCallback(3, step, step.end(), 1050, conf);
                                return;
                            } else {
                                call.onStepCallback(3, step, curStep, 200, conf);
                            }
                        }

                        // Throws MeetingException for states the utility checks reject, which ends
                        // the sequence with that exception's code.
                        checkMeetingParams(conf, appContext);
                    } catch (MeetingException e) {
                        LogUtils.e(TAG, e.getMessage());
                        call.onStepCallback(3, step, step.end(), e.getCode(), null);
                        return;
                    }

                    Conference conf = mConferenceUser.getMeeting();
                    // Private conferences depend on the user's role and the conference state; any
                    // other conference type skips this step through step.next(1).
                    if ("PrivateConference".equals(conf.getConferenceType())) {
                        String conferenceState = conf.getConferenceState();
                        String role = mConferenceUser.getConferenceRole();
                        LogUtils.d(TAG, "private conference.");
                        if ("chair".equals(role)) {
                            // A chair whose private conference does not exist yet schedules one
                            // from the default template and then logs in again to the new
                            // conference.
                            if ("Noncreated".equals(conferenceState)) {
                                curStep = step.next();


                                LogUtils.d(TAG, "schedule new private conference.");

                                try {
                                    call.onStepCallback(2, step, curStep, 0, null);
                                    conf = scheduleConfFromDefaultTamplate(mConferenceUser);
                                    call.onStepCallback(3, step, curStep, 200, conf);
                                } catch (MeetingException e) {
                                    int exceptionCode = e.getCode();
                                    LogUtils.e(TAG, "PRIVATE_CONF_SCHEDULE_FAILED", e);
                                    // Codes other than 423, 460 and 2011..2016 are reported as a generic schedule failure
                                    if (423 != exceptionCode && 460 != exceptionCode
                                            && (exceptionCode < 2011 || exceptionCode > 2016)) {
                                        // For example a server error 500 is reported as 2011,
                                        // while the 2013 thrown for a template that needs a PIN
                                        // passes through unchanged.
                                        exceptionCode = 2011;
                                    }
                                    call.onStepCallback(3, step, step.end(), exceptionCode, null);
                                    return;
                                }
                                // Points the caller's user object at the newly scheduled
                                // conference so the second login targets it.
                                conferenceUser.setId(conf.getId());
                                try {
                                    LogUtils.e(TAG, "====================Login Conference====================");
                                    LogUtils.e(TAG, "conferenceId = " + conferenceUser.getId());

                                    // Logs in again using the existing session; the result
                                    // replaces mConferenceUser, so the private conference ID is
                                    // copied back onto it once more.
                                    mConferenceUser = (ConferenceUser) webservice.login(
                                            mConferenceUser.getSession(), conferenceUser);
                                    mConferenceUser.setPrivateConfId(conferenceUser.getPrivateConfId());
                                    checkMeetingParams(conf, appContext);
                                    call.onStepCallback(3, step, curStep, 200, mConferenceUser);
                                } catch (MeetingException e) {
                                    LogUtils.e(TAG, "PRIVATE_CONF_RELOGIN_FAILED", e);
                                    call.onStepCallback(3, step, step.end(), e.getCode(), null);
                                    return;
                                }
                            } else if ("Created".equals(conferenceState)) {

                                LogUtils.d(TAG, "private conference exist, chair attending...");

                                mConferenceUser.setId(conf.getId());
                                step.next(1);
                            } else {
                                LogUtils.e(TAG, "PRIVATE_CONF_STATE_ERROR");
                                call.onStepCallback(3, step, step.end(), 2010, null);
                                return;
                            }
                        } else if ("general".equals(role)) {
                            // Both branches call step.next(1) and continue; the second only logs,
                            // so a guest goes on to the later steps even when the conference is
                            // not created or does not permit guests.
                            if ("Created".equals(conferenceState) && conf.isPermitGuestEnter()) {
                                LogUtils.d(TAG, "private conference exist, guest attending...");
                                mConferenceUser.setId(conf.getId());
                                step.next(1);
                            } else {
                                LogUtils.e(TAG, "ERROR: Guest wait chair join private conference");
                                step.next(1);

                            }
                        } else {
                            // A role other than chair or general ends the sequence with 432 and
                            // passes the conference ID as payload.
                            LogUtils.e(TAG, "ROLE_ERROR");
                            call.onStepCallback(3, step, step.end(), 432, conf.getId());
                            return;
                        }
                    } else {
                        step.next(1);
                    }

                    // Data step: runs only when the conference's media types include "Data";
                    // otherwise the step is passed over with step.next(1).
                    final boolean hasData = hasData(conf);
                    if (hasData) {
                        LogUtils.d(TAG, "apply attend data conference.");
                        curStep = step.next();
                        try {
                            call.onStepCallback(2, step, curStep, 0, null);
                            mDataAccount = getDataAccount(mConferenceUser, conf, userType);
                            // Except for one specific server version string, the data account's
                            // Base64-decoded account value replaces the conference session, both
                            // here and on the MController conference user, so every later request
                            // uses the new session.
                            if (mDataAccount != null && !"V300R008C01".equals(config.getRealMediaxVersion())) {
                                String newToken = CommonUtils.decodeBase64(mDataAccount.getAccount());
                                LogUtils.e(TAG, "decode dataAccountToken to confUserSession");
                                mConferenceUser.setSession(newToken);
                                if (MController.getInstance().getConfUser() != null) {
                                    MController.getInstance().getConfUser().setSession(newToken);
                                }
                            }
                            call.onStepCallback(3, step, curStep, 200, mDataAccount);
                        } catch (MeetingException e) {
                            LogUtils.e(TAG, e.getMessage());
                            call.onStepCallback(3, step, step.end(), e.getCode(), null);
                            return;
                        }
                    } else {
                        LogUtils.d(TAG, "no data, skip to next step.");
                        // Reset so that an account left from an earlier join is not used:
                        // getMediaConfiguration takes the SOAP path when this is null, and several
                        // in-meeting methods switch to SOAP.
                        mDataAccount = null;
                        step.next(1);
                    }

                    // Media step group: runs only for Voice, HDVideo, Telepresence or Video
                    // conferences, and initializes the media SDK before fetching any account.
                    final boolean hasMedia = hasMedia(conf);
                    if (hasMedia) {

                        MediaController.initializeSdk(MeetingService.this);

                        LogUtils.d(TAG, "get media IMSCore account");
                        curStep = step.next();
                        // This local Configuration shadows the config field inside the media
                        // block; config here means the media account, not the shared Config.
                        Configuration config = null;
                        try {
                            call.onStepCallback(2, step, curStep, 0, null);

                            config = getMediaConfiguration(mConferenceUser, mDataAccount);

                            // A missing configuration, proxy server or username ends the sequence
                            // with 460.
                            if (config == null || TextUtils.isEmpty(config.getProxyServer())
                                    || TextUtils.isEmpty(config.getUsername())) {
                                LogUtils.e(TAG, "allocate imscore account failed.");
                                call.onStepCallback(3, step, step.end(), 460, null);
                                return;
                            }
                            String nickName = getNickName(conferenceUser);
                            config.setNickName(nickName);

                            // With a data account, the media configuration supplies the data
                            // secret key and whether data resources exist; the account is stored
                            // in MController and onDataLogin tells the caller the data login can
                            // begin.
                            if (hasData && mDataAccount != null) {
                                mDataAccount.setScretKey(config.getDataMediaSecretKey());
                                if (!config.getHasDataResource()) {
                                    mDataAccount.setHasDataResource(false);
                                    LogUtils.e(TAG, "DataAccount has no DataResource!");
                                    MController.getInstance().setDataAccount(mDataAccount);
                                } else {
                                    mDataAccount.setHasDataResource(true);
                                    LogUtils.e(TAG, "DataAccount has DataResource.");
                                    MController.getInstance().setDataAccount(mDataAccount);
                                }
                                call.onDataLogin();
                            }
                            call.onStepCallback(3, step, curStep, 200, config);
                        } catch (MeetingException e) {
                            LogUtils.e(TAG, e.getMessage());
                            int code = e.getCode();
                            // Codes 1000 and 400 from the media-account request are reported as
                            // 1006; for example a 400 response ends the sequence with 1006, while
                            // a 460 is passed on unchanged.
                            if (1000 == code || 400 == code) {
                                code = 1006;
                            }
                            call.onStepCallback(3, step, step.end(), code, null);
                            return;
                        }
                        LogUtils.d(TAG, "media SDK init.");
                        curStep = step.next();
                        try {
                            call.onStepCallback(2, step, curStep, 0, null);
                            // SDK configuration, SDK login and the media call must run in this
                            // order; each failure ends the sequence with its exception's code.
                            configMedia(config, conf, appContext);
                            call.onStepCallback(3, step, curStep, 200, null);
                        } catch (MeetingException e) {
                            LogUtils.e(TAG, e.getMessage());
                            call.onStepCallback(3, step, step.end(), e.getCode(), null);
                            return;
                        }

                        LogUtils.d(TAG, "media SDK login");
                        curStep = step.next();
                        try {
                            call.onStepCallback(2, step, curStep, 0, null);
                            loginMedia(config);
                            call.onStepCallback(3, step, curStep, 200, null);
                        } catch (MeetingException e) {
                            LogUtils.e(TAG, e.getMessage());
                            // A failed SDK login is passed to the media controller before the end
                            // step is reported, and the payload is the conference user.
                            mediaController.loginSdkFaile(mConferenceUser);
                            call.onStepCallback(3, step, step.end(), e.getCode(), mConferenceUser);
                            return;
                        }

                        LogUtils.d(TAG, "media SDK call voice/video.");
                        curStep = step.next();
                        try {
                            call.onStepCallback(2, step, curStep, 0, null);
                            callMedia(mConferenceUser, config);
                            call.onStepCallback(3, step, curStep, 200, null);
                        } catch (MeetingException e) {
                            LogUtils.e(TAG, e.getMessage());
                            call.onStepCallback(3, step, step.end(), e.getCode(), mConferenceUser);
                            return;
                        }
                    } else {
                        LogUtils.d(TAG, "no media, skip to next 4 steps(go to end).");
                    }

                    // Reaching here without Data and without any media type ends the sequence with
                    // 2002; otherwise the final report is 200.
                    if (!hasData && !hasMedia) {
                        call.onStepCallback(3, step, step.end(), 2002, null);
                    } else {
                        call.onStepCallback(3, step, step.end(), 200, null);
                    }

                }
            });
        }
    }

    /**
     * Login-only join used outside the step pipeline: it initializes the media SDK, logs in to the
     * conference on the general executor and stores the result in mConferenceUser. callback must
     * be non-null, since it is called without a check.
     */
    public void joinConference(final ConferenceUser conferenceUser, final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---joinConference---");

        cancleNotification();

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }

        callback.onCallback(1, 0, requestCode, null);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    LogUtils.e(TAG, "====================Login Conference====================");
                    LogUtils.e(TAG, "conferenceId = " + conferenceUser.getId());
                    MediaController.initializeSdk(MeetingService.this);
                    mConferenceUser = (ConferenceUser) webservice.login(conferenceUser);
                    callback.onCallback(3, 200, requestCode, mConferenceUser);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Cancels the notification whose ID is the logo drawable resource ID; leaveConference uses the
     * same ID.
     */
    public void cancleNotification() {
        NotificationManager nm;
        nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.drawable.logo);
    }

    /**
     * Builds a conference from the user's default template (template ID "0") and schedules it.
     * Checks run in this order, and the first failing one decides the code: no template 2012, no
     * media types 2011, Telepresence 2016, Video 2015, cyclic 2014, PIN required 2013. Example: a
     * template with Video that is also cyclic fails with 2015.
     */
    private Conference scheduleConfFromDefaultTamplate(ConferenceUser conferenceUser) throws MeetingException {
        LogUtils.e(TAG, "---scheduleConfFromDefaultTamplate---");
        ConferenceTemplate template = webservice.displayConferenceTemplate(conferenceUser.getSession(),
                conferenceUser.getUserId(), "0");
        if (null == template) {
            LogUtils.e(TAG, "scheduleConfFromDefaultTamplate: template is null");
            throw new MeetingException(2012);
        }
        Conference conf = new Conference();

        conf.setTimeZone(template.getTimeZone());
        conf.setDuration(template.getLength());
        conf.setMaxNum(template.getSize());

        String topic = template.getSubject();
        // An empty template subject is replaced by the localized private-conference title from
        // resources.
        if (TextUtils.isEmpty(topic)) {
            conf.setTopic(getResources().getString(R.string.private_conf));
        } else {
            conf.setTopic(topic);
        }

        List<String> mediaTypes = template.getMediaTypes();
        if (null == mediaTypes) {
            LogUtils.e(TAG, "scheduleConfFromDefaultTamplate: mediaTypes is null");
            throw new MeetingException(2011);
        } else {
            conf.setMediaTypes(mediaTypes);
        }

        if (mediaTypes.contains("Telepresence")) {
            throw new MeetingException(2016);
        }

        if (mediaTypes.contains("Video")) {
            throw new MeetingException(2015);
        }
        if (template.isCycleType()) {
            throw new MeetingException(2014);
        }

        if (template.isNeedPinCode()) {
            throw new MeetingException(2013);
        }

        VideoControlParams videoControlParams = template.getVideoControlParams();

        // HDVideo conferences take the template's video control parameters when present; otherwise
        // the utility decides the media settings from the types alone.
        if (mediaTypes.contains("HDVideo")) {
            if (videoControlParams != null) {
                conf.setAllowVideoControl(true);
                conf.setVideoControlParams(videoControlParams);
            } else {
                ConferenceUtils.checkConfOrTemplateMediaTypes(mediaTypes, conf, null);
            }
        }


        // Empty charge or conference modes from the template fall back to "scheduler" and
        // "common".
        String chargeMode = template.getChargeMode();
        if (TextUtils.isEmpty(chargeMode)) {
            conf.setChargeMode("scheduler");
        } else {
            conf.setChargeMode(chargeMode);
        }
        String confMode = template.getConferenceMode();
        if (TextUtils.isEmpty(confMode)) {
            conf.setConferenceMode("common");
        } else {
            conf.setConferenceMode(confMode);
        }
        conf.setGuestNeedPassword(template.isGuestNeedPassword());
        conf.setAttendees(template.getAttendees());
        conf.setLanguage(template.getLanguage());
        conf.setSummerTime(template.getSummerTime());
        conf.setWelcomVoice(template.getWelcomeVoiceId());
        conf.setFirstAttendeeVoice(template.getFirstAttendeeVoice());
        conf.setEnterVoice(template.getEnterVoice());
        conf.setLeaveVoice(template.getLeaveVoice());
        conf.setWaitChairman(template.isWaitChairman());
        conf.setAllowInvite(template.isAllowInvite());
        // Auto-invite and cyclic scheduling are forced off and the convergent flag on, whatever
        // the template holds.
        conf.setAutoInvite(false);
        conf.setCycleType(false);
        conf.setCalleeNeedPassword(template.isCalleeNeedPassword());
        conf.setNeedParticipatorLimit(template.isNeedParticipatorLimit());
        conf.setAllowRecord(template.isAllowRecord());
        conf.setAutoRecord(template.isAutoRecord());
        conf.setEncryptMode(template.getEncryptMode());
        conf.setAutoProlong(template.isAutoProlong());
        conf.setAutoProlongTime(template.getAutoProlongTime());

        conf.setConvergent(true);

        // Returns the server's conference, whose ID the join pipeline uses for the second login.
        Conference scheduleConf = webservice.createScheduleConference(conferenceUser.getSession(), conf);

        return scheduleConf;
    }

    /**
     * True when the media types contain any of Voice, HDVideo, Telepresence or Video; a null
     * conference or type list gives false. Example: ["Data"] gives false here and true from
     * hasData.
     */
    protected boolean hasMedia(Conference conf) {
        boolean hasMedia = false;
        if (conf != null) {
            List<String> types = conf.getMediaTypes();
            if (types != null && (types.contains("Voice") ||
                    types.contains("HDVideo") ||
                    types.contains("Telepresence") ||
                    types.contains("Video"))) {
                hasMedia = true;
            }
        }
        return hasMedia;
    }

    /**
     * Same test as hasMedia without Voice, so a voice-only conference is not video.
     */
    protected boolean isVideo(Conference conf) {
        boolean isVideo = false;
        if (conf != null) {
            List<String> types = conf.getMediaTypes();
            if (types != null && (types.contains("HDVideo") ||
                    types.contains("Telepresence") ||
                    types.contains("Video"))) {
                isVideo = true;
            }
        }
        return isVideo;
    }

    /**
     * True only when the media types contain "Data"; a null conference or type list gives false.
     */
    protected boolean hasData(Conference conf) {
        boolean hasData = false;
        if (conf != null) {
            List<String> types = conf.getMediaTypes();
            if (types != null && types.contains("Data")) {
                hasData = true;
            }
        }
        return hasData;
    }

    /**
     * Requires mConferenceUser to be set, since the task reads its meeting. For a conference that
     * is not video it reports true without touching the media controller.
     */
    public void startVideoAsync(final int requestCode, final boolean showVideo, final Callback callback) {
        LogUtils.e(TAG, "---startVideoAsync---");
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                boolean result = false;
                boolean videoConf = isVideo(mConferenceUser.getMeeting());
                LogUtils.e(TAG, "startVideoAsync: isVideo = " + videoConf);
                if (videoConf) {
                    result = mediaController.startVideoConnect(showVideo);
                } else {
                    result = true;
                }
                callback.onCallback(3, 200, requestCode, result);
            }
        });
    }

    /**
     * Queues a leave on the join pool, so a join must already have created that pool. isLogouting
     * is set here and cleared inside leaveConference only when mConferenceUser is set.
     */
    public void exceptionLeaveConfAsync() {
        LogUtils.e(TAG, "exceptionLeaveConfAsync");
        logInOutExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (!isLogouting) {
                    isLogouting = true;
                    leaveConference();
                }
            }
        });
    }

    /**
     * Leave sequence run on the join pool, so it waits behind any join tasks still queued there.
     * With no pool it reports 200 at once.
     */
    public void leaveConferenceAsync(final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "debug:---leaveConferenceAsync---");
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        if (logInOutExecutor == null) {
            callback.onCallback(3, 200, requestCode, null);
            return;
        }
        logInOutExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // When a logout is already running, only phase 2 is reported and this request
                // never gets a phase-3 report.
                if (isLogouting) {
                    callback.onCallback(2, 0, requestCode, null);
                } else {
                    isLogouting = true;
                    callback.onCallback(2, 0, requestCode, null);

                    leaveConference();

                    callback.onCallback(3, 200, requestCode, null);
                    // Clears the guard after the phase-3 report; leaveConference may already have
                    // cleared it after queuing its teardown.
                    isLogouting = false;
                }

            }
        });
    }

    /**
     * Thin delegates to the media controller, called by the join pipeline in the order
     * configMedia, loginMedia, callMedia.
     */
    protected void callMedia(ConferenceUser conferenceUser, Configuration config) throws MeetingException {
        mediaController.callMeida(conferenceUser, config);
    }

    protected void loginMedia(Configuration config) throws MeetingException {
        mediaController.loginSdk(MeetingService.this, config);
    }

    protected void configMedia(Configuration config, Conference meeting, Context context) throws MeetingException {
        mediaController.configMedia(config, meeting, context);
    }

    /**
     * Returns null when the conference has no media types or no "Data" type; otherwise applies to
     * attend the data conference as "chair" or "general" according to isChair, under the nickname
     * from getNickName.
     */
    protected DataConferenceAccount getDataAccount(ConferenceUser conferenceUser, Conference conf, String terminal)
            throws MeetingException {
        LogUtils.e(TAG, "---getDataAccount---");
        DataConferenceAccount account = null;
        List<String> types = conf.getMediaTypes();
        if (types != null) {
            if (types.contains("Data")) {
                String role = conferenceUser.isChair() ? "chair" : "general";
                LogUtils.d(TAG, "applyAttendDataConference.");
                account = webservice.applyAttendDataConference(conferenceUser.getSession(),
                        getNickName(conferenceUser), conferenceUser.getId(), role, terminal);
            } else {
                LogUtils.d(TAG, "not contain data type.");
            }
        }
        return account;
    }

    /**
     * Nickname precedence: the conference user's own non-empty nickname, then the device model
     * when no web account is logged in, then the nickname stored for the web user's name. Example:
     * an anonymous join with no nickname gets Build.MODEL.
     */
    @SuppressLint("NewApi")
    private String getNickName(ConferenceUser conferenceUser) {
        String nickName = null;

        if (conferenceUser.getNickName() != null && !conferenceUser.getNickName().isEmpty()) {
            nickName = conferenceUser.getNickName();

        } else if (mWebUser == null) {
            nickName = Build.MODEL;
        } else {
            nickName = SharedPreferencesUtils.getNickName(MeetingService.this, mWebUser.getName());
        }
        return nickName;
    }

    /**
     * With a data account the media account comes over REST and its password, client password and
     * authorize code are Base64-decoded; without one it is allocated over SOAP. Either way a
     * "host:port" proxy is split; for example "host:5061" becomes proxy "host" with the port
     * CommonUtils.getNumbers reads from ":5061". A port of zero or less becomes 5060, the standard
     * SIP port.
     */
    private Configuration getMediaConfiguration(ConferenceUser conferenceUser, DataConferenceAccount account)
            throws MeetingException {
        LogUtils.e(TAG, "---getMediaConfiguration---");
        Configuration config = null;
        if (account != null) {
            LogUtils.d(TAG, "auto get ims config(rest).");
            config = rest.getClientConfigurationInfo(account.getVersion(), account.getConferenceId(),
                    account.getParticipantId(), true, account.getToken());

            if (config != null) {
                String decodePassword = config.getUserPassword();
                config.setUserPassword(CommonUtils.decodeBase64(decodePassword));

                String cltPassword = config.getSvnCltPassword();
                config.setSvnCltPassword(CommonUtils.decodeBase64(cltPassword));
                config.setSvnMode(account.getSvnMode());

                String code = config.getAuthorizeCode();
                config.setAuthorizeCode(CommonUtils.decodeBase64(code));
            } else {
                LogUtils.e(TAG, "configuration is null.");
            }

        } else {
            LogUtils.d(TAG, "auto get ims config(soap).");
            config = getParamsFromWeb(conferenceUser, userType);
        }

        if (config != null) {
            String proxyServer = config.getProxyServer();
            LogUtils.d(TAG, "ProxyServer = " + proxyServer);
            if (proxyServer != null) {
                int index = proxyServer.indexOf(":");
                // index > 0 leaves a proxy that starts with a colon, or has none, unchanged.
                if (index > 0) {
                    LogUtils.d(TAG, "spilt " + proxyServer);
                    config.setProxyServer(proxyServer.substring(0, index));
                    config.setPort(CommonUtils.getNumbers(proxyServer.substring(index, proxyServer.length())));
                }
            }
            if (config.getPort() <= 0) {
                config.setPort(5060);
            }
            LogUtils.d(TAG, "ProxyServer = " + config.getProxyServer());
            LogUtils.d(TAG, "Port = " + config.getPort());
        }

        return config;
    }

    /**
     * Allocates a media account over SOAP using the conference session, ID and password; a null
     * allocation returns null, which the join pipeline reports as 460.
     */
    private Configuration getParamsFromWeb(ConferenceUser conferenceUser, String userType) throws MeetingException {
        Configuration config = null;
        String session = conferenceUser.getSession();
        String id = conferenceUser.getId();
        String password = conferenceUser.getPassword();
        AllocateAccount account = webservice.getAllocateAccount(session, id, password, userType);
        if (null == account) {
            LogUtils.e(TAG, "getAllocateAccount failed. confId is " + id);
            return null;
        }

        LogUtils.d(TAG, "getAllocateAccount OK.");
        config = account.toConfiguration();
        return config;
    }

    /**
     * Mostly logs the conference's state for diagnostics, then runs three utility checks that
     * throw MeetingException to abort the join. Reads mConferenceUser, so a login must have set it
     * first.
     */
    private void checkMeetingParams(Conference conf, Context context) throws MeetingException {
        LogUtils.e(TAG, "====================Check Conference Parameter====================");
        long availableMem = HardwareUtils.getAvailableMemory(context);
        LogUtils.e(TAG, "availableMem = " + availableMem + "MB");
        if (config.getRealMediaxVersion() != null) {
            LogUtils.e(TAG, "realMediaxVersion = " + config.getRealMediaxVersion());
        } else {
            LogUtils.e(TAG, "realMediaxVersion = " + "unknown");
        }
        LogUtils.e(TAG, "autoOpenVideo = " + config.getUserConfig().isAutoVideo());
        ConferenceKey key = conf.getConferenceKey();
        if (null == key) {
            LogUtils.e(TAG, "conferenceKey is null");
        } else {
            LogUtils.e(TAG, "conferenceId = " + key.getConferenceId());
            LogUtils.e(TAG, "conferenceSubId = " + key.getSubConferenceId());
        }
        LogUtils.e(TAG, "conferenceState = " + conf.getConferenceState());
        LogUtils.e(TAG, "conferenceType = " + conf.getConferenceType());
        LogUtils.e(TAG, "conferenceRole = " + mConferenceUser.getConferenceRole());
        LogUtils.e(TAG, "accessValidateType = " + conf.getAccessValidateType());
        LogUtils.e(TAG, "lockState = " + conf.isLockState());
        LogUtils.e(TAG, "cycleType = " + conf.isCycleType());

        ConferenceUtils.checkConferenceState(conf);
        ConferenceUtils.checkH264_384(MeetingService.this, conf);
        ConferenceUtils.checkMCU_AM(conf);
    }


    /**
     * callback may be null, as in onCreate's auto-login. On success the web user is stored in
     * MController, the caller gets 200 with mWebUser, and the heartbeat is (re)started.
     */
    public void loginWebAccountAsync(final WebUser webUser, final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---loginWebAccountAsync---");

        cancleNotification();
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }

        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(2, 0, requestCode, null);
                }
                try {
                    MediaController.initializeSdk(MeetingService.this);
                    loginWebAccount(webUser);

                    MController.getInstance().setData(mWebUser);

                    if (callback != null) {
                        callback.onCallback(3, 200, requestCode, mWebUser);
                    }
                    startHeartBeat();
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * Replaces mWebUser with the server's result and copies the name and password onto it; the
     * heartbeat's re-login on code 410 reads these credentials back from mWebUser.
     */
    private void loginWebAccount(WebUser webUser) throws MeetingException {
        LogUtils.e(TAG, "====================Login WebAcount====================");
        if (config.getRealMediaxVersion() != null) {
            LogUtils.e(TAG, "realMediaxVersion = " + config.getRealMediaxVersion());
        } else {
            LogUtils.e(TAG, "realMediaxVersion = " + "unknown");
        }
        UserConfig user = config.getUserConfig();

        LogUtils.e(TAG, "MediaX = " + user.getMediaXIp() + ":" + user.getMediaXPort());
        LogUtils.e(TAG, "serverProtocol = " + user.getServerProtocol());
        LogUtils.e(TAG, "defaultConveneVideo = " + user.getDafaultMediaTypes());
        LogUtils.e(TAG, "isAutoVideo = " + user.isAutoVideo());
        LogUtils.e(TAG, "userName = " + webUser.getName());

        mWebUser = (WebUser) webservice.login(webUser);
        mWebUser.setName(webUser.getName());
        mWebUser.setPassword(webUser.getPassword());
    }

    /**
     * Best-effort conference logout on the caller's thread: skipped when offline or when conf is
     * null. The data conference is left first, while the session is still valid, then the session
     * is logged out; errors from both are only logged.
     */
    public void logoutConference(ConferenceUser conf, DataConferenceAccount dataAccount) {
        if (!isNetworkAvailable()) {
            return;
        }
        if (null == conf) {
            return;
        }

        LogUtils.e(TAG, "====================Logout Conference====================");
        LogUtils.e(TAG, "conferenceId = " + conf.getId());
        String session = conf.getSession();

        if (dataAccount != null) {
            try {
                webservice.leaveDataConference(session, conf.getId(), dataAccount.getParticipantId());
            } catch (MeetingException e) {
                LogUtils.e(TAG, "logoutDataConference failes,but don't need to deal with !");
            }
        }

        try {
            webservice.logout(session);
        } catch (MeetingException e) {
            LogUtils.e(TAG, "logoutConference failes,but don't need to deal with !");
        }
    }

    /**
     * mWebUser is cleared before the request is queued, so the heartbeat stops at its next pass
     * and other web requests get -999 at once. Because the field is already null, the 200 report's
     * payload is whatever mWebUser holds then, normally null. Offline, the user is dropped locally
     * and 1001 is reported.
     */
    public void logoutWebAccount(final int requestCode, final Callback callback) {
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            mWebUser = null;
            return;
        }
        LogUtils.e(TAG, "====================Logout WebAcount====================");
        if (mWebUser != null) {
            LogUtils.e(TAG, "userName = " + mWebUser.getName());
            final String session = mWebUser.getSession();
            mWebUser = null;
            callback.onCallback(1, 0, requestCode, null);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    callback.onCallback(2, 0, requestCode, null);
                    try {
                        webservice.logout(session);
                        callback.onCallback(3, 200, requestCode, mWebUser);
                    } catch (MeetingException e) {
                        if (e.getCode() == 401) {
                            mWebUser = null;
                        }

                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                    // Stops the heartbeat after the logout attempt whether it succeeded or failed.
                    stopHeartBeat();
                }
            });
        } else {
            callback.onCallback(3, 200, requestCode, null);
        }
    }

    /**
     * Interrupts any live heartbeat thread and starts a new daemon thread. Each pass fetches page
     * 1 of today's conferences with size 1000, broadcasts how many came back, then sleeps 180000
     * ms (three minutes). The loop ends when mStopHeartBeat is set, the thread is interrupted, or
     * mWebUser becomes null.
     */
    public void startHeartBeat() {
        LogUtils.e(TAG, "---startHeartBeat---");
        if (null != heartThread) {
            if (heartThread.isAlive()) {
                heartThread.interrupt();
                heartThread = null;
            }
        }
        mStopHeartBeat = false;
        heartThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (!mStopHeartBeat) {
                    if (Thread.interrupted()) {
                        break;
                    }
                    if (null == mWebUser) {
                        mStopHeartBeat = true;
                        break;
                    }
                    try {
                        Page<Conference> result = webservice.getTodayConferences(mWebUser.getSession(), 1, 1000);
                        Intent intent = new Intent(COUNT_RECEIVER);
                        int count = 0;
                        if (result != null && result.getData() != null) {
                            count = result.getData().size();
                        }
                        intent.putExtra("count", count);
                        sendBroadcast(intent);

                    } catch (MeetingException e) {
                        LogUtils.e(TAG, e.toString());
                        // Code 410 triggers a re-login with the stored name and password,
                        // refreshing mWebUser's session for the next pass; a failed re-login is
                        // only logged.
                        if (e.getCode() == 410) {
                            try {
                                loginWebAccount(mWebUser);
                            } catch (MeetingException e1) {
                                LogUtils.e(TAG, e.toString());
                            }
                        }
                    }
                    CommonUtils.sleep(180000);
                }
            }
        });

        // A daemon thread does not keep the process's JVM alive on its own.
        heartThread.setDaemon(true);
        heartThread.start();
    }

    /**
     * The flag is set before the interrupt, so the loop ends at its next check even when the
     * thread is in the middle of a request.
     */
    public void stopHeartBeat() {
        mStopHeartBeat = true;
        if (null != heartThread) {
            if (heartThread.isAlive()) {
                heartThread.interrupt();
                heartThread = null;
            }
        }
    }

    /**
     * Counts today's conferences from page 1 with size 1000, so the result is at most 1000;
     * reports -999 with count 0 when no web user is logged in.
     */
    public void getTodayConferencesCount(final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---getTodayConferencesCount---");
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    int count = 0;
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, count);
                    } else {
                        String session = mWebUser.getSession();
                        Page<Conference> result = webservice.getTodayConferences(session, 1, 1000);
                        ArrayList<Conference> conferences = result.getData();
                        count = conferences == null ? 0 : conferences.size();
                        callback.onCallback(3, 200, requestCode, count);
                    }

                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, 0);
                }
            }
        });
    }

    /**
     * Today's conferences, paged by PAGE_SIZE. The page is reported twice: as phase 2 with 200 and
     * then as phase 3 with the same result.
     */
    public void getTodayConferences(final int requestCode, final int page, final Callback callback) {
        LogUtils.e(TAG, "---getTodayConferences---");
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        String session = mWebUser.getSession();
                        Page<Conference> result = webservice.getTodayConferences(session, page, PAGE_SIZE);
                        callback.onCallback(2, 200, requestCode, result);
                        callback.onCallback(3, 200, requestCode, result);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Future conferences for the web user, paged by PAGE_SIZE; -999 with payload 0 when not logged
     * in.
     */
    public void getFutureConferences(final int requestCode, final int page, final Callback callback) {
        LogUtils.e(TAG, "---getFutureConferences---");
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        Page<Conference> result = webservice.getFutureConferences(mWebUser.getSession(), page,
                                PAGE_SIZE);
                        callback.onCallback(3, 200, requestCode, result);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * History conferences for the web user, paged by PAGE_SIZE; -999 with payload 0 when not
     * logged in.
     */
    public void getHistoryConferences(final int requestCode, final int page, final Callback callback) {
        LogUtils.e(TAG, "---getHistoryConferences---");
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        Page<Conference> result = webservice.getHistoryConferences(mWebUser.getSession(), page,
                                PAGE_SIZE);
                        callback.onCallback(3, 200, requestCode, result);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Searches history conferences by keyword under the web session, paged by PAGE_SIZE.
     */
    public void searchHistoryConferences(final int requestCode, final String keyWord, final int page,
            final Callback callback) {
        LogUtils.e(TAG, "---searchHistoryConferences---");
        if (callback == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        Page<Conference> result = webservice.confereneSearchByHistory(mWebUser.getSession(), page,
                                PAGE_SIZE, keyWord);
                        callback.onCallback(3, 200, requestCode, result);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Loads one conference under the web session, with false as the final flag; callback must be
     * non-null, because the network check calls it unchecked.
     */
    public void getConferenceInfo(final String conferenceId, final String subConferenceId, final int requestCode,
            final Callback callback) {
        LogUtils.e(TAG, "---getConferenceInfo---");
        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        Conference result = webservice.getConferenceInfo(mWebUser.getSession(), conferenceId,
                                subConferenceId, false);
                        callback.onCallback(3, 200, requestCode, result);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Logs in as the conference itself with the given password, and PIN when non-empty, then
     * removes the conference under that fresh session. On success the payload is the conference
     * ID.
     */
    public void closeConference(final int requestCode, final ConferenceKey conferenceKey, final String confPassword,
            final String pinCode, final Callback callback) {
        LogUtils.e(TAG, "---closeConference---");
        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            @SuppressLint("NewApi")
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    String conferenceId = conferenceKey.getConferenceId();

                    ConferenceUser conferenceUser = new ConferenceUser();
                    conferenceUser.setId(conferenceId);
                    conferenceUser.setPassword(confPassword);
                    if (null != pinCode && !pinCode.isEmpty()) {
                        conferenceUser.setPincode(pinCode);
                    }

                    LogUtils.e(TAG, "====================Login Conference====================");
                    LogUtils.e(TAG, "conferenceId = " + conferenceUser.getId());
                    ConferenceUser outCon = (ConferenceUser) webservice.login(conferenceUser);
                    String session = outCon.getSession();

                    webservice.removeConference(session, conferenceKey);

                    callback.onCallback(3, 200, requestCode, conferenceId);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Same removal as the other overload but uses the session already held by confUser, with no
     * login.
     */
    public void closeConference(final int requestCode, final ConferenceKey conferenceKey, final String confPassword,
            final String pinCode, final Callback callback, final ConferenceUser confUser) {
        LogUtils.e(TAG, "---closeConference---");
        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    String conferenceId = conferenceKey.getConferenceId();

                    LogUtils.e(TAG, "====================Login Conference====================");
                    LogUtils.e(TAG, "conferenceId = " + confUser.getId());
                    String session = confUser.getSession();

                    webservice.removeConference(session, conferenceKey);

                    callback.onCallback(3, 200, requestCode, conferenceId);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Cancels a scheduled conference under the web session and reports its conference ID on
     * success.
     */
    public void cancelConference(final int requestCode, final ConferenceKey conferenceKey, final Callback callback) {
        LogUtils.e(TAG, "---cancelConference---");
        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        String session = mWebUser.getSession();

                        webservice.removeScheduleConference(session, conferenceKey);
                        String conferenceId = conferenceKey.getConferenceId();
                        callback.onCallback(3, 200, requestCode, conferenceId);
                    }
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Ends the refresh loop at its next condition check, which can come up to one 4000 ms sleep
     * later.
     */
    public void stopRefreshMeeting() {
        needGetParticipants = false;
    }

    /**
     * Polling loop on the general executor: about every 4000 ms it reports the current conference
     * as phase 2 with 200. It stops when needGetParticipants is cleared, the network drops (1001),
     * the conference user goes away, or the state check fails. After the loop a final phase 3 with
     * code 0 is sent, so a network or state stop produces two phase-3 reports.
     */
    public void startRefreshMeeting(final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---startRefreshMeeting---");
        if (callback == null || mConferenceUser == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            return;
        }

        needGetParticipants = true;
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                while (needGetParticipants) {
                    Conference conf = null;
                    try {
                        if (!isNetworkAvailable()) {
                            callback.onCallback(3, 1001, requestCode, null);
                            break;
                        }
                        if (mConferenceUser == null) {
                            callback.onCallback(3, 0, requestCode, null);
                            break;
                        }
                        String session = mConferenceUser.getSession();
                        String conferenceId = mConferenceUser.getId();

                        // Without a data account everything comes from SOAP; with one,
                        // participants come over REST, changed since the cached timestamp, and are
                        // merged into conference info fetched with the final flag false.
                        if (mDataAccount == null) {
                            conf = webservice.getConferenceInfo(session, conferenceId, null, true);
                            ConferenceUtils.checkConferenceState(conf);
                            participants = conf.getSubscribers();
                        } else {
                            String version = mDataAccount.getVersion();
                            String dataConferenceId = mDataAccount.getConferenceId();
                            String token = mDataAccount.getToken();

                            String since = getIfModifiedSince();
                            participants = rest.getParticipants(version, dataConferenceId, token, since);
                            conf = webservice.getConferenceInfo(session, conferenceId, null, false);
                            conf.setSubscribers(participants);
                        }

                    } catch (MeetingException e) {
                        // A failed fetch is only logged; conf stays null, nothing is reported, and
                        // the loop sleeps and tries again.
                        LogUtils.d(TAG, "refresh meeting failed. " + e);
                    }

                    if (conf != null) {
                        try {
                            // The state check also runs here for the REST path, where it was not
                            // run before; on failure polling stops and the exception's code is
                            // reported.
                            ConferenceUtils.checkConferenceState(conf);
                            callback.onCallback(2, 200, requestCode, conf);
                        } catch (MeetingException e) {
                            stopRefreshMeeting();
                            callback.onCallback(3, e.getCode(), requestCode, null);
                        }
                    }

                    CommonUtils.sleep(4000);
                }
                callback.onCallback(3, 0, requestCode, null);
            }
        });
    }

    /**
     * The Silence request is built on the caller's thread, so mConferenceUser must be set. A chair
     * sends it to the server, and both branches send the same request since the Silence carries
     * the mute flag; any other user only mutes the local microphone and gets code 0 when that
     * fails.
     */
    public void muteUser(final int requestCode, final Participant p, final boolean isMute, final Callback callback) {
        LogUtils.e(TAG, "---muteUser---");
        final Participant subparticipant = p;
        final Silence silence = createSilence(p, isMute);
        final boolean ismute = isMute;
        LogUtils.d(TAG, "muteUser() : ParticipantID = " + p.getParticipantID() + ",ismute = " + isMute);
        executor.execute(new Runnable() {

            public void run() {
                if (MController.getInstance().getChair()) {
                    if (ismute) {
                        try {
                            webservice.setSetSilence(mConferenceUser.getSession(), silence);
                            callback.onCallback(3, 200, requestCode, subparticipant);
                        } catch (MeetingException e) {
                            callback.onCallback(3, e.getCode(), requestCode, null);
                        }
                    } else {
                        try {
                            webservice.setSetSilence(mConferenceUser.getSession(), silence);
                            callback.onCallback(3, 200, requestCode, subparticipant);
                        } catch (MeetingException e) {
                            callback.onCallback(3, e.getCode(), requestCode, null);
                        }
                    }
                } else {
                    if (mediaController.muteMic(ismute)) {
                        callback.onCallback(3, 200, requestCode, subparticipant);
                    } else {
                        callback.onCallback(3, 0, requestCode, subparticipant);
                    }
                }
            }
        });
    }

    /**
     * Uses SOAP removeSubscriber by call ID when there is no data account, or when the
     * participant's media types are known and lack "data" in any case; otherwise deletes the
     * participant over REST. A participant with null media types under a data account therefore
     * goes over REST.
     */
    public void dismissUser(final int requestCode, final Participant participant, final Callback callback) {
        LogUtils.e(TAG, "---dismissUser---");
        LogUtils.d(TAG, "onDismissUser : ParticipantID = " + participant.getParticipantID());
        final Participant mParticipantDimiss = participant;
        String strDissmiss = mParticipantDimiss.getName();
        if (TextUtils.isEmpty(strDissmiss)) {
            strDissmiss = mParticipantDimiss.getSubscriberId();
        }

        executor.execute(new Runnable() {

            public void run() {
                String conferenceid = mConferenceUser.getMeeting().getId();
                String participantid = mParticipantDimiss.getParticipantID();
                String session = mConferenceUser.getSession();
                String mediaTypes = participant.getMediaTypes();
                if (mDataAccount == null
                        || (mediaTypes != null && !mediaTypes.toLowerCase(Locale.US).contains(
                                "Data".toLowerCase(Locale.US)))) {
                    LogUtils.d(TAG, "onDismissUser : soap");
                    try {
                        webservice.removeSubscriber(session, mParticipantDimiss.getCallId());
                        callback.onCallback(3, 200, requestCode, mParticipantDimiss);
                    } catch (MeetingException e) {
                        callback.onCallback(3, e.getCode(), requestCode, mParticipantDimiss);
                    }
                } else {
                    LogUtils.d(TAG, "onDismissUser : rest");
                    try {
                        rest.deleteParticipant(mDataAccount.getVersion(), conferenceid, participantid,
                                mDataAccount.getToken());
                        callback.onCallback(3, 200, requestCode, mParticipantDimiss);
                    } catch (MeetingException e) {
                        callback.onCallback(3, e.getCode(), requestCode, mParticipantDimiss);
                    }
                }

            }
        });
    }

    /**
     * Selecting a video source is a switch to "Fixed" mode with the given parameters.
     */
    public void seleteVideo(int requestCode, Participant subscriber, VideoControlParams params, Callback callback) {
        LogUtils.e(TAG, "---seleteVideo---");
        switchVideoMode(requestCode, subscriber, params, "Fixed", callback);
    }

    /**
     * Builds the conference key from mConferenceUser's ID and sub ID and switches the video mode
     * under the conference session; success returns the participant passed in.
     */
    public void switchVideoMode(final int requestCode, final Participant subscriber,
            final VideoControlParams videoControlParams, final String videoMode, final Callback callback) {
        LogUtils.e(TAG, "---switchVideoMode---");
        executor.execute(new Runnable() {

            @Override
            public void run() {
                ConferenceKey conferenceKey = new ConferenceKey();
                conferenceKey.setConferenceId(mConferenceUser.getId());
                conferenceKey.setSubConferenceId(mConferenceUser.getSubId());
                String mode = videoMode;
                VideoControlParams params = videoControlParams;
                try {
                    webservice.switchConferenceMode(mConferenceUser.getSession(), conferenceKey, mode, params);

                    callback.onCallback(3, 200, requestCode, subscriber);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Nickname precedence differs from getNickName: the stored nickname for the web user comes
     * first, then the conference user's own, then the device model. The data controller receives
     * the nickname and system language before the login is queued.
     */
    public void dataConfLogin(final int requestCode, final ConferenceUser conferenceUser,
            final DataConferenceAccount account, final Callback callback) {
        LogUtils.e(TAG, "---dataConfLogin---");
        dataController = DataController.getInstance();

        String nickName = null;
        if (mWebUser != null) {
            String userName = mWebUser.getName();
            nickName = SharedPreferencesUtils.getNickName(this, userName);
        }
        if (conferenceUser != null && TextUtils.isEmpty(nickName)) {
            nickName = conferenceUser.getNickName();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = Build.MODEL;
        }
        dataController.setNickName(nickName);
        String langauge = Config.getInstance().getUserConfig().getSysLanguage();
        dataController.setLanguage(langauge);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                dataController.loginData(account, callback);
            }
        });
    }

    /**
     * The mute flag goes straight into the operation, and the key uses mConferenceUser's ID and
     * sub ID, so a conference login must exist.
     */
    private Silence createSilence(Participant participant, boolean isMute) {
        LogUtils.e(TAG, "---createSilence---");
        LogUtils.d(TAG, "createSilence, subscriber = " + participant.getName() + ", mute = " + isMute);
        Silence silence = new Silence();
        silence.setCallId(participant.getCallId());
        silence.setOperation(isMute);
        ConferenceKey key = new ConferenceKey();
        key.setConferenceId(mConferenceUser.getId());
        key.setSubConferenceId(mConferenceUser.getSubId());
        silence.setConferenceKey(key);

        return silence;
    }

    private String mSince;

    /**
     * Computed once, as the time 24 hours before the first call, formatted in GMT with English day
     * and month names in an HTTP-date style; every later call returns that cached string, so REST
     * participant queries always ask for changes since that first moment.
     */
    public String getIfModifiedSince() {
        LogUtils.e(TAG, "---getIfModifiedSince---");
        LogUtils.d(TAG, "getIfModifiedSince-start");


        if (mSince == null) {
            SimpleDateFormat format = new SimpleDateFormat("EE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            Date date = c.getTime();
            mSince = format.format(date);
        }
        LogUtils.d(TAG, "getIfModifiedSince-end");
        return mSince;
    }

    /**
     * Logs out of the conference on the current thread, then queues media and data teardown on the
     * join pool. isLogouting is cleared after queuing, not after teardown. Teardown decides media
     * and data from MController's conference rather than mConferenceUser, and this method leaves
     * mConferenceUser and mDataAccount as they are.
     */
    private void leaveConference() {
        LogUtils.e(TAG, "---leaveConference---");
        if (mConferenceUser != null) {
            logoutConference(mConferenceUser, mDataAccount);

            if (logInOutExecutor != null) {

                logInOutExecutor.execute(new Runnable() {

                    public void run() {
                        MController controller = MController.getInstance();
                        Conference conf = controller.getConference();
                        if (MeetingService.this.hasMedia(conf) && mediaController != null) {
                            mediaController.logout();
                        }
                        LogUtils.e(TAG, "leaveConference.media.end");
                        if (MeetingService.this.hasData(conf) && null != dataController) {
                            dataController.logout();
                            LogUtils.e(TAG, "leaveConference.data.end");
                        }
                        if (null != dataController) {
                            dataController.clearcallback();
                            dataController = null;
                        }

                        // Static clear runs whether or not a data controller existed, after the
                        // instance's callbacks are removed.
                        DataController.clear();
                        if (controller.isBeingConvene()) {
                            NotificationManager nm;
                            nm = (NotificationManager) MeetingService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.cancel(R.drawable.logo);
                            LogUtils.e(TAG, "leaveConference.notification.end");
                        }
                    }
                });
                isLogouting = false;
                LogUtils.e(TAG, "leaveConference.end");
            }
        } else {
            LogUtils.e(TAG, "conference user is null.");
        }
    }

    /**
     * Changes the password for the first-login or expired account held by MController when there
     * is one, otherwise for mWebUser, and on success writes the new password into that same user
     * object.
     */
    public void changePassword(final int requestCode, final String oldPassword, final String newPassword,
            final Callback callback) {
        LogUtils.e(TAG, "---changePassword---");
        if (!isNetworkAvailable()) {
            callback.onCallback(3, 1001, requestCode, null);
            LogUtils.e(TAG, "changePassword failed.The network is unavailable.");
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    String userName = null;
                    MController controller = MController.getInstance();
                    if (controller.isFirstLoginOrAccountExpired()) {
                        userName = controller.getFirstOrExpiredWebUser().getName();
                        LogUtils.d(TAG, " first login change password userName = " + userName);
                    } else if (mWebUser != null) {
                        userName = mWebUser.getName();
                    }
                    webservice.modifyPassword(userName, oldPassword, newPassword);

                    if (controller.isFirstLoginOrAccountExpired()) {
                        WebUser user = controller.getFirstOrExpiredWebUser();
                        user.setPassword(newPassword);
                    } else {
                        mWebUser.setPassword(newPassword);
                    }

                    callback.onCallback(3, 200, requestCode, null);
                    LogUtils.e(TAG, "changePassword success.");
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                    LogUtils.e(TAG, "changePassword failed.");
                }
            }
        });
    }

    /**
     * The server call receives the inverse of isMute; the phase-2 report carries 200 rather than
     * 0.
     */
    public void muteAllUsers(final int requestCode, final boolean isMute, final Callback callback) {
        LogUtils.e(TAG, "---muteAllUsers---");
        final boolean mute = isMute;
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 200, requestCode, null);
                try {
                    webservice.setBoardroomSilenceState(mConferenceUser.getSession(), mConferenceUser.getId(), !mute);
                    callback.onCallback(3, 200, requestCode, null);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * time is in minutes and is sent in milliseconds; for example 30 becomes 30 * 60 * 1000 =
     * 1,800,000.
     */
    public void prolongMeeeting(final int requestCode, final Callback callback, final long time) {
        LogUtils.e(TAG, "---prolongMeeeting---");
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 200, requestCode, null);
                try {
                    webservice.prolongConference(mConferenceUser.getSession(), mConferenceUser.getMeeting().getId(),
                            time * 60 * 1000);
                    callback.onCallback(3, 200, requestCode, null);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * A false isLocked sends lockConference and a true one sends unlockConference, both for
     * mConferenceUser's meeting.
     */
    public void lockMeeting(final int requestCode, final boolean isLocked, final Callback callback) {
        LogUtils.e(TAG, "---lockMeeting---");
        final boolean locked = isLocked;
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 200, requestCode, null);
                try {
                    if (!locked) {
                        webservice.lockConference(mConferenceUser.getSession(), mConferenceUser.getMeeting().getId());
                    } else {
                        webservice.unlockConference(mConferenceUser.getSession(), mConferenceUser.getMeeting().getId());
                    }
                    callback.onCallback(3, 200, requestCode, null);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * Turns speaker reporting on for mConferenceUser's conference; callback is optional.
     */
    public void openReportSpeaker(final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---openReportSpeaker---");
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(2, 200, requestCode, null);
                }
                ConferenceKey confKey = new ConferenceKey();
                confKey.setConferenceId(mConferenceUser.getId());
                confKey.setSubConferenceId(mConferenceUser.getSubId());
                try {
                    webservice.setReportSpeakerOn(mConferenceUser.getSession(), confKey, true);
                    if (callback != null) {
                        callback.onCallback(3, 200, requestCode, null);
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * Searches contacts in the "Enterprise" scope with the web session and user ID; callback is
     * optional.
     */
    public void searchContactAsync(final int requestCode, final String keyword, final Callback callback) {
        LogUtils.e(TAG, "---searchContactAsync---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(2, 0, requestCode, null);
                }
                try {
                    if (mWebUser != null) {
                        java.util.List<Contact> list = webservice.getContactList(mWebUser.getSession(),
                                mWebUser.getId(), keyword, "Enterprise");
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, list);
                        }
                    } else {
                        LogUtils.d(TAG, "mWebUser is null!");
                        if (callback != null) {
                            callback.onCallback(3, -999, requestCode, 0);
                        }
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * A conference with an empty ID is created and the server's copy is returned; one with an ID
     * is modified and the caller's object is returned unchanged.
     */
    public void saveMeeting(final int requestCode, final Conference conference, final Callback callback) {
        LogUtils.e(TAG, "---saveMeeting---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(2, 0, requestCode, null);
                }
                try {
                    if (null == mWebUser) {
                        if (callback != null) {
                            callback.onCallback(3, -999, requestCode, 0);
                        }
                    } else {
                        String session = mWebUser.getSession();
                        Conference result = null;
                        if (TextUtils.isEmpty(conference.getId())) {
                            result = webservice.createScheduleConference(session, conference);
                        } else {
                            webservice.modifyScheduleConference(session, conference);
                            result = conference;
                        }
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, result);
                        }
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * Delegates with needForceLoad false.
     */
    public void getTemplateList(final int requestCode, final Callback callback) {
        LogUtils.e(TAG, "---getTemplateList---");
        this.getTemplateList(requestCode, false, callback);
    }

    /**
     * On success the cached template-name list is cleared and refilled; a null result leaves the
     * previous names in place.
     */
    public void getTemplateList(final int requestCode, final boolean needForceLoad, final Callback callback) {
        LogUtils.e(TAG, "---getTemplateList---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {

                if (null == mWebUser) {
                    callback.onCallback(3, -999, requestCode, 0);
                } else {
                    String session = mWebUser.getSession();
                    try {
                        java.util.List<ConferenceTemplate> result = webservice.getConferenceTemplateList(session);
                        if (result != null) {
                            mTemplateNameList.clear();
                            for (ConferenceTemplate info : result) {
                                mTemplateNameList.add(info.getTemplateName());
                            }
                        }
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, result);
                        }
                    } catch (MeetingException e) {
                        if (callback != null) {
                            callback.onCallback(3, e.getCode(), requestCode, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Modifies only when the name is in the cached list and the template ID is non-zero; otherwise
     * creates. Example: a template with ID 0 whose name is already cached is created as a new
     * template. Without a prior getTemplateList the cache is empty and every save creates.
     */
    public void saveTemplate(final int requestCode, final ConferenceTemplate template, final Callback callback) {
        LogUtils.e(TAG, "---saveTemplate---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        String session = mWebUser.getSession();
                        String userId = mWebUser.getId();
                        boolean isExistTemplate = false;
                        if (mTemplateNameList != null) {
                            for (String name : mTemplateNameList) {
                                if (name.equals(template.getTemplateName()) && template.getTemplateId() != 0) {
                                    isExistTemplate = true;
                                    break;
                                }
                            }
                        }
                        if (isExistTemplate) {
                            webservice.modifyConferenceTemplate(session, userId, template);
                            System.out.println(template.getSubject());
                        } else {
                            webservice.createConferenceTemplate(session, userId, template);
                        }
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, null);
                        }
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * The numeric ID is sent as a string; "0" fetches the same default template that
     * private-conference scheduling uses.
     */
    public void getTemplate(final int requestCode, final int templateid, final Callback callback) {
        LogUtils.e(TAG, "---getTemplate---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        String session = mWebUser.getSession();
                        String userId = mWebUser.getId();
                        ConferenceTemplate template = webservice.displayConferenceTemplate(session, userId,
                                String.valueOf(templateid));
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, template);
                        }
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * Deletes on the server only; mTemplateNameList keeps the deleted name until the next
     * getTemplateList.
     */
    public void deleteTemplate(final int requestCode, final int templateId, final Callback callback) {
        LogUtils.e(TAG, "---deleteTemplate---");
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onCallback(3, 1001, requestCode, null);
            }
            return;
        }
        if (callback != null) {
            callback.onCallback(1, 0, requestCode, null);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (null == mWebUser) {
                        callback.onCallback(3, -999, requestCode, 0);
                    } else {
                        String session = mWebUser.getSession();
                        String userId = mWebUser.getId();
                        webservice.deleteConferenceTemplate(session, userId, templateId);
                        if (callback != null) {
                            callback.onCallback(3, 200, requestCode, null);
                        }
                    }
                } catch (MeetingException e) {
                    if (callback != null) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * With a data account, chair transfer goes over REST and reports 200 with the returned
     * boolean. Otherwise the SOAP request names the new chair by call ID, using sub-conference "0"
     * when mConferenceUser has no sub ID.
     */
    public void appointChair(final int requestCode, final Participant mParticipant, final Callback callback) {
        LogUtils.e(TAG, "---appointChair---");
        if (callback == null) {
            return;
        }
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                callback.onCallback(2, 0, requestCode, null);
                boolean result = false;

                if (mDataAccount != null) {
                    String version = mDataAccount.getVersion();
                    String conferenceId = mDataAccount.getConferenceId();
                    String token = mDataAccount.getToken();
                    LogUtils.d(TAG, "appointChair version = " + version + " , conferenceId = " + conferenceId
                            + " , participentId = " + mParticipant);
                    result = rest.chairTransfer(version, conferenceId, token, mParticipant.getParticipantID());
                    LogUtils.d(TAG, "appointChair result  =  " + result);
                    callback.onCallback(3, 200, requestCode, result);

                } else {
                    try {
                        String session = mConferenceUser.getSession();
                        String callId = mParticipant.getCallId();
                        String conferenceId = mConferenceUser.getId();
                        ConferenceKey conferenceKey = new ConferenceKey();
                        conferenceKey.setConferenceId(conferenceId);
                        if (TextUtils.isEmpty(mConferenceUser.getSubId())) {
                            conferenceKey.setSubConferenceId("0");
                        } else {
                            conferenceKey.setSubConferenceId(mConferenceUser.getSubId());
                        }
                        LogUtils.d(TAG, "appointChair callId = " + callId + " , conferenceId = " + conferenceId);

                        webservice.setConferenceChairman(session, conferenceKey, callId);
                        result = true;
                        callback.onCallback(3, 200, requestCode, result);
                    } catch (MeetingException e) {
                        result = false;
                        LogUtils.e(TAG, "appointChair result = false , errorMessage : " + e.getMessage());
                        callback.onCallback(3, e.getCode(), requestCode, result);
                    }
                }
            }
        });
    }

    /**
     * The session is read from MController's conference user when the runnable is created, on the
     * caller's thread. The contact is invited as a "general" subscriber to sub-conference "0",
     * using the formatted phone number as ID and as display name when the name is empty.
     */
    public void inviteeUser(final int requestCode, final Contact contact, final Callback callback) {
        LogUtils.e(TAG, "---inviteeUser---");
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);

        executor.execute(new Runnable() {
            String session = MController.getInstance().getConfUser().getSession();
            final Contact mContact = contact;

            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "onInvitee() : contant = " + mContact.getName());

                    String name = mContact.getName();
                    String phone = CommonUtils.formatPhoneNumber(mContact.getPhone());

                    Subscriber subscriber = new Subscriber();
                    subscriber.setSubscriberId(phone);
                    ConferenceKey conferenceKey = new ConferenceKey();
                    conferenceKey.setConferenceId(MController.getInstance().getConfUser().getId());
                    conferenceKey.setSubConferenceId("0");
                    subscriber.setConferenceKey(conferenceKey);
                    subscriber.setConferenceRole("general");

                    if (!TextUtils.isEmpty(name)) {
                        subscriber.setSubscribeName(name);
                    } else {
                        subscriber.setSubscribeName(phone);
                    }
                    webservice.inviteSubscriber(session, subscriber);

                    callback.onCallback(3, 200, requestCode, mContact);
                } catch (MeetingException e) {
                    LogUtils.d(TAG, "server contact = " + mContact.getName() + ", phono = " + mContact.getPhone());
                    callback.onCallback(3, e.getCode(), requestCode, mContact);
                }
            }
        });
    }

    /**
     * The mail goes out only when the mail config comes from the server; otherwise phase 2 with
     * 104 is reported and no phase 3 follows. With an attachment, logs are zipped first and the
     * zip is deleted after sending, whatever the outcome. A true send result clears the stored
     * exceptions and reports 200, a false one reports 103, and any exception also reports 103.
     */
    @SuppressWarnings("deprecation")
    public void sendFeedbackMail(final int requestCode, final String title, final String body,
            final boolean sendAttachment, final Callback callback) {
        LogUtils.e(TAG, "---sendFeedbackMail---");
        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        isSendingMail = true;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String zipFilePath = null;
                try {
                    LogUtils.d(TAG, "sendMailException-start" + "\r\n" + "body = " + body);
                    callback.onCallback(2, 0, requestCode, null);
                    ExceptionReporter mReporter = ExceptionReporter.getInstance();

                    LogEmailInfo info = ConfigLogAndContact.getMailConfigInfo(getBaseContext());
                    if (!info.isFromMediaX()) {
                        callback.onCallback(2, 104, requestCode, null);
                        isSendingMail = false;
                        return;
                    }
                    if (sendAttachment) {
                        String logZipFileName = LogUtils.catLog();
                        LogUtils.copyLastCatLogToSdCard(logZipFileName);
                        zipFilePath = LogUtils.getSendingZipFilePath(MediaController.isSdkInitialized());
                    }

                    boolean isSenderror = mReporter.sendMailLogInfo(info, title, body, zipFilePath);
                    if (null != zipFilePath) {
                        File logFile = new File(zipFilePath);
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                    }

                    if (isSenderror) {
                        mReporter.clearException(sendAttachment);
                        callback.onCallback(3, 200, requestCode, null);
                        isSendingMail = false;
                    } else {
                        callback.onCallback(3, 103, requestCode, null);
                        isSendingMail = false;
                    }
                } catch (Exception e) {

                    callback.onCallback(3, 103, requestCode, null);
                    isSendingMail = false;
                    LogUtils.e(TAG, "-----A Exception occured!send feedback mail failed!-----");
                    LogUtils.e(TAG, MeetingService.this.getExceptionMsg(e));
                }
            }
        });
    }

    /**
     * Does nothing without a callback; otherwise loads the mail configuration on the executor and
     * reports it with 200.
     */
    public void getEamilAddrs(final int requestCode, final Callback callback) {
        if (callback != null) {
            LogUtils.d(TAG, "getEmail--state==State.STATE_START");

            callback.onCallback(1, 0, requestCode, null);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    LogEmailInfo info = ConfigLogAndContact.getMailConfigInfo(getBaseContext());
                    LogUtils.d(TAG, "getEmail--state==State.STATE_END");
                    callback.onCallback(3, 200, requestCode, info);
                }
            });
        }

    }

    /**
     * Renders the full stack trace into a string for the log.
     */
    private String getExceptionMsg(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        String temp = writer.toString();
        return temp;
    }

    /**
     * Builds single-picture parameters with no switch time; a non-empty call ID places that
     * subscriber at index 1 on the main stream, and an empty one leaves the picture unset.
     */
    private VideoControlParams getVideoControlParams(String callId) {
        VideoControlParams chanelinfo = new VideoControlParams();
        if (!TextUtils.isEmpty(callId)) {
            SubscriberInPic subscriber = new SubscriberInPic();
            subscriber.setIndex(1);
            subscriber.setSubscriber(callId);
            subscriber.setIsAssistStream(false);

            chanelinfo.setSubscriberInPic(subscriber);
        }
        chanelinfo.setImageType("Single");
        chanelinfo.setMultiPicSwitchTime(0);
        return chanelinfo;
    }

    /**
     * Switches the conference to "Free" mode using those parameters, keyed by mConferenceUser's ID
     * and sub ID.
     */
    private void setVideoModeFree(final String callId) throws MeetingException {

        VideoControlParams chanelinfo = getVideoControlParams(callId);

        ConferenceKey conferenceKey = new ConferenceKey();
        conferenceKey.setConferenceId(mConferenceUser.getId());
        conferenceKey.setSubConferenceId(mConferenceUser.getSubId());

        String mode = "Free";
        webservice.switchConferenceMode(mConferenceUser.getSession(), conferenceKey, mode, chanelinfo);
    }

    /**
     * Passes an empty call ID, so the picture names no subscriber.
     */
    public void setVideoModeFree(final int requestCode, final Participant participant, final Callback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    setVideoModeFree("");
                    callback.onCallback(3, 200, requestCode, participant);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }
            }
        });
    }

    /**
     * A chair first switches the conference to free mode showing the participant, and stops with
     * that error if it fails. Then, in a data conference, REST selection sends the participant's
     * video to the local participant, with -1 when the local participant is unknown; otherwise a
     * SOAP selection uses the participant as source and the local participant's call ID as the
     * only destination.
     */
    public void selectVideo(final int requestCode, final Participant participant, final Callback callback) {
        LogUtils.e(TAG, "---selectVideo---");

        if (callback == null) {
            return;
        }

        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {

                callback.onCallback(2, 0, requestCode, null);


                MController mController = MController.getInstance();
                LogUtils.d(TAG, "selectVideo : ischair = " + mController.getChair());

                if (mController.isChair()) {
                    try {
                        setVideoModeFree(participant.getCallId());
                    } catch (MeetingException e) {
                        LogUtils.e(TAG, "selectVideo" + e.getCode());
                        callback.onCallback(3, e.getCode(), requestCode, null);
                        return;
                    }
                }
                if (mController.isData()) {

                    String version = mDataAccount.getVersion();
                    String conferenceId = mDataAccount.getConferenceId();
                    String token = mDataAccount.getToken();
                    LogUtils.d(TAG, "selectVideo version = " + version + " , conferenceId = " + conferenceId
                            + " , participentId = " + participant.getParticipantID());

                    try {
                        if (mController.getParticipant() == null) {
                            callback.onCallback(3, -1, requestCode, null);
                        } else {
                            rest.selectVideo(version, conferenceId, token, participant.getParticipantID(),
                                    participant.getCallId(), mController.getParticipant().getCallId());
                            callback.onCallback(3, 200, requestCode, participant);
                        }
                    } catch (MeetingException e) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                } else {
                    try {
                        VideoSelection video = new VideoSelection();
                        java.util.List<String> callIds = new ArrayList<String>();
                        video.setSrcScreen(participant.getCallId());
                        callIds.add(mController.getParticipant().getCallId());
                        video.setDstScreens(callIds);

                        webservice.setVideoSelection(mController.getConfUser(), video);
                        callback.onCallback(3, 200, requestCode, participant);
                    } catch (MeetingException e) {
                        callback.onCallback(3, e.getCode(), requestCode, null);
                    }
                }
            }
        });
    }

    /**
     * Clears the success flag, then asks the server for its version. A non-empty answer becomes
     * the real version with the flag set; an empty answer or failure keeps any existing real
     * version or falls back to the preset version. Example: an empty answer with no stored version
     * stores the preset. A callback, if given, gets 200 from finally even on failure.
     */
    public void getCurrentMXVersion(final Callback callback, final int requestCode) {
        LogUtils.e(TAG, "version--->getCurrentMXVersion---");
        config.setGetMXVerSuccess(false);
        executor.execute(new Runnable() {

            @Override
            public void run() {

                String proSoapVerrion = config.getProSoapVersion();
                try {
                    String getSoapVersion = webservice.getVersion();
                    LogUtils.d(TAG, "version--->proSoapVersion==" + proSoapVerrion + " get-MX-version=="
                            + getSoapVersion);
                    if (TextUtils.isEmpty(getSoapVersion)) {
                        if (TextUtils.isEmpty(config.getRealMediaxVersion())) {
                            config.setRealMediaxVersion(proSoapVerrion);
                        }
                    } else {
                        config.setRealMediaxVersion(getSoapVersion);
                        config.setGetMXVerSuccess(true);
                    }
                    LogUtils.e(TAG, "version--->MX version--=" + config.getRealMediaxVersion());

                } catch (MeetingException e) {
                    config.setGetMXVerSuccess(false);
                    if (TextUtils.isEmpty(config.getRealMediaxVersion())) {
                        config.setRealMediaxVersion(proSoapVerrion);
                    }

                    LogUtils.e(TAG,
                            "version--->getCurrentMXVersion:MX version" + config.getRealMediaxVersion()
                                    + "  errorCode= " + e.getCode());
                } finally {
                    if (callback != null) {
                        callback.onCallback(3, 200, requestCode, null);
                    }
                }

            }
        });
    }

    /**
     * Same pattern for the REST version: a reply replaces the stored value and sets the flag,
     * while an empty reply or failure keeps the stored value or falls back to the preset, and any
     * callback gets 200.
     */
    public void getRestVersion(final Callback callback, final int requestCode) {
        LogUtils.e(TAG, "version--->getRestVersion");
        config.setGetRestVerSuccess(false);
        executor.execute(new Runnable() {

            @Override
            public void run() {

                String proRestVER = config.getProRestVsion();
                try {
                    String version = rest.getMediaxRestVersion("V3R8C2");
                    LogUtils.d(TAG, "version--->prorestVersion==" + proRestVER + "  get-version==" + version);
                    if (TextUtils.isEmpty(version)) {
                        if (TextUtils.isEmpty(config.getRestVsion())) {
                            config.setRestVsion(proRestVER);
                        }
                    } else {
                        config.setRestVsion(version);
                        config.setGetRestVerSuccess(true);
                    }

                    LogUtils.e(TAG, "version--->restVersion==" + config.getRestVsion());
                } catch (MeetingException e) {
                    config.setGetRestVerSuccess(false);
                    if (TextUtils.isEmpty(config.getRestVsion())) {
                        config.setRestVsion(proRestVER);
                    }
                    LogUtils.e(TAG,
                            "version--->getRestVersion: restVersion" + config.getRestVsion() + " errorCode= "
                                    + e.getCode());
                } finally {
                    if (callback != null) {
                        callback.onCallback(3, 200, requestCode, null);
                    }
                }

            }
        });
    }

    /**
     * Reports the MeetingException's code, or -1 for other exceptions; success is reported by the
     * REST call, which receives the callback itself.
     */
    public void setMoreVedioMode(final int requestCode, final Participant subscriber, final String videoMode,
            final Callback callback) {
        LogUtils.e(TAG, "---switchVideoMode---");
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    setMoreVideParam(videoMode, callback);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                } catch (UnsupportedEncodingException e) {
                } catch (Exception e) {
                    callback.onCallback(3, -1, requestCode, null);
                }
            }
        });
    }

    /**
     * Without a data account, the REST token is the Base64 of the conference session;
     * Base64.DEFAULT ends the output with a newline, which trim removes. With a data account, the
     * version, conference ID and token come from it, and REST participants are merged into
     * conference info before the XML is built.
     */
    public void setMoreVideParam(String mode, final Callback callback) throws MeetingException,
            UnsupportedEncodingException, Exception {
        MController ctrl = MController.getInstance();
        ConferenceUser conferenceuser = ctrl.getConfUser();
        String version = "V3R8C2";
        Conference conference = null;
        String session = conferenceuser.getSession();
        String id = conferenceuser.getId();
        if (ctrl.getDataAccount() == null) {
            conference = webservice.getConferenceInfo(session, id, null, true);
            String xml = VideoMoreParser.writeXml(conference, mode);
            String token1 = Base64.encodeToString(session.getBytes(), Base64.DEFAULT);
            token1 = new String(token1.getBytes("UTF-8")).trim();
            rest.setMoreVideos(version, conference.getId(), token1, xml, callback);
        } else {
            version = ctrl.getDataAccount().getVersion();
            String conferenceid1 = ctrl.getDataAccount().getConferenceId();
            String token = ctrl.getDataAccount().getToken();
            String since = getIfModifiedSince();
            java.util.List<Participant> participants1 = rest.getParticipants(version, conferenceid1, token, since);
            conference = webservice.getConferenceInfo(session, id, null, false);

            conference.setSubscribers(participants1);
            String xml = VideoMoreParser.writeXml(conference, mode);
            System.out.println(xml);
            token = new String(token.getBytes("UTF-8")).trim();
            rest.setMoreVideos(version, conferenceid1, token, xml, callback);
        }

    }

    /**
     * Picks the REST token from the data account when MController has one, otherwise
     * Base64-encodes the web session, reporting -999 when no web user exists. callback must be
     * non-null.
     */
    public void getContactorList(final int requestCode, final Callback callback) {
        LogUtils.d("debug", "cycle:getContactorList");

        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            public void run() {
                MController mc = MController.getInstance();
                String userToken = "";
                if (mc.getDataAccount() == null) {
                    if (null == mWebUser) {
                        LogUtils.d("debug", "debug:mWebUser is null");
                        callback.onCallback(3, -999, requestCode, 0);
                        return;
                    }

                    String session = mWebUser.getSession();
                    userToken = Base64.encodeToString(session.getBytes(), Base64.DEFAULT);
                } else {
                    DataConferenceAccount account = mc.getDataAccount();
                    userToken = account.getToken();
                }

                String version = "V3R8C2";
                String strTokenRequest = ContactorListParser.writeContactorXML("");
                try {
                    callback.onCallback(2, 0, requestCode, null);
                    Page<Contact> result = null;

                    result = rest.getContactorList(version, userToken, strTokenRequest);

                    callback.onCallback(3, 200, requestCode, result);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }

            }
        });

    }

    /**
     * Same token choice as getContactorList, but requests the terminal list.
     */
    public void getTerminalList(final int requestCode, final Callback callback) {
        LogUtils.d("debug", "cycle:getTerminalList");
        callback.onCallback(1, 0, requestCode, null);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                MController mc = MController.getInstance();
                String userToken = "";
                if (mc.getDataAccount() == null) {
                    if (null == mWebUser) {
                        LogUtils.d("debug", "debug:mWebUser is null");
                        callback.onCallback(3, -999, requestCode, 0);
                        return;
                    }
                    String session = mWebUser.getSession();
                    userToken = Base64.encodeToString(session.getBytes(), Base64.DEFAULT);
                } else {
                    DataConferenceAccount account = mc.getDataAccount();
                    userToken = account.getToken();
                }

                String version = "V3R8C2";

                String strTokenRequest = ContactorListParser.writeTerminalXml("");
                LogUtils.d("debug", "debug:getTerminal request==" + strTokenRequest);
                try {
                    callback.onCallback(2, 0, requestCode, null);
                    Page<Contact> result = null;
                    result = rest.getTerminalList(version, userToken, strTokenRequest);
                    callback.onCallback(3, 200, requestCode, result);
                } catch (MeetingException e) {
                    callback.onCallback(3, e.getCode(), requestCode, null);
                }

            }

        });

    }

    /**
     * Plain case-insensitive string comparison, true only when version sorts strictly after the
     * other; equal strings give false. Example: "V10" against "V9" compares '1' with '9' and gives
     * false.
     */
    public boolean judgeVersionisOver9_3(String version, String version9_3) {
        boolean isOver9R3 = false;
        int isOver = version.compareToIgnoreCase(version9_3);
        if (isOver > 0) {
            isOver9R3 = true;
        }
        return isOver9R3;
    }

    /**
     * Performs the control join's conference login and stores the user in MController. Only a user
     * whose role contains "chair" goes on to load the conference and check its state; any other
     * role returns without a final step report.
     */
    private class LoginRunable implements Runnable {
        private ConferenceUser mUser;
        private StepCallback callback;
        private LoginStep step;

        public LoginRunable(ConferenceUser user, StepCallback callback, Context context, LoginStep step) {
            mUser = user;
            this.callback = callback;
            this.step = step;
        }

        public void run() {
            int curStep = step.next();

            try {
                callback.onStepCallback(2, step, curStep, 0, null);
                LogUtils.e(TAG, "====================Login Conference Control====================");
                // The login result replaces mConferenceUser, just as a full join does.
                mConferenceUser = (ConferenceUser) webservice.login(mUser);
                callback.onStepCallback(3, step, curStep, 200, mConferenceUser);
                MController.getInstance().setData(mConferenceUser);
            } catch (MeetingException e) {
                LogUtils.e(TAG, e.getMessage());
                callback.onStepCallback(3, step, step.end(), e.getCode(), null);
                return;
            }

            LogUtils.e(TAG, "control--->check conference parameters.");
            curStep = step.next();

            try {
                String role = mConferenceUser.getConferenceRole();
                // Only a chair goes on to load and check the conference
                if (TextUtils.isEmpty(role) || !role.contains("chair")) {
                    return;
                }
                callback.onStepCallback(2, step, curStep, 0, null);
                String confId = mConferenceUser.getId();
                if (TextUtils.isEmpty(confId)) {
                    confId = mConferenceUser.getMeeting().getId();
                    mConferenceUser.setId(confId);
                }
                Conference conf = webservice.getConferenceInfo(mConferenceUser.getSession(), confId,
                        mConferenceUser.getSubId(), true);
                mConferenceUser.setMeeting(conf);
                mConferenceUser.setPrivateConfId(mUser.getPrivateConfId());
                ConferenceUtils.checkConferenceState(conf);
            } catch (MeetingException e) {
                LogUtils.e(TAG, e.getMessage());
                callback.onStepCallback(3, step, step.end(), e.getCode(), null);
                return;
            }

            LogUtils.e(TAG, "control--->login conference success.");
            callback.onStepCallback(3, step, step.end(), 200, null);

        }

    }
}
