/*
 * Drives a one-to-one SIP audio call screen. init registers a local receiver for call status
 * broadcasts. It then checks whether the current user is historyRecord's caller, and either places
 * or attaches to the call through startCall, or attaches to the foreground session as callee. On
 * STATUS_CONNECTED the receiver reports success, starts the elapsed-time ticker and, for the
 * caller, a heartbeat loop. On STATUS_IDLE the caller reports finish or failure depending on
 * hasConnected. A called number of the form "dial a digits" is dialed up to the "a", and the rest
 * is sent as DTMF once connected. Recording counts as active while lastRecordFileName is set.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call_recording.CallSessionRecording;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.LocalContactsHelper;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.sip.BaseSipCallPanelActivity;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.services.UpLoadRecordFileService;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoConnectView;

import java.io.File;

public class SimpleSipCallPanelActivity extends BaseSipCallPanelActivity {

	@ViewInject(R.id.photo_iv)
	private ImageView photoIv;
	@ViewInject(R.id.time_tv)
	private TextView duringTimeView;
	@ViewInject(R.id.name_tv)
	private TextView nameTv;
	@ViewInject(R.id.number_tv)
	private TextView numberTv;
	@ViewInject(R.id.mute_cb)
	private CheckBox muteCb;
	@ViewInject(R.id.speaker_cb)
	private CheckBox speakerCb;
	@ViewInject(R.id.no_connect_view)
	private NoConnectView noConnectView;
	@ViewInject(R.id.record_cb)
	private CheckBox record_cb;
	/**
	 * Milliseconds, used both as the delay before the first heartbeat and as the gap between later
	 * ones.
	 */
	private static final int HEARTBEAT_CYCLE = 10 * 1000;
	/**
	 * startCall places a new call only when the intent carries this action and no foreground
	 * session already exists.
	 */
	public static final String ACTION_START_CALL = "action_start_call";//需要主动发起新呼叫
	public static void start(Activity activity, CaasHistoryRecord historyRecord, SipCallInfo sipCallInfo, String action){
		Intent it = new Intent(activity, SimpleSipCallPanelActivity.class);
		it.putExtra("callInfo", historyRecord);
		it.putExtra("ext.sip.call.info", sipCallInfo);
		it.setAction(action);
		activity.startActivity(it);
		// Zero animations make the panel appear without a transition.
		activity.overridePendingTransition(0, 0);
	}
	
	@OnClick({R.id.return_ico})
	public void onReturnClick(View v){
		checkAndAlertExit();
	}
	
	@OnCompoundButtonCheckedChange({R.id.mute_cb})
	public void onMuteClick(CompoundButton buttonView,
			boolean isChecked){
		// With no call session the toggle is switched back, so the box never shows a state the
		// call does not have.
		if(mCallSession == null){
			buttonView.setChecked(!isChecked);
			return;
		}
		setMuteStatus(isChecked);
	}
	
	@OnCompoundButtonCheckedChange({R.id.speaker_cb})
	public void onSpeakClick(CompoundButton buttonView,
			boolean isChecked){
		if(mCallSession == null){
			buttonView.setChecked(!isChecked);
			return;
		}
		setSpeakerStatus(isChecked);
	}
	
	@OnCompoundButtonCheckedChange({R.id.record_cb})
	public void onRecordClick(CompoundButton buttonView,
			boolean isChecked){
		if(mCallSession == null){
			buttonView.setChecked(!isChecked);
			return;
		}
		// The box state drives recording. startRecord may uncheck it on failure, and stopRecord
		// may re-check it when stopping fails.
		if (isChecked) {
			startRecord();
		} else {
			stopRecord();
		}
	}
	
	@OnClick({R.id.stop_btn})
	public void onStopClick(View v){
		// Finish is reported before local teardown, whether or not the call ever connected.
		CaasHelper.sendDirectCalledStatusFinish(historyRecord.getSessionId());
		onCallFinish();
		if(mCallSession != null){
			mCallSession.terminate();
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views exist. init may replace it, either with a newly initiated call or
		// with the session fetched again.
		mCallSession = CallApi.getForegroudCallSession();
		setContentView(R.layout.activity_simple_sip_call_panel);
		ViewUtils.inject(this);
		init();
		initViewValues();
	}
	
	private void initViewValues(){
		mSipCallInfo = (SipCallInfo) getIntent().getSerializableExtra("ext.sip.call.info");
		// Without passed call info, a default with all three flags false is used and the wake lock
		// is turned on.
		if(mSipCallInfo == null){
			mSipCallInfo = new SipCallInfo(false, false, false);
			setWakeLock(true);
		} 
		showViewBySipCallInfo(null, speakerCb, muteCb);
		initSipCallView(historyRecord, mSipCallInfo);
	}

	
	/**
	 * These overrides turn the base-class feedback screen, waiting dialog, session check and
	 * member list into no-ops for this simple panel.
	 */
	@Override
	protected void showFeedBackActivity() {}

	@Override
	protected synchronized void showWaitingDialog() {}

	@Override
	protected boolean checkSessionInCreate() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in init. Without it the receiver, and through it this
		// activity, would stay registered after destroy.
		LocalBroadcastManager.getInstance(BaseApp.getContext()).unregisterReceiver(
				callStatusChangedReceiver);
		super.onDestroy();
	}
	
	private void init() {
		LocalBroadcastManager.getInstance(BaseApp.getContext())
				.registerReceiver(callStatusChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		
		MyContacts showContacts = null;
		
		// The caller side shows the called party and places or resumes the call. The callee side
		// shows the caller, attaches to the foreground session, starts the clock immediately and
		// hides recording.
		if(Parmater.getCurrUserId().equals(historyRecord.getCaller())){
			showContacts = ContactDataUpdate.ContactsListCache.findContacts(historyRecord.getCalled());
			startCall();
		} else {
			showContacts = ContactDataUpdate.ContactsListCache.findContacts(historyRecord.getCaller());
			mCallSession = CallApi.getForegroudCallSession();
			startUpdateTime();
			record_cb.setVisibility(View.GONE);
		}
		
		// The fallback contact is always built from the called fields, even on the callee side.
		// Its name is still set but kept invisible.
		if (showContacts == null) {
			showContacts = new LocalContacts();
			showContacts.setName(historyRecord.getCalled());
			showContacts.setMobileNumber(historyRecord.getCalledNumbers());
			showContacts.setId(historyRecord.getCalled());
			nameTv.setVisibility(View.INVISIBLE);
		}
			nameTv.setText(showContacts.getName());
		
		showPhoto(showContacts);
	}

	private void showPhoto(MyContacts showContacts) {
		// Ad contacts load their photo from a URL. Other contacts use the local large photo looked
		// up by name, drawn rounded.
		if(showContacts.isAdType()){
			//是广告
			startShowAdContacts(showContacts);
		} else {
			Bitmap photo = LocalContactsHelper.getBigPhoto(showContacts.getName());
			photoIv.setImageBitmap(ImageUtil.getRoundedBitmap(photo));
		}
	}

	private void startCall() {
		// Resuming an existing session restarts the clock from the session's start time. The tag
		// is later read as a Long, and the empty text stays until the first tick a second later.
		if(mCallSession != null){
			duringTimeView.setTag(mCallSession.getOccurDate());
			showTime("");
		} else if(ACTION_START_CALL.equals(getIntent().getAction())){
			//新呼叫
			duringTimeView.setText(R.string.sigle_sip_connecting);
			muteCb.setEnabled(false);
			record_cb.setEnabled(false);
			String number = StringUtil.null2blank(historyRecord.getCalledNumbers());
			// For example, "12345a678" dials "12345", and sendIpNumber later sends "6", "7", "8"
			// as DTMF.
			if(number.contains("a")){
				number = number.substring(0, number.indexOf("a"));
			}
			mCallSession = CallApi.initiateAudioCall(number);
			// A non-zero error code aborts the panel: a toast, a debug log, a failed status to the
			// server, then finish.
			if(mCallSession.getErrCode() != 0){
				LogUtil.print("开始呼叫被叫失败：" + mCallSession.getErrCode());
				Util.sendToast(R.string.start_call_error);
				new CaasHelper().sendLogDebug("initiateAudioCall failed:" + historyRecord.getSessionId());
				CaasHelper.sendDirectCalledStatusFailed(historyRecord.getSessionId());
				finish();
			} else {
				LogUtil.print("开始呼叫被叫成功");
				new CaasHelper().sendLogDebug("initiateAudioCall success:" + historyRecord.getSessionId());
			}
		} else {
			// No session and no start action: only "connecting" is shown, and the status broadcast
			// drives what follows.
			duringTimeView.setText(R.string.sigle_sip_connecting);
		}
	}
	
	private void startShowAdContacts(final MyContacts contants){
		final String thumbnailUrl = contants.getPhotoUrl();
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig
				.setLoadingDrawable(getResources().getDrawable(R.drawable.nophoto));
		displayConfig.setShowCircle(true);
		// The thumbnail is shown as a circle with a placeholder. Whether it loads or fails, the
		// large image is then requested with the current drawable passed for both image arguments.
		BitmapUtil.getBitmapUtils().display(photoIv,
				BitmapUtil.checkUrlFormat(thumbnailUrl), displayConfig,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						//显示大图
						showBitPhoto(thumbnailUrl);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						container.setImageDrawable(drawable);
						//显示大图
						showBitPhoto(thumbnailUrl);
					}
				});
	}

	private void showBitPhoto(String thumbnailUrl) {
		// "x/p.jpg" becomes "x/p.big.jpg". A URL without ".jpg" is used unchanged.
		String bigImageUrl = thumbnailUrl.replace(".jpg",".big.jpg");
		BitmapUtil.displayPhoto(photoIv, bigImageUrl,
				photoIv.getDrawable(), photoIv.getDrawable());
	}

	private Runnable updateTimeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Example: a start 3,725,000 ms ago gives allSecond 3725, so hour 1, minute 2, second
			// 5, shown as "1:02:05". Math.max keeps a clock that is behind the start at 0.
			long start = (Long) duringTimeView.getTag();
			int allSecond = (int) (Math.max(System.currentTimeMillis() - start, 0) / 1000);
			int hour = allSecond / 3600;
			int minute = allSecond % 3600 / 60;
			int second = allSecond % 3600 % 60;
			// Each tick calls showTime, which posts the next tick, so the clock keeps running once
			// started.
			showTime(hour + ":" 
					+ ((minute < 10) ? "0" + minute : minute) + ":" 
					+ ((second < 10) ? "0" + second : second));
		}
	};
	/**
	 * Set on connect and read on idle, to report the end of the call as finished rather than
	 * failed.
	 */
	boolean hasConnected = false;
	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			// A missing status reads as 0. Only CONNECTED and IDLE are handled, and every other
			// status is ignored.
			int newStatus = intent.getIntExtra("new_status", 0);
			switch (newStatus) {
			case CallSession.STATUS_CONNECTED:
				//建立成功，开始记时
				LogUtil.print("呼叫连接建立成功，开始记时");
				new CaasHelper().sendLogDebug("direct call connected:" + historyRecord.getSessionId());
				onCallConnected();
				CaasHelper.sendDirectCalledStatusSuccess(historyRecord.getSessionId());
				hasConnected = true;
				// Only the caller sends heartbeats for the session.
				if(Parmater.getCurrUserId().equals(historyRecord.getCaller())){
					startSendHeartbeat();
				}
				// The "a" separator marks a number whose trailing digits must be keyed in after
				// connecting.
				if(historyRecord.getCalledNumbers().contains("a")){
					//通过IPPBX呼出，需要发送被叫电话
					sendIpNumber();
				}
				break;
			case CallSession.STATUS_IDLE:
				//呼叫结束
				LogUtil.print("呼叫连接建立结束");
				// Only the caller reports the end status to the server; the callee just runs the
				// local finish.
				if(Parmater.getCurrUserId().equals(historyRecord.getCaller())){
					if(hasConnected){
						new CaasHelper().sendLogDebug("direct call connected finish:" + historyRecord.getSessionId());
						CaasHelper.sendDirectCalledStatusFinish(historyRecord.getSessionId());
					} else {
						new CaasHelper().sendLogDebug("direct call connected failed:" + historyRecord.getSessionId());
						CaasHelper.sendDirectCalledStatusFailed(historyRecord.getSessionId());
					}
					stopSendHeartbeat();
				}
				onCallFinish();
				break;
			}
		}

	};
	
	/**
	 * Loop switch written through the synchronized setter. The runnable checks it on each run.
	 */
	private boolean sendHeartbeat = false;
	private Runnable sendHeartbeatRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing the flag does not remove the posted callback; the loop ends the next time
			// it runs.
			if(!sendHeartbeat){
				return;
			}
			// The panel may close while the call goes on, so the loop also ends itself once the
			// call has ended.
			if (mCallSession == null || mCallSession.getStatus() == CallSession.STATUS_IDLE) {
				stopSendHeartbeat();
				return;
			}
			LogUtil.print("发送呼叫的心跳");
			new CaasHelper().sendLogDebug("send direct call heartbeat:" + historyRecord.getSessionId());
			CaasHelper.sendHeartbeat(historyRecord.getSessionId());
			// Reposts itself, so a heartbeat goes out every HEARTBEAT_CYCLE while the flag is set
			// and the call is live.
			BaseApp.doInMain(sendHeartbeatRunnable, HEARTBEAT_CYCLE);
		}
	};

	private void onCallConnected() {
		muteCb.setEnabled(true);
		record_cb.setEnabled(true);
		// The session is fetched again on connect, because the callee path or a failed lookup may
		// have left it stale or null.
		mCallSession = CallApi.getForegroudCallSession();
		mCallSession.unMute();
		startUpdateTime();
	}
	
	private void startUpdateTime() {
		// The start time is kept in the view's tag, where updateTimeRunnable reads it on every
		// tick.
		duringTimeView.setTag(System.currentTimeMillis());
		showTime("0:00:00");
	}
	
	private void showTime(String timeStr){
		duringTimeView.setText(timeStr);
		duringTimeView.postDelayed(updateTimeRunnable, 1000);
	}

	@Override
	protected void updateMemberListView() {}
	
	private void sendIpNumber(){
		
		final String allNumber = historyRecord.getCalledNumbers();
		final int aIndex = allNumber.indexOf("a");
		// aIndex > 0 needs at least one digit before "a", so "a123" sends nothing.
		if(aIndex > 0 && aIndex < allNumber.length()){
			final String ipNumber = allNumber.substring(aIndex + 1);
			final int[] index = new int[]{0};
			// Runs off the main thread. It waits 4 s after connecting, then sends one digit every
			// 200 ms, so "678" ends about 4.6 s in. The one-slot array lets the anonymous class
			// advance the counter.
			new Thread(new Runnable() {
				@Override
				public void run() {
					//接通后延时，再逐位发送号码按键
					try {
						Thread.sleep(4 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					while(index[0] < ipNumber.length()){
						String n = ipNumber.substring(index[0],index[0] + 1);
						LogUtil.print("呼叫ip电话，发送号码：" + n);
						mCallSession.sendDtmf(n);
						index[0] ++;
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected boolean getProximityStatusWhenResume() {
		// The proximity sensor is wanted only when the speaker is off.
		return !speakerCb.isChecked();
	}
	
	
	@Override
	protected synchronized void onCallFinish() {
		// Only the caller can record, since the callee hides the box. Recording is therefore
		// stopped and uploaded here before the base finish.
		if(Parmater.getCurrUserId().equals(historyRecord.getCaller()) && record_cb.isChecked()){
			//停止正在录制的录音
			stopRecord();
		}
		super.onCallFinish();
	}

	private void stopSendHeartbeat(){
		setSendHeartbeatStatus(false);
	}
	
	private synchronized void setSendHeartbeatStatus(boolean send){
		this.sendHeartbeat = send;
	}

	private void startSendHeartbeat() {
		setSendHeartbeatStatus(true);
		BaseApp.doInMain(sendHeartbeatRunnable, HEARTBEAT_CYCLE);
	}

	@Override
	protected boolean isCallFinish(CaasHistoryRecord record) {
		// The call counts as finished when CallStatusUpdater considers the host done.
		return CallStatusUpdater.isHostFinish(record);
	}
	
	private String lastRecordFileName = null;

	/**
	 * 开始录音
	 */
	private synchronized void startRecord() {
		if (mCallSession != null) {
			// A recording is already running while a file name is held; the name is cleared
			// after a successful upload in stopRecord or when starting fails.
			if (lastRecordFileName != null) {
				return;
			}
			LogUtil.print("开始录音");
			int audioSourceType = 2;
			File file = FileUtil.getRecordFileDirectory();
			// The session id plus the current milliseconds make each recording's name distinct.
			lastRecordFileName = file.getPath() + "RECORD_FILE_"
					+ historyRecord.getSessionId() + "_"
					+ System.currentTimeMillis() + ".wav";

			// Return 0 means recording started. Otherwise the name is cleared, and unchecking the
			// box runs stopRecord, which returns early because no name is held.
			if (CallSessionRecording.startAudioRecording(
					mCallSession.getSessionId(), lastRecordFileName, audioSourceType) == 0) {
				Util.sendToast(R.string.start_record_success);
			} else {
				Util.sendToast(R.string.start_record_failed);
				lastRecordFileName = null;
				record_cb.setChecked(false);
			}
		}
	}

	/**
	 * 停止录音，并将录音文件上传文件服务
	 */
	private synchronized void stopRecord() {
		LogUtil.print("停止录音");
		if ((mCallSession == null) || (lastRecordFileName == null)) {
			return;
		}
		int retVal = CallSessionRecording.stopAudioRecording(mCallSession
				.getSessionId());
		// 0 and 1 both count as stopped. The file is uploaded, and the name cleared, only when it
		// exists on disk.
		if ((retVal == 0) || (retVal == 1)) {
			if ((lastRecordFileName != null)
					&& new File(lastRecordFileName).exists()) {
				UpLoadRecordFileService.uploadRecordFile(lastRecordFileName,
						historyRecord.getSessionId());
				Util.sendToast(getString(R.string.stop_record_success,
						lastRecordFileName));
				LogUtil.print(getString(R.string.stop_record_success,
						lastRecordFileName));
				lastRecordFileName = null;
			}
		} else {
			Util.sendToast(R.string.stop_record_failed);
			LogUtil.print("停止录音失败" + retVal);
			// Re-checking the box calls startRecord, which returns early because the name is still
			// held, so the running recording is kept.
			record_cb.setChecked(true);
		}
	}
}
