/*
 * On every broadcast it receives, logs the tick and asks ServiceManager to start the service with
 * the application context; no running check is made here.
 */
package com.zallevan.vcall.modules.mina.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.mina.ServiceManager;
import com.zallevan.vcall.utils.LogUtil;

public class TimeTickerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.print("receive time ticker");
        ServiceManager serviceManager = new ServiceManager(BaseApp.getContext());
        serviceManager.startService();
    }
}
