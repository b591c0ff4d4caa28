/*
 * Runs the conference panel for an attended call session. onCreate builds the screen only when
 * mCallSession is non-null after super.onCreate: it injects views, registers two local broadcast
 * receivers, sets up a pager with an audio page, fills the member grid, applies the call info,
 * connects the data-share manager and starts orientation tracking. The share manager's callbacks
 * grow the pager to a second data-share page or shrink it back, always on the UI thread. A status
 * broadcast for this session ends the call, and a type broadcast with value 1 hands the session to
 * the video panel. onDestroy stops the orientation listener and unregisters both receivers.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.modules.caas.CallStatusUpdater;
import com.zallevan.vcall.modules.caas.activity.CallPanelGridAdapter;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoConnectView;

/**
 * 参会
 */
public class AttendPanelActivity extends BaseSipCallPanelActivity {
	
	/**
	 * Assigned by initGrid rather than by view injection.
	 */
	protected GridView callerGridView;
	
	@ViewInject(R.id.mute_cb)
	protected CheckBox muteCb;
	@ViewInject(R.id.speaker_cb)
	protected CheckBox speakerCb;
	@ViewInject(R.id.mute_all_cb)
	protected CheckBox muteAllCb;
	@ViewInject(R.id.record_cb)
	protected CheckBox recordCb;
	
	@ViewInject(R.id.lock_cb)
	protected CheckBox lockCb;
	
	/**
	 * 参会人列表的Adapter
	 */
	private AttendPanelGridAdapter mAdapter;
	
	@ViewInject(R.id.time_tv)
	private TextView duringTimeView; // 用于记录会话通话时长
	
	@ViewInject(R.id.no_connect_view)
	private NoConnectView noConnectView;
	
