/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast it gets has no effect.
 */
package com.zallevan.vcall.modules.serviceprotect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent content) {
    }
}
