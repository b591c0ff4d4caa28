/*
 * Runs the video panel of a meeting call: a large remote video surface and a small local one share
 * one frame, the small one can be dragged or tapped to swap the two, and a tap on the large one
 * shows or hides the options bar. Call-SDK events arrive as local broadcasts, and each receiver
 * acts only when the broadcast carries the current CallSession. Those events show remote or local
 * video, close the panel when the status becomes 0, or move to the audio panel when the call type
 * becomes 0. Views, the orientation listener and the receivers are set up only when the base class
 * has supplied mCallSession. Device tilt feeds setCameraRotate, which sets both camera and render
 * rotation.
 */
package com.zallevan.vcall.modules.sip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.meeting.activity.VideoControlActivity;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoConnectView;

import java.util.Timer;

/**
 * Builds on BaseSipCallPanelActivity, which supplies mCallSession, historyRecord and mSipCallInfo
 * along with the mute, speaker, record and timer helpers called here.
 */
public class AttendVideoPanelActivity1 extends BaseSipCallPanelActivity {

	@ViewInject(R.id.to_control_cb)
	private TextView controlCb;
	@ViewInject(R.id.mute_all_cb)
	private CheckBox muteAllCb;
	@ViewInject(R.id.time_tv)
	private TextView timeView;
	@ViewInject(R.id.mute_cb)
	private CheckBox muteCb;
	@ViewInject(R.id.speaker_cb)
	private CheckBox speakerCb;
	@ViewInject(R.id.record_cb)
	private CheckBox recordCb;


	@ViewInject(R.id.option_ly)
	private LinearLayout optionLy;

	/**
	 * Both surfaces come from CallApi in createVideoView rather than from the layout; they stay
	 * null until then and again after destroyVideoView, and the lifecycle methods test them before
	 * touching the SDK video window.
	 */
	private SurfaceView localVideoView;
	private SurfaceView remoteVideoView;
	@ViewInject(R.id.call_video_frame)
	private ViewGroup videoFrame;
	@ViewInject(R.id.no_connect_view)
	private NoConnectView noConnectView;

	private Timer timer;
	private Handler handler = new Handler();
	private int callTime;
	/**
	 * Saved when local video is closed, so reopening it puts the view back where it was; when
	 * nothing was saved, getLocalViewMetrics supplies the default.
	 */
	private ViewGroup.LayoutParams lastLocalVideoParams;
	/**
	 * Read only by orientationChanged as the reference angle for its 45-degree threshold.
	 */
	private int lastOrientation = 270;
	/**
	 * setCameraRotate stores the raw sensor angle (0–359) here, while orientationChanged stores a
	 * 0–3 index; the camera-switch and show-local paths re-apply whatever value is stored.
	 */
	private int lastDisplayRotation = 0;
	private OrientationEventListener mOrientationListener;

	public static void start(Activity act, CaasHistoryRecord historyRecord,
			CallSession callSession) {
		start(act, historyRecord, callSession, null, null);
	}

