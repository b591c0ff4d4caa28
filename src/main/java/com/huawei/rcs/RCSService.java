/*
 * Abstract base service that only logs its lifecycle calls; START_STICKY asks the system to
 * recreate it after it is killed, and a null binder means clients cannot bind to it.
 */
package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class RCSService extends Service {

    public void onCreate() {
        super.onCreate();
        Log.d("RCSService", "onCreate");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RCSService", "onStartCommand");
        return START_STICKY;
    }

    public void onDestroy() {
        Log.d("RCSService", "onDestroy");
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
