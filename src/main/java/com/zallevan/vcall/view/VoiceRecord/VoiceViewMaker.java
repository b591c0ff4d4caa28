/*
 * Wraps a single MediaPlayer for one voice clip and reports start, completion and errors through
 * OnPlayStatusChange. playVoice gets the file from VoiceFileCache, either returned at once or
 * later through loadFileCallback, and passes it to startPlay. startPlay registers the proximity
 * listener, picks the earpiece or the speaker, and then resets, prepares and starts the player.
 * While the listener is registered, onSensorChanged moves sound between the earpiece and the
 * speaker. stopVoice, onCompletion and each failed start unregister it and restore the audio mode
 * that switchPlayDevice saved.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zallevan.vcall.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * @description: 网络文件播放组件包装类
 */
public class VoiceViewMaker implements MediaPlayer.OnCompletionListener, SensorEventListener {

	// 播放音频文件的过程监听
	public interface OnPlayStatusChange {
		public void onPlayStart(VoiceViewMaker view);

		public void onPlayComplate(VoiceViewMaker view);

		public void onPlayError(VoiceViewMaker view);
	}

	private OnPlayStatusChange mOnPlayStatusChange;

	// 播放音频视频文件
	private MediaPlayer mp;
	/**
	 * The address given to create; playVoice passes it to VoiceFileCache.
	 */
	private String mUrl;
	private Context mContext;

	// 用于软件级别对喇叭和听筒进行切换
	private AudioManager audioManager;
	// 距离传感器
	private SensorManager mManager;

	// 当前是不是近距离
	private boolean proximityNearly = false;

	// 是否由本组件切换到了通话模式
	private boolean modeChanged = false;

	// 切换前的音频模式
	private int savedMode = AudioManager.MODE_NORMAL;

	public VoiceViewMaker(Context context, OnPlayStatusChange onPlayStatusChange) {
		mOnPlayStatusChange = onPlayStatusChange;
		mContext = context;
		initSensor();
	}

	/**
	 * Only stores the address; nothing loads or plays until playVoice.
	 */
	public void create(int length, String url) {
		initWidth(length);
		mUrl = url;
	}

