/*
 * An image button that plays or stops one remote voice clip when clicked, showing a play icon or a
 * stop icon. setPlayUrl builds the VoiceViewMaker for an address; before that, clicks do nothing
 * and the play icon shows. The maker's start, completion and error callbacks each redraw the icon
 * from isPlaying, so the icon follows the player's real state rather than the click.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.Util;

/**
 * @description: 音频接收或者收藏内容点击播放
 */
public class VoicePlayView extends ImageView {
	private static final long RECORD_MAX_LENGTH = 10 * 60 * 1000;

	private static MessageAduioRecord aduioRecord;

	private boolean recordingFinish = false;

	private Drawable toStopDrawable;
	private Drawable toPlayDrawable;

	private VoiceViewMaker mMaker;

	public VoicePlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VoicePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoicePlayView(Context context) {
		super(context);
		init();
	}

	/**
	 * Loads the default icons before refreshImage so the first draw has a drawable; setImage can
	 * replace them later.
	 */
	private void init() {
		toStopDrawable = getResources().getDrawable(R.drawable.ico_to_stop);
		toPlayDrawable = getResources().getDrawable(R.drawable.ico_to_play);
		refreshImage();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice();
			}
		});
	}

	/**
	 * 设置正在播放图标和点击播放图标
	 * 
	 * @param toPlay
	 * @param toStop
	 */
	public void setImage(Drawable toPlay, Drawable toStop) {
		this.toStopDrawable = toStop;
		this.toPlayDrawable = toPlay;
		refreshImage();
	}

	/**
	 * Each call replaces mMaker with a new player; this method does not stop a clip that an
	 * earlier maker is playing.
	 */
	public void setPlayUrl(String url) {
		mMaker = new VoiceViewMaker(getContext(), new VoiceViewMaker.OnPlayStatusChange() {
			@Override
			public void onPlayStart(VoiceViewMaker view) {
				refreshImage();
			}

			@Override
			public void onPlayComplate(VoiceViewMaker view) {
				refreshImage();
			}

			@Override
			public void onPlayError(VoiceViewMaker view) {
				Util.sendToast(R.string.play_voice_failed);
				refreshImage();
			}
		});
		// create only records the address; nothing loads or plays until the view is clicked.
		mMaker.create(0, url);
	}

	private void refreshImage() {
		if (mMaker == null) {
			setImageDrawable(toPlayDrawable);
		} else {
			setImageDrawable(mMaker.isPlaying() ? toStopDrawable : toPlayDrawable);
		}
	}

	/**
	 * Toggles playback: starts when idle, otherwise stops, and stopping fires onPlayComplate,
	 * which redraws the play icon.
	 */
	protected synchronized void playVoice() {
		if (mMaker != null) {
			if (!mMaker.isPlaying()) {
				mMaker.playVoice();
			} else {
				mMaker.stopVoice();
			}
		}
	}

	/**
	 * Only stops; unlike playVoice it never starts playback.
	 */
	public void stopVoice() {
		if (mMaker != null && mMaker.isPlaying()) {
			mMaker.stopVoice();
		}
	}

}
