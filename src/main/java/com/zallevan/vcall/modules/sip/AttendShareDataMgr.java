/*
 * Joins a conference's data-sharing channel through a bound meeting service and turns the
 * shared-screen frames it receives into bitmaps for a screen. A caller gets the single instance
 * through getInstance, which also replaces the static activity, history record and display
 * callback, and then calls connectData. onServiceConnected stores the service and joins with the
 * record's session id and password. Results arrive through onCallback and onStepCallback, which
 * store successful payloads in MController and pass share start, frame, end and scale events to
 * ShowDataBitmap. Frames are throttled to one per second, decoded on a pool thread and shown on
 * the UI thread; destroy leaves the conference and drops the instance.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.controller.DataController;
import com.huawei.cocomobile.controller.MController;
import com.huawei.cocomobile.service.Callback;
import com.huawei.cocomobile.service.MeetingService;
import com.huawei.cocomobile.step.IStep;
import com.huawei.cocomobile.step.StepCallback;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.utils.ImageUtils;
import com.huawei.rcs.call.CallApi;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttendShareDataMgr implements Callback, ServiceConnection,
        StepCallback {

    private static final String LOG_TAG = "meeting_data_log";

    /**
     * The package makes this an explicit intent naming this app as the service's owner, which
     * bindService requires on recent Android versions.
     */
    private static final Intent SERVICE_INTENT =
            new Intent("com.huawei.cocomobile.MEETING_SERVICE")
                    .setPackage(BaseApp.getContext().getPackageName());

    /**
     * Request id given to dataConfLogin and matched again in onCallback, where a successful data
     * login is only logged.
     */
    private static final int DATA_LOGIN = 111;
    private static final int JOIN_CONF = 80;

    /**
     * Minimum gap in milliseconds between two frames that are decoded; see atampCreateBp.
     */
    private static final int MIN_UPDATE_TIME = 1000;

    /**
     * Static, so the same pool serves every instance, also after destroy; up to three decoding
     * jobs can run at once.
     */
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    /**
     * These are static and overwritten by each getInstance call, so the last caller's activity,
     * record and callback serve all later work, including frames decoded after a screen change.
     */
    private static Activity mContext;
    private static ShowDataBitmap mShowDataBitmap;
    private static CaasHistoryRecord mRecord;

    private static AttendShareDataMgr attendShareDataMgr;
    private MeetingService mService;
    public boolean showData = false;
    /**
     * Time of the last frame that passed the throttle, in epoch milliseconds; 0 lets the first
     * frame through.
     */
    private long lastUpdateTime = 0;

    private int digress = 0;// 旋转角度
    /**
     * Last frame handed to a decoding job, kept so a rotation can redraw it without a new frame;
     * it is written on a pool thread.
     */
    private byte[] lastDatas;

    /**
     * Creates the instance only when none exists (the first call, or after destroy), but runs
     * initData every time, so a second call swaps the activity, record and callback of the live
     * instance.
     */
    public static AttendShareDataMgr getInstance(Activity activity,
                                                 CaasHistoryRecord record, ShowDataBitmap showDataBitmap) {
        if (attendShareDataMgr == null) {
            attendShareDataMgr = new AttendShareDataMgr();
        }

        initData(activity, record, showDataBitmap);
        return attendShareDataMgr;

    }

    private AttendShareDataMgr() {

    }

    private static void initData(Activity activity, CaasHistoryRecord record,
            ShowDataBitmap showDataBitmap) {
        mContext = activity;
        mShowDataBitmap = showDataBitmap;
        mRecord = record;
        Config config = Config.getInstance();
        config.loadConfig(mContext);
    }

    public void connectData() {
        LogUtil.print(LOG_TAG, "start bind meetingservice");
        // Binding is asynchronous; joining happens later in onServiceConnected, not here. The
        // application's context binds: the binding outlives the screen until the leave has ended.
        BaseApp.getContext().bindService(SERVICE_INTENT, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * The service is unbound when the leave has ended (onCallback), as the last unbind destroys
     * it, or at once when the leave throws; if the service was never bound the leave throws and
     * the state below is still reset.
     */
    public void destroy() {
        LogUtil.print(LOG_TAG, "attend share data destory");
        try {
            // Request id -1 is what onCallback matches to unbind once the leave reports state 3.
            mService.leaveConferenceAsync(-1, this);
        } catch (Exception e) {
            try {
                BaseApp.getContext().unbindService(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
        showData = false;
        // Clearing the static reference makes the next getInstance build a new instance, while
        // this object can still receive the pending leave callback.
        attendShareDataMgr = null;
    }

    private void enter() {
        // Only a bound service that reports no network stops the join; with a null service
        // joinConf still runs and skips the join itself.
        if (mService != null && !mService.isNetworkAvailable()) {
            return;
        }

        joinConf();
    }

    public void joinConf() {
        String id = mRecord.getSessionId();
        String pwd = mRecord.getAccessPassword();

        ConferenceUser user = new ConferenceUser();
        // 只需要ID和密码
        user.setId(id);
        user.setPassword(pwd);
        // The nickname is the current user id with "Data" appended, e.g. user 1001 joins as
        // "1001Data".
        user.setNickName(Parmater.getCurrUserId() + "Data");
        MController controller = MController.getInstance();

        // 加会
        if (mService != null) {
            // The join id is recorded in MController before the asynchronous join is started.
            controller.setCurrentJoinId(id);
            mService.joinConferenceAsync(user, this, mContext, true);
        }
    }

    public void dataLoging() {
        LogUtil.print(LOG_TAG, "start data loging");
        DataConferenceAccount dataConferenceAccount =
                MController.getInstance().getDataAccount();
        // Logs in to the data conference only when MController holds an account with a data
        // resource; otherwise this call does nothing and starts no DATA_LOGIN request.
        if ((dataConferenceAccount != null)
                && (dataConferenceAccount.getHasDataResource())) {
            // The user comes from MController, not from mRecord; its nickname is set to the same
            // "Data" form as in joinConf.
            ConferenceUser user = MController.getInstance().getConfUser();
            CallApi.getForegroudCallSession();
            user.setNickName(Parmater.getCurrUserId() + "Data");
            mService.dataConfLogin(DATA_LOGIN, user, dataConferenceAccount, this);
        }

    }

    /**
     * Synchronized, so results are handled one at a time; a funType of 200 stores the payload in
     * MController before requestId picks the action.
     */
    @Override
    public synchronized void onCallback(int modType, int funType, int requestId,
            Object obj) {

        try {
            Looper.prepareMainLooper();
        } catch (Exception e) {
        }
        LogUtil.print(LOG_TAG, "receive callback requestCode = " + requestId
                + ", state = " + modType);
        if (funType == 200) {
            MController.getInstance().setData(obj);
        }

        switch (requestId) {
            case -1: // the leave
                // Only state 3 of the leave unbinds; any other state keeps the binding.
                if (modType == 3) {
                    BaseApp.getContext().unbindService(this);
                }
                break;
            case DATA_LOGIN:
                LogUtil.print(LOG_TAG, "data login success");
                break;
            case JOIN_CONF:
                LogUtil.print(LOG_TAG, "join conf success");
                break;
            case 1008:
                // 数据共享：1 开始，2 收到数据，3 结束
                LogUtil.print(LOG_TAG, "receive share data");
                if (modType == 1 && mShowDataBitmap != null) {
                    mShowDataBitmap.onStartShareData();
                }

                if (modType == 2) {
                    // A frame is passed on even when mShowDataBitmap is null; atampCreateBp checks
                    // that after the throttle.
                    dtShareResult(modType, funType, obj);
                }

                if (modType == 3 && mShowDataBitmap != null) {
                    mShowDataBitmap.finishShareData();
                }
                break;
            // 1009 tells the display that its current scale no longer holds; it is ignored when no
            // callback is set.
            case 1009:
                if (mShowDataBitmap != null) {
                    mShowDataBitmap.scaleIsInvalid();
                }
                break;
            default:
                break;
        }
    }

    public void setShowData(boolean showData) {
        this.showData = showData;
    }

    private void dtShareResult(int modType, int funType, Object obj) {
        atampCreateBp(obj);
    }

    private void atampCreateBp(final Object data) {
        long current = System.currentTimeMillis();

        // Throttle: with lastUpdateTime 4000, a frame at 4600 is dropped (600 < 1000), and one at
        // 5000 is accepted and becomes the new mark. The mark moves even when the frame is then
        // not shown, because showData is false or no callback is set; data that is not a byte
        // array is skipped inside the job.
        if (current - lastUpdateTime < MIN_UPDATE_TIME) {
            return;
        }

        lastUpdateTime = current;

        if (mShowDataBitmap != null) {

            if (showData) {

                // Decoding runs off the callback thread; with three pool threads, more than one
                // frame can be decoded at once and reach the UI in any order.
                mExecutorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (data instanceof byte[]) {
                            lastDatas = (byte[]) data;
                            createBitmap(lastDatas);
                        }

                    }
                });
            }
        }
    }

    private void createBitmap(byte[] data) {
        int lastDtWidth = 0;
        int lastDtHeight = 0;
        DataController controller = DataController.getInstance();
        // Both locals start at 0 on each call, so this check passes whenever DataController
        // reports a non-zero width and height, and initBitmap then runs for that frame; if either
        // reported side is 0, getDtBitmap receives 0 for both.
        if (lastDtWidth != controller.getDtWidth()
                && lastDtHeight != controller.getDtHeight()) {
            lastDtWidth = controller.getDtWidth();
            lastDtHeight = controller.getDtHeight();

            if (lastDtWidth > 0 && lastDtHeight > 0) {
                ImageUtils.initBitmap(lastDtWidth, lastDtHeight);
            }
        }
        try {
            final Bitmap bp =
                    ImageUtils.getDtBitmap(data, lastDtWidth, lastDtHeight, digress);
            LogUtil.print(LOG_TAG, "create share data bitmap success");
            // mContext is the activity from the latest getInstance call, and the bitmap is shown
            // on its UI thread.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mShowDataBitmap.show(bp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 内存溢出
        }
    }

    /**
     * Stores the rotation and redraws the last frame through the same throttle, so a rotation
     * within a second of the last accepted frame is not drawn until a later frame passes.
     */
    public void onOrientationChange(int dis) {// 旋转导致重绘
        digress = dis;
        if (lastDatas != null) {
            atampCreateBp(lastDatas);
        }
    }

    /**
     * show is posted to the activity's UI thread; the other three run on whichever thread
     * delivered onCallback.
     */
    public interface ShowDataBitmap {
        void show(Bitmap bp);

        void finishShareData();

        void scaleIsInvalid();

        void onStartShareData();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.print(LOG_TAG, "meeting service connect success");
        // The cast only succeeds for the meeting service's own binder, and joining starts at once
        // through enter.
        mService = ((MeetingService.MeetingBinder) service).getService();
        enter();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onStepCallback(int step_state, IStep step, int requestCode,
            int cb_state, Object obj) {
        MController controller = MController.getInstance();
        // Same rule as in onCallback: only state 200 saves the payload to MController.
        if (cb_state == 200) {
            controller.setData(obj);
            LogUtil.print(LOG_TAG, "save data to MController");
        }
    }

    @Override
    public void onDataLogin() {
        dataLoging();
    }
}
