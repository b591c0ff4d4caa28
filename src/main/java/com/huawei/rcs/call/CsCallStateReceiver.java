/*
 * Tracks the phone's CS call state from system broadcasts and forwards each change to SciCall. An
 * outgoing-call broadcast with a ready SIM and an all-digit number calls notifyCSOutgoing; every
 * other action is read as a phone-state change, where ringing, idle and off-hook each update the
 * flags and notify SciCall. The state lives in static fields shared by all receiver instances, and
 * setMonitorCSCallState(false) makes onReceive ignore every broadcast.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public final class CsCallStateReceiver extends BroadcastReceiver
{
    /**
     * Read through isCSCallStateIdle; true at start and again only after an idle state, false
     * after an accepted outgoing number, ringing or off-hook.
     */
    private static boolean csCallStateIdle = true;
    
    private static boolean monitorCSCallState = true;
    
    /**
     * Set on ringing and cleared on idle, so an off-hook that follows ringing notifies SciCall
     * even when the hold flag is off.
     */
    private static boolean csCallIncoming = false;
    
    /**
     * When true, every off-hook notifies SciCall; when false, only one that follows ringing does.
     */
    private static boolean csCallHoldVoipFlag = true;
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        LogApi.d("V2OIP", "CSCallStateReceiver onReceive: action " + intent.getAction() +" ifMonitorCSCallState = " + monitorCSCallState);
        if (monitorCSCallState)
        {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
            {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                LogApi.d("V2OIP", "CSCallStateReceiver onReceive outgoing numuber: " + number);
                // Without a ready SIM the broadcast is dropped and no flag changes.
                if(!SysApi.PhoneUtils.isSimCardReady(context)) 
                {
                    LogApi.d("V2OIP", "CSCallStateReceiver SimCard is not ready");
                    return;
                }
                
                if (null != number) 
                {
                    // Only plain digits pass, so "+15551234" or "*21#" is neither reported nor
                    // marks the state busy.
                    if (number.matches("[0-9]+")) 
                    {
                        SciCall.notifyCSOutgoing(number);
                        csCallStateIdle = false;
                    }
                }
            } else {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                LogApi.d("V2OIP", "CSCallStateReceiver onReceive: cscall state " + state + " number = " + number);
                if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
                {
                    csCallStateIdle = false; 
                    LogApi.d("V2OIP", "CSCallStateReceiver in isCSCallIncoming set isCSCallIncoming true");
                    csCallIncoming = true;
                    // Ringing still marks the call incoming when the number is hidden; only
                    // notifyCSIncoming is skipped.
                    if(!TextUtils.isEmpty(number)) 
                    {
                        SciCall.notifyCSIncoming(number);
                    }
                }
                if(TelephonyManager.EXTRA_STATE_IDLE.equals(state))
                {
                    csCallStateIdle = true;
                    LogApi.d("V2OIP", "CSCallStateReceiver in EXTRA_STATE_IDLE set isCSCallIncoming false");
                    csCallIncoming = false;
                    SciCall.notifyCSIdle();
                }
                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                {
                    csCallStateIdle = false;
                    LogApi.d("V2OIP", "CSCallStateReceiver in EXTRA_STATE_OFFHOOK isCSCallIncoming = " + csCallIncoming + ", isCSCallHoldVoipFlag = " + csCallHoldVoipFlag);
                    if (csCallHoldVoipFlag || csCallIncoming)
                    {
                        SciCall.notifyCSOffHook();
                    }
                    
                }
            }
            LogApi.d("V2OIP", "CSCallStateReceiver isCSCallIncoming = " + csCallIncoming);
            LogApi.d("V2OIP", "CSCallStateReceiver isCSCallStateIdle = " + csCallStateIdle);
        }
    }
    
    public static boolean isCSCallStateIdle()
    {      
        return csCallStateIdle;
    }
    
    public static void setCSCallHoldVoipFlag(final boolean isholdVoip)
    {  
        LogApi.d("V2OIP", "isCSCallHoldVoip set isCSCallHoldVoipFlag = " + isholdVoip);
        csCallHoldVoipFlag = isholdVoip;
    }

    /**
     * @return the monitorCSCallState
     */
    protected static boolean isMonitorCSCallState()
    {
        return monitorCSCallState;
    }

    /**
     * @param monitorCSCallState2
     *            the monitorCSCallState to set
     */
    protected static void setMonitorCSCallState(boolean monitorCSCallState2)
    {
        monitorCSCallState = monitorCSCallState2;
    }
}
