/*
 * Posts and removes the ongoing in-call notification. The constructor takes the panel intent to
 * reopen. show builds a low-importance, ongoing notification and attaches a tap action only when
 * that intent is non-null. The static clear cancels it by the fixed id without needing an
 * instance.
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
import com.zallevan.vcall.base.BaseApp;

/**
 * 通话中的常驻通知；点击回到通话面板（intent 为对应面板，可为 null）
 */
public class CallingNotify {
    private static final int NOTIFY_ID = 0x3005;
    private static final String CHANNEL_ID = "vcall.calling";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private Intent mIntent;

    /**
     * The context comes from BaseApp rather than a caller, so the notifier keeps no reference to
     * an activity.
     */
    public CallingNotify(Intent intent) {
        mContext = BaseApp.getContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mIntent = intent;
    }

    public void show() {
        Notification.Builder builder;
        // The channel is low importance, so the ongoing notice appears without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.calls_notify_channel_calling), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.calls_notify_calling_title))
                .setContentText(mContext.getString(R.string.calls_notify_calling_content))
                .setOngoing(true);
        if (mIntent != null) {
            // The flag is added to the caller's own intent object, which is launched from outside
            // an activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, mIntent, flags));
        }
        mNotificationManager.notify(NOTIFY_ID, builder.getNotification());
    }

    /**
     * Static because the id is fixed: a shown calling notification can be cancelled from anywhere
     * without keeping the instance that posted it.
     */
    public static void clear() {
        NotificationManager nm = (NotificationManager) BaseApp.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFY_ID);
    }
}
