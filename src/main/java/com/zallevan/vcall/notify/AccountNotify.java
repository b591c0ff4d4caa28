/*
 * Base for account notifications. A subclass fixes the notification id, the caller sets the text
 * with setMsgContent and then calls show, and clear removes the notification by the same id. show
 * creates the channel on Android 8 and later. It then builds a notification that opens
 * HomeActivity when tapped and dismisses itself, and posts it under that id.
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
 * 账号消息的通知（PC端登录、被踢下线）；点击打开应用
 */
public abstract class AccountNotify {
    private static final String CHANNEL_ID = "vcall.account";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private int mNotifyId;
    private String mMsgContent;

    /**
     * Package-private, so instances come only from subclasses in this package such as
     * PcLoginNotify and KickOffLoginNotify.
     */
    AccountNotify(Context context, int notifyId) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyId = notifyId;
    }

    public AccountNotify setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public void show() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does not add a second one, so show can be
            // called repeatedly.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.core_notify_channel_login), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added only from API 23, where the flag first exists.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Using the notify id as the request code keeps the pending intents of different account
        // notifications apart.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mMsgContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, mNotifyId, intent, flags));
        // A later show with the same id replaces the earlier notification rather than adding
        // another.
        mNotificationManager.notify(mNotifyId, builder.getNotification());
    }

    public void clear() {
        mNotificationManager.cancel(mNotifyId);
    }
}
