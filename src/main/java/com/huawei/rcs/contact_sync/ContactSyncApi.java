/*
 * Static front end for contact synchronisation over NABApi and SciNab. init stores a NABApi
 * instance, and invokeSync, terminateSync, enableSyncService and disableSyncService return
 * CONTACTSYNC_OPERATE_FAILED until it has run. Config reads and writes pass straight to SciNab,
 * keyed by a major and minor type pair. The sync methods first check the service code, and in
 * invokeSync the sync type too, before calling NABApi. The results are CONTACTSYNC_OPERATE_*
 * codes, and the EVENT_ and PARAM_ strings name events and their parameter keys.
 */
package com.huawei.rcs.contact_sync;

import android.content.Context;

import com.huawei.rcs.nab.NABApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciNab;

public class ContactSyncApi {
    // Begin Contact sync service type
    static public final int CONTACTSYNC_SERVICE_NAB = 0;
    /**
     * Service codes 0 and 1 are also the literal values that release passes to
     * NABApi.terminateSync.
     */
    static public final int CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY = 1;
    // End

    // Begin Sync Operate
    public static final int CONTACTSYNC_TWO_WAY_SYNC = 200;
    /**
     * invokeSync accepts only REFRESH_FROM_CLIENT (203) or SLOW (201) for NAB, and SDK_SELECTED
     * (220) for push buddy discovery; any other pairing is rejected.
     */
    public static final int CONTACTSYNC_SLOW_SYNC = 201;
    public static final int CONTACTSYNC_ONE_WAY_FROM_CLIENT_SYNC = 202;
    public static final int CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC = 203;
    public static final int CONTACTSYNC_ONE_WAY_FROM_SERVER_SYNC = 204;
    public static final int CONTACTSYNC_REFRESH_FROM_SERVER_SYNC = 205;
    public static final int CONTACTSYNC_SDK_SELECTED_SYNC = 220;
    // End

    // Begin Operate Result
    static public final int CONTACTSYNC_OPERATE_OK = 0;
    /**
     * The methods here return these codes, but a NAB invokeSync returns whatever
     * NABApi.invokeSyncByUI returns.
     */
    static public final int CONTACTSYNC_OPERATE_FAILED = 1;
    static public final int CONTACTSYNC_OPERATE_START_CALL_TWICE = 2;
    static public final int CONTACTSYNC_OPERATE_INEXISTENT_SYNC = 3;
    static public final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE = 4;
    static public final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION = 5;
    static public final int CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING = 6;
    // End

    // Begin Contact Failed Reason
    static public final int CONTACTSYNC_FAILED_CODE_SDK_ERROR = 61;
    /**
     * The failure reason codes are not referenced in this class, and the value 1 also appears
     * among the operate result codes, so a caller must know which set a number belongs to.
     */
    static public final int CONTACTSYNC_FAILED_CODE_NETWORK_SERVER_CONNECT_ERROR = 1;
    static public final int CONTACTSYNC_FAILED_CODE_NETWORK_DISCONNECT = 5;
    static public final int CONTACTSYNC_FAILED_CODE_NETWORK_SWITCH = 6;
    static public final int CONTACTSYNC_FAILED_CODE_SYNC_IS_STOPED = 85;
    static public final int CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET = 81;
    static public final int CONTACTSYNC_FAILED_CODE_UI_IP_PORT_NOT_SET = 82;
    static public final int CONTACTSYNC_FAILED_CODE_SDK_TWO_WAY_SYNC_NOT_AVAILABLE = 68;
    // End Contact Failed Reason

    // Begin Sync Config Major Type
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB = 0;
    /**
     * The major type is the first argument to setConfigValue and getConfigValue; its values match
     * the service codes 0 and 1.
     */
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_PUSH_BUDDY_DISCOVERY = 1;
    // End

    // Begin Sync Config Minor Type
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP = 0;
    /**
     * The minor type is the second config argument and selects which setting is read or written.
     */
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT = 1;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME = 2;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_PASSWORD = 3;

    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_LOCALURI = 4;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_SERVICE_URI = 5;

    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP_BACKUP = 6;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT_BACKUP = 7;

    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_TRANSPORT_TYPE = 8;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_REQUEST_URI = 9;
    // End

