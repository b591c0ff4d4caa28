/*
 * Forwards mobile data connection changes to MinaConnectionMgr. DATA_CONNECTED marks the network
 * available, and every other state except -1 marks it unavailable. getState only turns the state
 * into a readable name for the log line.
 */
package com.zallevan.vcall.modules.mina.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zallevan.vcall.modules.mina.MinaConnectionMgr;
import com.zallevan.vcall.utils.LogUtil;

public class PhoneStateChangeListener extends PhoneStateListener {

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
        LogUtil.print("onDataConnectionStateChanged  State = " + getState(state));
        // Connecting and suspended count as offline, e.g. DATA_CONNECTING leads to
        // changeNetworkStatus(false); -1 leaves the current status untouched.
        if (state == TelephonyManager.DATA_CONNECTED) {
            MinaConnectionMgr.INSTANCE.changeNetworkStatus(true);
        } else if (-1 != state) {
            MinaConnectionMgr.INSTANCE.changeNetworkStatus(false);
        }
    }

    private String getState(int state) {
        String typeStr = null;
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                typeStr = "DATA_CONNECTED";
                break;
            case TelephonyManager.DATA_CONNECTING:
                typeStr = "DATA_CONNECTING";
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                typeStr = "DATA_DISCONNECTED";
                break;
            case TelephonyManager.DATA_SUSPENDED:
                typeStr = "DATA_SUSPENDED";
                break;
            default:
                // Values outside the four known states, including -1, are logged as
                // DATA_<UNKNOWN>.
                typeStr = "DATA_<UNKNOWN>";
                break;
        }
        return typeStr;
    }

}
