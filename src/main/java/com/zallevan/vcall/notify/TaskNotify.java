/*
 * Posts the task update notification. The caller sets the text and the click type through chained
 * setters and then calls show. show creates the channel on Android 8 and later and builds an
 * auto-cancelling notification. It adds a tap action to HomeActivity only when clickType is 1.
 * Every call reuses one fixed id, so a new task notification replaces the previous one.
 */
package com.zallevan.vcall.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.main.activity.HomeActivity;

/**
 * 任务更新通知
 */
public class TaskNotify {
    private static final int NOTIFY_ID = 0x7a5c;
    private static final String CHANNEL_ID = "vcall.task";

    private Context mContext;
    private String msgContent;
    /**
     * 1 点击打开应用
     */
    private int clickType;

    public TaskNotify(Context context) {
        this.mContext = context;
    }

    public TaskNotify setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    public TaskNotify setClickType(int clickType) {
        this.clickType = clickType;
        return this;
    }

    public void show() {
        // The manager is fetched on each show rather than held, so the notifier keeps only the
        // context and the settings.
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.taskpush_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(msgContent)
                .setAutoCancel(true);
        // Any other value, including the default 0, leaves the notification without a tap action.
        if (clickType == 1) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed id doubles as the request code, so a later tap intent replaces the earlier
            // one through FLAG_UPDATE_CURRENT.
            builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
