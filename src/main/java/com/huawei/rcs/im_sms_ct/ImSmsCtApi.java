/*
 * Registers an ImSmsCtCbImpl with SciImCb as the SMS callback the first time init runs. Sends and
 * max-length queries are passed straight to SciIm, and their return codes come back unchanged.
 */
package com.huawei.rcs.im_sms_ct;

import android.content.Context;

import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

public class ImSmsCtApi {
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0xffff;
    private static boolean mInitFlag = false;
    private static ImSmsCtCbImpl mImSmsCtCb;
    
    /**
     * Only the first call creates the callback and keeps its context, so later calls with another
     * context change nothing. Every call returns 0.
     */
    public static int init(Context context) {
        if (mInitFlag == false) {
            mImSmsCtCb = new ImSmsCtCbImpl(context);
            SciImCb.setSmsCtCallback(mImSmsCtCb);
            mInitFlag = true;
        }
        return 0;
    }
    
    public static int sendMsg(String pcMsgId, String to, SciIm.SmsCtSendMsg msg) {
        return SciIm.smsCtSendMsg(pcMsgId, to, msg);
    }
    
    public static int getMaxMsgLen() {
        return SciIm.smsCtGetMaxMsgLen();
    }
    
    public static String getConfig(int majorType, int minorType) {
        String configValue = null;
        return configValue;
    }
}
