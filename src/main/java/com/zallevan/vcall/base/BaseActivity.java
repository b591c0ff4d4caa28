/*
 * Base class for the app's screens that ties the shared call-view manager, usage statistics and a
 * proximity-sensor wake lock to the activity lifecycle. Static fields record the most recently
 * resumed activity and the one that was on top when this one was created. The call view resumes in
 * onResume and pauses in onPause. The wake lock is built in onCreate when enabelProximitySensor
 * allows it, acquired on resume only if getProximityStatusWhenResume says so, and released on
 * pause and destroy. It also offers one reusable progress dialog, a back-key hook for subclasses
 * and a same-intent reload.
 */
package com.zallevan.vcall.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.CallViewManager;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.VProgressDialog;

public class BaseActivity extends FragmentActivity {

	/** 当前最顶层的activity */
	private static BaseActivity topActivity;
	/**
	 * Captured in onCreate from topActivity, so it is the last activity that was resumed before
	 * this one was created.
	 */
	private static BaseActivity preActivity;
	/**
	 * Static and reassigned with the new activity in every onCreate.
	 */
	protected static CallViewManager mCallViewManager;
	private VProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// topActivity changes only in onResume, so here it still points at the previously resumed
		// activity.
		preActivity = topActivity;
		mCallViewManager = CallViewManager.getInstance(BaseActivity.this);
		// When this returns false the lock stays null, so setWakeLock and onDestroy do nothing
		// with it.
		if (enabelProximitySensor()) {
			localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			localWakeLock = localPowerManager.newWakeLock(
					PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View menuView,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, menuView, menuInfo);
		MenuItem itme = menu.getItem(0);
		itme.setIcon(android.R.drawable.ic_menu_send);
	}

	/**
	 * 此方法初始该callview
	 * 
	 * @param caasHistoryRecord
	 */
	protected void initCallView(CaasHistoryRecord caasHistoryRecord) {
		mCallViewManager.initByCall(caasHistoryRecord);
	}
	
	/**
	 * 此方法初始化该meetingview
	 * @param caasHistoryRecord
	 */
	protected void initMeetingView(CaasHistoryRecord caasHistoryRecord) {
		mCallViewManager.initByMeeting(caasHistoryRecord);
	}
	
	protected void initVoiceMeetingFromVideoView(CaasHistoryRecord caasHistoryRecord, SipCallInfo sipCallInfo) {
		mCallViewManager.initByVoiceFromVideoMeeting(caasHistoryRecord, sipCallInfo);
	}
	
	/**
	 * 此方法初始语音会议view
	 * @param caasHistoryRecord
	 */
	protected void initVoiceMeetingView(CaasHistoryRecord caasHistoryRecord, SipCallInfo sipCallInfo) {
		mCallViewManager.initByVoiceMeeting(caasHistoryRecord, sipCallInfo);
	}
	
	protected void initVideoMeetingView(CaasHistoryRecord caasHistoryRecord, SipCallInfo sipCallInfo) {
		mCallViewManager.initByVideoMeeting(caasHistoryRecord, sipCallInfo);
	}
	
	protected void initSipCallView(CaasHistoryRecord caasHistoryRecord, SipCallInfo sipCallInfo) {
		mCallViewManager.initBySipCall(caasHistoryRecord, sipCallInfo);
	}

	/**
	 * 停止显示摄像头画面与麦克风声音
	 */
	protected void stopShowView() {
		mCallViewManager.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes this activity the one returned by getTopActivity.
		saveActivitis();
		mCallViewManager.resumeShow();
		StatService.onResume(this);

		boolean needProximitySensor = getProximityStatusWhenResume();
		// With the default false this releases rather than acquires.
		setWakeLock(needProximitySensor);
	}

	private void saveActivitis() {
		topActivity = BaseActivity.this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseCallView();
		StatService.onPause(this);

		// Releases on every pause so the screen-off lock never stays active while this activity is
		// not in front.
		setWakeLock(false);
	}

	/**
	 * 暂定所有画面（摄像头画面与麦克风声音）
	 */
	protected void pauseCallView() {
		mCallViewManager.pause();
	}

	public VProgressDialog showProgress() {
		// Empty title and cancelable.
		return showProgress("", true);
	}

	public VProgressDialog showProgress(String str) {
		return showProgress(str, true);
	}

	public VProgressDialog showProgress(int str) {
		// The string resource is resolved through the application context.
		return showProgress(BaseApp.getContext().getString(str), true);
	}

	public VProgressDialog showProgress(String str, boolean cancelAble) {
		// One dialog is created lazily and reused; each call resets its title and cancel flag.
		if(progressDialog ==null){
			progressDialog = new VProgressDialog(this);
		}
		progressDialog.setTitle(str);
		progressDialog.setCancelable(cancelAble);
		progressDialog.show();
		return progressDialog;
	}

	public void hideProgress() {
		try {
			// Does nothing when no dialog was shown; exceptions from dismiss are caught and
			// printed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A subclass returns true from onBackKeyDown to consume the back press; otherwise
			// default handling runs.
			if (onBackKeyDown()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected boolean onBackKeyDown() {
		// 子类覆写这个方法
		return false;
	}

	public static BaseActivity getTopActivity(){
		return topActivity;
	}
	
	public static BaseActivity getPreActivity() {
		return preActivity;
	}
	
	public void showAlert(final String string) {
		// Push messages arrive on a background thread, so the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.alertInfo(BaseActivity.this, string);
			}
		});
	}
	
	public String getToolbarTitle() {
		TextView textView = (TextView) findViewById(R.id.toolbar_title_tv);
		if (textView == null) {
			return null;
		}
		return textView.getText().toString();
	}
	
	
	/**
	 * 距离感应息屏所用的电源管理与WakeLock
	 */
	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock localWakeLock = null;

	/**
	 * 开启或关闭距离感应息屏监听
	 * @param z
	 */
	protected void setWakeLock(boolean z) {
		LogUtil.print("准备激活或关闭屏幕黑屏监听："+z);
		if (localWakeLock == null) {
			return;
		}
		if (z) {
			localWakeLock.acquire();
			LogUtil.print("激活屏幕为黑屏监听");
			return;
		}
		// Turning reference counting off lets one release free the lock however many times
		// repeated resumes acquired it.
		localWakeLock.setReferenceCounted(false);
		localWakeLock.release();
		LogUtil.print("取消屏幕为黑屏监听");
		return;
	}

	@Override
	protected void onDestroy() {
		if (localWakeLock != null) {
			// The same release as setWakeLock(false), so the lock is freed even if onPause did not
			// run first.
			localWakeLock.setReferenceCounted(false);
			localWakeLock.release();
		}
		super.onDestroy();
	}

	/** 是否支持屏幕息屏，默认支持 */
	protected boolean enabelProximitySensor() {
		return true;
	}

	/** 息屏操作，默认不息屏 */
	protected boolean getProximityStatusWhenResume() {
		return false;
	}

	protected void hideStatusBar() {
		int hideFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(hideFlag, hideFlag);

	}
	
	public void reload() {
		Intent intent = getIntent();
		// Transitions are disabled around finish and restart, so the same intent relaunches
		// without animation.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

}
