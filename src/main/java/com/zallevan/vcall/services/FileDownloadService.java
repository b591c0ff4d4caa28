/*
 * Android started service that downloads a URL to a given file path on a fixed pool of three
 * worker threads and reports wait, progress, cancel, failure and finish through the static
 * DownlaodFile callbacks. onStartCommand reads the URL, target path and cookie from the intent,
 * posts a WAIT update, records the URL in waitTask and queues a job. The job runs only if it can
 * still remove its URL from waitTask. The static waitTask and cancelTask lists are shared by every
 * instance and locked on themselves. They connect the static cancelDownload to queued and running
 * jobs, and the copy loop polls cancelTask. Tasks are keyed by URL string alone, so two requests
 * for the same URL share their wait and cancel state.
 */
package com.zallevan.vcall.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zallevan.vcall.R;
import com.zallevan.vcall.service.DownlaodFile;
import com.zallevan.vcall.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class FileDownloadService extends Service {
	/**
	 * Intent extra keys read by onStartCommand: the source URL, the Cookie header value and the
	 * full target file path.
	 */
	public static final String EXT_STRING_URL = "url";
	public static final String EXT_STRING_COOKIE = "cookie";
	public static final String EXT_STRING_TAG_DIR = "tag.dir";

	private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;

	/**
	 * Status codes passed to DownlaodFile.onFileDownloadUpdate; this class itself only sends WAIT,
	 * DOING, CANCEL and FINISH.
	 */
	public static final int STATUS_NOT_START = -1;
	public static final int STATUS_START = 0;
	public static final int STATUS_DOING = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_FINISH = 3;
	public static final int STATUS_INSTALLING = 4;
	public static final int STATUS_CANCEL = 5;
	public static final int STATUS_ERROR = 6;
	public static final int STATUS_WAIT = 7;

	/**
	 * Static and shared, so at most three downloads copy at once across all instances and later
	 * ones queue inside the executor.
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD_COUNT);// 设置最大线程为3
	/**
	 * URLs flagged by cancelDownload while their job is not waiting; isCanceled polls it and
	 * resetCancel clears an entry.
	 */
	private static ArrayList<String> cancelTask = new ArrayList<String>();// 取消任务，退出下载
	/**
	 * URLs accepted but not yet picked up by a worker; whichever of the worker and cancelDownload
	 * removes the URL first decides whether the job runs.
	 */
	private static ArrayList<String> waitTask = new ArrayList<String>();// 等待下载的任务
	private boolean cancelUpdate = false;
	/**
	 * Worker threads post every status callback here, so DownlaodFile receives them on the thread
	 * that created the service, which is the main thread for a system-started service.
	 */
	private Handler myHandler = new Handler(Looper.myLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a system restart, queues nothing.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			final String url = intent.getStringExtra(EXT_STRING_URL);
			final String fileStr = intent.getStringExtra(EXT_STRING_TAG_DIR);
			final String cookie = intent.getStringExtra(EXT_STRING_COOKIE);
			// WAIT is posted before the job is queued, and the handler runs posts in order, so it
			// always arrives before the job's DOING updates.
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					progressUpdate(url, STATUS_WAIT, 0);
				}
			});
			// The URL must be in waitTask before the job is submitted, or the worker's remove
			// would fail and the job would do nothing.
			synchronized (waitTask) {
				waitTask.add(url);
			}
			downFile(url, fileStr, cookie);
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Queues one download job; the anonymous job keeps its own target file and last percent, and
	 * its helper methods report through myHandler.
	 */
	private void downFile(final String url, final String fileStr, final String cookie) {
		LogUtil.print("开始下载文件:" + url);
		LogUtil.print("文件下载路径:" + fileStr);
		mExecutorService.execute(new Runnable() {
			private File tempFile = new File(fileStr);
			private int percent = 0;

			@Override
			public void run() {
				boolean waiting;
				synchronized (waitTask) {
					// If the URL is no longer waiting, cancelDownload already removed it and
					// reported CANCEL, so the job ends without further callbacks.
					waiting = waitTask.remove(url);
				}
				if (waiting) {
					// Reports 0% as DOING once the job has actually started.
					handlePercent(percent);
					HttpClient httpclient = getNewHttpClient();
					HttpGet request = new HttpGet(url);
					request = addDownloadHeader(request, cookie);
					HttpResponse response = null;
					try {
						response = httpclient.execute(request);
					} catch (IOException e1) {
						e1.printStackTrace();
						handleError(getString(R.string.connect_server_error));
					}
					if (response == null) {
						handleError(getString(R.string.connect_server_error));
					} else {
						HttpEntity entity = response.getEntity();
						// The total length drives the percent calculation in the copy loop.
						long length = entity.getContentLength();

						InputStream is = null;
						try {
							is = entity.getContent();
						} catch (IOException e) {
							e.printStackTrace();
							handleError(getString(R.string.connect_server_error));
						}
						if (is != null) {
							// Any existing file is deleted and recreated, so every download starts
							// from zero with no resume.
							if (tempFile.exists()) {
								tempFile.delete();
							}
							File dir = tempFile.getParentFile();
							if (!dir.exists()) {
								dir.mkdirs();
							}
							try {
								tempFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
								handleError(getString(R.string.file_wirte_error));
							}

							BufferedInputStream bis = new BufferedInputStream(is);
							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(tempFile);
							} catch (FileNotFoundException e1) {

								e1.printStackTrace();
								handleError(getString(R.string.file_wirte_error));
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Returns after closing the response stream; the only callback is
								// the failure or cancel from handleError.
								return;
							}
							BufferedOutputStream bos = new BufferedOutputStream(fos);

							/**
							 * 已下载长度
							 */
							long count = 0;
							// The body is copied in 1024-byte chunks.
							byte[] buffer = new byte[1024];
							int len;
							int downtemp = 0;
							// 下载过程中已处理取消
							boolean canceled = false;
							// Together with canceled, this flag stops the finish callback after an
							// in-loop cancel or an I/O error.
							boolean failed = false;
							try {
								// Cancel is checked before each read and again after each write,
								// so a cancel stops the copy within one chunk.
								while (!isCanceled(url)) {
									len = bis.read(buffer);
									if (len == -1) {
										break;
									}
									bos.write(buffer, 0, len);
									count += len;
									// 计算进度条位置
									percent = (int) ((double) count / length * 100);
									// A cancel seen mid-copy clears its flag, reports CANCEL and
									// deletes the partial file.
									if (isCanceled(url)) {
										resetCancel(url);
										handleCancel();
										tempFile.delete();
										canceled = true;
										break;
									}
									// Progress is posted only when the whole-number percent rises
									// by at least one: with length 10240 and full 1024-byte reads,
									// each read adds 10 points, so each read posts an update.
									if (percent - downtemp >= 1) {
										downtemp = percent;
										handlePercent(percent);
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
								failed = true;
								handleError(getString(R.string.file_wirte_error));
							}

							// A cancel that arrives after the loop has ended, even at end of
							// stream, still wins: the flag is cleared, CANCEL is reported, the
							// file is deleted and finish is not posted.
							if (!isCanceled(url)) {
								if (!canceled && !failed) {
									// 下载完成
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											// Runs on the handler thread with the completed target
											// file.
											downlaodFinish(url, tempFile);
										}
									});
								}
							} else {
								resetCancel(url);
								handleCancel();
								tempFile.delete();
							}
							try {
								is.close();
								bos.flush();
								bos.close();
								fos.flush();
								fos.close();
								bis.close();
							} catch (IOException e) {
								e.printStackTrace();
								handleError(getString(R.string.file_wirte_error));
							}
						}
					}
				}
			}

			// A pending cancel turns an error into a cancel: the flag is cleared, CANCEL is
			// reported and the partial file is deleted. Otherwise the message is posted as a
			// failure.
			private void handleError(final String msg) {
				if (isCanceled(url)) {
					resetCancel(url);
					handleCancel();
					tempFile.delete();
				} else {
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							downlaodFailed(url, msg);
						}
					});
				}
			}

			// Posts CANCEL with percent 0 to the handler thread.
			private void handleCancel() {
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						progressUpdate(url, STATUS_CANCEL, 0);
					}
				});
			}

			// Posts DOING with the given percent to the handler thread.
			private void handlePercent(final int percent) {
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						progressUpdate(url, STATUS_DOING, percent);
					}
				});
			}

		});

	}

	/**
	 * Builds a client with 10-second connect and read timeouts, HTTP/1.1, UTF-8 content charset,
	 * http on port 80 and https on port 443 with the browser-compatible hostname verifier, and a
	 * thread-safe connection manager. Any exception falls back to a default client.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Sends mobile-browser headers plus the caller's cookie. Accept-Encoding identity asks for an
	 * uncompressed body, so the bytes written match the reported length.
	 */
	protected HttpGet addDownloadHeader(HttpGet get, String cookie) {
		get.addHeader("User-Agent",
				"Mozilla/5.0 (Linux; Android 4.4.2; sdk Build/KK) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
		get.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		get.addHeader("Accept-Encoding", "identity");
		get.addHeader("Accept-Language", "en-US");
		get.addHeader("Cookie", cookie);
		return get;
	}

	/**
	 * Removes one entry; cancelDownload never adds duplicates, so one removal clears the flag.
	 */
	protected void resetCancel(String url) {
		synchronized (cancelTask) {
			cancelTask.remove(url);
		}

	}

	/**
	 * Static, so callers can cancel without a service instance; a null URL is ignored. A waiting
	 * URL is removed and CANCEL is reported at once on the caller's thread. Otherwise the URL is
	 * flagged, and if no job for it is running, the flag stays set and cancels the next download
	 * of that URL at its first check.
	 */
	public static void cancelDownload(String url) {
		if (url != null) {
			boolean wasWaiting;
			synchronized (waitTask) {
				wasWaiting = waitTask.remove(url);
			}
			if (wasWaiting) {
				progressUpdate(url, STATUS_CANCEL, 0);
			} else {
				synchronized (cancelTask) {
					if (!cancelTask.contains(url)) {
						cancelTask.add(url);
					}
				}
			}
		}
	}

	protected boolean isCanceled(String url) {
		synchronized (cancelTask) {
			if (cancelTask.contains(url)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * True only between onStartCommand and the moment a worker or cancelDownload removes the URL.
	 */
	public static boolean isWaiting(String url) {
		synchronized (waitTask) {
			if (waitTask != null && waitTask.contains(url)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Sends a FINISH status update, then the finish callback with the downloaded file.
	 */
	private void downlaodFinish(String url, File file) {
		DownlaodFile.onFileDownloadUpdate(url, STATUS_FINISH, 1);
		DownlaodFile.onFileDownloadFinish(url, file);
	}

	private void downlaodFailed(String url, String msg) {
		DownlaodFile.onFileDownloadFailed(url, msg);
	}

	/**
	 * Static so that cancelDownload can report CANCEL without an instance.
	 */
	private static void progressUpdate(String url, int status, int percent) {
		DownlaodFile.onFileDownloadUpdate(url, status, percent);
	}

}
