/*
 * Starts and stops PushMessageService with an explicit intent for that class. Requests go through
 * one background thread, so they reach the system in the order they were made.
 */
package com.zallevan.vcall.modules.mina;

import android.content.Context;
import android.content.Intent;

import com.zallevan.vcall.base.BaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @描述: 服务管理类
 */
public class ServiceManager {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 线程池
     */
    private ExecutorService executor;

    /**
     * One executor per manager instance; calls made through different ServiceManager objects are
     * not ordered relative to each other.
     */
    public ServiceManager(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取消息推送服务的Intent
     */
    private Intent getPushMessageServiceIntent() {
        Intent serviceIntent = PushMessageService.getIntent();
        // Sets the class explicitly, so the intent targets this app's service rather than relying
        // on the action string alone.
        serviceIntent.setClass(BaseApp.getContext(), PushMessageService.class);
        return serviceIntent;
    }

    /**
     * 开启服务
     */
    public void startService() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                context.startService(getPushMessageServiceIntent());
            }
        });
    }

    /**
     * 停止服务
     */
    public void stopService() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                context.stopService(getPushMessageServiceIntent());
            }
        });
    }

    /**
     * 重启服务
     */
    public void reStartService() {
        // Both tasks go to the same single-thread executor, so stop is always handed to the system
        // before start.
        stopService();
        startService();
    }
}
