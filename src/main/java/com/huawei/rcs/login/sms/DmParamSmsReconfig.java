/*
 * Listens on a configured port for data SMS and acts when one reads exactly "<IMSI>-rcscfg" or
 * "<IMPI>-rcscfg". In that case it calls SciCfg.setVers(0, 0), cancels all notifications, logs
 * out, and sends PARAM_RECONFIG with reason 39 to the UI. register uses isReconfigEnabled both to
 * decide and to fill mPort, and only then builds the intent filter. The static context and
 * mRegistered flag let unregister undo only a registration that really happened.
 */
package com.huawei.rcs.login.sms;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;

public final class DmParamSmsReconfig {
    /**
     * Holds the context from the latest register call, and unregister uses it. Two register calls
     * with different contexts would make unregister target the second one.
     */
    private static Context mContext = null;
    /**
     * Filled by isReconfigEnabled from config 67, with "37273" used when that value is null or
     * empty.
     */
    private static String mPort = "";
    private static boolean mRegistered = false;
    
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            SciLog.d("NtyDmParmSmsReconfig", "NetCfgTrigger broadcast receive");
            if (DmParamSmsReconfig.isReconfigSms(context, intent)) {
                // These steps run in a fixed order: version reset, notifications cleared, logout,
                // and only then the UI broadcast.
                SciCfg.setVers(0, 0);
                ((NotificationManager) context.getSystemService("notification")).cancelAll();
                LoginApi.logout();
                Intent intent_ = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                intent_.putExtra("reason", 39);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_);
                SciLog.logNty("NtyDmParmSmsReconfig", "EVENT_PARAM_RECONFIG: notify UI logout");
            }
        }
    };
    
    public static void register(Context context) {
        mContext = context;
        // The port filter below reads mPort, so isReconfigEnabled has to run first.
        if (DmParamSmsReconfig.isReconfigEnabled()) {
            SciLog.d("NtyDmParmSmsReconfig", "SDK reconfig DM param");
            IntentFilter intentFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            intentFilter.addDataScheme("sms");
            // Only data SMS addressed to localhost on mPort match. The permission argument limits
            // delivery to senders that hold BROADCAST_SMS.
            intentFilter.addDataAuthority("localhost", mPort);
            mContext.registerReceiver(mReceiver, intentFilter, "android.permission.BROADCAST_SMS", null);
            mRegistered = true;
            return;
        }
        // When reconfiguration is disabled nothing is registered and mRegistered stays unchanged,
        // so a later unregister does nothing.
        SciLog.d("NtyDmParmSmsReconfig", "UI reconfig DM param");
    }
    
    public static void unregister() {
        // Unregisters only a receiver that register actually registered.
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
    
    /**
     * Returns true when the parse flag (config 68) is "0" and the port (config 67) is not "0"; a
     * missing flag counts as "0". For example, flag missing and port missing gives flag "0" and
     * port "37273", so true. Flag "1" gives false whatever the port is.
     */
    private static boolean isReconfigEnabled() {
        String smsParseFlag = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (smsParseFlag == null || smsParseFlag.equals("")) {
            smsParseFlag = "0";
        }
        mPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (mPort == null || mPort.equals("")) {
            mPort = "37273";
        }
        if (smsParseFlag.equals("0") && !mPort.equals("0")) {
            return true;
        }
        return false;
    }
    
    private static boolean isReconfigSms(Context context, Intent intent) {
        String msgBody = "";
        // A null bundle leaves msgBody empty, and the length check below then returns false.
        Bundle bundle = intent.getExtras();
        byte[] uData = null;
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdusObj.length];
            // uData is overwritten on each pass, so in a multi-PDU message only the last PDU that
            // has user data is checked.
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                if (messages[i] != null && messages[i].getUserData() != null) {
                    uData = messages[i].getUserData();
                }
            }
            if (uData == null) {
                return false;
            }
            try {
                // The user data is read as UTF-16BE, and the whole decoded body must equal the
                // expected string exactly.
                msgBody = new String(uData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.e("NtyDmParmSmsReconfig", "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i("NtyDmParmSmsReconfig", "msgBody = " + msgBody);
        }
        if (msgBody.length() <= 0) {
            return false;
        }
        // Matches the exact string "<IMSI>-rcscfg"; a missing subscriber ID never matches.
        String imsi = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
        if (imsi != null && imsi.length() > 0 && msgBody.equals(imsi + "-rcscfg")) {
            return true;
        }
        // If the IMSI does not match, the private user identity from the DM tree is tried with the
        // same "-rcscfg" suffix.
        String impi = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
        if (impi != null && impi.length() > 0 && msgBody.equals(impi + "-rcscfg")) {
            return true;
        }
        return false;
    }
}
