package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

/**
 * Tells the capability engine about circuit-switched calls (ContactApi.setCsCallState), so that
 * it can send capability queries to the peer during the call: off-hook with the number of the
 * outgoing or ringing call, idle when the call ends.
 */
public class ContactCsCallStateReceiver extends BroadcastReceiver {

    private static final String TAG = "Contact_CsCallStateReceiver";

    /** Number of the outgoing or ringing call, until the phone is idle again. */
    private String peerNumber = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogApi.d(TAG, "onReceive " + action);
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // The dialled number is only kept here; the engine hears of the call once the phone
            // goes off-hook.
            peerNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // An empty incoming number keeps the number stored before.
            if (!TextUtils.isEmpty(number)) {
                peerNumber = number;
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Off-hook with no known number sends nothing.
            if (!TextUtils.isEmpty(peerNumber)) {
                ContactApi.setCsCallState(peerNumber, ContactApi.CS_CALL_STATE_OFFHOOK);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // Cleared on idle so the next call never reports the number of the last one; idle is
            // sent without a number.
            peerNumber = null;
            ContactApi.setCsCallState(null, ContactApi.CS_CALL_STATE_IDLE);
        }
    }
}
