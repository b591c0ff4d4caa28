/*
 * Reports the app's version name through Util and hands an APK file to the system installer.
 */
package com.zallevan.vcall.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与安装
 */
public class AppUtil {

    /**
     * 当前应用的版本名称
     */
    public static String getCurrentVersion() {
        return Util.getCurrAppVersion();
    }

    /**
     * 打开系统安装界面安装该apk
     */
    public static void instanllFile(File file, Context context) {
        // NEW_TASK lets this start from a context that is not an activity, such as the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
