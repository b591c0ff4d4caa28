/*
 * Shows a download's progress in the notification bar. addDownloadNotify creates the builder and
 * posts an ongoing bar at 0 of 100. updateDownloadNotify reuses that builder to move the bar and
 * show the percent. removeDownloadNotify cancels the notification and drops the builder. An update
 * before add, or after remove, is ignored.
 */
package com.zallevan.vcall.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zallevan.vcall.R;

/**
 * 通知栏中的下载进度
 */
public class DownlaodNotify {
    private static final int NOTIFY_ID = 0x3001;
    private static final String CHANNEL_ID = "vcall.download";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;

    public DownlaodNotify(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示下载通知，进度为0
     */
    public void addDownloadNotify(String title) {
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.core_notify_channel_download), NotificationManager.IMPORTANCE_LOW));
            mBuilder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(mContext);
        }
        // Ongoing keeps the user from swiping the bar away while the download runs.
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.getNotification());
    }

    /**
     * 更新下载进度
     */
    public void updateDownloadNotify(int percent) {
        // Guards against an update that arrives before add or after remove.
        if (mBuilder == null) {
            return;
        }
        // percent is on a 0 to 100 scale; 42 fills the bar to 42 of 100 and shows "42%".
        mBuilder.setProgress(100, percent, false).setContentText(percent + "%");
        mNotificationManager.notify(NOTIFY_ID, mBuilder.getNotification());
    }

    public void removeDownloadNotify() {
        mNotificationManager.cancel(NOTIFY_ID);
        // Clearing the builder turns later updates into no-ops until addDownloadNotify runs again.
        mBuilder = null;
    }
}
