/*
 * Handles the one-time password SMS used for login. register reads the same parse flag (config 68)
 * and port (config 67) as DmParamSmsReconfig, with the same defaults. When the UI is to parse the
 * SMS, it sends PASSWORD_MISSED with reason 20 and registers nothing; otherwise it listens for
 * data SMS on the port through _LoginApi.mContext. When an SMS arrives, the first run of digits in
 * its body is passed to SciCfg.startHttpsWithOTP. A reconfig body ("<id>-rcscfg") is dropped, and
 * a body with no code produces STATUS_CHANGED with new_status 2 and reason 6.
 */
package com.huawei.rcs.login.sms;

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
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtpSmsReceiver {
    /**
     * Set by register from config 67, falling back to "37273"; it is the port the receiver filter
     * listens on.
     */
    private static String mPort = "";
    
    private static boolean mRegistered = false;
    
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String otp = OtpSmsReceiver.extractOtp(context, intent);
                if (otp != null && !otp.equals("")) {
                    // extractOtp returns the whole body, not digits, for a reconfig SMS, so this
                    // check stops that body from being used as a password.
                    if (!OtpSmsReceiver.isRcsConfigSms(context, otp)) {
                        SciCfg.startHttpsWithOTP("", otp);
                        return;
                    }
                    return;
                }
                // Reached when no code could be found: no user data, a failed decode, an empty
                // body, or no digits in it.
                SciLog.logNty("ParseUdhSmsReceiver", "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
                Intent intent_login = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                // old_status is read from SciSys at the moment the broadcast is built.
                intent_login.putExtra("old_status", SciSys.getServerLoginStatus());
                intent_login.putExtra("new_status", 2);
                intent_login.putExtra("reason", 6);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_login);
            }
        }
    };
    
    public static void register(Context context) {
        String smsParseFlag = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (smsParseFlag == null || smsParseFlag.equals("")) {
            smsParseFlag = "0";
        }
        mPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (mPort == null || mPort.equals("")) {
            mPort = "37273";
        }
        // This is the opposite test to DmParamSmsReconfig's: the UI parses when the flag is "1" or
        // the port is "0". For example, flag "1" with port "37273" takes this branch; flag missing
        // with port missing registers on 37273.
        if (smsParseFlag.equals("1") || mPort.equals("0")) {
            SciLog.d("ParseUdhSmsReceiver", "UI parse OTP udh sms");
            SciLog.logNty("ParseUdhSmsReceiver", "send Password Missed broadcast to UI");
            Intent intent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            intent.putExtra("reason", 20);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }
        SciLog.d("ParseUdhSmsReceiver", "SDK parse OTP udh sms");
        String wapPushPort = mPort;
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        intentFilter.addDataScheme("sms");
        intentFilter.addDataAuthority("localhost", wapPushPort);
        // _LoginApi.mContext must already be set, and unregister must use the same context to
        // remove this receiver.
        _LoginApi.mContext.registerReceiver(mReceiver, intentFilter, "android.permission.BROADCAST_SMS", null);
        mRegistered = true;
    }
    
    public static void unregister() {
        if (!mRegistered) {
            return;
        }
        _LoginApi.mContext.unregisterReceiver(mReceiver);
        // After unregister, mReceiver is kept so the class can register again.
        mRegistered = false;
    }
    
    private static String extractOtp(Context context, Intent intent) {
        String verifyCode = null;
        String msgBody = "";
        Bundle bundle = intent.getExtras();
        byte[] uData = null;
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdusObj.length];
            // Each PDU with user data replaces uData, so only the last such PDU is decoded.
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                if (messages[i] != null && messages[i].getUserData() != null) {
                    uData = messages[i].getUserData();
                }
            }
        }
        if (uData != null) {
            try {
                // If decoding fails, msgBody stays "" and the method returns null.
                msgBody = new String(uData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.d("ParseUdhSmsReceiver", "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
            }
            LogApi.d("ParseUdhSmsReceiver", "parseVerifyCodeSms() msgBody length = " + msgBody.length());
            if (msgBody.length() > 0) {
                if (isRcsConfigSms(context, msgBody)) {
                    verifyCode = msgBody;
                } else {
                    // Takes the first run of digits, so "code 4821 valid 5 min" yields "4821".
                    // Later digits are ignored.
                    Matcher m = Pattern.compile("\\d+").matcher(msgBody);
                    if (m.find()) {
                        verifyCode = m.group();
                    }
                }
            }
        }
        return verifyCode;
    }
    
    private static boolean isRcsConfigSms(Context context, String msgBody) {
        // String concatenation turns a null subscriber ID or DM value into the text "null" before
        // "-rcscfg" is appended, and the comparison is exact and case-sensitive.
        if (msgBody.equals(((TelephonyManager) context.getSystemService("phone")).getSubscriberId() + "-rcscfg")) {
            return true;
        }
        return msgBody.equals(SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity") + "-rcscfg");
    }
}
