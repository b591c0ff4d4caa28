/*
 * Audio conference panel for a call already in progress. start packs the call record, session and
 * SIP state into an intent, and onCreate wires the checkboxes once a session exists. The click
 * handlers pass mute, mute-all, record, speaker and stop on to the base panel. The return button
 * and the to-video view both go through checkAndAlertExit, which reopens the call in the video
 * panel with the current checkbox states and closes this one. Status pushed by the conference only
 * sets checkboxes; setChecked fires no click handlers.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.rcs.call.CallSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;

/**
 * 参加会议的会议面板页面
 */
public class AttendListPanelActivity extends AttendPanelActivity {

	@ViewInject(R.id.mute_all_cb)
	private CheckBox muteAllCb;

	@ViewInject(R.id.mute_cb)
	private CheckBox muteCb;

	@ViewInject(R.id.record_cb)
	private CheckBox recordCb;

	@ViewInject(R.id.speaker_cb)
	private CheckBox speakerCb;

	@ViewInject(R.id.to_video_cb)
	private TextView toVideoCb;

	/**
	 * 启动界面的接口
	 *
	 * @param activity    启动界面
	 * @param cri         本次通话的记录
	 * @param callSession 本次通话的session信息
	 * @param sipCallInfo 本次通话的SIP信息
	 * @param action      参加会议还是多方通话
	 */
	public static void start(Activity activity, CaasHistoryRecord cri, CallSession callSession, SipCallInfo sipCallInfo,
							 String action) {
		// The action is stored on the intent so that checkAndAlertExit can pass the same action on
		// to the video panel.
		Intent it = new Intent(activity, AttendListPanelActivity.class);
		it.setAction(action);
		it.putExtra("callInfo", cri);
		it.putExtra("ext.call.session", callSession);
		it.putExtra("ext.sip.call.info", sipCallInfo);
		activity.startActivity(it);
	}

	@Override
	@OnClick(R.id.return_btn)
	public void onReturnClick(View v) {
		checkAndAlertExit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// View injection and every listener set below happen only when a call session is present,
		// so without one the ViewInject fields stay null.
		if (null != mCallSession) {
			ViewUtils.inject(this);
			toVideoCb.setOnClickListener(onSwitchToVideoClick);
			toVideoCb.setVisibility(View.VISIBLE);

			showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
			initVideoMeetingView(historyRecord, mSipCallInfo);
			/*
			 * start connect time
			 */
			startShowConnectTime();
		}
	}

	/**
	 * 切换到视频会议
	 */
	View.OnClickListener onSwitchToVideoClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			checkAndAlertExit();
		}
	};

	@Override
	protected void checkAndAlertExit() {
		// The new SipCallInfo records mute-all, speaker and mute in that constructor order. finish
		// comes after start, so the video panel opens before this panel closes.
		AttendVideoPanelActivity.start(
				AttendListPanelActivity.this,
				historyRecord,
				mCallSession,
				new SipCallInfo(muteAllCb.isChecked(), speakerCb.isChecked(), muteCb.isChecked()),
				getIntent().getAction()
		);
		finish();
	}

	@Override
	protected void onHeadSetPlugIn(boolean hasMicrophone) {
		super.onHeadSetPlugIn(hasMicrophone);
		// Plugging in a headset turns the speaker off both on the checkbox and through
		// setSpeakerStatus, so the two stay in step.
		speakerCb.setChecked(false);
		setSpeakerStatus(false);
	}

	@Override
	@OnClick(R.id.mute_all_cb)
	public void onMuteAllClick(CheckBox cb) {
		setMuteAllStatus(cb);
	}

	@Override
	@OnClick(R.id.record_cb)
	public void onRecordClick(CheckBox cb) {
		setRecordStatus(cb);
	}

	@OnClick(R.id.speaker_cb)
	public void onClick_Speaker(View v) {
		// The toggle reads the real speakerphone state from AudioManager, not the checkbox: if the
		// speaker is on, setSpeakerStatus(false) is called, and if it is off,
		// setSpeakerStatus(true).
		AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean speakerState = audioManamger.isSpeakerphoneOn();
		setSpeakerStatus(!speakerState);
	}

	@Override
	@OnClick(R.id.mute_cb)
	public void onMuteClick(CheckBox cb) {
		setMuteStatus(cb.isChecked());
	}

	@Override
	@OnClick(R.id.stop_btn)
	public void onStopClick(View v) {
		clickStopButton();
	}

	@Override
	protected synchronized void onCallFinish() {
		super.onCallFinish();
	}

	@Override
	protected void onPushedControlStatus(CallControlStatus status) {
		// Each pushed status only sets one checkbox; any status not listed leaves the view
		// unchanged. lockCb is not declared in this class.
		switch (status) {
			case ALLSILENCE:
				muteAllCb.setChecked(true);
				break;
			case ENDALLSILENCE:
				muteAllCb.setChecked(false);
				break;
			case RECORDING:
				recordCb.setChecked(true);
				break;
			case ENDRECORDING:
				recordCb.setChecked(false);
				break;
			case LOCKED:
				lockCb.setChecked(true);
				break;
			case ENDLOCKED:
				lockCb.setChecked(false);
				break;
		}

	}

	@Override
	protected void showFeedBackActivity() {
	}

	@Override
	protected boolean getProximityStatusWhenResume() {
		// Returns true only when the speaker is off, for example false when speakerCb is checked.
		return !speakerCb.isChecked();
	}
}
