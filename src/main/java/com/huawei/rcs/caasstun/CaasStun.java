/*
 * Starts STUN checks through the native USP layer and republishes their results as local
 * broadcasts. init must run first: it keeps the LocalBroadcastManager and registers
 * resultCallback. Then stunAlloc returns an ID, stunCheck queues a check for it, a native message
 * 100 becomes an EVENT_STUN_RESULT intent carrying the STUN ID and result, and stunFree releases
 * the object.
 */
package com.huawei.rcs.caasstun;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * Description:the header of CaasStun,define some constant and java interface
 * 
 */
public class CaasStun {

    /**
     * Set only by init; reportStunResult relies on it, so results cannot be broadcast before init.
     */
    private static LocalBroadcastManager broadcastManager = null;

    public static final String EVENT_STUN_RESULT = "com.huawei.rcs.login.STUN_RESULT";

    public static final String PARAM_STUN_ID = "stun_id";

    public static final String PARAM_STUN_RESULT = "stun_result";

    public static final int EN_USTUN_RESULT_NOT_DETECT = 0;

    public static final int EN_USTUN_RESULT_NORMAL_RSP = 1;

    public static final int EN_USTUN_RESULT_NOT_RSP = 2;

    public static int init(Context context) {
        SciLog.logApi("CaasStun", "init");
        broadcastManager = LocalBroadcastManager.getInstance(context);
        return UspStun.setCallback(resultCallback);
    }

    public static int stunAlloc() {
        int nInstanceIndex = UspSys.getInitialInstanceId();
        return UspStun.objAlloc(nInstanceIndex, 0);
    }

    public static int stunFree(int stunId) {
        // IDs of zero or below are ignored; the method returns 0 either way.
        if (stunId > 0) {
            UspStun.objFree(stunId);
        }

        return 0;
    }

    public static int stunCheck(int stunId, String serverDomain, int serverPort, int intervals) {
        int nInstanceIndex = UspSys.getInitialInstanceId();
        SciLog.logApi("CaasStun", "stunCheck");
        // Addressed to the object stunId on the initial instance; fields 0, 1 and 2 carry the
        // server domain, port and interval.
        UspMessage msg = new UspMessage(nInstanceIndex, 7, 0, stunId, 0);
        msg.addString(0, serverDomain);
        msg.addUint(1, serverPort);
        msg.addUint(2, intervals);
        return msg.send();
    }

    private static UspSysCb resultCallback = new UspSysCb() {
        @Override
        public final int onRecvMsg(UspMessage msg) {
            // Field 10 is read for every message, defaulting to 0 when absent.
            int result = msg.getUint(10, 0);
            switch (msg.getMsg()) {
                case 100: // stun result
                    // The source resource ID of the message is what listeners receive as the STUN
                    // ID.
                    CaasStun.reportStunResult(result, msg.getSrcResId());
                    SciLog.logNty("CaasStun", "EVENT_STUN_RESULT: " + result);
                    break;
                default:
                    break;
            }

            return 0;
        }
    };

    private static void reportStunResult(int result, int stunId) {
        Intent intent = new Intent(CaasStun.EVENT_STUN_RESULT);
        intent.putExtra(CaasStun.PARAM_STUN_ID, stunId);
        intent.putExtra(CaasStun.PARAM_STUN_RESULT, result);
        broadcastManager.sendBroadcast(intent);
    }
}
