/*
 * Runs the screen for an attended video conference call: it builds the local and remote video
 * surfaces inside a container handed to initVideo, lets the user drag the small picture and swap
 * the two, and turns sensor orientation into a camera rotation through CallApi. Call events arrive
 * as local broadcasts, registered in initVideo and unregistered in onDestroy, and each handler
 * acts only for the session this screen holds. videoSwitched decides which surface is the small,
 * draggable one and is read by the touch, click, layout and camera-toggle code. A ViewPager shows
 * the video page alone until the share-data manager reports a shared document, which adds a second
 * page.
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
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.modules.meeting.activity.VideoControlActivity;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.NoConnectView;

import java.util.Timer;

public class AttendVideoPanelActivity extends BaseSipCallPanelActivity {

    private static final String TAG = "V2OIP";
    /**
     * Used twice in orientationChanged: as the smallest change in degrees that is acted on, and as
     * the half-width of the band around 90, 180 and 270 degrees that picks a rotation.
     */
    private static final int ORIENTATION_SENSITIVITY = 45;

    private int callTime;
    @ViewInject(R.id.to_control_cb)
    private TextView controlCb;
    @ViewInject(R.id.lock_cb)
    protected CheckBox lockCb;
    @ViewInject(R.id.mute_all_cb)
    private CheckBox muteAllCb;
    @ViewInject(R.id.mute_cb)
    private CheckBox muteCb;
    @ViewInject(R.id.no_connect_view)
    private NoConnectView noConnectView;
    @ViewInject(R.id.record_cb)
    private CheckBox recordCb;
    @ViewInject(R.id.speaker_cb)
    private CheckBox speakerCb;
    @ViewInject(R.id.time_tv)
    private TextView timeView;
    private Timer timer;
    @ViewInject(R.id.to_list_cb)
    private TextView toList_cb;
    private Handler handler = new Handler();

    public static void start(Activity context, CaasHistoryRecord historyRecord,
                             CallSession callSession) {
        // Passes no SipCallInfo and no action; the activity then falls back to a default
        // SipCallInfo when it reads the intent.
        start(context, historyRecord, callSession, null, null);
    }

    public static void start(Activity context, CaasHistoryRecord historyRecord,
                             CallSession callSession, String action) {
        start(context, historyRecord, callSession, null, action);
    }

    /**
     * REORDER_TO_FRONT brings an already running instance forward instead of stacking a new one,
     * which is why onNewIntent re-reads the SipCallInfo extra; the zero transition animations make
     * the switch between panels immediate.
     */
    public static void start(Activity context, CaasHistoryRecord historyRecord,
                             CallSession callSession, SipCallInfo sipCallInfo,
                             String action) {
        Intent it = new Intent(context, AttendVideoPanelActivity.class);
        it.setAction(action);
        it.putExtra("callInfo", historyRecord);
        it.putExtra("ext.call.session", callSession);
        it.putExtra("ext.sip.call.info", sipCallInfo);
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(it);
        context.overridePendingTransition(0, 0);
    }

    /**
     * 分享文档数据
     */
    private AttendShareDataMgr attendShareDataMgr;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared so that the next sensor reading that maps to rotation 1, 2 or 3 differs from it
        // and calls setCameraOrientation again for the re-entered screen.
        lastDisplayRotation = 0;
        mSipCallInfo = (SipCallInfo) intent.getSerializableExtra("ext.sip.call.info");
        // The default is muteAll off, speaker on and mute off (the constructor order used in
        // onClick_SwitchList); with the speaker on no proximity wake lock is wanted, matching
        // onResume.
        if (null == mSipCallInfo) {
            mSipCallInfo = new SipCallInfo(false, true, false);
            // 使用默认 WakeLock
            setWakeLock(false);
        }
        showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);
        // The updater can be null, so the recording status is only requested when it exists, keyed
        // by the session and work ids of the current record.
        if (null != mCallStatusUpdater) {
            mCallStatusUpdater.getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
        }
    }

    /**
     * True only when the speaker is off, so audio goes to the earpiece; the same test drives
     * setWakeLock in onResume and on the video page.
     */
    @Override
    protected boolean getProximityStatusWhenResume() {
        return !speakerCb.isChecked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mCallSession) {
            setContentView(R.layout.activity_attend_video_panel);
            ViewUtils.inject(this);

            orientationListener = new OrientationEventListener(this,
                    SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // ORIENTATION_UNKNOWN is reported when the device lies flat; such readings are
                    // dropped so only angles 0 to 359 reach orientationChanged.
                    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        orientationChanged(orientation);
                    }
                }
            };
            // Without an orientation sensor the camera rotation is set only once, from the display
            // rotation in initCameraRotate.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                LogApi.e(TAG, "OrientationEventListener enable failed!!");
            }
            initViews();
            initViewValues();

            // 分享数据
            initShareData();
        }
    }

    /**
     * 分享文档
     */
    private void initShareData() {
        // The start and finish callbacks go through showShareData and hideShareData, which post to
        // the UI thread, and the invalid-scale toast is posted there too; connectData runs only
        // after the callbacks are in place.
        attendShareDataMgr = AttendShareDataMgr.getInstance(this, historyRecord, new AttendShareDataMgr.ShowDataBitmap() {
            @Override
            public void onStartShareData() {
                showShareData();
            }

            @Override
            public void show(Bitmap bitmap) {
                // The bitmap is handed straight to the data fragment, with no thread switch here.
                dataFragment.showData(bitmap);
            }

            @Override
            public void finishShareData() {
                hideShareData();
            }

            @Override
            public void scaleIsInvalid() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.sendToast(R.string.data_share_scale_is_invalid);
                    }
                });
            }
        });
        attendShareDataMgr.connectData();
    }

    /**
     * 显示视频通话视图
     *
     * @param rl
     */
    public void initVideo(ViewGroup rl) {
        // The container must be stored before createVideoView, which adds both surfaces to it.
        // Receivers are registered only after the surfaces exist because their handlers touch
        // localVideoView and remoteVideoView, and the camera gets an initial rotation from the
        // current display before any sensor reading.
        videoFrame = rl;
        createVideoView();
        mCallSession.showVideoWindow();

        // 注册广播
        registerReceivers();
        // 初始化相机方向
        initCameraRotate();
    }

    /**
     * Same defaulting as onNewIntent, but read from the intent that created the activity; the view
     * states are then restored from the resulting SipCallInfo.
     */
    private void initViewValues() {

        mSipCallInfo = (SipCallInfo) getIntent().getSerializableExtra("ext.sip.call.info");
        if (null == mSipCallInfo) {
            mSipCallInfo = new SipCallInfo(false, true, false);
            // 使用默认 WakeLock
            setWakeLock(false);
        }
        showViewBySipCallInfo(muteAllCb, speakerCb, muteCb);

        initVideoMeetingView(historyRecord, mSipCallInfo);
    }

    /**
     * Sensor angle, in degrees, of the last reading that passed the sensitivity check.
     */
    private int lastOrientation = 0;
    /**
     * Last rotation index (0 to 3, as Surface.ROTATION_*) applied from the sensor path; initCamera
     * and showLocalVideo reuse it.
     */
    private int lastDisplayRotation = 0;
    private OrientationEventListener orientationListener;

    /**
     * android手机加速传感器方向回调
     *
     * @param orientation
     */
    private void orientationChanged(int orientation) {
        int diff = Math.abs(orientation - lastOrientation);
        if (diff < ORIENTATION_SENSITIVITY) {
            return;
        }

        lastOrientation = orientation;
        int displayRotation = 0;
        // Bands are checked in order, so boundary angles go to the first match: 45 gives |45 - 90|
        // = 45 and maps to 1, 135 maps to 1 rather than 2, and 315 maps to 3 because 360 - 315 =
        // 45 is not below 45.
        if (orientation < ORIENTATION_SENSITIVITY || 360 - orientation < ORIENTATION_SENSITIVITY) {
            displayRotation = 0;
        } else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
            displayRotation = 1;
        } else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
            displayRotation = 2;
        } else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
            displayRotation = 3;
        } else {
            LogApi.e(TAG, "orientationChanged get wrong orientation:"
                    + orientation + ", getCameraOrientation with default displayRotation 0");

            lastDisplayRotation = 0;
        }

        // setCameraOrientation runs only when the rotation index changes, so tilts inside one band
        // do not reach CallApi.
        if (lastDisplayRotation != displayRotation) {
            lastDisplayRotation = displayRotation;
            setCameraOrientation(displayRotation);
        }
    }

    /**
     * Mirrors the record's recording and locked flags onto the checkboxes; the null checks cover a
     * screen where onCreate inflated nothing.
     */
    @Override
    protected void updateViewStatus() {
        if (null != recordCb) {
            recordCb.setChecked(historyRecord.isRecording());
        }

        if (null != lockCb) {
            lockCb.setChecked(historyRecord.isLocked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both surfaces exist only after initVideo, so an onStart before that skips this block;
        // otherwise the video window is shown again and layouts are reset, the counterpart of
        // hideVideoWindow in onStop under the same condition.
        if ((null != localVideoView || null != remoteVideoView) && 255 != mCallSession.getSessionId()) {
            mCallSession.showVideoWindow();
            showRemoteVideo();
        }

        // Runs on every start, not only on create, with the same record and SipCallInfo.
        initVideoMeetingView(historyRecord, mSipCallInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wake lock flag follows the speaker: true with the speaker off, false with it on.
        setWakeLock(!speakerCb.isChecked());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((null != localVideoView || null != remoteVideoView) && 255 != mCallSession.getSessionId()) {
            mCallSession.hideVideoWindow();
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before destroyVideoView nulls the surfaces, so no handler can
        // reach a null view afterwards. LocalBroadcastManager ignores receivers that were never
        // registered, so unregistering also works when initVideo never ran.
        super.onDestroy();
        if (null != noConnectView) {
            noConnectView.destroy();
        }
        if (null != orientationListener) {
            orientationListener.disable();
        }
        // 注销广播
        unRegisterReceivers();
        stopCallTimeTask();
        destroyVideoView();
        if (null != attendShareDataMgr) {
            attendShareDataMgr.destroy();
        }
    }

    /**
     * 初始化操作视图：音频、列表、视频视图等
     */
    private void initViews() {
        // The return button is hidden for temporary users.
        findViewById(R.id.return_tv).setVisibility(isTempUser() ? View.GONE : View.VISIBLE);

        startShowConnectTime();

        // Both fragments are created once and handed out by MyAdapter.getItem; fragmentsCount
        // starts at 1, so the data page cannot be reached until showShareData raises it.
        videoFragment = new AttendVideoFragment();
        dataFragment = new DataShareFragment();
        pagerAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void updateActionButtons() {
        // Every conference-control button follows one rule: shown only with control permission.
        // The null checks let this run when the layout was never inflated.
        super.updateActionButtons();
        if (null != muteAllCb) {
            muteAllCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
        }

        if (null != recordCb) {
            recordCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
        }

        if (null != controlCb) {
            controlCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
        }

        if (null != lockCb) {
            lockCb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
        }

        if (null != toList_cb) {
            toList_cb.setVisibility(hasControlPermission() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected TextView getDuringTimeTextView() {
        return timeView;
    }

    /**
     * 初始化摄像头参数
     */
    private void initCameraRotate() {
        Display display = getWindowManager().getDefaultDisplay();
        int displayRotation = display.getRotation();
        setCameraOrientation(displayRotation);
    }

    /**
     * 设置相机方向
     *
     * @param displayRotation 相机显示方向
     */
    private void setCameraOrientation(int displayRotation) {
        int frontCamera = -1;
        boolean bCameraFront = false;
        if (CallApi.getCameraCount() < 2) {
            bCameraFront = false;
            frontCamera = 0;
            LogApi.d(TAG, "getCameraOrientation getCameraCount " + CallApi.getCameraCount());
        } else {
            frontCamera = CallApi.getCamera();
            if (frontCamera == 0) {
                bCameraFront = true;
            } else {
                bCameraFront = false;
            }
        }

        int cameraOrientation = CallApi.getCameraRotate();
        int rotateInfo = 0;
        // An unknown rotation only logs and keeps rotateInfo at 0, so it is handled as ROTATION_0.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                rotateInfo = 0;
                break;
            case Surface.ROTATION_90:
                rotateInfo = 270;
                break;
            case Surface.ROTATION_180:

                rotateInfo = 180;
                break;
            case Surface.ROTATION_270:
                rotateInfo = 90;
                break;
            default:
                LogApi.e(TAG, "getCameraOrientation wrong displayRotation " + displayRotation);
                break;
        }

        // The render rotation is reset to 0 on every call, so all correction goes into the camera
        // rotation; the log prints the mapped value before the per-camera offset below.
        CallApi.setVideoRenderRotate(0);
        LogUtil.print("setvideorenderrotate:" + rotateInfo);
        // Example: ROTATION_90 on the front camera maps to 270 and stays 270; if getCameraRotate
        // returns 90, setCameraRotate receives (90 + 270) % 360 = 0. ROTATION_0 on a back camera
        // gives an offset of -90, so a camera rotation of 270 becomes 180.
        switch (rotateInfo) {
            case 0:
                if (bCameraFront) {
                    rotateInfo = 270;
                } else {
                    rotateInfo = -90;
                }
                break;
            case 90:
                if (bCameraFront) {
                    rotateInfo = 90;
                } else {
                    rotateInfo = -90;
                }
                break;
            case 180:
                if (bCameraFront) {
                    rotateInfo = 90;
                } else {
                    rotateInfo = 90;
                }
                break;
            case 270:
                if (bCameraFront) {
                    rotateInfo = 270;
                } else {
                    rotateInfo = 90;
                }
                break;
        }
        CallApi.setCameraRotate((cameraOrientation + rotateInfo) % 360);
    }

    /**
     * Container given to initVideo; both surfaces live in it and every layout change goes through
     * it.
     */
    private ViewGroup videoFrame;
    private SurfaceView localVideoView;
    private SurfaceView remoteVideoView;
    /**
     * False: remote is the large picture and local the small draggable one; true: the roles are
     * swapped.
     */
    private boolean videoSwitched = false;

    /**
     * 创建视频视图
     */
    private void createVideoView() {
        // Each surface is created only when missing, so repeated calls add no duplicates. Both
        // start with the large 4:3 layout from getRemoteViewMetrics; showRemoteVideo later gives
        // the small one its own layout. Keeping remote off the media overlay and local on it
        // composites the local surface above the remote one, while setZOrderOnTop(false) keeps
        // both beneath the window's other views. Only the remote surface gets the click listener.
        if (remoteVideoView == null) {
            remoteVideoView = CallApi.createRemoteVideoView(getApplicationContext());
            remoteVideoView.setVisibility(View.GONE);
            videoFrame.addView(remoteVideoView, getRemoteViewMetrics());
            remoteVideoView.setVisibility(View.VISIBLE);
            remoteVideoView.setOnTouchListener(videoTouchListener);
            remoteVideoView.setOnClickListener(videoClickListener);
            remoteVideoView.setZOrderOnTop(false);
            remoteVideoView.setZOrderMediaOverlay(false);
        }

        if (localVideoView == null) {
            localVideoView = CallApi.createLocalVideoView(getApplicationContext());
            localVideoView.setVisibility(View.GONE);
            videoFrame.addView(localVideoView, getRemoteViewMetrics());
            localVideoView.setVisibility(View.VISIBLE);
            localVideoView.setOnTouchListener(videoTouchListener);
            localVideoView.setZOrderOnTop(false);
            localVideoView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Layout of the local surface saved when the camera is turned off and reused when it is turned
     * back on, so the small view returns where it was.
     */
    private ViewGroup.LayoutParams lastLocalVideoParams;

    /**
     * 校验视图是否适合屏幕位置
     *
     * @param v      需要校验的显示视图
     * @param params 视图的布局参数
     */
    private void checkViewPosition(View v, RelativeLayout.LayoutParams params) {
        // getDisplayMetrics fills [smaller side, larger side], so the top margin is bounded by the
        // short side and the right margin by the long side. Example on a 1080 x 1920 display with
        // a 320 x 240 view: topMargin is clamped to 0..840 and rightMargin to 0..1600, so a drag
        // that yields rightMargin -20 ends at 0.
        int x = params.rightMargin;
        int y = params.topMargin;
        int[] matixs = new int[2];
        getDisplayMetrics(this, matixs);
        params.topMargin = Math.min(Math.max(0, y), matixs[0] - params.height);
        params.rightMargin = Math.min(Math.max(0, x), matixs[1] - params.width);
    }

    /**
     * 当前画面是否在视频移动位置
     *
     * @param v 当前画面View
     * @return true 是移动位置; false否；
     */
    private boolean isMoveAbleView(View v) {
        // The small view is local unless the pictures are switched, in which case it is remote.
        return (v.equals(localVideoView) && !videoSwitched)
                || (v.equals(remoteVideoView) && videoSwitched);
    }

    /**
     * 视频画面交换
     */
    private void switchVideos() {
        // The two surfaces trade layout params: each is re-added with the other's params, read
        // before removeAllViews. The view that becomes small is added last so it is drawn above
        // the large one, and the media overlay flag moves to it for the same reason.
        videoSwitched = !videoSwitched;
        ViewGroup.LayoutParams paramTmp1 = localVideoView.getLayoutParams();
        ViewGroup.LayoutParams paramTmp2 = remoteVideoView.getLayoutParams();

        videoFrame.removeAllViews();
        if (videoSwitched) {
            videoFrame.addView(localVideoView, paramTmp2);
            videoFrame.addView(remoteVideoView, paramTmp1);
        } else {
            videoFrame.addView(remoteVideoView, paramTmp1);
            videoFrame.addView(localVideoView, paramTmp2);
        }

        localVideoView.setZOrderMediaOverlay(!videoSwitched);
        remoteVideoView.setZOrderMediaOverlay(videoSwitched);
    }

    @ViewInject(R.id.option_ly)
    private RelativeLayout optionLy;
    @ViewInject(R.id.middle_ly)
    private RelativeLayout middleLy;

    /**
     * 显示/隐藏底部操作视图布局
     */
    private void showHideOptionLayout() {
        // isShown also needs every ancestor to be visible. The middle layout is animated only with
        // control permission, the same check updateActionButtons applies to its buttons.
        if (optionLy.isShown()) {
            Animation dialogExit = AnimationUtils.loadAnimation(this, R.anim.blue_dialog_exit);
            optionLy.setVisibility(View.GONE);
            optionLy.startAnimation(dialogExit);
            if (hasControlPermission()) {
                Animation middleExit = AnimationUtils.loadAnimation(this, R.anim.video_middle_ly_exit);
                middleLy.setVisibility(View.GONE);
                middleLy.startAnimation(middleExit);
            }
        } else {
            Animation dialogEnter = AnimationUtils.loadAnimation(this, R.anim.blue_dialog_enter);
            optionLy.setVisibility(View.VISIBLE);
            optionLy.startAnimation(dialogEnter);
            if (hasControlPermission()) {
                Animation middleEnter = AnimationUtils.loadAnimation(this, R.anim.video_middle_ly_enter);
                middleLy.setVisibility(View.VISIBLE);
                middleLy.startAnimation(middleEnter);
            }
        }
    }

    /**
     * 销毁视频视图
     */
    private void destroyVideoView() {
        // Each surface is hidden, removed from the frame and released through CallApi, then nulled
        // so the null checks in onStart, onStop and createVideoView see it gone.
        if (localVideoView != null) {
            localVideoView.setVisibility(View.GONE);
            videoFrame.removeView(localVideoView);
            CallApi.deleteLocalVideoView(localVideoView);
            localVideoView = null;
        }

        if (remoteVideoView != null) {
            remoteVideoView.setVisibility(View.GONE);
            videoFrame.removeView(remoteVideoView);
            CallApi.deleteRemoteVideoView(remoteVideoView);
            remoteVideoView = null;
        }
    }

    private RelativeLayout.LayoutParams getRemoteViewMetrics() {
        // Builds a 4:3 box whose height is the short display side. Example: on a 1080 x 1920
        // display getDisplayMetrics returns {1080, 1920}, so the box is 1080 * 4 / 3 = 1440 wide
        // and 1080 high, centred horizontally.
        RelativeLayout.LayoutParams rp;
        int[] metrics = new int[2];
        getDisplayMetrics(this, metrics);
        if (metrics[0] > metrics[1]) {
            int rmtWidth = metrics[1] * 4 / 3;
            rp = new RelativeLayout.LayoutParams(rmtWidth, metrics[1]);
        } else {
            int rmtWidth = metrics[0] * 4 / 3;
            rp = new RelativeLayout.LayoutParams(rmtWidth, metrics[0]);
        }
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return rp;
    }

    private RelativeLayout.LayoutParams getLocalViewMetrics() {
        // Size and margins come from dimension resources; the view is pinned to the top-right
        // corner with a top margin of minus twice the top-margin dimension, so a 10 px dimension
        // gives -20 px and the view starts partly above the frame. The first drag clamps that
        // margin back to 0 or more through checkViewPosition.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.local_video_view_width),
                getResources().getDimensionPixelSize(R.dimen.local_video_view_height)
        );
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        lp.setMargins(0, 0 - getResources().getDimensionPixelSize(R.dimen.local_video_view_top_margin) * 2,
                getResources().getDimensionPixelSize(R.dimen.local_video_view_right_margin), 0);
        return lp;
    }

    private void getDisplayMetrics(Context context, int[] outData) {
        // Writes the smaller display side to outData[0] and the larger to outData[1], whatever the
        // current rotation; the three XORs swap the two values without a temporary. A null array
        // is replaced by a local one, so the caller receives nothing.
        if (outData == null) {
            outData = new int[2];
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int bigV = wm.getDefaultDisplay().getHeight();
        int smallV = wm.getDefaultDisplay().getWidth();
        if (bigV < smallV) {
            bigV ^= smallV;
            smallV ^= bigV;
            bigV ^= smallV;
        }
        outData[0] = smallV;
        outData[1] = bigV;
    }

    private void stopCallTimeTask() {
        // Cancels and clears the timer; a second call finds it null and does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝View监听器＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝//
    /**
     * 放大屏幕坐标系变换，根据手指移动修改屏幕相机位置
     */
    private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

        int lastX, lastY; // 记录移动的最后的位置
        // Either axis must move more than 10 pixels for a touch to count as a drag. Otherwise
        // ACTION_UP returns false and the click listener runs.
        private static final int CLICK_SIZE = 10;
        private RelativeLayout.LayoutParams moveAbleViewParams; // 移动视频画面参数
        private boolean isMove = false; // 是否移动了位置
        // Margins of the small view at ACTION_DOWN; each move applies the total finger offset
        // since then to these, not a per-event step.
        int marginRight, marginTop;

        // Shared by both surfaces, but only the small one moves. rightMargin falls as the finger
        // goes right because the view is anchored to the right edge: DOWN at x = 500 with
        // rightMargin 40, then MOVE to x = 560 gives 40 - 60 = -20, clamped to 0. DOWN and MOVE
        // return false so the view still sees the gesture for its click handling; UP returns
        // isMove, so a drag consumes the release and no click fires.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast expects RelativeLayout.LayoutParams, the type every layout built in this
            // class uses.
            moveAbleViewParams = (RelativeLayout.LayoutParams) v.getLayoutParams();/* 获取布局参数 */
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    if (isMoveAbleView(v)) { // 当前移动的是动态View
                        marginRight = moveAbleViewParams.rightMargin;
                        marginTop = moveAbleViewParams.topMargin;
                    }

                    isMove = false;
                    break;
                case MotionEvent.ACTION_UP:
                    return isMove;
                case MotionEvent.ACTION_MOVE:// 向右移动正   向左移动负 rightMargin 向下正  向上负    topMargin
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    if (isMoveAbleView(v)) { // 当前移动的是动态View
                        moveAbleViewParams.rightMargin = marginRight - dx;
                        moveAbleViewParams.topMargin = marginTop + dy;
                        checkViewPosition(v, moveAbleViewParams);
                        videoFrame.updateViewLayout(v,
                                moveAbleViewParams);
                    }

                    if (Math.abs(event.getRawX() - lastX) > CLICK_SIZE
                            || Math.abs(event.getRawY() - lastY) > CLICK_SIZE) { // 判断是点击事件还是移动事件
                        isMove = true;
                    }
                    break;
            }
            return false;
        }
    };

    public View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached only to the remote surface, so a tap swaps the pictures when remote is the
            // small view and otherwise toggles the option layout.
            if (isMoveAbleView(v)) {
                switchVideos();
            } else {
                showHideOptionLayout();
            }
        }
    };

    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝广播接收器＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝//
    /**
     * 通话状态变化广播接收器
     */
    private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent
                    .getSerializableExtra("call_session");
            // Each handler in this section compares the broadcast's session with mCallSession and
            // ignores any other. A new_status of 0 ends the screen; a missing extra also reads as
            // 0 and does the same.
            if (mCallSession.equals(session)) {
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

    private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent
                    .getSerializableExtra("call_session");
            // Both the stream and first-frame broadcasts re-run showRemoteVideo, which also resets
            // any dragged position.
            if (mCallSession.equals(session)) {
                showRemoteVideo();
            }
        }
    };

    private BroadcastReceiver remoteVideoFirstFrameArrivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent
                    .getSerializableExtra("call_session");
            if (mCallSession.equals(session)) {
                showRemoteVideo();
            }
        }
    };

    private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent
                    .getSerializableExtra("call_session");
            if (mCallSession.equals(session)) {
                // A missing new_type reads as -1 and changes nothing; only 0 moves to the audio
                // panel.
                int newType = intent.getIntExtra("new_type", -1);

                // 0: 切换为纯音频通话
                if (newType == 0) {
                    switchToAudioPanel(historyRecord, session);
                }
            }
        }
    };

    private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(TAG, "receive cameraStarted broadcast");
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            if (mCallSession.equals(session)) {
                showLocalVideo();
            }
        }
    };

    private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApi.d(TAG, "receive cameraSwitched broadcast");
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            if (mCallSession.equals(session)) {
                // Undoes the GONE set by initCamera while the camera was being switched.
                localVideoView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Starts at -1 so the first QoS report always differs and shows a toast.
     */
    private int lastNetQuality = -1;

    /**
     * Counts consecutive reports equal to lastNetQuality; it is not reset when the value changes.
     */
    private int netQualityCount = 0;

    private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent
                    .getSerializableExtra("call_session");
            if (mCallSession.equals(session)) {
                // A missing extra reads as 1. A value is toasted when it changes, and a repeated
                // value again on its 60th repeat: after a first 1 with a toast, repeats 1 to 59
                // return early and the 60th resets the count and toasts. Since a change keeps the
                // count, after 1, ten repeats of 1, then 2, the 2 toasts and fifty more 2s reach
                // 60.
                int netQuality = intent.getIntExtra("call_qos", 1);
                if (netQuality == lastNetQuality) {
                    netQualityCount++;
                    if (netQualityCount < 60) {
                        return;
                    } else {
                        netQualityCount = 0;
                    }
                }
                lastNetQuality = netQuality;
                switch (netQuality) {
                    case 0:
                        Util.sendToast(R.string.sip_net_quality_good);
                        break;
                    case 1:
                        Util.sendToast(R.string.sip_net_quality_normal);
                        break;
                    case 2:
                        Util.sendToast(R.string.sip_net_quality_bad);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * All receivers go to the application-context LocalBroadcastManager, so only broadcasts sent
     * inside this process reach them.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoStreamArrivedReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoFirstFrameArrivedReceiver,
                new IntentFilter("com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
                new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraSwitchedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraStartedReceiver,
                new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callQosReportReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
    }

    private void unRegisterReceivers() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoStreamArrivedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoFirstFrameArrivedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callQosReportReceiver);
    }

    /**
     * The click handlers below are bound by id when ViewUtils.inject runs in onCreate; a CheckBox
     * has already toggled when its click handler runs, so isChecked is the new state.
     */
    @OnClick(R.id.speaker_cb)
    public void onClick_Speaker(CheckBox cb) {
        setSpeakerStatus(cb.isChecked());
    }

    @OnClick(R.id.mute_cb)
    public void onMuteClick(CheckBox cb) {
        setMuteStatus(cb.isChecked());
    }

    @OnClick(R.id.return_tv)
    public void onClick_return(View view) {
        checkAndAlertExit();
    }

    @OnClick(R.id.to_add_video_cb)
    public void onClick_RemoveVideo(View view) {
        mCallSession.removeVideo();
    }

    @OnClick(R.id.to_list_cb)
    public void onClick_SwitchList(View view) {
        // The current checkbox states go over in the constructor order muteAll, speaker, mute,
        // with the same intent action. finishActivity only moves the task back, so this activity
        // is not destroyed here.
        AttendListPanelActivity.start(this, historyRecord, mCallSession,
                new SipCallInfo(muteAllCb.isChecked(), speakerCb.isChecked(), muteCb.isChecked()), getIntent().getAction());
        finishActivity();
    }

    @OnClick(R.id.end_cb)
    public void onClick_End(View view) {
        clickStopButton();
    }

    @OnClick(R.id.to_switch_camera_cb)
    public void onClick_CameraSwitch(View view) {
        // Switching needs at least two cameras. initCamera hides the local surface and recomputes
        // the rotation from the last display rotation, since the front or back flag has changed;
        // the CAMERA_SWITCHED broadcast shows the surface again.
        if (CallApi.getCameraCount() >= 2) {
            CallApi.switchCamera();
            initCamera();
        }
    }

    private void initCamera() {
        localVideoView.setVisibility(View.GONE);
        LogApi.d(TAG, "onClick_CameraSwitch displayRotation" + lastDisplayRotation);
        setCameraOrientation(lastDisplayRotation);
    }

    @OnClick(R.id.to_camera_forbid_cb)
    public void onClick_CameraStop(CheckBox cb) {
        // An unchecked box means the camera is being turned off. When closeLocalVideo or
        // openLocalVideo returns non-zero, the box is toggled back to its state before the click.
        // On reopening, the saved layout, or a default small layout on first use, puts the local
        // surface back.
        if (!cb.isChecked()) {
            int ret = mCallSession.closeLocalVideo();
            if (ret == 0) {
                lastLocalVideoParams = localVideoView.getLayoutParams();
                videoFrame.removeView(localVideoView);
            } else {
                cb.setChecked(cb.isChecked() ? false : true);
            }
        } else {
            int ret = mCallSession.openLocalVideo();
            if (ret == 0) {
                if (null == lastLocalVideoParams) {
                    lastLocalVideoParams = getLocalViewMetrics();
                }
                videoFrame.addView(localVideoView, lastLocalVideoParams);
            } else {
                cb.setChecked(cb.isChecked() ? false : true);
            }

            // With the pictures switched the remote surface is the small one; removing and
            // re-adding it places it after the local surface so it stays drawn above.
            if (videoSwitched) {
                ViewGroup.LayoutParams paramTmp = remoteVideoView.getLayoutParams();
                videoFrame.removeView(remoteVideoView);
                videoFrame.addView(remoteVideoView, paramTmp);
            }
        }
    }

    @OnClick(R.id.mute_all_cb)
    public void onMuteAllClick(CheckBox cb) {
        setMuteAllStatus(cb);
    }

    @OnClick(R.id.record_cb)
    public void onRecordClick(CheckBox cb) {
        setRecordStatus(cb);
    }

    @OnClick(R.id.to_control_cb)
    public void onVideoControlClick(TextView tv) {
        VideoControlActivity.start(this, historyRecord, mSipCallInfo);
    }

    @OnClick(R.id.lock_cb)
    public void onLockClick(CheckBox cb) {
        setLockStatus(cb);
    }

    /**
     * Runs from the video-stream and first-frame broadcasts, and from onStart. It resets both
     * views (the local one only while it is in the frame) to their default size and position, so a
     * dragged small view returns to its default
     * place.
     */
    private void showRemoteVideo() {
        remoteVideoView.setVisibility(View.VISIBLE);

        videoFrame.updateViewLayout(remoteVideoView,
                videoSwitched ? getLocalViewMetrics() : getRemoteViewMetrics());
        // While the camera is off the local surface is not in the frame, and updateViewLayout on a
        // view that is not a child throws, hence the parent check.
        if (localVideoView.getParent() == videoFrame) {
            videoFrame.updateViewLayout(localVideoView,
                    videoSwitched ? getRemoteViewMetrics() : getLocalViewMetrics());
        }
        // The small view is moved back to the top of the children after the layouts are
        // reapplied, so it stays over the full-size one.
        videoFrame.bringChildToFront(videoSwitched ? remoteVideoView : localVideoView);
    }

    protected void switchToAudioPanel(CaasHistoryRecord historyRecord, CallSession session) {
        // Unlike finishActivity this really finishes, passing the same session, SipCallInfo and
        // action on to the audio panel.
        LogUtil.print("Video call switched to audio call");
        AttendPanelFromVideoActivity.start(
                this, historyRecord, session, mSipCallInfo, getIntent().getAction());
        finish();
    }

    private void showLocalVideo() {
        // The rotation is reapplied when the camera starts, then the local surface is shown and
        // raised above its siblings.
        setCameraOrientation(lastDisplayRotation);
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

    @Override
    protected void finishActivity() {
        // Sends the whole task to the background instead of finishing, so the call and this
        // activity stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onHeadSetPlugIn(boolean hasMicrophone) {
        // A plugged headset turns the speaker off both in the checkbox and in the audio state.
        super.onHeadSetPlugIn(hasMicrophone);
        if (null != speakerCb) {
            speakerCb.setChecked(false);
            setSpeakerStatus(false);
        }
    }

    @Override
    protected void onPushedControlStatus(CallControlStatus status) {
        // Pushed statuses only set the checkboxes; setChecked does not fire the click handlers, so
        // nothing is sent back to the conference.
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
            default:
                break;
        }
    }

    @Override
    protected synchronized void onCallFinish() {
        // The share manager is destroyed before the base class handles the finished call.
        attendShareDataMgr.destroy();
        super.onCallFinish();
    }

    /**
     * Position 0 is the video page and 1 the shared-data page; getCount follows fragmentsCount, so
     * page 1 exists only while a document is shared.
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
                    fragment = videoFragment;
                    break;
                case 1:
                    fragment = dataFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentsCount;
        }
    }

    /**
     * 1 while no document is shared, 2 while one is; changed only on the UI thread in
     * showShareData and hideShareData.
     */
    private int fragmentsCount = 1;
    private MyAdapter pagerAdapter;
    private DataShareFragment dataFragment;
    private AttendVideoFragment videoFragment;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every scroll frame with the page at the left of the visible area, so the
            // wake lock follows that page while swiping.
            setWakeLockByFragment(position);
        }

        @Override
        public void onPageSelected(int position) {
            // Tells the share manager whether the data page is the selected one.
            attendShareDataMgr.setShowData(position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // The video page uses the speaker rule of onResume; the data page never holds the wake
        // lock.
        private void setWakeLockByFragment(int position) {
            switch (position) {
                case 0:
                    setWakeLock(!speakerCb.isChecked());
                    break;
                case 1:
                    setWakeLock(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示分享的数据
     */
    private void showShareData() {
        // Posted to the UI thread because the share manager calls this from its callback. The
        // count is raised and the adapter notified before setCurrentItem(1), since the pager
        // cannot select a page the adapter does not yet report.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragmentsCount = 2;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
                attendShareDataMgr.setShowData(true);
            }
        });
    }

    private void hideShareData() {
        // The reverse of showShareData: the data page is dropped, the pager returns to the video
        // page and the manager stops showing data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragmentsCount = 1;
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                attendShareDataMgr.setShowData(false);
            }
        });
    }
}
