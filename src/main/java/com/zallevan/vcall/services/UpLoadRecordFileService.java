/*
 * Uploads a call-recording file for a session in the background. The static uploadRecordFile puts
 * the file path and session id into an intent and starts this service. onStartCommand unpacks them
 * and queues a job on a shared three-thread pool. The job builds an UploadRecordFile request and
 * hands it to CaasHelper. Results are only logged. A path with no file behind it is skipped
 * without any log or callback.
 */
package com.zallevan.vcall.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.send.UploadRecordFile;
import com.zallevan.vcall.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpLoadRecordFileService extends Service {

	private static final String EXT_FILE_NAME = "ext.file.name";
	private static final String EXT_SESSION = "ext.session";

	private static final long EXECUTOR_TIME_OUT_MINUTE = 1;
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;

	/**
	 * Static and shared by all instances, so at most three of these upload jobs run at once and
	 * the rest queue.
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD_COUNT);

	/**
	 * Uses the application context, so it can be called from anywhere; fileName must be a full
	 * path, because the worker opens it with new File.
	 */
	public static void uploadRecordFile(String fileName, String sessionId) {
		Intent intent = new Intent(BaseApp.getContext(), UpLoadRecordFileService.class);
		intent.putExtra(EXT_FILE_NAME, fileName);
		intent.putExtra(EXT_SESSION, sessionId);
		BaseApp.getContext().startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may pass a null intent when it restarts the service; nothing is uploaded then.
		if (intent != null) {
			String name = intent.getStringExtra(EXT_FILE_NAME);
			String sessionId = intent.getStringExtra(EXT_SESSION);
			upLoadFile(name, sessionId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void upLoadFile(final String name, final String sessionId) {
		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				final File file = new File(name);
				// The existence check runs on the worker thread when the job starts, not when the
				// upload was requested.
				if (file.exists()) {
					LogUtil.print("开始上传录音文件：" + file.getName());
					UploadRecordFile uploadRecordFile = new UploadRecordFile();
					uploadRecordFile.setSession(sessionId);
					uploadRecordFile.setRecordfile(file);
					CaasHelper helper = new CaasHelper();
					// The callbacks only log, so callers get no result back from a failed upload.
					helper.uploadRecordFile(uploadRecordFile, new GotResultCallback<BaseResultWithAuth>() {

						@Override
						public void onSuccess(BaseResultWithAuth result) {
							LogUtil.print("上传文件成功：" + file.getName());
						}

						@Override
						public void onFailed(Exception e, String msg) {
							LogUtil.print("上传文件失败：" + msg);
						}
					});
				}
			}
		});
	}

}