    // Begin Sync Event
    /**
     * About EVENT_CONTACTSYNC_OK PARAMETERS: PARAM_CONTACTSYNC_SERVICE_TYPE:
     * The Contactsync service type
     */
    public static final String EVENT_CONTACTSYNC_OK = "EVENT_CONTACTSYNC_OK";

    /**
     * About EVENT_CONTACTSYNC_TERMINATE_OK PARAMETERS: PARAM_CONTACTSYNC_SERVICE_TYPE:
     * The contactsync service type
     */
    public static final String EVENT_CONTACTSYNC_TERMINATE_OK = "EVENT_CONTACTSYNC_TERMINATE_OK";

    /**
     * About EVENT_CONTACTSYNC_FAILED PARAMETERS: PARAM_CONTACTSYNC_SERVICE_TYPE: The Contactsync
     * service type PARAM_CONTACTSYNC_FAILED_TYPE: The Contactsync failed type,SDK or server
     * PARAM_CONTACTSYNC_FAILED_CODE: The Contactsync failed reason code
     */
    public static final String EVENT_CONTACTSYNC_FAILED = "EVENT_CONTACTSYNC_FAILED";

    /**
     * About EVENT_CONTACTSYNC_PROGRESS PARAMETERS: PARAM_CONTACTSYNC_SERVICE_TYPE: The
     * contactsync service type PARAM_CONTACTSYNC_PROGRESS: The contactsync progress
     */
    public static final String EVENT_CONTACTSYNC_PROGRESS = "EVENT_CONTACTSYNC_PROGRESS";

    /**
     * About EVENT_CONTACTSYNC_DEVICE_CHANGE PARAMETERS: PARAM_CONTACTSYNC_SERVICE_TYPE: The
     * contactsync service type PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS:The download progress
     * PARAM_CONTACTSYNC_UPLOAD_PROGRESS:The upload progress
     */
    public static final String EVENT_CONTACTSYNC_DEVICE_CHANGE = "EVENT_CONTACTSYNC_DEVICE_CHANGE";
    // End

    // Begin Sync Parameter
    public static final String PARAM_CONTACTSYNC_SERVICE_TYPE = "PARAM_CONTACTSYNC_SERVICE_TYPE";

    /**
     * These keys name the parameters carried with the EVENT_CONTACTSYNC_* events described above.
     */
    public static final String PARAM_CONTACTSYNC_FAILED_TYPE = "PARAM_CONTACTSYNC_FAILED_TYPE";

    public static final String PARAM_CONTACTSYNC_FAILED_CODE = "PARAM_CONTACTSYNC_FAILED_CODE";

    public static final String PARAM_CONTACTSYNC_PROGRESS = "PARAM_CONTACTSYNC_PROGRESS";

    public static final String PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS = "PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS";

    public static final String PARAM_CONTACTSYNC_UPLOAD_PROGRESS = "PARAM_CONTACTSYNC_UPLOAD_PROGRESS";

    // End Sync Parameter

    /**
     * Log tag
     */
    private static final String TAG = "ContactSyncApi";

    /**
     * Stays null until init runs, and a non-null value is what lets the sync methods proceed.
     */
    private static NABApi mNabApi = null;

    public static void init(Context ctx) {
        // The other calls use static NABApi methods, so the stored instance only serves as the
        // null check.
        mNabApi = NABApi.getInstance(ctx);
    }

    public static void release(Context ctx) {
        // Stops both services through NABApi.terminateSync directly, with no null check, and
        // leaves mNabApi set; ctx is unused.
        NABApi.terminateSync(0);
        NABApi.terminateSync(1);
    }

    public static void setConfigValue(int majorType, int minorType, String Value) {
        // The value is forwarded unchanged, and nothing here checks the type pair.
        SciNab.setConfigValue(majorType, minorType, Value);
    }

    public static String getConfigValue(int majorType, int minorType) {
        return SciNab.getConfigValue(majorType, minorType);
    }