	public static void start(Activity act, CaasHistoryRecord historyRecord,
			CallSession callSession, String action) {
		start(act, historyRecord, callSession, null, action);
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance forward, so its onNewIntent
	 * receives the new extras instead of a second panel opening; overridePendingTransition(0, 0)
	 * removes the switch animation.
	 */
	public static void start(Activity act, CaasHistoryRecord historyRecord,
			CallSession callSession, SipCallInfo info, String action) {
		Intent it = new Intent(act, AttendVideoPanelActivity1.class);
		it.setAction(action);
		it.putExtra("callInfo", historyRecord);
		it.putExtra("ext.call.session", callSession);
		it.putExtra("ext.sip.call.info", info);
		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		act.startActivity(it);
		act.overridePendingTransition(0, 0);
	}

	/**
	 * The orientation listener exists before initViews, and setCameraRotate(0) applies the default
	 * rotation before the video views are created and showVideoWindow is called. When mCallSession
	 * is null, no layout is set and nothing else here runs.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCallSession != null) {
			setContentView(R.layout.activity_attend_video_panel);
			ViewUtils.inject(this);
			mOrientationListener = new OrientationEventListener(
					this, SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					 // ORIENTATION_UNKNOWN (-1, device lying flat) is filtered out, so
					 // setCameraRotate only ever receives angles from 0 to 359.
					 if (orientation != ORIENTATION_UNKNOWN) {
						 setCameraRotate(orientation);
					 }
				}
			};

			if (mOrientationListener.canDetectOrientation()) {
				mOrientationListener.enable();
			} else {
				LogApi.e("V2OIP",
						"OrientationEventListener enable failed!!");
			}
			initViews();
			setCameraRotate(lastDisplayRotation);
			createVideoView();
			mCallSession.showVideoWindow();

			registerReceivers();
			this.initViewValues();
		}
	}

	/**
	 * When the caller passed no SipCallInfo, the default has mute-all off, speaker on and mute
	 * off, matching the (muteAll, speaker, mute) order used in onClick_SwitchList.
	 */
	private void initViewValues() {
		mSipCallInfo = (SipCallInfo) this.getIntent().getSerializableExtra(
				"ext.sip.call.info");
		if (mSipCallInfo == null) {
			mSipCallInfo = new SipCallInfo(false, true, false);
			setWakeLock(false);
		}
		this.showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
		this.initVoiceMeetingView(historyRecord, mSipCallInfo);
	}

	/**
	 * Reached when start() reorders an existing panel to the front; the sender's toggle state
	 * replaces the stored state, and the record status is then requested again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSipCallInfo = (SipCallInfo) intent
				.getSerializableExtra("ext.sip.call.info");
		this.showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
		// 主动去获取状态，以显示正确的界面
		if (mCallStatusUpdater != null) {
			mCallStatusUpdater.getRecordStatus(historyRecord.getSessionId(),
					historyRecord.getWorkId());
		}
	}

	private static final int ORIENTATION_SENSITIVITY = 45;

	/**
	 * Maps a sensor angle to a rotation index 0–3, but only after it moves at least 45 degrees
	 * from the last accepted angle. Example: lastOrientation 270 and a reading of 100 gives a
	 * difference of 170; 100 lies within 45 of 90, so the index is 1, and the camera is re-rotated
	 * if that differs from the stored index. A reading of 300 differs by only 30 and is ignored.
	 */
	@SuppressWarnings("unused")
	private void orientationChanged(int orientation) {

		int displayRotation = 0;
		if (Math.abs(orientation - lastOrientation) >= ORIENTATION_SENSITIVITY) {
			lastOrientation = orientation;

			if (orientation < ORIENTATION_SENSITIVITY
					|| (360 - orientation) < ORIENTATION_SENSITIVITY) {
				displayRotation = 0;
			} else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
				displayRotation = 1;
			} else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
				displayRotation = 2;
			} else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
				displayRotation = 3;
			} else {
				LogApi.e(
						"V2OIP", "orientationChanged get wrong orientation:" + orientation
												+ ", getCameraOrientation with default displayRotation 0");
				lastDisplayRotation = 0;
			}
			if (lastDisplayRotation != displayRotation) {
				lastDisplayRotation = displayRotation;
				int newOrientation = getCameraOrientation(lastDisplayRotation);
				Util.sendToast("新角度" + newOrientation);
				CallApi.setCameraRotate(newOrientation);
			}

		}
	}

	/**
	 * Keeps the record toggle in line with the recording flag of historyRecord.
	 */
	@Override
	protected void updateViewStatus() {
		recordCb.setChecked(historyRecord.isRecording());
	}

	/**
	 * The null checks also protect the getSessionId call: when onCreate skipped setup, both views
	 * are null and the condition short-circuits. Sessions whose id equals 255 are left alone.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (((localVideoView != null) || (remoteVideoView != null))
				&& (255L != mCallSession.getSessionId())) {
			mCallSession.showVideoWindow();
			this.showRemoteVideo();
		}
		this.initVideoMeetingView(historyRecord, mSipCallInfo);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Mirrors onStart: the SDK video window is hidden under the same two conditions it was shown
	 * under.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (((localVideoView != null) || (remoteVideoView != null))
				&& (255L != mCallSession.getSessionId())) {
			mCallSession.hideVideoWindow();
		}
	}

	/**
	 * Teardown order: stop the no-connect view, disable the listener, unregister receivers, cancel
	 * the timer, and last release the video surfaces.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (noConnectView != null) {
			noConnectView.destroy();
		}
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		unRegisterReceivers();
		stopCallTimeTask();
		if (localVideoView != null || remoteVideoView != null) {

			destroyVideoView();

		}
	}

	/**
	 * The black background covers whatever the video surfaces leave uncovered. The return button
	 * is hidden for temporary users, and only a host or creator sees the mute-all, record and
	 * control options.
	 */
	private void initViews() {
		findViewById(R.id.return_tv).setVisibility(isTempUser()?View.GONE:View.VISIBLE);
		this.videoFrame.setBackgroundColor(0xff000000);
		startShowConnectTime();
		muteAllCb.setVisibility(this.isHostOrCreater() ? View.VISIBLE
				: View.GONE);
		recordCb.setVisibility(this.isHostOrCreater() ? View.VISIBLE
				: View.GONE);
		controlCb.setVisibility(this.isHostOrCreater() ? View.VISIBLE
				: View.GONE);
	}

	@Override
	protected TextView getDuringTimeTextView() {
		return timeView;
	}

	/**
	 * Starts from 180 degrees and drops to 0 only when camera 0 is active and the angle lies
	 * between 45 and 315 degrees, near 90 or 270. The render rotation is the opposite half-turn.
	 * Example: camera 0 tilted to 100 gives camera 0 and render 180. A tilt of 10, a tilt near
	 * 180, or any other camera gives camera 180 and render 0.
	 */
	private void setCameraRotate(int rotation) {
		lastDisplayRotation = rotation;
		int digree = 180;
		if (CallApi.getCamera() == 0) {
			if (rotation >= 45 && (360 - rotation) >= 45) {
				if (Math.abs(rotation - 90) <= 45) {
					// 往右倾斜
					digree = 0;
				} else if (Math.abs(rotation - 180) <= 45) {

				} else if (Math.abs(rotation - 270) <= 45) {
					digree = 0;
				}
			}
		}
		CallApi.setCameraRotate(digree);
		CallApi.setVideoRenderRotate((digree+180)%360);
	}

	/**
	 * The rotation argument is only logged; the result is the current camera rotation plus a
	 * half-turn, e.g. 270 gives 90 and 90 gives 270.
	 */
	private int getCameraOrientation(int rotation) {
		if (CallApi.getCameraCount() < 2) {
			LogApi.d("V2OIP",
					"getCameraOrientation getCameraCount "
							+ CallApi.getCameraCount());
		} else {
			if (CallApi.getCamera() == 0) {
			}
		}
		int oldCameraRotate = CallApi.getCameraRotate();
		LogUtil.print(rotation + "____________________" + oldCameraRotate);
		return (oldCameraRotate + 180) % 360;
	}

	/**
	 * Each surface is created only once. Both are added with the full-size parameters, and local
	 * is added second. The media-overlay flag on local makes its surface draw above the remote
	 * surface; showRemoteVideo later shrinks it to the corner size.
	 */
	private void createVideoView() {

		if (remoteVideoView == null) {
			remoteVideoView = CallApi
					.createRemoteVideoView(getApplicationContext());
			remoteVideoView.setVisibility(View.GONE);
			videoFrame.addView(remoteVideoView, getRemoteViewMetrics());
			remoteVideoView.setVisibility(View.VISIBLE);
			remoteVideoView.setOnTouchListener(videoTouchListener);
			remoteVideoView.setOnClickListener(videoClickListener);
			remoteVideoView.setZOrderOnTop(false);
			remoteVideoView.setZOrderMediaOverlay(false);
		}

		if (localVideoView == null) {
			localVideoView = CallApi
					.createLocalVideoView(getApplicationContext());
			localVideoView.setVisibility(View.GONE);
			videoFrame.addView(localVideoView, getRemoteViewMetrics());
			localVideoView.setVisibility(View.VISIBLE);
			localVideoView.setOnTouchListener(videoTouchListener);
			localVideoView.setOnClickListener(videoClickListener);
			localVideoView.setZOrderOnTop(false);
			localVideoView.setZOrderMediaOverlay(true);

		}

	}

	/**
	 * Clamps the margins so the dragged view stays on screen. metrics[0] is the longer screen side
	 * and metrics[1] the shorter. Example: a 1920-pixel long side and a 300-pixel view height
	 * limit topMargin to 0–1620, so a drag to -50 becomes 0.
	 */
	private void checkViewPosition(View v, RelativeLayout.LayoutParams params) {
		int rightMargin = params.rightMargin;
		int topMargin = params.topMargin;
		int[] matixs = new int[2];
		getDisplayMetrics(this, matixs);
		params.topMargin = Math.min(Math.max(0, topMargin),
				matixs[0] - params.height);
		params.rightMargin = Math.min(Math.max(0, rightMargin), matixs[1]
				- params.width);
	}

	/**
	 * Keeps its fields across one gesture. DOWN records the start point and the starting margins
	 * of the small view. MOVE applies the total offset since DOWN to those margins. Returning true
	 * on UP after a drag consumes the event so no click follows; returning false lets the view
	 * turn the touch into a click.
	 */
	private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
		private static final int CLICK_SIZE = 10;
		int lastX;
		int lastY;
		int marginRight;
		int marginTop;
		private RelativeLayout.LayoutParams moveAbleViewParams;
		private boolean isMove = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			moveAbleViewParams = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				if (isMoveAbleView(v)) {
					marginRight = moveAbleViewParams.rightMargin;
					marginTop = moveAbleViewParams.topMargin;
				}
				isMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				if (isMoveAbleView(v)) {
					// The small view is anchored to the right edge, so a finger moving right by dx
					// must shrink the right margin by dx.
					moveAbleViewParams.rightMargin = marginRight - dx;
					moveAbleViewParams.topMargin = marginTop + dy;
					checkViewPosition(v, moveAbleViewParams);
					videoFrame.updateViewLayout(v, moveAbleViewParams);
				}
				// It counts as a drag when either axis moved more than CLICK_SIZE (10 px). A
				// smaller move still ends as a click.
				if (Math.abs((event.getRawX() - lastX)) > CLICK_SIZE
						|| Math.abs((event.getRawY() - lastY)) > CLICK_SIZE) {
					isMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				return isMove;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			}
			return false;// 非拖动控件返回false 会自动返回点击事件
		}

	};

	/**
	 * A tap on the small floating view swaps the two videos; a tap on the large one toggles the
	 * options bar.
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isMoveAbleView(v)) {
				switchVideos();
			} else {
				showHideOptionLayout();
			}
		}
	};

	/**
	 * False means local video is the small floating view over remote; true means the roles are
	 * reversed.
	 */
	private boolean videoSwitched = false;

	/**
	 * True for whichever surface is currently the small one, so only that view can be dragged or
	 * used to swap.
	 */
	private boolean isMoveAbleView(View v) {
		return (v.equals(localVideoView) && !videoSwitched)
				|| (v.equals(remoteVideoView) && videoSwitched);
	}

	/**
	 * Exchanges the layout parameters of the two views and re-adds them so the new small view is
	 * added last and gets the media overlay. Example: going false to true, local takes remote's
	 * full-size parameters and remote takes local's small ones, added second with overlay on.
	 */
	private void switchVideos() {
		videoSwitched = !videoSwitched;

		ViewGroup.LayoutParams localParams = localVideoView.getLayoutParams();
		ViewGroup.LayoutParams remoteParams = remoteVideoView.getLayoutParams();

		// Clears every child of the frame, not just the two surfaces, before re-adding them in the
		// new order.
		videoFrame.removeAllViews();
		if (videoSwitched) {
			videoFrame.addView(localVideoView, remoteParams);
			videoFrame.addView(remoteVideoView, localParams);
		} else {
			videoFrame.addView(remoteVideoView, localParams);
			videoFrame.addView(localVideoView, remoteParams);
		}
		localVideoView.setZOrderMediaOverlay(!videoSwitched);
		remoteVideoView.setZOrderMediaOverlay(videoSwitched);
	}

	/**
	 * Chooses the exit or enter animation from whether the bar is on screen right now.
	 */
	private void showHideOptionLayout() {
		if (optionLy.isShown()) {
			Animation out = android.view.animation.AnimationUtils.loadAnimation(
					this, R.anim.blue_dialog_exit);
			optionLy.setVisibility(View.GONE);
			optionLy.startAnimation(out);
		} else {
			Animation in = android.view.animation.AnimationUtils.loadAnimation(
					this, R.anim.blue_dialog_enter);
			optionLy.setVisibility(View.VISIBLE);
			optionLy.startAnimation(in);
		}
	}

	/**
	 * Each surface is hidden, detached from the frame and released through CallApi, then nulled so
	 * later checks treat it as gone.
	 */
	private void destroyVideoView() {
		if (null != this.localVideoView) {
			localVideoView.setVisibility(View.GONE);
			videoFrame.removeView(localVideoView);
			CallApi.deleteLocalVideoView(localVideoView);

			localVideoView = null;
		}

		if (null != this.remoteVideoView) {
			remoteVideoView.setVisibility(View.GONE);
			videoFrame.removeView(remoteVideoView);
			CallApi.deleteRemoteVideoView(remoteVideoView);
			remoteVideoView = null;
		}

	}

	/**
	 * Builds a vertically centred box with the width of the shorter screen side and a height of
	 * 4/3 of that width. Example: a 1080×1920 screen gives 1080×1440, with integer division.
	 */
	private RelativeLayout.LayoutParams getRemoteViewMetrics() {
		int overrideheight;
		int[] metrics = new int[2];
		getDisplayMetrics(this, metrics);
		RelativeLayout.LayoutParams rp = null;
		// getDisplayMetrics always puts the longer side first, so this branch is taken unless the
		// screen is square; both branches then give the same size.
		if (metrics[0] > metrics[1]) {
			// 横向
			overrideheight = metrics[1] * 4 / 3;
			rp = new RelativeLayout.LayoutParams(metrics[1], overrideheight);
		} else {
			// 竖向
			overrideheight = metrics[0] * 4 / 3;
			rp = new RelativeLayout.LayoutParams(metrics[0], overrideheight);
		}
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		return rp;
	}

	/**
	 * Default small-view placement, pinned top-right with margins from dimension resources; these
	 * are the margins that dragging changes.
	 */
	private RelativeLayout.LayoutParams getLocalViewMetrics() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				this.getResources().getDimensionPixelSize(
						R.dimen.local_video_view_width),
				this.getResources().getDimensionPixelSize(
						R.dimen.local_video_view_height));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(
				0,
				this.getResources().getDimensionPixelSize(
						R.dimen.local_video_view_top_margin),
				this.getResources().getDimensionPixelSize(
						R.dimen.local_video_view_right_margin), 0);
		return lp;
	}

	/**
	 * Fills metrics with {longer side, shorter side} whatever the current rotation. Example: a
	 * display reporting 1920 wide by 1080 high, or 1080 wide by 1920 high, both yield {1920,
	 * 1080}.
	 */
	private void getDisplayMetrics(Context context, int[] metrics) {
		if (metrics == null) {
			metrics = new int[2];
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getHeight(), height = wm
				.getDefaultDisplay().getWidth();

		// Swaps the two values so width always ends up as the smaller one.
		if (width > height) {
			int tempHeight = width;
			width = height;
			height = tempHeight;
		}

		metrics[0] = height;
		metrics[1] = width;
	}

	/**
	 * Nulling the timer after cancel makes a second call do nothing.
	 */
	private void stopCallTimeTask() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Internal receiver for call status changed
	 */
	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
		// Status 0 closes the panel and stops its views; every other status is ignored.
		// mCallSession cannot be null here, because receivers are registered only after that check
		// in onCreate.
		public void onReceive(Context context, Intent intent) {
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");

			if (mCallSession.equals(tmpSession)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				case 0:
					finish();
					stopShowView();
					break;
				default:
					break;
				}

			}

		}
	};

	/**
	 * Both remote-video events re-run showRemoteVideo, so the layouts are re-applied on each
	 * arrival.
	 */
	private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");

			if (mCallSession.equals(tmpSession)) {
				AttendVideoPanelActivity1.this.showRemoteVideo();
			}
		}
	};

	private BroadcastReceiver remoteVideoFirstFrameArrivedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");

			if (mCallSession.equals(tmpSession)) {
				AttendVideoPanelActivity1.this.showRemoteVideo();
			}
		}
	};

	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");

			if (mCallSession.equals(tmpSession)) {
				// A missing extra reads as -1 and is ignored; only type 0 leaves the video panel
				// for the audio one.
				int newType = intent.getIntExtra("new_type", -1);

				switch (newType) {
				case 0:
					switchToAudioPanel(historyRecord, tmpSession);
					break;
				default:
					break;
				}

			}
		}
	};

	private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogApi.d("V2OIP", "receive cameraStarted broadcast");
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");
			if (mCallSession.equals(tmpSession)) {
				showLocalVideo();
			}
		}
	};

	/**
	 * Makes the local view visible again after a camera switch hid it in initCamera.
	 */
	private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogApi.d("V2OIP", "receive cameraSwitched broadcast");
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");
			if (mCallSession.equals(tmpSession)) {
				localVideoView.setVisibility(View.VISIBLE);
			}
		}
	};

	private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession tmpSession = (CallSession) intent
					.getSerializableExtra("call_session");

			if (mCallSession.equals(tmpSession)) {
				// 0 shows the good-quality toast, 2 the bad and 1 the normal; a missing extra
				// counts as 1, and any other value shows no toast.
				int qos = intent.getIntExtra("call_qos", 1);
				switch (qos) {
				case 0:
					Util.sendToast(R.string.sip_net_quality_good);
					break;
				case 2:
					Util.sendToast(R.string.sip_net_quality_bad);
					break;
				case 1:
					Util.sendToast(R.string.sip_net_quality_normal);
					break;
				}

			}
		}
	};

	/**
	 * LocalBroadcastManager delivers only broadcasts sent inside this process. Each of the seven
	 * receivers registered here must also appear in unRegisterReceivers.
	 */
	private void registerReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						callStatusChangedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.STATUS_CHANGED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						remoteVideoStreamArrivedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						remoteVideoFirstFrameArrivedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						callTypeChangedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.TYPE_CHANGED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						cameraSwitchedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.CAMERA_SWITCHED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						cameraStartedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.CAMERA_STARTED"));

		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						callQosReportReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.QOS_REPORT"));
	}

	private void unRegisterReceivers() {

		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(remoteVideoStreamArrivedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(remoteVideoFirstFrameArrivedReceiver);

		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(cameraSwitchedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(cameraStartedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callQosReportReceiver);
	}

	/**
	 * The CheckBox has already toggled when the click arrives, so isChecked is the new requested
	 * state.
	 */
	@OnClick(R.id.speaker_cb)
	public void onClick_Speaker(CheckBox cb) {
		setSpeakerStatus(cb.isChecked());
	}

	@OnClick(R.id.mute_cb)
	public void onMuteClick(CheckBox cb) {
		setMuteStatus(cb.isChecked());
	}

	// 返回会议界面
	@OnClick(R.id.return_tv)
	public void onClick_return(View v) {
		this.checkAndAlertExit();
	}

	// 关闭视频
	@OnClick(R.id.cancel_video)
	public void onClick_RemoveVideo(View v) {
		// The panel stays open until a type-changed broadcast with type 0 moves it to the audio
		// panel.
		mCallSession.removeVideo();

	}

	// 参会人员
	@OnClick(R.id.switch_list)
	public void onClick_SwitchList(View v) {
		// Passes a snapshot of the three toggles and the original action, so the list panel opens
		// with the same state. finishActivity then sends this task to the back rather than
		// finishing.
		AttendListPanelActivity.start(this, historyRecord, mCallSession,
				new SipCallInfo(muteAllCb.isChecked(), speakerCb.isChecked(),
						muteCb.isChecked()), getIntent().getAction());
		this.finishActivity();
	}

	// 结束
	@OnClick(R.id.end)
	public void onClick_End(View v) {
		this.clickStopButton();
	}

	@OnClick(R.id.backCamera)
	public void onClick_CameraSwitch(View v) {
		// Does nothing with fewer than two cameras. Rotation is re-applied because setCameraRotate
		// depends on which camera is active. The local view stays hidden until the CAMERA_SWITCHED
		// broadcast shows it again.
		if (CallApi.getCameraCount() >= 2) {
			CallApi.switchCamera();
			setCameraRotate(lastDisplayRotation);
			initCamera();
		}
	}
	
	private void initCamera() {
		localVideoView.setVisibility(View.GONE);
		setCameraRotate(lastDisplayRotation);
	}

	/**
	 * The checkbox state is already the new one: unchecked closes local video and detaches its
	 * view, and checked reopens it and re-attaches it.
	 */
	@OnClick(R.id.display)
	public void onClick_CameraStop(CheckBox cb) {
		if (!cb.isChecked()) {
			int result = mCallSession.closeLocalVideo();
			if (result == 0) {
				lastLocalVideoParams = localVideoView.getLayoutParams();
				videoFrame.removeView(localVideoView);
			} else {
				// A non-zero result means the SDK call failed, so the checkbox is flipped back to
				// match the unchanged video state.
				cb.setChecked(cb.isChecked() ? false : true);
			}
		} else {
			int result = mCallSession.openLocalVideo();
			if (result == 0) {

				if (lastLocalVideoParams == null) {
					lastLocalVideoParams = getLocalViewMetrics();
				}

				videoFrame.addView(localVideoView, lastLocalVideoParams);
			} else {
				cb.setChecked(cb.isChecked() ? false : true);
			}
			
			// When the videos are switched, remote is the small view and must be the last child so
			// it stays above the re-added full-size local view.
			if (videoSwitched) {
				// 重新添加对方视频，使其位于最上层
				ViewGroup.LayoutParams remoteParams = remoteVideoView.getLayoutParams();
				videoFrame.removeView(remoteVideoView);
				videoFrame.addView(remoteVideoView, remoteParams);
			}
		}
	}

	@OnClick(R.id.mute_all_cb)
	public void onMuteAllClick(CheckBox cb) {
		this.setMuteAllStatus(cb);
	}

	@OnClick(R.id.record_cb)
	public void onRecordClick(CheckBox cb) {
		this.setRecordStatus(cb);
	}
	@OnClick(R.id.to_control_cb)
	public void onVideoControlClick(TextView tv) {
		VideoControlActivity.start(this, historyRecord, mSipCallInfo);
	}

	private void showRemoteVideo() {

		// Both views are reset to their default sizes, with the small view in the top-right.
		// The small view is then brought in front of the large one.
		remoteVideoView.setVisibility(View.VISIBLE);
		videoFrame.updateViewLayout(remoteVideoView,
				videoSwitched ? getLocalViewMetrics() : getRemoteViewMetrics());
		// Local video may have been detached by onClick_CameraStop, and updateViewLayout throws
		// for a view that is not a child of the frame. Because default metrics are applied, a
		// dragged small view returns to the top-right corner on each call.
		if (localVideoView.getParent() == videoFrame) {
			videoFrame.updateViewLayout(localVideoView,
					videoSwitched ? getRemoteViewMetrics() : getLocalViewMetrics());
		}

		videoFrame.bringChildToFront(videoSwitched ? remoteVideoView : localVideoView);

	}

	/**
	 * Switch to audio call panel
	 */
	protected void switchToAudioPanel(CaasHistoryRecord callInfo,
			CallSession callSession) {
		// Unlike finishActivity, this really finishes the video panel once the audio panel has
		// been started with the same action.
		LogUtil.print("Video call switched to audio call");
		AttendPanelActivity.start(this, callInfo, callSession, getIntent().getAction());
		finish();
	}

	/**
	 * Re-applies the stored rotation before showing the preview and raising it above the other
	 * surface.
	 */
	private void showLocalVideo() {
		setCameraRotate(lastDisplayRotation);
		localVideoView.setVisibility(View.VISIBLE);
		videoFrame.bringChildToFront(localVideoView);
	}

	@Override
	protected boolean isMeetingPanel() {
		return true;
	}

	@Override
	protected boolean needShowWaitingDialog() {
		return false;
	}

	/**
	 * Moves the whole task to the background instead of finishing, so this instance survives and
	 * later start() calls reach onNewIntent.
	 */
	@Override
	protected void finishActivity() {
		moveTaskToBack(true);
	}
	/**
	 * speakerCb is null when onCreate skipped the layout because there was no call session.
	 */
	@Override
	protected void onHeadSetPlugIn(boolean microPhone) {
		super.onHeadSetPlugIn(microPhone);
		// 视频默认关闭扬声器
		if (speakerCb != null) {
			speakerCb.setChecked(false);
			setSpeakerStatus(false);
		}
	}
	
	@Override
	protected void onPushedControlStatus(CallControlStatus status) {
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
		default:
			break;
		}
	}
}
