/*
 * Abstract base service that logs lifecycle calls under its own tag; returning START_STICKY asks
 * the system to restart it after a kill, and onBind returning null refuses binding.
 */
package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class RCSServiceEx extends Service {

    public void onCreate() {
        super.onCreate();
        Log.d("RCSServiceEx", "onCreate");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RCSServiceEx", "onStartCommand");
        return START_STICKY;
    }

    public void onDestroy() {
        Log.d("RCSServiceEx", "onDestroy");
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
