/*
 * A press-and-hold voice recorder panel: holding the option icon records through the shared
 * MessageAduioRecord, releasing ends the recording, and a finished clip can then be played or
 * deleted. The panel moves between an empty layout (updateViewByInit, touch records), a recording
 * layout and a finished layout (updateViewByFinish, click plays). Each layout swaps the listeners
 * on optionView, so only one gesture is live at a time. A 100 ms timer counts the recording length
 * and ends it past ten minutes. The player for the current clip is kept in optionView's tag, and
 * prepare must run before the first touch because it creates the recorder and attaches the touch
 * listener.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.Util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 语音录制组件-主聊天界面
 */
public class VoiceRecordView extends RelativeLayout {
	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final long RECORD_MAX_LENGTH = 10 * 60 * 1000;

	// 播放录音
	// 停止录音，删除录音
	// 按住录音，放开结束
	private static MessageAduioRecord aduioRecord;

	private ImageView optionView;
	private TextView tipView;
	private ImageView deleteView;
	private Context mContext;

	/**
	 * Set true when a recording ends, so a later ACTION_UP, for example after the timer has
	 * already stopped it, does not finish it a second time.
	 */
	private boolean recordingFinish = false;

	private Timer timer;

	/**
	 * The finished clip; null means there is no clip, and recordVoiceFinish uses that to choose
	 * between the empty and finished layouts.
	 */
	private File tempFile;

