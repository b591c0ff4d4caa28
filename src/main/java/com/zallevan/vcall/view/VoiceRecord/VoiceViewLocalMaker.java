/*
 * A VoiceViewMaker that plays a local file set through createLocal instead of loading an address
 * through the file cache; audio routing and the status callbacks are inherited.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.content.Context;

import java.io.File;

/**
 * @description: 本地音频播放组件包装类
 */
public class VoiceViewLocalMaker extends VoiceViewMaker {
	// 播放本地录音文件
	private File mFile;

	public VoiceViewLocalMaker(Context context, OnPlayStatusChange onPlayStatusChange) {
		super(context, onPlayStatusChange);
	}

	public void createLocal(int length, File file) {
		initWidth(length);
		mFile = file;
	}

	@Override
	public void playVoice() {
		startPlay(mFile);
	}

	public File getFile() {
		return mFile;
	}
}
