/*
 * Background service that, on one worker thread, starts the MINA connection and then watches
 * network and data-connection changes; on destroy it unregisters these listeners and disconnects
 * on that same thread.
 */
package com.zallevan.vcall.modules.mina;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zallevan.vcall.modules.mina.receiver.NetWorkStatusReceiver;
import com.zallevan.vcall.modules.mina.receiver.PhoneStateChangeListener;
import com.zallevan.vcall.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushMessageService extends Service {
    /**
     * service name
     */
    public static final String SERVICE_NAME = "com.zallevan.officehelper.PushMessageService";
    /**
     * 网络状态监听
     */
    private BroadcastReceiver connectivityReceiver = new NetWorkStatusReceiver();
    /**
     * Telephony 相关状态变化监听
     */
    private TelephonyManager telephonyManager;
    /**
     * 电话状态变化监听
     */
    private PhoneStateListener phoneStateListener = new PhoneStateChangeListener();
    /**
     * 线程池
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        this.telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        // The work runs off the main thread. The single-thread executor keeps it in order: init
        // first, then listener registration.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.print(" PushMessageService start()...");
                //1.初始化mina连接
                MinaConnectionMgr.INSTANCE.init();
                //2.注册网络监听
                registerConnectivityReceiver();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Carries only an action name; ServiceManager adds the explicit class before starting or
     * stopping the service.
     */
    public static Intent getIntent() {
        return new Intent(SERVICE_NAME);
    }

    @Override
    public void onDestroy() {
        // The cleanup is queued behind the onCreate task, so it always runs after registration.
        // shutdown lets this queued task finish but refuses new ones. The executor is a field, so
        // each new service instance gets a fresh one.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.print(" PushMessageService stop()...");
                // 1. 注销网络监听
                unregisterConnectivityReceiver();
                // 2. 释放资源
                MinaConnectionMgr.INSTANCE.disconnect();
            }
        });
        //关闭线程池
        executorService.shutdown();
    }

    /**
     * 注册网络监听
     */
    private void registerConnectivityReceiver() {
        LogUtil.print("registerConnectivityReceiver()...");
        // Two sources report network changes: the PhoneStateChangeListener hears data-connection
        // state, and the NetWorkStatusReceiver gets connectivity broadcasts.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, filter);
    }

    /**
     * 取消网络监听
     */
    private void unregisterConnectivityReceiver() {
        try {
            LogUtil.print("unregisterConnectivityReceiver()...");
            // The null checks and the catch cover cleanup when registration never happened; in
            // that case unregisterReceiver throws IllegalArgumentException, which is only logged.
            if (this.telephonyManager != null) {
                this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            if (this.connectivityReceiver != null) {
                unregisterReceiver(this.connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
