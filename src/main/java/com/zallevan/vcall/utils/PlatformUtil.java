/*
 * Reads device and process state: whether this process is in the foreground, a device description
 * string, dp-to-pixel conversion and the screen size.
 */
package com.zallevan.vcall.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zallevan.vcall.base.BaseApp;

/**
 * 设备与运行状态
 */
public class PlatformUtil {

    /**
     * 应用当前是否不在前台显示
     *
     * @return true 不在前台
     */
    public static boolean isNotShowRun(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for this process; any importance other than FOREGROUND, such as VISIBLE or
        // SERVICE, counts as not shown.
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 终端信息：系统|厂商|型号|SDK版本|系统版本
     */
    public static String getClientInfo() {
        return "Android|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|"
                + Build.VERSION.RELEASE;
    }

    public static int dip2px(float dpValue) {
        float scale = BaseApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getscreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Both screen methods use the same metrics call, and the results are in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
