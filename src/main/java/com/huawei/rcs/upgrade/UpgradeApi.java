package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rcs.log.LogApi;

/**
 * Carries the SDK's stored data over from an older SDK version: at start-up it compares the
 * version that last ran with this one and records the new one.
 */
public class UpgradeApi {
    private static final String TAG = "UpgradeApi";
    private static final String PREF = "rcs_upgrade";
    private static final String KEY_VERSION = "sdk_version";
    /** Version of the stored data this SDK writes. */
    private static final int DATA_VERSION = 1;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // 0 when nothing is stored yet, as on a first install or after the app's data was cleared,
        // so that case also logs and writes the version.
        int last = sp.getInt(KEY_VERSION, 0);
        if (last != DATA_VERSION) {
            LogApi.i(TAG, "stored data version " + last + " -> " + DATA_VERSION);
            // Written only on a change, so an ordinary start does no disk write; commit() finishes
            // writing before init returns.
            sp.edit().putInt(KEY_VERSION, DATA_VERSION).commit();
        }
    }
}
