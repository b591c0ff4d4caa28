/*
 * Keeps one draggable floating window over other apps that marks an ongoing call or meeting and
 * reopens its screen when tapped. The constructor attaches the view once and hides it; the initBy
 * methods then set the call type, record, SIP info and title, and start either a status updater or
 * a call-status broadcast receiver, with the meeting variants also showing the view and a
 * status-bar notification. stop clears the record, notification, updater and receiver and hides
 * the view; it runs after a tap on a finished meeting, from updater callbacks, or on a status
 * broadcast. A tap routes by the stored call type to the matching call or meeting screen.
 */
package com.zallevan.vcall.modules.caas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.activity.BaseCallPanelActivity;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.meeting.activity.MeetingPanelActivity;
import com.zallevan.vcall.modules.meeting.activity.NewMeetingActivity;
import com.zallevan.vcall.modules.sip.AttendPanelActivity;
import com.zallevan.vcall.modules.sip.AttendPanelFromVideoActivity;
import com.zallevan.vcall.modules.sip.AttendVideoPanelActivity;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.notify.CallingNotify;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;

/**
 * 呼叫、会议弹出框
 */
public class CallViewManager {
    /**
     * 点击识别大小值，标记为无点击事件
     */
    private static final int CLICK_SIZE = 20;
    private static final String LOG_TAG = "CallViewManager";
    /**
     * Static so isShowing() can report the state without an instance; in this class only
     * resumeShow sets it and only pause clears it.
     */
    public static boolean isShowing = false;

    /**
     * 为是不是处于呼叫等显示中
     *
     * @return
     */
    public static boolean isShowing() {
        return isShowing;
    }

    /**
     * Single shared instance, created lazily by getInstance, which checks it without any locking.
     */
    protected static CallViewManager mCallViewManager;

    /**
     * The context matters only on the first call, which builds the manager and attaches its
     * window; later calls return the same instance and ignore the argument.
     */
    public static CallViewManager getInstance(Context con) {
        if (mCallViewManager == null) {
            mCallViewManager = new CallViewManager(con);
        }
        return mCallViewManager;
    }

    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private Context mContext;
    private View callView;
    private CaasHistoryRecord caasHistoryRecord;
    private SipCallInfo mSipCallInfo;
    /**
     * 更新状态
     */
    private CallStatusUpdater mCallStatusUpdater;
    /**
     * Holds one of the CALL_TYPE_ values below, set by each initBy method; onClick and
     * createNotifyIntent switch on it, and any other value opens nothing and builds a null intent.
     */
    private int callType;
    public static final int CALL_TYPE_CALLING = 0;// 呼叫
    public static final int CALL_TYPE_MEETING = 1;// 会议
    public static final int CALL_TYPE_VIDEO_MEETING = 2;// 视频会议
    public static final int CALL_TYPE_VOICE_MEETING = 3;// 语音会议
    /**
     * The codes are matched only by value in the switches, so the out-of-order 5 for this case
     * behaves like the others.
     */
    public static final int CALL_TYPE_VOICE_FROM_VIDOE_MEETING = 5;// 切换为音频会议，UI不一致
    public static final int CALL_TYPE_SIP_CALL = 4;// SIP呼叫

    /**
     * Builds the overlay parameters, inflates and attaches the view at once, then hides it with
     * pause, so the view stays attached for the life of the singleton and later states only toggle
     * its visibility.
     */
    private CallViewManager(Context context) {
        mContext = context;
        // The window manager comes from the application context, while the inflater comes from the
        // given context.
        wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // 更多type参见android.view.WindowManager.LayoutParams
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, and touches outside its bounds reach the windows
        // below, while touches on it still go to the listener.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        callView = inflater.inflate(R.layout.calling_alert_view, null);
        callView.setOnTouchListener(onCallViewTouchListener);
        wm.addView(callView, params);
        // Leaves the freshly attached view hidden until a record is set and resumeShow runs.
        pause();
    }