	/**
	 * The grid lists callers first, then any extra cells the base adapter adds. With 3 callers,
	 * position 3 opens contacts to invite someone, and positions 0 to 2 open the action window for
	 * that member.
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Without control permission a tap does nothing, which matches the grid adapter
			// showing only caller cells in that case.
			if (!hasControlPermission()) {
				LogUtil.print("无会议操作权限，不显示操作框");
				return;
			}
			if (position >= historyRecord.getCallerStatus().size()) { // 邀请
                openContacts();
			} else {
				popupMeetingActionWindow(position);
			}
		}
	};
	/**
	 * Handles only broadcasts for this panel's own session. Status 0 ends the call, and so does a
	 * broadcast with no new_status extra, because the default read here is 0.
	 */
	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (mCallSession.equals(callSession)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				case 0:
							// 会话结束
					onCallFinish();
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * A new_type of 1 moves to AttendVideoPanelActivity, passing the same record, session, call
	 * info and original intent action. A missing extra reads as -1 and is ignored.
	 */
	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (mCallSession.equals(callSession)) {
				int type = intent.getIntExtra("new_type", -1);
				if (type == 1) {
					// 视频转音频的通知
					LogUtil.print("Video call switched to audio call");
					AttendVideoPanelActivity.start(AttendPanelActivity.this,
							historyRecord, callSession, mSipCallInfo,
							getIntent().getAction());
					// Finishing here leaves only the newly started panel for this session.
					finish();
				}
			}
		}
	};
	/**
	 * Stays null until initShareData runs, which is why onCallFinish checks it before use.
	 */
	private AttendShareDataMgr attendShareDataMgr;
	private AttendAudioFragment audioFragment;
	private DataShareFragment dataFragment;
	@ViewInject(R.id.view_pager)
	protected ViewPager viewPager;
	private MyAdapter pagerAdapter;
	
	public static void start(Activity dialogActivity, CaasHistoryRecord record, CallSession callSession) {
		start(dialogActivity, record, callSession, null, null);
	}

	public static void start(Activity dialogActivity, CaasHistoryRecord record, CallSession callSession, String action) {
		start(dialogActivity, record, callSession, null, action);
	}

	/**
	 * Packs the record, the session and the optional call info into the extras that this activity
	 * reads back. A null sipCallInfo makes initViewValues fall back to a default info and turn on
	 * the wake lock.
	 */
	public static void start(Activity dialogActivity, CaasHistoryRecord record, CallSession callSession, SipCallInfo sipCallInfo, String action) {
		Intent intent = new Intent(dialogActivity, AttendPanelActivity.class);
		intent.setAction(action);
		intent.putExtra("callInfo", record);
		intent.putExtra("ext.call.session", callSession);
		intent.putExtra("ext.sip.call.info", sipCallInfo);
		dialogActivity.startActivity(intent);
		dialogActivity.overridePendingTransition(0, 0);	// 不显示转移动画
	}
	
	@Override
	protected boolean isMeetingPanel() {
		return true;
	}
	
	/**
	 * 是否需要弹出等待对话框
	 */
	@Override
	protected boolean needShowWaitingDialog() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no session, no layout is set and every view field stays null. The null checks in
		// onDestroy and updateActionButtons cover this case.
		if (mCallSession != null) {
			setContentView(R.layout.activity_attend_panel);
			// Injection fills the @ViewInject fields and binds the @OnClick and checked-change
			// handlers; findViews then looks up four of those views again by id.
			ViewUtils.inject(this);
			findViews();
			noConnectView.hideAction();
			initViews();
			updateMemberListView();
			initViewValues();
			// initShareData must run before initOrientation, because initOrientation reports an
			// orientation to attendShareDataMgr straight away.
			initShareData();
			initOrientation();
		}
	}
	
	private OrientationEventListener orientationListener;
	
	private void initOrientation() {
		// Reports 90 at once, so the share manager has an orientation before the first sensor
		// reading arrives.
		this.attendShareDataMgr.onOrientationChange(90);
		orientationListener = new OrientationEventListener(AttendPanelActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
			private static final int ORIENTATION_SENSITIVITY = 45;
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

				// Readings within 45 degrees of 0/360 are ignored: 30 and 330 change nothing. A
				// reading of exactly 45 passes this test and falls into the next branch.
				if (orientation < ORIENTATION_SENSITIVITY
						|| 360 - orientation < ORIENTATION_SENSITIVITY) return;
				// The branches are checked in order, so a boundary value goes to the first one
				// that matches. For example, 100 or 135 reports 270, a reading near 180 reports
				// nothing, and 260 reports 90.
				if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
					AttendPanelActivity.this.attendShareDataMgr.onOrientationChange(270);
				} else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
				} else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
					AttendPanelActivity.this.attendShareDataMgr.onOrientationChange(90);
				}
			}
		};
		// If the sensor cannot report orientation, the initial 90 stays in effect for the whole
		// call.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			LogApi.e("V2OIP", "OrientationEventListener enable failed!!");
		}
	}
	
	private void initShareData() {
		// The start and finish callbacks go through showShareData and hideShareData, which post
		// their work with runOnUiThread, so the manager may call them from any thread. Each bitmap
		// is passed directly to dataFragment.
		attendShareDataMgr = AttendShareDataMgr.getInstance(this, this.historyRecord, new AttendShareDataMgr.ShowDataBitmap() {
			
			@Override
			public void onStartShareData() {
				showShareData();
			}

			@Override
			public void show(Bitmap bitmap) {
				dataFragment.showData(bitmap);
			}

			@Override
			public void finishShareData() {
				hideShareData();
			}
			
			@Override
			public void scaleIsInvalid() {
				Util.sendToast(R.string.data_share_scale_is_invalid);
			}
		});
		// Connects only after the callbacks are in place, so the first share events have somewhere
		// to go.
		attendShareDataMgr.connectData();
	}

	private void initViewValues() {
		// A missing extra means the panel was opened without a previous page. It then gets an
		// all-false SipCallInfo and keeps the screen awake.
		mSipCallInfo = (SipCallInfo) getIntent().getSerializableExtra("ext.sip.call.info");
		if (mSipCallInfo == null) {
			mSipCallInfo = new SipCallInfo(false, false, false); // 没有传值，是指没有之前页面而来，而是直接点通知进来的
			setWakeLock(true);
		}
		showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
		// 初始化语音会议界面
		initVoiceMeetingView(historyRecord, mSipCallInfo);
	}

	/**
	 * Only these four are fetched by hand; muteCb, speakerCb and lockCb depend only on injection.
	 */
	private void findViews() {
		duringTimeView = (TextView) findViewById(R.id.time_tv);
		noConnectView = (NoConnectView) findViewById(R.id.no_connect_view);
		muteAllCb = (CheckBox) findViewById(R.id.mute_all_cb);
		recordCb = (CheckBox) findViewById(R.id.record_cb);
	}

	public void initGrid(GridView callerGridView) {
		this.callerGridView = callerGridView;
		// Moves the host to the front of the record before the adapter reads it, so the host shows
		// in the first cell.
		CallStatusUpdater.moveHostToFirst(historyRecord);
		mAdapter = new AttendPanelGridAdapter(this, historyRecord, onCallerRemove, onReCall);
		callerGridView.setAdapter(mAdapter);
		callerGridView.setOnItemLongClickListener(onItemLongClickListener);
		callerGridView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void updateActionButtons() {
		super.updateActionButtons();
		// 设置我的一些控制的可见性
		if (muteAllCb != null) {
			muteAllCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
		}
		if (recordCb != null) {
			recordCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
		}
		if (lockCb != null) {
			lockCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
		}
	}
	
	private void initViews() {
		// Both receivers use the application context's LocalBroadcastManager. onDestroy
		// unregisters these same instances from it.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		// 设置标题栏对应的显示
		findViewById(R.id.return_tv).setVisibility(isTempUser() ? View.GONE : View.VISIBLE);
		// Both fragments are created up front, but the pager shows only the audio page until
		// fragmentsCount becomes 2.
		audioFragment = new AttendAudioFragment();
		dataFragment = new DataShareFragment();
		pagerAdapter = new MyAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this.onPageChangeListener);
	}

	/**
	 * Brings the record and lock boxes in line with the state held in historyRecord.
	 */
	protected void updateViewStatus() {
		if (recordCb != null) {
			recordCb.setChecked(historyRecord.isRecording());
		}
		if (lockCb != null) {
			lockCb.setChecked(historyRecord.isLocked());
		}
	}
	
	// 更新界面创建函数
	protected void updateMemberListView() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.updateMemberListView();
	}
	
	@OnClick(R.id.stop_tv)
	public void onStopClick(View v) {
		clickStopButton();
	}

	@OnClick(R.id.return_tv)
	public void onReturnClick(View v) {
		checkAndAlertExit();
	}

	@OnClick(R.id.mute_cb)
	public void onMuteClick(CheckBox checkBox) {
		setMuteStatus(checkBox.isChecked());
	}
	
	/**
	 * Unlike the click handlers, this fires on any change to the checked state, including changes
	 * made in code.
	 */
	@OnCompoundButtonCheckedChange(R.id.speaker_cb)
	public void onSpeakClick(CompoundButton buttonView, boolean isChecked) {
		setSpeakerStatus(isChecked);
	}
	
	@OnClick(R.id.mute_all_cb)
	public void onMuteAllClick(CheckBox checkBox) {
		setMuteAllStatus(checkBox);
	}
	
	@OnClick(R.id.record_cb)
	public void onRecordClick(CheckBox checkBox) {
		setRecordStatus(checkBox);
	}
	
	@OnClick(R.id.to_video_cb)
	public void onToVideoClick(View checkBox) {
		// Asks the current session to add video; this panel only reacts when a TYPE_CHANGED
		// broadcast with new_type 1 arrives.
		mCallSession.addVideo();
	}

	@OnClick(R.id.lock_cb)
	public void onLockClick(CheckBox checkBox) {
		setLockStatus(checkBox);
	}
	
	protected TextView getDuringTimeTextView() {
		return duringTimeView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (noConnectView != null) {
			noConnectView.destroy();
		}
		if (orientationListener != null) {
			orientationListener.disable();
		}
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
	}
	
	@Override
	protected boolean getProximityStatusWhenResume() {
		// Returns true only while the speaker box is unchecked.
		return !speakerCb.isChecked();
	}
	
	/**
	 * 根据推送的控制状态更新对应按钮的选中状态
	 */
	protected void onPushedControlStatus(CallControlStatus status) {
		switch (status) {
			case ALLSILENCE:
				this.muteAllCb.setChecked(true);
				break;
			case ENDALLSILENCE:
				this.muteAllCb.setChecked(false);
				break;
			case RECORDING:
				this.recordCb.setChecked(true);
				break;
			case ENDRECORDING:
				this.recordCb.setChecked(false);
				break;
			case LOCKED:
				//主动锁会
				this.lockCb.setChecked(true);
				break;
			case ENDLOCKED:
				//主动解锁
				this.lockCb.setChecked(false);
				break;
			default:
					break;
		}
	}
	
	@Override
	protected synchronized void onCallFinish() {
		if (this.attendShareDataMgr != null) {
			this.attendShareDataMgr.destroy();
		}
		super.onCallFinish();
	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int index) {
			// Page 1 is the data-share page, so selecting it tells the manager to show data, and
			// selecting page 0 tells it to stop.
			attendShareDataMgr.setShowData(index == 1);
		}
		
		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	private void showShareData() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The count has to be 2 before notifyDataSetChanged and setCurrentItem(1). While
				// the count is still 1, the pager would keep the current item at 0.
				fragmentsCount = 2;
				pagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(1);
				attendShareDataMgr.setShowData(true);
			}
		});
	}
	
	private void hideShareData() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Shrinks to the audio page alone and moves back to it, then tells the manager to
				// stop showing data.
				fragmentsCount = 1;
				pagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(0);
				attendShareDataMgr.setShowData(false);
			}
		});
	}
	
	/**
	 * Always 1 or 2, and changed only inside the UI-thread runnables above; MyAdapter.getCount
	 * returns it.
	 */
	private int fragmentsCount = 1;
	
	/**
	 * Maps position 0 to the audio fragment and 1 to the data fragment. Any other position would
	 * return null, but getCount never goes above 2.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = audioFragment;
				break;
			case 1:
				fragment = dataFragment;
				break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return fragmentsCount;
		}
	}
	
	public class AttendPanelGridAdapter extends CallPanelGridAdapter {
		
		public AttendPanelGridAdapter(Context context, CaasHistoryRecord caasHistoryRecord, OnCallerRemove onCallerRemove, OnReCall onReCall) {
			super(context, caasHistoryRecord, onCallerRemove, onReCall);
		}
		
		@Override
		public int getCount() {
			// Without control permission only the caller entries are counted, so the invite and
			// remove cells disappear.
			if (!AttendPanelActivity.this.hasControlPermission()) { // 无操作权限，则不显示邀请和踢人框
				return getDataCount();
			}
			return super.getCount();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			CaasCallerStatus callerStatus = (CaasCallerStatus) getItem(position);
			// The chair icon shows only for a non-null caller whose isChair is true; every other
			// cell hides it.
			view.findViewById(R.id.chair_iv).setVisibility(callerStatus != null && callerStatus.isChair() ? View.VISIBLE : View.GONE);
			return view;
		}
		
	}
}
