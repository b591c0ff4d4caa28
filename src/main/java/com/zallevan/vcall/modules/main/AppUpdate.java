/*
 * Checks the server for a newer app build and drives the upgrade UI. checkNewVersion asks
 * MainHelper for the latest version, stores the outcome in Parmater and, when a version comes
 * back, shows popNewVersionDailog. Accepting first tries localUpdate and otherwise starts a
 * download whose progress, completion and failure reach onDownlaodUpdate, which updates the
 * notification and the forced-upgrade progress dialog and installs the finished file. A forced
 * update blocks leaving its dialogs except through showStopAlert, which exits the app, and
 * OnCheckFinish reports each stage to the caller.
 */
package com.zallevan.vcall.modules.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.main.activity.MainActivity;
import com.zallevan.vcall.modules.main.dto.result.AppVersionInfoResult;
import com.zallevan.vcall.modules.setting.dto.CheckNewVersion;
import com.zallevan.vcall.notify.DownlaodNotify;
import com.zallevan.vcall.service.DownlaodFile;
import com.zallevan.vcall.utils.AppUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.io.File;
import java.lang.reflect.Field;

/**
 * APP更新类，包含软件升级检查，升级的UI
 */
public class AppUpdate {

    /**
     * Sent as the client type in the version request.
     */
    private static final String APP_FILE_TYPE = "apk";

    private Context mContext;
    /**
     * Created with the context; shown when a download starts, fed percentages while it runs and
     * removed when it finishes.
     */
    private DownlaodNotify downlaodNotify;

    private OnCheckFinish mOnCheckFinish;
    /**
     * Only set by showForceProgress, so it stays null for optional updates and the download
     * callbacks skip it.
     */
    private ProgressDialog forceUpdatePrgDlg;

    /**
     * When false, both the no-new-version toast and the failure message toast are suppressed; the
     * OnCheckFinish callbacks still fire.
     */
    private boolean showToast = true;

    public AppUpdate(Context context) {
        mContext = context;
        downlaodNotify = new DownlaodNotify(mContext);
    }

