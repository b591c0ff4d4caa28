/*
 * Checks a server for an app upgrade and, when a newer package is offered, downloads and installs
 * it. getUpgradeKey asks the REST interface for upgrade information, stores the download URL and
 * returns the server's result code. handleUpgradeKey turns that code into a toast or an upgrade
 * prompt and records whether the upgrade is mandatory. A worker thread streams the package into a
 * temporary file and posts progress, completion or failure messages to a Handler, which updates
 * the progress views, launches the installer or shows failure toasts. getUpgradeKey has to run
 * before a download so the URL is set, and a failed or cancelled mandatory upgrade ends with the
 * process being killed.
 */
package com.huawei.cocomobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cocomobile.Meeting;
import com.huawei.cocomobile.R;
import com.huawei.cocomobile.been.UpgradeInfo;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.service.EventReceiver;
import com.huawei.cocomobile.service.RestInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpgradeManager {

    private String TAG = "UpgradeManager";

    /**
     * Message codes posted by the download thread to mHandler; the mandatory variant replaces the
     * plain failure code when the upgrade cannot be skipped.
     */
    private final static int DOWNLOADING = 1;

    private final static int DOWNLOAD_FINISH = 2;

    private final static int DOWNLOAD_FAILED = 3;

	private final static int DOWNLOAD_MANDATORY_FAILED = 4;

    /**
     * Connect timeout in milliseconds (10 seconds) applied to the download connection.
     */
    private final static int HTTP_CONNECTION_TIMEOUT = 10000;

    /**
     * The download thread writes this name under mSavePath, and installApk looks for the same name
     * there.
     */
    private static final String DOWNLOADED_TEMP_FILE = "M-Meeting_temp.apk";

    private Context mContext;

    private ProgressBar mProgressBar;

    private Dialog mDownloadDialog;

    private TextView mPercentView;

    private String mDownloadURL;

    private String mSavePath;

    /**
     * Read by the download loop after each chunk and by the failure handling; once true, the loop
     * stops, no install is triggered and an optional upgrade fails silently.
     */
    private boolean mCancelDownload = false;

	/**
	 * Set by handleUpgradeKey; when true, both installing and failing end with the app being
	 * killed.
	 */
	private boolean mMandatoryUpgrade = false;

    /**
     * Written by the download thread and read when mHandler handles a DOWNLOADING message.
     */
    private int mDownloadPercent;

    private String updateVerdion;

    /**
     * The flag lets a background check suppress every message while a user-started check shows
     * them.
     */
    private void showToast(int strId, boolean show) {
        if (show) {
            Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
        }
    }

    public UpgradeManager(Context context) {
        mContext = context;
    }

    /**
     * Returns -1 when there is no reply or no result code. Otherwise it parses the code, so a
     * non-numeric code throws NumberFormatException, and it stores the offered version and the
     * download URL for the download thread.
     */
    public int getUpgradeKey(String termVersion) throws MeetingException {
        // Fixed version string sent along with termVersion in the upgrade query.
        String version = "V3R8C2";

        int upgradeKey = -1;
        Config config = Config.getInstance();
        RestInterface rest = new RestInterface(config);

        UpgradeInfo info = rest.getUpgradeInfo(version, termVersion);
        if (info != null && info.getResultCode() != null) {

            upgradeKey = Integer.parseInt(info.getResultCode());

            updateVerdion = info.getUpdateVersion();

            mDownloadURL = info.getDownloadURL();

        }
        LogUtils.d(TAG, "upgradeKey: " + upgradeKey);

        return upgradeKey;
    }

    /**
     * Without network, only the network-error toast is shown and the key is ignored. Codes 11107
     * and 11108 both open the upgrade prompt and differ only in the mandatory flag; any unlisted
     * value, including -1 from getUpgradeKey, shows a generic failure toast and is logged.
     */
    public void handleUpgradeKey(int upgradeKey, boolean showToast) {

        if (EventReceiver.isNetworkUnavailable()) {

			showToast(R.string.code_1001, showToast);
        } else {
            switch (upgradeKey) {
                case 11106:
                    showToast(R.string.mm_upgrade_latest_ver, showToast);
                    break;
                case 11107:
				    mMandatoryUpgrade = false;
                    showUpgradePopup(showToast);
                    break;
				case 11108:
					mMandatoryUpgrade = true;
					showUpgradePopup(showToast);
					break;
                case 11109:
                    showToast(R.string.mm_upgrade_unknown_ver, showToast);
                    break;
                case 11110:
                    showToast(R.string.mm_upgrade_error_ver, showToast);
                    break;
                default:
                    showToast(R.string.mm_upgrade_ger_msg_failed, showToast);
                    LogUtils.e(TAG, "handleUpgradeKey = " + upgradeKey);
                    break;

            }
        }
    }

    private void showUpgradePopup(Boolean showToast) {
    }

    private void showDownloadDialog() {
    }

    private void installApk() {
        File apkfile = new File(mSavePath, DOWNLOADED_TEMP_FILE);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);

		if(mMandatoryUpgrade){
			LogUtils.e(TAG, "killApp");
			Meeting.killApp(mContext);
		}
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object; view
     * updates, installation and toasts run there while the download thread only sends messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:

                    mProgressBar.setProgress(mDownloadPercent);
                    mPercentView.setText(mDownloadPercent + "%");
                    break;
                case DOWNLOAD_FINISH:
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
				    showToast(R.string.mm_upgrade_download_failed, true);
                    break;
                case DOWNLOAD_MANDATORY_FAILED:
                	// A user cancel skips the failure toast, but the exit notice is shown either
                	// way because the app is about to be killed.
                	if(!mCancelDownload)
                		showToast(R.string.mm_upgrade_download_failed, true);
                    showToast(R.string.mm_upgrade_mandatory_exit_app, true);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Downloads mDownloadURL into mSavePath and posts progress after every read. It then reports
     * the outcome, dismisses the dialog and, for a failed mandatory upgrade, kills the app after a
     * delay.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {

            boolean result = false;

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // If external storage is not mounted, nothing is downloaded, result stays false
                // and the failure path below runs.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mSavePath = mContext.getFilesDir().getPath();

                    LogUtils.d(TAG, "DownloadURL: " + mDownloadURL);

                    URL url = new URL(mDownloadURL);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
                    con.connect();
                    // The declared content length is the denominator for the progress percentage.
                    int length = con.getContentLength();
                    is = con.getInputStream();

                    File file = new File(mSavePath);
                    if (!file.exists()) {// Create the destination directory if it doesn't exist
                        if (!file.mkdirs()) {
                            LogUtils.e(TAG, "mkdir failed: " + mSavePath);
                            // When the directory cannot be created, the file goes to the external
                            // storage root instead; installApk follows because it also reads
                            // mSavePath.
                            mSavePath = Environment.getExternalStorageDirectory().toString();
                        }
                    }

                    File apkFile = new File(mSavePath, DOWNLOADED_TEMP_FILE);
                    fos = new FileOutputStream(apkFile);
                    apkFile.setReadable(true, false);

                    int count = 0;
                    byte[] buf = new byte[1024];

                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Percentage of bytes read so far; 512 of 2048 bytes gives 25.
                        mDownloadPercent = (int) ((((float) count) / length) * 100);

                        // update progress
                        mHandler.sendEmptyMessage(DOWNLOADING);
                        // A non-positive read ends the loop. It counts as success only when not
                        // cancelled and count is still positive, and only then is DOWNLOAD_FINISH
                        // sent to start installApk.
                        if (numread <= 0) {
                            if (!mCancelDownload && count > 0) {
                                // download success
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                result = true;
                            }
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!mCancelDownload);
                }
            } catch (SocketTimeoutException e) {
                // Every failure is only logged here; result stays false, so the reporting below
                // runs.
                LogUtils.e(TAG, "openConnection catch: " + e.getMessage() + "(SocketTimeoutException)", e);
                e.printStackTrace();
            } catch (ConnectException e) {
                LogUtils.e(TAG, "openConnection catch: " + e.getMessage() + "(ConnectException)", e);
                e.printStackTrace();
            } catch (MalformedURLException e) {
                LogUtils.e(TAG, "openConnection catch: " + e.getMessage() + "(MalformedURLException)", e);
                e.printStackTrace();
            } catch (IOException e) {
                LogUtils.e(TAG, "openConnection catch: " + e.getMessage() + "(IOException)", e);
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.e(TAG, "openConnection catch: " + e.getMessage() + "(Exception)", e);
                e.printStackTrace();
            } finally {
                // Both streams are closed whatever happened, and errors while closing are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

            // A mandatory upgrade always reports failure, even after a cancel, whereas a cancelled
            // optional download stays silent.
            if (!result) {
                if (mMandatoryUpgrade) {
                    mHandler.sendEmptyMessage(DOWNLOAD_MANDATORY_FAILED);
                } else if(!mCancelDownload) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                }
            }

            // The dialog is dismissed on success and failure alike.
            mDownloadDialog.dismiss();

            // The wait gives the queued toasts time to show before the process ends. It is 2
            // seconds after a cancel, when only the exit notice appears, and 4 seconds otherwise,
            // when the failure toast comes first.
            if (mMandatoryUpgrade && !result) {
                // delay kill process
                if (mCancelDownload) {
                    CommonUtils.sleep(2000);
                } else {
                    CommonUtils.sleep(4000);
                }
                LogUtils.e(TAG, "killApp");
                Meeting.killApp(mContext);
            }

        }
    }

    /**
     * Kills the app for a mandatory upgrade, waiting 2 seconds first only when the download was
     * cancelled.
     */
    private class KillAppThread extends Thread {

        @Override
        public void run() {
        	LogUtils.e(TAG, "Mandatory upgrade , killApp");
			if(mCancelDownload){
				CommonUtils.sleep(2000);
			}
			
			Meeting.killApp(mContext);

        }

    }
}
