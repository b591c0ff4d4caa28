/*
 * Opens the conference panel from a video call. It runs the full parent setup first, then shows
 * the to-video box and applies the call info again through initVoiceMeetingFromVideoView.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.rcs.call.CallSession;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;

/**
 * 参会
 */
public class AttendPanelFromVideoActivity extends AttendPanelActivity {
	
	public static void start(Activity dialogActivity, CaasHistoryRecord record, CallSession callSession, String action) {
		start(dialogActivity, record, callSession, null, action);
	}

	/**
	 * Uses the same extras as the parent's launcher but targets this subclass.
	 */
	public static void start(Activity dialogActivity, CaasHistoryRecord record, CallSession callSession, SipCallInfo sipCallInfo, String action) {
		Intent intent = new Intent(dialogActivity, AttendPanelFromVideoActivity.class);
		intent.setAction(action);
		intent.putExtra("callInfo", record);
		intent.putExtra("ext.call.session", callSession);
		intent.putExtra("ext.sip.call.info", sipCallInfo);
		dialogActivity.startActivity(intent);
		dialogActivity.overridePendingTransition(0, 0);	// 不显示转移动画
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.findViewById(R.id.to_video_cb).setVisibility(View.VISIBLE);
		// 设置视图值信息
		initViewValues();
	}
	
	/**
	 * The parent's initViewValues is private, so this one runs in addition to it: the call info is
	 * read and applied a second time.
	 */
	private void initViewValues() {
		mSipCallInfo = (SipCallInfo) getIntent().getSerializableExtra("ext.sip.call.info");
		if (mSipCallInfo == null) {
			mSipCallInfo = new SipCallInfo(false, false, false); // 没有传值，是指没有之前页面而来，而是直接点通知进来的
			setWakeLock(true);
		}
		showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
		// 初始化语音会议界面
		initVoiceMeetingFromVideoView(historyRecord, mSipCallInfo);
	}
	
}
