/*
 * Process-wide voice recorder holding at most one MediaRecorder and its temporary AMR file. start
 * cancels any earlier recording and records from the microphone into a new file, and doCancel
 * stops and deletes. stopRecordingDelay stops later on the main looper and hands the file to a
 * callback. All access to the recorder and tmpFile holds the instance lock, including the delayed
 * stop.
 */
package com.zallevan.vcall.view.VoiceRecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.LogUtil;

import java.io.File;

/**
 * @description: 录音：用MediaRecorder把麦克风声音录到临时文件
 */
public class MessageAduioRecord {

    private static MessageAduioRecord instance;

    private MediaRecorder recorder;
    private File tmpFile;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface onDelayStopFinish {
        void OnFinished(File tmpFile);
    }

    private MessageAduioRecord() {
    }

    public static synchronized MessageAduioRecord getInstance() {
        if (instance == null) {
            instance = new MessageAduioRecord();
        }
        return instance;
    }

    /**
     * 开始录音；上一次未结束的录音被取消
     */
    public synchronized void start(Context context) {
        doCancel();
        tmpFile = new File(FileUtil.getRecordFileDirectory(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(tmpFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.print("录音启动失败：" + e.getMessage());
            releaseRecorder();
            deleteTmpFile();
        }
    }

    /**
     * 取消录音并删除临时文件
     */
    public synchronized void doCancel() {
        stopRecorder();
        deleteTmpFile();
    }

    /**
     * 延迟ms毫秒后停止录音，在主线程回调录音文件（录音失败时为null）
     */
    public synchronized void stopRecordingDelay(int ms, final onDelayStopFinish callback) {
        // The recorder is captured now. If start or doCancel replaces or clears it before the
        // delay ends, the delayed stop leaves the new state alone and the callback gets null.
        final MediaRecorder target = recorder;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = null;
                synchronized (MessageAduioRecord.this) {
                    if (recorder == target) {
                        boolean ok = stopRecorder();
                        file = ok && tmpFile != null && tmpFile.exists() && tmpFile.length() > 0 ? tmpFile : null;
                        if (file == null) {
                            deleteTmpFile();
                        }
                        // Clearing the field hands the file to the callback, so a later doCancel
                        // or start no longer deletes it.
                        tmpFile = null;
                    }
                }
                // The callback runs outside the lock and is called even when nothing was stopped.
                if (callback != null) {
                    callback.OnFinished(file);
                }
            }
        }, ms);
    }

    /**
     * 停止录音，返回是否正常结束
     */
    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was recorded, for
            // example right after start. That is reported as false, and the recorder is released
            // either way.
            recorder.stop();
        } catch (Exception e) {
            ok = false;
            LogUtil.print("录音停止失败：" + e.getMessage());
        }
        releaseRecorder();
        return ok;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
    }

    private void deleteTmpFile() {
        if (tmpFile != null) {
            tmpFile.delete();
            tmpFile = null;
        }
    }
}
