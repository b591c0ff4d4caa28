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
 * 被踢下线的通知；点击打开应用
 */
public class KickOffLoginNotify {
    private static final int NOTIFY_ID = 0x3003;
    private static final String CHANNEL_ID = "vcall.kick.off";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private String mMsgContent;

    public KickOffLoginNotify(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public KickOffLoginNotify setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public void show() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.core_notify_channel_login), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mMsgContent)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, intent, flags));
        mNotificationManager.notify(NOTIFY_ID, builder.getNotification());
    }

    public void clear() {
        mNotificationManager.cancel(NOTIFY_ID);
    }
}
