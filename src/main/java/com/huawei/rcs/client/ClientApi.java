package com.huawei.rcs.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Client side of the SDK. mSAHandler runs the work that the API hands off (for example accepting
 * a file) on the main looper, after the calling method has returned.
 */
public class ClientApi {

    /**
     * The handler is bound to the main looper explicitly, so it works whichever thread first loads
     * the class.
     */
    public static Handler mSAHandler = new Handler(Looper.getMainLooper());
}