    public void setOnCheckFinish(OnCheckFinish onCheckFinish) {
        this.mOnCheckFinish = onCheckFinish;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * 检查是否有新版本，如果有将提示下载
     */
    public void checkNewVersion() {
        // The request carries the client type and the running version; only the version in the
        // reply decides whether an update is offered.
        CheckNewVersion check = new CheckNewVersion();
        check.setClientType(APP_FILE_TYPE);
        check.setNowVersion(Util.getCurrAppVersion());

        MainHelper helper = new MainHelper();
        helper.checkNewVersion(check, new GotResultCallback<AppVersionInfoResult>() {

            @Override
            public void onSuccess(AppVersionInfoResult result) {
                final String newVersion = result.getVersion();
                // A blank version in the reply means no update; any other text is handled as a new
                // version.
                if (isNeedUpdate(newVersion)) {
                    // The flag and version code are kept in Parmater beyond this call; the else
                    // branch clears them, while the failure path leaves them as they were.
                    Parmater.setHasNewVersion(true);
                    Parmater.setNewVersionCode(newVersion);
                    // The dialog is shown before the caller hears onFinish(true), so the caller is
                    // notified while the user is still deciding.
                    popNewVersionDailog(result, result.getUrl());
                    if (mOnCheckFinish != null) {
                        mOnCheckFinish.onFinish(true);
                    }
                } else {
                    Parmater.setHasNewVersion(false);
                    Parmater.setNewVersionCode("");
                    if (showToast) {
                        Util.sendToast(R.string.setting_about_update_no_new_version);
                    }
                    if (mOnCheckFinish != null) {
                        mOnCheckFinish.onFinish(false);
                    }
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // A failed request reports onFinish(false), the same value as the no-update
                // branch.
                if (showToast) {
                    Util.sendToast(msg);
                }
                if (mOnCheckFinish != null) {
                    mOnCheckFinish.onFinish(false);
                }
            }
        });

    }

    /**
     * Every download started here reports to this one listener, which shares the single
     * notification and forceUpdatePrgDlg.
     */
    public DownlaodFile.OnDownlaodUpdate onDownlaodUpdate = new DownlaodFile.OnDownlaodUpdate() {

        @Override
        public void progressUpdate(int status, int percent, String msg) {
            // The same percent drives the notification bar and, for forced updates, the horizontal
            // progress dialog.
            downlaodNotify.updateDownloadNotify(percent);
            if (forceUpdatePrgDlg != null) {
                forceUpdatePrgDlg.setProgress(percent);
            }
        }

        @Override
        public void downloadFinish(File file, String msg) { // 安装软件
            // Records the finished download in Parmater before the notification and dialog are
            // torn down and the installer is launched with the file.
            Parmater.setNewVersionHasDownload(true);
            downlaodNotify.removeDownloadNotify();
            if (forceUpdatePrgDlg != null) {
                forceUpdatePrgDlg.dismiss();
            }

            LogUtil.print("下载完成开始安装文件：" + file.getName());

            AppUtil.instanllFile(file, mContext);
        }

        @Override
        public void downloadFailed(String msg) {
            // Only the forced-upgrade progress dialog is closed here; the notification and
            // OnCheckFinish are not touched.
            LogUtil.print("下载失败：" + msg);
            if (forceUpdatePrgDlg != null) {
                forceUpdatePrgDlg.dismiss();
            }
        }
    };

    private void startDownloadNewVewsion(final AppVersionInfoResult info, String url) {
        // Clears the downloaded flag and shows the notification before anything starts, then saves
        // the file in the cache path under the last segment of the URL.
        Parmater.setNewVersionHasDownload(false);
        downlaodNotify.addDownloadNotify(mContext.getString(R.string.app_name));

        // 这里先请求下载信息
        DownlaodFile.requestUpdateProgress(url, onDownlaodUpdate);
        // 开始启动下载
        String filePath = FileUtil.getCacheFilePath() + getAppUpdateFileName(url);
        DownlaodFile.downloadFile(url, filePath);

        // Forced updates add the blocking progress dialog; both branches report onDownloadStart
        // with the force flag.
        if (info.isForce()) {
            showForceProgress(info);
            if (mOnCheckFinish != null) {
                mOnCheckFinish.onDownloadStart(true);
            }
        } else {
            if (mOnCheckFinish != null) {
                mOnCheckFinish.onDownloadStart(false);
            }
        }
    }

    /**
     * Takes the text after the last slash: "files/app_2.0.apk" gives "app_2.0.apk"; "a/b/" gives
     * "b" because split drops trailing empty strings; a URL without a slash is returned whole; a
     * blank URL falls back to "app.apk".
     */
    private String getAppUpdateFileName(String url) {
        String fileName;
        if (StringUtil.isBlank(url)) {
            fileName = "app.apk";
        } else {
            String[] nameStrs = url.split("/");
            fileName = nameStrs[nameStrs.length - 1];
        }

        return fileName;
    }

    /**
     * Builds a non-cancelable horizontal progress dialog titled with the new version; the back key
     * is intercepted, so the only way out is confirming the exit in showStopAlert.
     */
    private void showForceProgress(AppVersionInfoResult info) {
        forceUpdatePrgDlg = new ProgressDialog(mContext);
        forceUpdatePrgDlg.setTitle(info.getVersion());
        forceUpdatePrgDlg.setCancelable(false);
        forceUpdatePrgDlg.setCanceledOnTouchOutside(false);
        forceUpdatePrgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        forceUpdatePrgDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isLog = false;
                // Only the back key's down event opens the alert, so its matching up event does
                // not open a second one.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showStopAlert();
                    isLog = true; // 防止掉到下一层去了
                }
                return isLog;
            }
        });

        forceUpdatePrgDlg.show();
    }

    private void showStopAlert() {
        // OK exits the whole app through MainActivity.exitApp, while Cancel only closes this alert
        // and leaves the upgrade dialog underneath.
        new AlertDialog.Builder(mContext).setMessage(R.string.stop_force_upgrade_alert)
                .setPositiveButton(mContext.getText(android.R.string.ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.exitApp(mContext);
                            }
                        }).setNegativeButton(mContext.getText(android.R.string.cancel), null).show();
    }

    /**
     * Builds the version prompt; for forced updates the Later button, the back key and an outside
     * touch cannot close it, and Later and key presses open showStopAlert instead.
     */
    protected void popNewVersionDailog(final AppVersionInfoResult info, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.setting_about_update_found_new_version)
                + info.getVersion());
        builder.setMessage(mContext.getString(R.string.setting_about_update_description_title)
                + info.getDescription());

        // 当点确定按钮时从服务器上下载 最新的Apk 然后安装
        builder.setPositiveButton(mContext.getString(R.string.setting_about_update_start),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // An already downloaded build is installed directly; a new download begins
                        // only when localUpdate starts nothing.
                        if (!localUpdate()) {
                            startDownloadNewVewsion(info, url);
                        }
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.setting_about_update_later),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (info.isForce()) {
                            try {
                                // A button click normally dismisses the dialog; clearing the
                                // private mShowing field of the dialog's superclass by reflection
                                // makes that dismissal do nothing, so the forced prompt stays
                                // under the stop alert; if the reflection throws, the trace is
                                // printed and the dialog closes as usual.
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // dialog不关闭
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showStopAlert();
                        } else {
                            // Only a declined optional update reports onCancel.
                            if (mOnCheckFinish != null) {
                                mOnCheckFinish.onCancel();
                            }
                        }
                    }
                });

        AlertDialog dialog = builder.create();

        if (info.isForce()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                // Fires for every key event, down and up alike, and returns false so the event
                // still reaches the dialog, which is not cancelable in this branch.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    showStopAlert();
                    return false;
                }
            });
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Checks only that the server returned a non-blank version: "" means no update, while any
     * other text counts as one.
     */
    private boolean isNeedUpdate(String versionString) {
        return StringUtil.isNotBlank(versionString);
    }

    /**
     * 尝试安装本地已下载的新版本，返回是否已开始安装
     */
    public boolean localUpdate() {
        boolean updated = false;
        if (Parmater.isNewVersionDownload()) {
            File cacheDir = new File(FileUtil.getCacheFilePath() + "/apkUpdate/");
            try {
                String oldVersion = Util.getCurrAppVersion();
                if (cacheDir.exists()) {
                    for (File file : cacheDir.listFiles()) {
                        String path = file.getPath();
                        String newVersion = path.substring(path.lastIndexOf("_") + 1,
                                path.indexOf(".apk"));
                        if (StringUtil.isNotBlank(newVersion)) {
                            boolean isVersion = Util.isNewVersion(oldVersion, newVersion);
                            if (isVersion) {
                                AppUtil.instanllFile(file, mContext);
                                updated = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a file name without ".apk" making substring throw, ends
                // the scan and the method returns false.
                e.printStackTrace();
            }
        }
        return updated;
    }

    /**
     * Tells the caller how a check went: onFinish after every check with whether a version was
     * found, onCancel when an optional update is declined, and onDownloadStart when a download
     * begins, with true for forced updates.
     */
    public interface OnCheckFinish {

        void onFinish(boolean haveNewVersion);

        void onCancel();

        void onDownloadStart(boolean force);
    }
}
