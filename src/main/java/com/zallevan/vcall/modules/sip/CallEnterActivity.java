/*
 * Shows an incoming meeting call: it looks up the call session named by the intent's sessionId,
 * rings, and fills the title from the last control message SipManager holds. Answering accepts the
 * call with its own type. Once a status broadcast reports state 4 for this session, the screen
 * fetches the meeting record, opens either the simple SIP panel or the audio or video attend
 * panel, and then closes. State 0, a finished meeting, the user's removal and reject all log out
 * of SIP; the first three also close the screen.
 */
package com.zallevan.vcall.modules.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.activity.SimpleSipCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.sip.dto.StCtrlMsg;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.Util;

public class CallEnterActivity extends BaseActivity {
    @ViewInject(R.id.des_tv)
    private TextView titleTv;
    @ViewInject(R.id.sub_des_tv)
    private TextView subTitleTv;
    @ViewInject(R.id.photo_iv)
    private ImageView photoIv;
    @ViewInject(R.id.icon_iv)
    private ImageView iconIv;
    @ViewInject(R.id.incoming_reject_btn)
    private ImageView rejectBtn;
    @ViewInject(R.id.incoming_answer_btn)
    private ImageView answerBtn;

    private CallSession callSession = null;
    private RingHelper ringHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call_enter);
        ViewUtils.inject(this);

        // If no session is found the activity finishes and the steps below are skipped.
        getSession();
        if (callSession == null) {
            return;
        }
        // The receiver is registered only once a session exists, while onDestroy unregisters it in
        // every case.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        initViews();

        // RingHelper is stopped in onDestroy, so the ring lasts as long as this screen.
        ringHelper = new RingHelper();
        ringHelper.start(this, callSession);

        startUpdater();
    }

    /**
     * 开启系统状态更新器
     */
    private void startUpdater() {
        // Fetches the record for SipManager's last meeting session and, when the reply holds one,
        // starts a CallStatusUpdater on it; only onFinish and onRemovedCurrentUser act, and both
        // end the call. With an empty reply no updater runs, and a failed request only shows a
        // toast.
        GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
        getCaasHistoryInfo.setSession(SipManager.getLastMeetingSession());
        new CaasHelper().getHistoryInfo(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                if (result.getData() != null
                        && result.getData().getResObj() != null) {
                    CallStatusUpdater updater = new CallStatusUpdater(CallEnterActivity.this,
                            result.getData().getResObj(),
                            new CallStatusUpdater.OnUpdateListener() {
                                @Override
                                public void onUpdate() {
                                }

                                @Override
                                public void onHosterConnectTimeChange() {
                                }

                                @Override
                                public void onFinish() {
                                    //结束时的处理
                                    finishCall();
                                }

                                @Override
                                public void onRemovedCurrentUser() {
                                    //本人被移除
                                    finishCall();
                                }

                                @Override
                                public void onReceiveContralStatus(CallControlStatus status) {
                                }
                            });
                    updater.startUpdate();
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
            }
        });
    }

    private void initViews() {
        // The labels depend on the last control message; when it is null, the layout's own texts
        // stay.
        StCtrlMsg ctrlMsg = SipManager.getInstance().getmLastStCtrlMsg();
        if (ctrlMsg != null) {
            MyContacts contacts = ContactDataUpdate.ContactsListCache.
                    findContacts(ctrlMsg.getHostId());
            // A host missing from the contacts cache is shown by its numeric id.
            String hostName = contacts != null ? contacts.getName() : String.valueOf(ctrlMsg.getHostId());

            // "3" selects the direct-call look: host name and photo, no subtitle, icon hidden,
            // with the photo loaded only for a known contact; the status receiver uses the same
            // value to choose the simple panel.
            if ("3".equals(ctrlMsg.getNeedAddCall())) {
                titleTv.setText(hostName);
                subTitleTv.setText("");

                iconIv.setVisibility(View.GONE);
                photoIv.setVisibility(View.VISIBLE);
                if (contacts != null) {
                    BitmapUtil.displayUserPhoto(photoIv, contacts);
                }
            } else {
                // 类型 0 为语音
                String typename = callSession.getType() == 0
                        ? getString(R.string.meeting_type_voice)
                        : getString(R.string.meeting_type_video);
                titleTv.setText(getString(R.string.meeting_sip_enter_title, hostName, typename));
                subTitleTv.setText(getString(R.string.meeting_sip_enter_sub_title_pix, ctrlMsg.getTitle()));
            }
        }
    }

    private void getSession() {
        // Without a sessionId extra, the lookup uses 255; a session that cannot be found closes
        // the screen.
        long sessionId = getIntent().getLongExtra("sessionId", 255);
        callSession = CallApi.getCallSessionById(sessionId);
        if (callSession == null) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (ringHelper != null) {
            ringHelper.stop();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
        super.onDestroy();
    }

    private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession callSession =
                    (CallSession) intent.getSerializableExtra("call_session");
            // Broadcasts for other sessions are ignored; the field is non-null here because the
            // receiver is registered only after getSession found a session.
            if (CallEnterActivity.this.callSession.equals(callSession)) {
                // A broadcast without new_status counts as 0 and ends the call.
                int state = intent.getIntExtra("new_status", 0);
                switch (state) {
                    case 0:
                        finishCall();
                        break;
                    // State 4 opens the next panel using the same needAddCall "3" rule as
                    // initViews, e.g. a null control message leads to the attend panel.
                    case 4:
                        StCtrlMsg ctrlMsg = SipManager.getInstance().getmLastStCtrlMsg();
                        if (ctrlMsg != null && "3".equals(ctrlMsg.getNeedAddCall())) {
                            // 有直接通话的情况
                            startSimpleSipPanel();
                        } else {
                            // 多路通话的情况
                            startAttendPanel();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Logs out of SIP before closing; used for state 0 and by the status updater.
     */
    private void finishCall() {
        SipManager.logoutSip();
        finish();
    }

    /**
     * This screen closes only once the record arrives; an empty reply leaves it open, and a
     * failure only shows a toast.
     */
    private void startSimpleSipPanel() {
        GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
        getCaasHistoryInfo.setSession(SipManager.getLastMeetingSession());
        new CaasHelper().getHistoryInfo(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                if (result.getData() != null
                        && result.getData().getResObj() != null) {
                    SimpleSipCallPanelActivity.start(CallEnterActivity.this, result.getData().getResObj(), null, null);
                    finish();
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
            }
        });
    }

    private void startAttendPanel() {
        GetCaasHistoryInfo getCaasHistoryInfo = new GetCaasHistoryInfo();
        getCaasHistoryInfo.setSession(SipManager.getLastMeetingSession());
        // Unlike the other two requests, this one asks for the call status, not the history info.
        new CaasHelper().getCallStatus(getCaasHistoryInfo, new GotResultCallback<CaasRecordStatusResult>() {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                if (result.getData() != null
                        && result.getData().getResObj() != null) {
                    // Type 0 opens the audio attend panel and 1 the video one; any other type
                    // opens nothing, but the screen still closes.
                    switch (callSession.getType()) {
                        case 0:
                            AttendPanelActivity.start(CallEnterActivity.this,
                                    result.getData().getResObj(),
                                    callSession);
                            break;
                        case 1:
                            AttendVideoPanelActivity.start(CallEnterActivity.this,
                                    result.getData().getResObj(),
                                    callSession);
                            break;
                    }

                    finish();
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
            }
        });
    }

    @OnClick(R.id.incoming_answer_btn)
    public void audioAnswer(View v) {
        // The SipManager flag is cleared before accepting; this screen's status receiver starts
        // the next panel when state 4 arrives.
        SipManager.setStartPanelAfterConnect(false);
        // 0 语音，1 视频
        switch (callSession.getType()) {
            // Any type other than 0 or 1 accepts nothing, and the ring goes on.
            case 0:
                callSession.accept(0);
                break;
            case 1:
                callSession.accept(1);
                break;
        }
    }

    @OnClick(R.id.incoming_reject_btn)
    public void reject(View v) {
        // Terminates the call and logs out without calling finish; the screen closes only through
        // the status receiver (state 0) or the updater.
        callSession.terminate();
        SipManager.logoutSip();
    }
}