    /**
     * Used to invoke the contact sync
     * @param syncService
     *                Should be the service type
     * @param syncType
     *            CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC or CONTACTSYNC_SLOW_SYNC for NAB,
     *            CONTACTSYNC_SDK_SELECTED_SYNC for push buddy discovery
     * @return CONTACTSYNC_OPERATE_OK on success, otherwise a CONTACTSYNC_OPERATE_* error code
     */
    public static int invokeSync(int syncService, int syncType) {
        // Stays FAILED only on the uninitialised path; every other path overwrites it.
        int result = CONTACTSYNC_OPERATE_FAILED;
        SciLog.logApi(TAG, "invokeSync.");

        if (mNabApi == null) {
            SciLog.logApi(TAG, "startSync mNabApi is null.");
            return result;
        }

        if (CONTACTSYNC_SERVICE_NAB == syncService) {
            if ((CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC == syncType)
                    || (CONTACTSYNC_SLOW_SYNC == syncType)) {
                // The NAB result comes straight from NABApi, so it may be any code it produces.
                result = NABApi.invokeSyncByUI(syncService, syncType);
            } else {
                SciLog.logApi(TAG, "startSync invalid syncType:" + syncType);
                // For example, invokeSync(0, 204) returns 5 here, while invokeSync(2, 200) falls
                // through to 4 below.
                result = ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            }
        } else if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == syncService) {
            if (CONTACTSYNC_SDK_SELECTED_SYNC == syncType) {
                // The return value is ignored, so a valid push buddy request always reports OK.
                NABApi.invokeSyncByUI(syncService, syncType);
                result = ContactSyncApi.CONTACTSYNC_OPERATE_OK;
            } else {
                result = ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            }
        } else {
            result = ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return result;
    }

    /**
     * Used to terminate the sync
     * @param syncService
     *                CONTACTSYNC_SERVICE_NAB or
     *                CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY
     * @return CONTACTSYNC_OPERATE_OK on success, otherwise a CONTACTSYNC_OPERATE_* error code
     */
    public static int terminateSync(int syncService) {
        // Returned only when init has not run.
        int result = CONTACTSYNC_OPERATE_FAILED;

        if (mNabApi != null) {
            if (CONTACTSYNC_SERVICE_NAB == syncService) {
                // Both service branches make the same call; the branching only rejects unknown
                // service codes with INVAILD_PARMETER_VALUE.
                NABApi.terminateSyncInThread(syncService);
                result = CONTACTSYNC_OPERATE_OK;
            } else if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == syncService) {
                NABApi.terminateSyncInThread(syncService);
                result = CONTACTSYNC_OPERATE_OK;
            } else {
                result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
            }
        }

        return result;
    }

    public static int terminateSyncWhenDeviceChange() {
        // There is no init check here, and OK is returned whatever NABApi does.
        NABApi.terminateSyncWhenDeviceChange();

        return CONTACTSYNC_OPERATE_OK;
    }

    public static int continueSyncWhenDeviceChange() {
        NABApi.continueSyncWhenDeviceChange();

        return CONTACTSYNC_OPERATE_OK;
    }

    public static int enableSyncService(int service) {
        int ret = ContactSyncApi.CONTACTSYNC_OPERATE_FAILED;

        if (mNabApi == null) {
            return ret;
        }

        // set user allow cab
        if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == service) {

            // Records the user's permission first, then schedules a push sync.
            NABApi.setIsUserAllowCAB(true);

            // sync push
            int second = 10;
            // The sync is requested after a delay of 10 seconds.
            NABApi.invokeCabSyncbySDKDelayed(second);

            ret = ContactSyncApi.CONTACTSYNC_OPERATE_OK;

        } else {
            // NAB (0) is not accepted here, so enableSyncService(0) returns 4.
            ret = ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return ret;

    }

    public static int disableSyncService(int service) {
        int ret = ContactSyncApi.CONTACTSYNC_OPERATE_FAILED;

        if (mNabApi == null) {
            return ret;
        }

        if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == service) {

            // Only clears the permission flag; no running sync is terminated.
            NABApi.setIsUserAllowCAB(false);

            ret = ContactSyncApi.CONTACTSYNC_OPERATE_OK;

        } else {
            ret = ContactSyncApi.CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return ret;
    }
}
