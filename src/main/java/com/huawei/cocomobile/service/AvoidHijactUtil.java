/*
 * Warns the user with a long toast when another package's activity is on top of the task stack at
 * a moment this app did not expect to leave the foreground. A receiver for system-dialog closes is
 * registered and unregistered on the held Context. It sets the isNormal flag when the "reason"
 * extra shows the home key, recent apps, a call or a lock. judgeActivityIsHijack reads that flag
 * and, while it is false, compares the top task's package with the context's own package. The
 * receiver only ever sets the flag to true, so setting it back to false is left to setNormal.
 */
package com.huawei.cocomobile.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.cocomobile.utils.LogUtils;

import java.util.List;

public class AvoidHijactUtil {

    private Context mContext;

    private boolean isNormal = false;

    private String toastStr ;

    private String TAG = "debug";

    /**
     * The toast text is resolved once, here, so a later setmContext does not change the message;
     * an unknown resId makes getString throw.
     */
    public AvoidHijactUtil(Context mContext, int resId) {
        this.mContext = mContext;
        this.toastStr = mContext.getString(resId);
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String tAG) {
        TAG = tAG;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    /**
     * Must run before unregistCloseWinReceiver, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void registCloseWinReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(closeWindReceiver, filter);
    }

    public void unregistCloseWinReceiver() {
        mContext.unregisterReceiver(closeWindReceiver);
    }

    BroadcastReceiver closeWindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        LogUtils.d(TAG, "hijact--closeWindReceiver--onReceive--reason=="+reason);
                        // Any other reason, or a missing extra, leaves isNormal as it was.
                        if (reason.equals("homekey")) {
                            isNormal = true;
                        } else if (reason.equals("recentapps")) {
                            isNormal = true;
                        } else if (reason.equals("call")) {
                            isNormal = true;
                        } else if (reason.equals("lock")) {
                            isNormal = true;
                        }
                    }
                } else {
                    LogUtils.d(TAG, "hijact--closeWindReceiver--onReceive--nothing");
                }
            }
        }
    };

    /**
     * Returns an empty string when no running task is reported, which judgeActivityIsHijack treats
     * as nothing to warn about.
     */
    public String getActivityTaskName(Context context) {
        String topActivityName = "";
        //活动管理器
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            topActivityName = runningTaskInfo.topActivity.getPackageName();
            LogUtils.d(TAG, "hijact--getActivityTaskName--"+topActivityName);
        }
        return topActivityName;

    }

    /**
     * For example, with isNormal false, a top package "com.other" and an own package "com.app",
     * the toast is shown; the same top package, or isNormal true, shows nothing.
     */
    public void judgeActivityIsHijack() {
        if (!isNormal) {
            String topPage = getActivityTaskName(mContext);
            if (!TextUtils.isEmpty(topPage)) {
                String packName = mContext.getPackageName();
                if (!topPage.equals(packName)) {
                    Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

}
