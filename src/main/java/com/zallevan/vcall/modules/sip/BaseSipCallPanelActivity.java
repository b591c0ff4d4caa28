/*
 * Base screen for SIP call panels. It shows over the lock screen and turns the screen on, takes
 * the call session from the launching intent and closes when none is given. It also offers helpers
 * that apply speaker and mute choices to the call and record them in mSipCallInfo, which
 * showViewBySipCallInfo reads back into check boxes.
 */
package com.zallevan.vcall.modules.sip;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.activity.BaseCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.utils.LogUtil;

public class BaseSipCallPanelActivity extends BaseCallPanelActivity {

    public static final String EXT_CALL_SESSION = "ext.call.session";
    public static final String EXT_SIP_CALL_INFO = "ext.sip.call.info";

    protected CallSession mCallSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mCallSession = (CallSession) getIntent().getSerializableExtra(EXT_CALL_SESSION);
        // With no session the screen closes, and if the current user owns the meeting record the
        // meeting control panel opens first; subclasses that return false from
        // checkSessionInCreate keep running with a null mCallSession.
        if (checkSessionInCreate() && mCallSession == null) {
            LogApi.d("V2OIP", "AttendVideoPanelActivity onCreate: no call is talking any more.");
            if (Parmater.getCurrUserId().equals(historyRecord.getUserId())) {
                MeetingContralPanelActivity.start(this, historyRecord);
            }
            finish();
        }
    }

    protected boolean checkSessionInCreate() {
        return true;
    }

    /**
     * 用户是临时登陆时，不能按back键销毁界面
     */
    @Override
    protected boolean onBackKeyDown() {
        return isTempUser() ? true : super.onBackKeyDown();
    }

    /**
     * 根据已连接的状态进行界面调整
     */
    protected void showViewBySipCallInfo(CheckBox muteAll, CheckBox speaker, CheckBox mute) {
        // Each box is optional: a null box, or a null mSipCallInfo, leaves the boxes unchanged.
        if (mSipCallInfo != null) {
            if (muteAll != null) {
                muteAll.setChecked(mSipCallInfo.isMuteAll());
            }

            if (speaker != null) {
                speaker.setChecked(mSipCallInfo.isSpeak());
            }

            if (mute != null) {
                mute.setChecked(mSipCallInfo.isMute());
            }
        }
    }

    /**
     * 设置播放状态
     */
    protected void setSpeakerStatus(boolean speakerOn) {
        LogUtil.print("设置声音状态为：" + (speakerOn ? "免提" : "耳机"));
        // 1 免提，3 耳机
        CallApi.switchSpeakerTo(speakerOn ? 1 : 3);
        // The wake lock is requested only for the earpiece, e.g. speakerOn false gives route 3 and
        // setWakeLock(true).
        setWakeLock(!speakerOn);
        mSipCallInfo.setSpeak(speakerOn);
        LogUtil.print("保存免提状态：" + speakerOn);
    }

    /**
     * 设置麦克风状态
     */
    protected void setMuteStatus(boolean mute) {
        if (mute) {
            // mCallSession must be set here; with the default checkSessionInCreate, onCreate has
            // already closed the screen when it was null.
            mCallSession.mute();
        } else {
            mCallSession.unMute();
        }
        mSipCallInfo.setMute(mute);
        LogUtil.print("保存静音状态：" + mute);
    }

    @Override
    protected void stopSelf() {
        // sip模拟登出
        SipManager.logoutSip();
        super.stopSelf();
    }

    @Override
    protected boolean enabelProximitySensor() {
        return true;
    }

    @Override
    protected boolean isCallFinish(CaasHistoryRecord historyRecord) {
        return CallStatusUpdater.isMeetingFinish(historyRecord);
    }
}