	private void initSensor() {
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Listens to the default proximity sensor at the normal rate while a clip plays.
	 */
	private void registSensor() {
		mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Called on every end path (stop, completion, failed start), so routing never stays in
	 * communication mode after playback.
	 */
	private void unRegistSensor() {
		if (mManager != null) {
			mManager.unregisterListener(this);
		}
		restoreMode();
	}

	/**
	 * Restores the mode only if switchPlayDevice changed it, so a mode this component never set is
	 * left alone.
	 */
	private void restoreMode() {
		if (modeChanged) {
			audioManager.setMode(savedMode);
			modeChanged = false;
		}
	}

	/**
	 * 根据录音时长计算该组件的宽度
	 * 
	 * @param length
	 */
	protected void initWidth(int length) {
		// Length in seconds is clamped to 1..60, so 0 gives 100, 30 gives 245, and 90 gives 395.
		int width = (int) (95.0 + 5.0 * Math.min(60, Math.max(1, length)));
	}

	public void playVoice() {
		// 先尝试从缓存中读取录音文件
		File file = VoiceFileCache.getInstance().getCacheFile(mUrl, loadFileCallback);
		startPlay(file);
	}

	/**
	 * Stops only a playing player but releases any existing one; it then reports completion even
	 * when nothing was playing, and restores routing.
	 */
	public void stopVoice() {
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (mOnPlayStatusChange != null) {
			mOnPlayStatusChange.onPlayComplate(VoiceViewMaker.this);
		}
		unRegistSensor();
	}

	protected void startPlay(File file) {
		// A null file does nothing and fires no callback.
		if (file != null) {
			// 初始化距离传感器,注册
			registSensor();
			// 根据距离切换播放设备
			switchPlayDevice(proximityNearly);
			// The MediaPlayer is created when needed and released when playback ends or stops;
			// reset() lets it take a new data source on each play.
			if (mp == null) {
				mp = new MediaPlayer();
				mp.setOnCompletionListener(VoiceViewMaker.this);
			}
			// All four failures are handled the same way: unregister, restore the mode and report
			// onPlayError; mp is kept and is reset on the next start.
			try {
				// 播放录音文件
				mp.reset();
				mp.setDataSource(file.getPath());
				mp.prepare();
				mp.start();
				if (mOnPlayStatusChange != null) {
					mOnPlayStatusChange.onPlayStart(VoiceViewMaker.this);
				}
			} catch (IllegalArgumentException e) {
				unRegistSensor();
				e.printStackTrace();
				if (mOnPlayStatusChange != null) {
					mOnPlayStatusChange.onPlayError(VoiceViewMaker.this);
				}
			} catch (SecurityException e) {
				unRegistSensor();
				e.printStackTrace();
				if (mOnPlayStatusChange != null) {
					mOnPlayStatusChange.onPlayError(VoiceViewMaker.this);
				}
			} catch (IllegalStateException e) {
				unRegistSensor();
				e.printStackTrace();
				if (mOnPlayStatusChange != null) {
					mOnPlayStatusChange.onPlayError(VoiceViewMaker.this);
				}
			} catch (IOException e) {
				unRegistSensor();
				e.printStackTrace();
				if (mOnPlayStatusChange != null) {
					mOnPlayStatusChange.onPlayError(VoiceViewMaker.this);
				}
			}
		}
	}

	/**
	 * Load errors are only logged and do not fire onPlayError, so the view keeps its current
	 * state.
	 */
	private VoiceFileCache.FileCallback loadFileCallback = new VoiceFileCache.FileCallback() {

		@Override
		public void fileLoaded(File file, String fileUrl) {
			startPlay(file);
		}

		@Override
		public void loadError(String error) {
			LogUtil.print("加载音频文件错误:" + error);
		}
	};

	/**
	 * The parameter shadows the field: the finished player is released, and the field is cleared
	 * only if it still points to that player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		unRegistSensor();
		mp.release();
		if (this.mp == mp) {
			this.mp = null;
		}
		if (mOnPlayStatusChange != null) {
			mOnPlayStatusChange.onPlayComplate(VoiceViewMaker.this);
		}
	}

	public boolean isPlaying() {
		return mp == null ? false : mp.isPlaying();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		LogUtil.print("监听器发生变化：" + event.sensor.toString());
		float[] its = event.values;
		// Only proximity events with values are handled; this listener is registered for that
		// sensor alone.
		if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			LogUtil.print("距离传感器状态发生变化：" + its[0]);
			// Readings of 5.0 or less, and below the sensor's maximum range, count as near, which
			// routes sound to the earpiece.
			boolean isNealy = (its[0] <= 5.0 && its[0] < event.sensor.getMaximumRange()) ? true : false;
			LogUtil.print("距离传感器状态发生变化：" + (isNealy ? "近距离" : "远距离"));
			onProximityChange(isNealy);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 距离传感器变化切换播放逻辑
	 * 
	 * @param nearly
	 */
	protected void onProximityChange(boolean nearly) {
		// The reading is kept even when idle, so the next startPlay routes correctly at once; the
		// route changes now only during playback.
		proximityNearly = nearly;
		if (isPlaying()) {
			switchPlayDevice(nearly);
		}
	}

	/**
	 * 切换听筒或扬声器播放
	 * 
	 * @param curSensorState 是否近距离
	 */
	public void switchPlayDevice(boolean curSensorState) {
		// Near routes audio to the earpiece in communication mode; far turns the speakerphone
		// back on and restores the mode if this component changed it.
		if (curSensorState) {
			audioManager.setSpeakerphoneOn(false);
			// savedMode is taken only on the first switch. Example: NORMAL, then near saves
			// NORMAL; a second near keeps it; far restores NORMAL.
			if (!modeChanged) {
				savedMode = audioManager.getMode();
			}
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			modeChanged = true;
		} else {
			audioManager.setSpeakerphoneOn(true);
			restoreMode();
		}
		LogUtil.print("切换声音播放：" + (curSensorState ? "听筒" : "扬声器"));
	}

}