	// 删除按钮 事件
	private OnClickListener onDeleteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the reference is cleared, so getRecordFile returns null; the file itself is not
			// touched here.
			tempFile = null;
			updateViewByInit();
		}
	};

	// 播放录音 事件
	private OnClickListener onPlayClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			playVoice();
		}
	};

	// 按住录制触摸事件
	private OnTouchListener recordViewTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			float y = event.getY();
			switch (event.getAction()) {
			// Returning true for every event keeps this listener receiving the gesture after
			// ACTION_DOWN, so the matching ACTION_UP arrives here.
			case MotionEvent.ACTION_DOWN:
				startRecord();
				break;

			case MotionEvent.ACTION_UP:
				// When the ten-minute limit has already ended the recording, releasing the finger
				// does nothing.
				if (recordingFinish)
					return true;
				recordFinish();
				break;

			default:
				break;
			}

			return true;
		}

	};

	// handler
	private Handler handler = new Handler(Looper.getMainLooper());

	private long elapsedMillis = 0; // 记录花费的时间，单位毫秒

	private long recordLength = 0; // 最近一次录音的时长，单位毫秒

	public VoiceRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public VoiceRecordView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public VoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// Inflated with attachToRoot false and then added explicitly as this layout's single
		// child.
		View mview = LayoutInflater.from(mContext).inflate(R.layout.view_voice_record, this, false);
		optionView = (ImageView) mview.findViewById(R.id.option_iv);
		deleteView = (ImageView) mview.findViewById(R.id.delete_iv);
		tipView = (TextView) mview.findViewById(R.id.tip_tv);
		this.addView(mview);
	}

	/**
	 * Shared by the local and remote players; completion or error returns the panel to the
	 * finished layout with the play icon.
	 */
	private VoiceViewMaker.OnPlayStatusChange onPlayStatusChange = new VoiceViewMaker.OnPlayStatusChange() {

		@Override
		public void onPlayStart(VoiceViewMaker view) {
		}

		@Override
		public void onPlayError(VoiceViewMaker view) {
			Util.sendToast(R.string.play_voice_failed);
			updateViewByFinish();
		}

		@Override
		public void onPlayComplate(VoiceViewMaker view) {
			updateViewByFinish();
		}
	};

	/**
	 * The recorder is static, so it is created once and shared by every instance of this view.
	 */
	public void prepare() {
		updateViewByInit();
		if(aduioRecord == null){
			// 初始化录音查询对象
			aduioRecord = MessageAduioRecord.getInstance();
		}
	}

	/**
	 * Clears the flag first so the next release is handled, then starts the recorder, the
	 * animation and the length timer.
	 */
	private synchronized void startRecord() {
		recordingFinish = false;
		aduioRecord.start(mContext);
		updateViewByStartRecord();
		startTimer();
	}

	/**
	 * The length comes from the timer, which adds 100 per tick, so a hold of about 3 s gives about
	 * 3000 ms.
	 */
	private synchronized void recordFinish() {
		recordingFinish = true;
		long lenght = elapsedMillis;
		recordLength = lenght;
		// Zeroing the count and cancelling the timer keeps further ticks from adding to the next
		// recording.
		elapsedMillis = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// A hold of 500 ms or less is discarded: the recording is cancelled, a toast is shown, and
		// recordVoiceFinish picks the layout with no new file set.
		if (lenght <= 500) {
			aduioRecord.doCancel();
			Util.sendToast(R.string.message_voice_alert);
			recordVoiceFinish();
		} else {
			// 延迟停止时间700豪秒
			aduioRecord.stopRecordingDelay(700, new MessageAduioRecord.onDelayStopFinish() {

				@Override
				public void OnFinished(java.io.File tmpFile) {
					LogUtil.print("tmpFile:  " + tmpFile);
					tempFile = tmpFile;
					recordVoiceFinish();
				}
			});
		}
	}

	/**
	 * A file gets the finished layout plus a local player in the tag; no file gets the empty
	 * layout.
	 */
	private void recordVoiceFinish() {
		if (tempFile != null) {
			updateViewByFinish();
			initVoiceViewByLocal();
		} else {
			updateViewByInit();
		}
	}

	/**
	 * 开始录音View布局
	 */
	private void updateViewByStartRecord() {
		// The background is an animation resource, which startAnimi then starts.
		optionView.setBackgroundResource(R.anim.recording_anim);
		startAnimi(optionView);
		deleteView.setVisibility(View.INVISIBLE);
		tipView.setVisibility(View.GONE);
	}

	/**
	 * 开启动画
	 * 
	 * @param view
	 */
	private void startAnimi(ImageView view) {
		// Any exception, such as a failed cast when the background is not an AnimationDrawable, is
		// swallowed so the layout change still completes.
		try {
			AnimationDrawable draw = (AnimationDrawable) view.getBackground();
			draw.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 停止动画
	 * 
	 * @param view
	 */
	private void stopAnimi(ImageView view) {
		// Exceptions are swallowed here as well, so stopping never interrupts the layout update.
		try {
			AnimationDrawable draw = (AnimationDrawable) view.getDrawable();
			draw.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * 录音停止完毕，View状态布局处理
	 */
	private void updateViewByFinish() {
		stopAnimi(optionView);
		optionView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ico_voice_play));
		deleteView.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.GONE);
		// In the finished layout a click plays the clip, and removing the touch listener stops a
		// press from recording over it.
		optionView.setOnClickListener(onPlayClick);
		optionView.setOnTouchListener(null);
	}

	/**
	 * 无录音文件，View状态布局处理
	 */
	private void updateViewByInit() {
		optionView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ico_voice_prepare));
		deleteView.setVisibility(View.INVISIBLE);
		tipView.setVisibility(View.VISIBLE);
		// In the empty layout a touch records, and clearing the tag drops the previous player so
		// stopPlayVoice finds none.
		optionView.setOnTouchListener(recordViewTouch);
		optionView.setOnClickListener(null);
		optionView.setTag(null);
		// The delete listener is set here but stays hidden until updateViewByFinish makes the
		// delete button visible.
		deleteView.setOnClickListener(onDeleteClick);
	}

	/**
	 * 播放状态View状态布局处理
	 */
	private void updateViewByPlay() {
		// Shows the stop icon and hides delete while the clip plays; the finished layout returns
		// through onPlayStatusChange or the stop branch of playVoice.
		optionView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ico_voice_stop));
		deleteView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The TimerTask runs on a timer thread, but each tick is posted to the UI thread, so
	 * elapsedMillis and recordFinish are only touched there; mContext must be an Activity for the
	 * cast.
	 */
	private void startTimer() {
		elapsedMillis = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				((Activity) mContext).runOnUiThread(new Runnable() {// UI thread
					@Override
					public void run() {
						// At 600000 the count is still allowed and becomes 600100; the next tick
						// then ends the recording, so the limit hits after about 600.1 s.
						if (elapsedMillis <= RECORD_MAX_LENGTH) {
							elapsedMillis += 100;
						} else {
							recordingFinish = true;
							recordFinish();
						}
					}
				});
			}

		}, 0, 100);
	}

	/**
	 * 返回录音文件
	 * 
	 * @return
	 */
	public File getRecordFile() {
		return tempFile;
	}

	/**
	 * 返回录音时长，单位秒
	 * 
	 * @return
	 */
	public int getRecordLength() {
		// Whole seconds, truncated: 3700 ms gives 3, and 800 ms gives 0.
		return (int) (recordLength == 0 ? 0 : recordLength / 1000);
	}

	/**
	 * 播放录音
	 */
	protected synchronized void playVoice() {
		// Uses the player that initVoiceViewByLocal or initVoiceViewByNet stored in the tag:
		// starts it and shows the stop icon, or stops it and restores the finished layout.
		VoiceViewMaker maker = (VoiceViewMaker) optionView.getTag();
		if (!maker.isPlaying()) {
			if (maker != null) {
				maker.playVoice();
				updateViewByPlay();
			}
		} else {
			if (maker != null) {
				maker.stopVoice();
				updateViewByFinish();
			}
		}
	}

	/**
	 * Only stops; the player's stopVoice fires onPlayComplate, which restores the finished layout.
	 */
	public void stopPlayVoice() {
		VoiceViewMaker viewMaker = (VoiceViewMaker) optionView.getTag();
		if (viewMaker != null && viewMaker.isPlaying()) {
			viewMaker.stopVoice();
		}
	}

	/**
	 * 展示一条需要显示的网络文件
	 * 
	 * @param voiceUrl
	 */
	public void showNetVoice(String voiceUrl) {
		// Shows the finished layout and puts a remote player in the tag; tempFile is not changed,
		// so getRecordFile does not return this clip.
		updateViewByFinish();
		initVoiceViewByNet(voiceUrl);
	}

	/**
	 * 初始化播放录音组件-本地录音文件
	 */
	private void initVoiceViewByLocal() {
		// getRecordLength relies on recordLength, which recordFinish sets before the delayed stop
		// calls back.
		VoiceViewLocalMaker maker = new VoiceViewLocalMaker(mContext, onPlayStatusChange);
		maker.createLocal(getRecordLength(), getRecordFile());
		optionView.setTag(maker);
	}

	/**
	 * 初始化播放录音组件 - 网络录音文件
	 */
	private void initVoiceViewByNet(String voiceUrl) {
		VoiceViewMaker maker = new VoiceViewMaker(mContext, onPlayStatusChange);
		maker.create(0, voiceUrl);
		optionView.setTag(maker);
	}

}
