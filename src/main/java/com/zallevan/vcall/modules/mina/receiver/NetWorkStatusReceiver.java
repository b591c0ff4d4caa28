/*
 * On each connectivity broadcast, it reads the active network from ConnectivityManager, logs
 * whether it is connected, and passes that flag to the shared Mina connection manager.
 */
package com.zallevan.vcall.modules.mina.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallevan.vcall.modules.mina.MinaConnectionMgr;
import com.zallevan.vcall.utils.LogUtil;

/**
 * 网络状态监听，网络可用时重新连接Mina
 */
public class NetWorkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected, so the manager is told false rather than
        // not told at all.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        LogUtil.print("网络状态变化，网络可用：" + connected);
        MinaConnectionMgr.INSTANCE.changeNetworkStatus(connected);
    }
}
