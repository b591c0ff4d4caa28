package com.zallevan.vcall.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: keeps the application context for the static helpers and runs work on the
 * main thread.
 */
public class BaseApp extends BaserRCSApp {

    /**
     * Null until onCreate has run.
     */
    private static Context mContext;
    private static Handler mMainHandler;

    @Override
    public void onCreate() {
        // Set before the call stack starts up, since its set-up already uses getContext().
        mContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Created on first use under the class lock, so concurrent first calls share one handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /**
     * 在主线程中执行
     */
    public static void doInMain(Runnable runnable) {
        // Even when called on the main thread, the runnable runs later, after the current message,
        // not at once.
        getMainHandler().post(runnable);
    }

    /**
     * 延迟后在主线程中执行
     */
    public static void doInMain(Runnable runnable, long delayMs) {
        getMainHandler().postDelayed(runnable, delayMs);
    }
}
