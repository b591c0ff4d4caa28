/*
 * Starts the service through ServiceManager whenever any broadcast reaches this receiver, whatever
 * its action. It uses the application context rather than the receiver's short-lived context.
 */
package com.zallevan.vcall.modules.mina.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.mina.ServiceManager;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startMinaService();
    }

    /**
     * 起MinaService
     */
    private void startMinaService() {
        ServiceManager serviceManager = new ServiceManager(BaseApp.getContext());
        serviceManager.startService();
    }
}