    /**
     * Tracks a drag: ACTION_DOWN records the raw pointer and the current window offset, each
     * ACTION_MOVE places the window at that saved offset plus the pointer delta, and ACTION_UP
     * counts as a click only if the pointer moved less than CLICK_SIZE on both axes.
     */
    private View.OnTouchListener onCallViewTouchListener = new View.OnTouchListener() {
        int lastX, lastY;
        int paramX, paramY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                paramX = params.x;
                paramY = params.y;
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at (100, 200) and up at (110, 215) gives deltas 10 and 15, both
                // under 20, so onClick runs; up at (125, 200) counts as a drag and does nothing.
                if (Math.abs(event.getRawX() - lastX) < CLICK_SIZE && Math.abs(event.getRawY() - lastY) < CLICK_SIZE) {
                    onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Offsets are measured from the values saved at ACTION_DOWN rather than added up
                // per move, so the window follows the pointer's total displacement.
                params.x = paramX + dx;
                params.y = paramY + dy;
                // 更新浮动窗口位置参数
                wm.updateViewLayout(callView, params);
                break;
            }
            // Returning true consumes every event, including ACTION_DOWN, which keeps the view
            // receiving the move and up events of the same gesture.
            return true;
        }
    };

    /**
     * 点击回到对应的呼叫界面
     */
    private void onClick() {
        // 点击时检查会议信息
        if (caasHistoryRecord == null || CallStatusUpdater.isMeetingFinish(caasHistoryRecord)) {
            // stop clears the record and hides the view, and no call screen is opened in that
            // case.
            stop();
            return;
        }
        // If no activity is on top, the tap does nothing beyond the finish check above.
        Activity activity = BaseSessionActivity.getTopActivity();
        if (activity != null) {
            // Each branch passes the stored record, and all but the plain call and meeting types
            // also pass the stored SIP info; the three attend screens take CallApi's foreground
            // call session at tap time.
            switch (callType) {
            case CALL_TYPE_CALLING:
                MultiCallPanelActivity.start(activity, caasHistoryRecord);
                break;
            case CALL_TYPE_MEETING:
                MeetingPanelActivity.start(activity, caasHistoryRecord);
                break;
            case CALL_TYPE_VIDEO_MEETING:
                AttendVideoPanelActivity.start(activity, caasHistoryRecord, CallApi.getForegroudCallSession(),
                        mSipCallInfo, null);
                break;
            case CALL_TYPE_VOICE_MEETING:
                AttendPanelActivity.start(activity, caasHistoryRecord, CallApi.getForegroudCallSession(), mSipCallInfo,
                        null);
                break;
            case CALL_TYPE_SIP_CALL:
                SimpleSipCallPanelActivity.start(activity, caasHistoryRecord, mSipCallInfo, null);
                break;
            case CALL_TYPE_VOICE_FROM_VIDOE_MEETING:
                AttendPanelFromVideoActivity.start(activity, caasHistoryRecord, CallApi.getForegroudCallSession(),
                        mSipCallInfo, null);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 设置标题
     *
     * @param str
     */
    private void setTitle(String str) {
        ((TextView) callView.findViewById(R.id.title_tv)).setText(str);
    }

    private void setType(int type) {
        callType = type;
    }

    /**
     * Replaces both values together, so the types that pass no SIP info clear any earlier one.
     */
    private void setRecord(CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        caasHistoryRecord = record;
        mSipCallInfo = sipCallInfo;
    }

    /**
     * 通过呼叫显示
     *
     * @param record
     */
    public void initByCall(CaasHistoryRecord record) {
        // Unlike the meeting variants this does not call resumeShow, so the view keeps whatever
        // visibility it had, while the updater started here can still stop it.
        setType(CALL_TYPE_CALLING);
        setRecord(record, null);
        setTitle(mContext.getString(R.string.call_alert_title));
        startUpdater();
    }

    /**
     * 通过，会议显示
     *
     * @param record
     */
    public void initByMeeting(CaasHistoryRecord record) {
        setType(CALL_TYPE_MEETING);
        setRecord(record, null);
        setTitle(mContext.getString(R.string.meeting_alert_title));
        // resumeShow must follow setRecord, since it shows nothing while caasHistoryRecord is
        // null.
        resumeShow();
        startUpdater();
    }

    /**
     * 通过，语音会议显示
     *
     * @param record
     */
    public void initByVoiceMeeting(CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        setType(CALL_TYPE_VOICE_MEETING);
        setRecord(record, sipCallInfo);
        setTitle(mContext.getString(R.string.meeting_alert_title));
        resumeShow();
        startUpdater();
    }

    /**
     * 通过，语音会议显示(视频中转语音)
     *
     * @param record
     */
    public void initByVoiceFromVideoMeeting(CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        setType(CALL_TYPE_VOICE_FROM_VIDOE_MEETING);
        setRecord(record, sipCallInfo);
        setTitle(mContext.getString(R.string.meeting_alert_title));
        resumeShow();
        startUpdater();
    }

    /**
     * 通过，视频会议显示
     *
     * @param record
     */
    public void initByVideoMeeting(CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        setType(CALL_TYPE_VIDEO_MEETING);
        setRecord(record, sipCallInfo);
        setTitle(mContext.getString(R.string.meeting_alert_title));
        resumeShow();
        startUpdater();
    }

    /**
     * 通过，SIP呼叫显示
     *
     * @param record
     */
    public void initBySipCall(CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        setType(CALL_TYPE_SIP_CALL);
        setRecord(record, sipCallInfo);
        setTitle(mContext.getString(R.string.call_alert_title));
        // SIP calls are tracked through the status broadcast instead of an updater, and resumeShow
        // is not called here.
        registCallStatusReceiver();
    }

    /**
     * 停止
     */
    public void stop() {
        hideNotify();
        NewMeetingActivity.MeetingCount.stopMeeting();
        // With the record nulled, a later resumeShow shows nothing and a tap just repeats stop,
        // until an initBy method sets a new record.
        caasHistoryRecord = null;
        stopUpdater();
        // Runs for every call type, including those that never registered the receiver in
        // initBySipCall.
        unRegistCallStatusReceiver();
        BaseCallPanelActivity.clearStatusForCallEnd();
        pause();
    }

    /**
     * 恢复显示
     */
    public void resumeShow() {
        // With no record there is nothing to return to, so the view stays hidden and no
        // notification is posted.
        if (caasHistoryRecord != null) {
            callView.setVisibility(View.VISIBLE);
            showNotify();
            isShowing = true;
        }
    }

    /**
     * 显示状态栏通知
     */
    private void showNotify() {
        Intent intent = createNotifyIntent();
        new CallingNotify(intent).show();
    }

    /**
     * 构建状态栏需要数据
     *
     * @return
     */
    private Intent createNotifyIntent() {
        // Every type puts the record under callInfo; the attend screens also get the foreground
        // session and SIP info, the SIP call screen only the SIP info, and an unknown type returns
        // null.
        Intent intent = null;
        switch (callType) {
        case CALL_TYPE_CALLING:
            intent = new Intent(mContext, MultiCallPanelActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            break;
        case CALL_TYPE_MEETING:
            intent = new Intent(mContext, MeetingPanelActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            break;
        case CALL_TYPE_VIDEO_MEETING:
            intent = new Intent(mContext, AttendVideoPanelActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            intent.putExtra("ext.call.session", CallApi.getForegroudCallSession());
            intent.putExtra("ext.sip.call.info", mSipCallInfo);
            // Only the video attend screen asks to bring an existing instance forward instead of
            // starting a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            break;
        case CALL_TYPE_VOICE_MEETING:
            intent = new Intent(mContext, AttendPanelActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            intent.putExtra("ext.call.session", CallApi.getForegroudCallSession());
            intent.putExtra("ext.sip.call.info", mSipCallInfo);
            break;
        case CALL_TYPE_SIP_CALL:
            intent = new Intent(mContext, SimpleSipCallPanelActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            intent.putExtra("ext.sip.call.info", mSipCallInfo);
            break;
        case CALL_TYPE_VOICE_FROM_VIDOE_MEETING:
            intent = new Intent(mContext, AttendPanelFromVideoActivity.class);
            intent.putExtra("callInfo", caasHistoryRecord);
            intent.putExtra("ext.call.session", CallApi.getForegroudCallSession());
            intent.putExtra("ext.sip.call.info", mSipCallInfo);
            break;
        default:
            break;
        }
        return intent;
    }

    /**
     * 隐藏状态栏通知
     */
    private void hideNotify() {
        CallingNotify.clear();
    }

    /**
     * 处于，暂停状态
     */
    public void pause() {
        // Hides the view without detaching it and leaves the record, updater and notification as
        // they are, so resumeShow can show it again.
        callView.setVisibility(View.GONE);
        isShowing = false;
    }

    /**
     * 启动状态更新
     */
    private void startUpdater() {
        // Reads caasHistoryRecord, so setRecord must run first; each call creates a new updater
        // and the field keeps only the newest.
        mCallStatusUpdater = new CallStatusUpdater(mContext, caasHistoryRecord, onUpdateListener);
        mCallStatusUpdater.startUpdate();
    }

    /**
     * 停止状态更新
     */
    private void stopUpdater() {
        // Null until startUpdater first runs, and initBySipCall never starts one.
        if (mCallStatusUpdater != null) {
            mCallStatusUpdater.stopUpdate();
        }
    }

    private CallStatusUpdater.OnUpdateListener onUpdateListener = new CallStatusUpdater.OnUpdateListener() {
        @Override
        public void onUpdate() {
            // Stops the window once the record is gone or the meeting it describes has finished.
            if (caasHistoryRecord == null || CallStatusUpdater.isMeetingFinish(caasHistoryRecord)) {
                stop();
            }
        }

        @Override
        public void onReceiveContralStatus(CallControlStatus status) {
            switch (status) {
            case ALLSILENCE:
                // Mirrors the mute-all control onto the SIP info that getSipCallInfo returns and
                // later panel launches receive; other statuses are ignored.
                mSipCallInfo.setMuteAll(true);
                break;
            case ENDALLSILENCE:
                mSipCallInfo.setMuteAll(false);
                break;
            }
        }

        @Override
        public void onRemovedCurrentUser() {
            stop();
        }

        @Override
        public void onFinish() {
            // Shows the meeting-finished message before tearing the window down.
            Util.sendToast(R.string.meeting_finish_alert);
            stop();
        }

        @Override
        public void onHosterConnectTimeChange() {
            // ignore
        }
    };

    /**
     * 注册呼叫状态广播接收器
     */
    private void registCallStatusReceiver() {
        // Uses the application context's local broadcast manager, the same one stop unregisters
        // from.
        LocalBroadcastManager.getInstance(BaseApp.getContext()).registerReceiver(callStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
    }

    /**
     * 反注册呼叫状态广播接收器
     */
    private void unRegistCallStatusReceiver() {
        LocalBroadcastManager.getInstance(BaseApp.getContext()).unregisterReceiver(callStatusChangedReceiver);
    }

    /**
     * 呼叫状态改变通知 ，隐藏窗口
     */
    private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            // A missing new_status extra defaults to 0 and so takes the same path as status 0.
            int newStatus = intent.getIntExtra("new_status", 0);
            switch (newStatus) {
            case 0:
                LogUtil.print("呼叫连接建立结束");
                // Only with a record: logs the session id and, when the current user is the
                // caller, reports the direct call's finished status; stop runs either way.
                if (caasHistoryRecord != null) {
                    new CaasHelper().sendLogDebug("direct call connected finish:" + caasHistoryRecord.getSessionId());
                    if (Parmater.getCurrUserId().equals(caasHistoryRecord.getCaller())) {
                        CaasHelper.sendDirectCalledStatusFinish(caasHistoryRecord.getSessionId());
                    }
                }
                stop();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns the object set by setRecord, including mute-all changes from the updater; it is null
     * after initByCall or initByMeeting.
     */
    public SipCallInfo getSipCallInfo() {
        return mSipCallInfo;
    }
}
