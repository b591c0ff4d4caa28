/*
 * Wraps the SciPush calls for push enablement and turns their asynchronous results into local
 * broadcasts. init must be called first: it initializes SciPush, registers the shared callback and
 * stores the LocalBroadcastManager that the callback sends through. enablePush and disablePush
 * only submit requests. The outcome arrives later through sciPushCbSetPush or sciPushCbSetUnPush,
 * and each sends an EVENT_PUSH_RESULT intent carrying the state and whether it was an enable or a
 * disable. setConfig and getConfig pass major and minor configuration types straight through.
 */
package com.huawei.rcs.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciPush;
import com.huawei.sci.SciPushCb;

/**
 * Feature of Push Notification
 */
public class PushApi {
    private static final String TAG = "PushApi";

    /**
     * Action of the local broadcast sent for each push result; receivers read PARAM_PUSH_STATE and
     * PARAM_PUSH_TYPE from its extras.
     */
    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.push.PUSH_RESULT";
    public static final String PARAM_PUSH_STATE = "push_state";
    public static final String PARAM_PUSH_TYPE = "push_type";
    public static final String DM_OPENAPI_SENDERID = "./HuaweiExt/OpenApi/SenderID";
    public static final String VALUE_MINOR_TYPE_NOT_SUPPORT_PUSH = "0";
    public static final String VALUE_MINOR_TYPE_SUPPORT_PUSH = "1";

    /**
     * Language codes passed as the first argument of enablePush and disablePush.
     */
    public static final int PUSH_LANG_ENGLISH = 0;
    public static final int PUSH_LANG_CHINESE = 1;
    public static final int PUSH_LANG_FRENCH = 2;
    public static final int PUSH_LANG_GERMAN = 3;
    public static final int PUSH_LANG_GREEK = 4;
    public static final int PUSH_LANG_ITALIAN = 5;
    public static final int PUSH_LANG_RUSSIAN = 6;
    public static final int PUSH_LANG_SPANISH = 7;
    public static final int PUSH_LANG_CHINESE_TRADITIONAL = 200;

    /**
     * Major and minor type pairs passed unchanged to setConfig and getConfig.
     */
    public static final int CONFIG_MAJOR_TYPE_PUSH_CONFIG = 0;
    public static final int CONFIG_MINOR_TYPE_SUPPORT_PUSH = 0;
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL = 1;
    public static final int CONFIG_MINOR_TYPE_PUSH_PUSH_EXPIRE = 2;
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL_BACKUP = 3;

    /**
     * PARAM_PUSH_TYPE is set by the callback itself: ENABLE from sciPushCbSetPush, DISABLE from
     * sciPushCbSetUnPush.
     */
    public static final int PUSH_STATE_RESULT_OK = 0;
    public static final int PUSH_STATE_RESULT_FAIL = 1;
    public static final int PUSH_TYPE_ENABLE = 0;
    public static final int PUSH_TYPE_DISABLE = 1;

    /**
     * Set only in init and read by both callbacks when they send results.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;

    public PushApi() {
    }

    /**
     * Initialization of Notification
     */
    public static void init(Context context) {
        SciLog.logApi(TAG, "init");
        // A nonzero return is only logged; init still registers the callback and stores the
        // broadcast manager.
        int iRet = SciPush.initial();
        if (iRet != 0) {
            SciLog.e(TAG, "init: " + " SciPush.initial failed");
        }
        SciPushCb.setCallback(sciPushCb);
        // The manager delivers intents only within the app's own process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * whether the android device support push service
     */
    public static boolean isSupportPush() {
        return SciPush.getIsSupportPush();
    }

    /**
     * enable push
     * @param language : 0 English, 1 Chinese
     * @param registrationID : gcm id.
     */
    public static void enablePush(int language, String registrationID) {
        SciLog.logApi(TAG, "enablePush");
        // Returns nothing; success or failure is reported later through sciPushCbSetPush.
        SciPush.enablePush(language, registrationID);
    }

    /**
     * disable push
     * @param language : 0 English, 1 Chinese
     * @param registrationID : gcm id
     */
    public static void disablePush(int language, String registrationID) {
        SciLog.logApi(TAG, "disablePush");
        // A null registration ID is sent as the literal string "NULL" rather than null; enablePush
        // makes no such substitution.
        if (registrationID == null) {
            SciPush.disablePush(language, "NULL");
        } else {
            SciPush.disablePush(language, registrationID);
        }
    }

    /**
     * Set the configuration item
     * @return result code of the native configuration call
     */
    public static int setConfig(int majorType, int minorType, String value) {
        // Arguments are forwarded unchanged, and the returned code comes straight from SciPush.
        return SciPush.setCfgValue(majorType, minorType, value);
    }

    /**
     * Get the configuration item's value
     * @param majorType configuration major type
     * @param minorType configuration minor type
     * @return value
     */
    public static String getConfig(int majorType, int minorType) {
        return SciPush.getCfgValue(majorType, minorType);
    }

    // Push callback
    private static SciPushCb.Callback sciPushCb = new SciPushCb.Callback() {
        @Override
        public int sciPushCbSetPush(long dwState) {
            Intent localIntent = new Intent(EVENT_PUSH_RESULT);
            localIntent.putExtra(PARAM_PUSH_STATE, (int)dwState);
            localIntent.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_ENABLE);
            mLocalBroadcastManager.sendBroadcast(localIntent);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push enable. state:" + dwState);
            return 0;
        }

        @Override
        public int sciPushCbSetUnPush(long dwState) {
            Intent localIntent = new Intent(EVENT_PUSH_RESULT);
            localIntent.putExtra(PARAM_PUSH_STATE, (int)dwState);
            localIntent.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_DISABLE);
            mLocalBroadcastManager.sendBroadcast(localIntent);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push disable. state:" + dwState);
            return 0;
        }
    };
}
