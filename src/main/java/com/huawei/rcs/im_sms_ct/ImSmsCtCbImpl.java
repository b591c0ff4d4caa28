/*
 * Turns SMS callbacks from SciImCb into local broadcasts. A status change goes out with its
 * message id and raw state code. An incoming message is copied field by field into an IpMessage
 * and broadcast whole. A receipt is only decoded and logged. The constructor sets the static
 * broadcast manager used by both broadcasting callbacks; each returns 1 while that manager is null
 * and 0 once the broadcast is posted.
 */
package com.huawei.rcs.im_sms_ct;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.IpMessage;
import com.huawei.sci.SciImCb;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ImSmsCtCbImpl implements SciImCb.SmsCtCallback {
    
    public static final int MSG_STATUS_SUCCESS      = 0;
    public static final int MSG_STATUS_EXPIRED      = 1;
    public static final int MSG_STATUS_FAILURE      = 2;
    
    public static final int ERR_CODE_UNKNOWN_ERROR              = 999;     //unknown error
    public static final int ERR_CODE_NO_ERROR                   = 0;       //no error
    public static final int ERR_CODE_DESTINATION_ABSENT         = 1;       //the destination is absent
    public static final int ERR_CODE_DESTINATION_BUSY           = 2;       //the destination is busy
    public static final int ERR_CODE_DESTINATION_NOT_FOUND      = 3;       //the destination does not registered
    public static final int ERR_CODE_INVALID_DESTINATION        = 4;       //the destination is invalid
    public static final int ERR_CODE_DESTINATION_IN_BLACK_LIST  = 5;       //the destination is in sender's black list
    public static final int ERR_CODE_SYSTEM_ERROR               = 6;       //system error
    public static final int ERR_CODE_OUT_OF_MEMORY              = 7;       //the out of memory
    public static final int ERR_CODE_PROTOCOL_ERROR             = 8;       //protocol error
    public static final int ERR_CODE_DATA_ERROR                 = 9;       //data error
    public static final int ERR_CODE_DELIVER_ERROR              = 10;      //message deliver error
    public static final int ERR_CODE_OVERDUE_BILL               = 11;      //account in arrears
    public static final int ERR_CODE_DESTINATION_UNSUPPORTED    = 12;      //sms is unsupported
    public static final int ERR_CODE_IN_PROGESS                 = 13;      //the smsc is busy
    public static final int ERR_CODE_EXCEED_VALIDITY_PERIOD     = 14;      //exceed the validity period
    
    /**
     * This field is static, so the most recently constructed instance decides which manager every
     * instance broadcasts through. It stays null until the first constructor call.
     */
    private static LocalBroadcastManager smsctLocalBroadcastManager = null;
    
    Context mContext;
    private static String TAG = "ImSmsCtCbImpl";
    
    /**
     * This constructor is package-private, and ImSmsCtApi.init is the caller shown, so the manager
     * is set up during init.
     */
    ImSmsCtCbImpl(Context context) {
        mContext = context;
        smsctLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext); 
    }
    
    @Override
    public int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode) {
        int ret = 0;
        LogApi.d("TAG", "sciImSmsCtCbMsgStatus pcMsgId = " + pcMsgId + " iStateCode = " + iStateCode);
        // Receivers find the message by "global_message_id" and get iStateCode untouched under
        // "status_code"; nothing here maps it to the MSG_STATUS or ERR_CODE constants.
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED");
        intent.putExtra("global_message_id", pcMsgId);
        intent.putExtra("status_code", iStateCode);
        
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbMsgStatus smsctLocalBroadcastManager = null");
            ret = 1;
        }
        else {
            smsctLocalBroadcastManager.sendBroadcast(intent);
            ret = 0;
        }
        return ret;
    }
    
    @Override
    public int sciImSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum, SciImCb.SmsCtRecvMsg msg) {
        int ret = 0;
        // The log reads fields of msg, so a null msg throws here before any IpMessage is built or
        // sent.
        LogApi.d(TAG, "sciImSmsCtCbRecvMsg pcMsgId = " + pcMsgId
                + " pcName = " + pcName
                + " pcUri = " + pcUri
                + " pcNum = " + pcNum
                + " pcMsg = " + msg.pcSmsMsg
                + " iMsgClass = " + msg.iMsgClass
                + " iLongMsgSum = " + msg.iLongMsgSum
                + " iLongMsgId = " + msg.iLongMsgId
                + " iLongMsgSeq = " + msg.iLongMsgSeq
                + " byte array = " + Arrays.toString(msg.array));
        // PeerInfo takes the name, number and URI in that order, which differs from the callback's
        // name, URI, number order.
        PeerInfo peer = new PeerInfo(pcName, pcNum, pcUri);
        // The constructor takes only the schedule time, length and data coding. The segment
        // sequence, total, long-message id, class, priority, text and raw bytes are set one by one
        // below.
        IpMessage message = new IpMessage(peer, pcMsgId, 
                msg.pcScheduleDeliverTime, msg.iMsgLen, msg.pcDataCoding);
        message.setLongMsgSeq(msg.iLongMsgSeq);
        message.setLongMsgSum(msg.iLongMsgSum);
        message.setMsgClass(msg.iMsgClass);
        message.setPriotity(msg.iPriority);
        message.setSmsMsg(msg.pcSmsMsg);
        message.setByteArray(msg.array);
        message.setLongMsgId(msg.iLongMsgId);
        
        ///< notify UI
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING");
        // The whole IpMessage is carried as a single extra under "message", so Intent must be able
        // to hold that type.
        intent.putExtra("message", message);
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbRecvMsg smsctLocalBroadcastManager = null");
            ret = 1;
        }
        else {
            smsctLocalBroadcastManager.sendBroadcast(intent);
            ret = 0;
        }
        return ret;
    }
    
    @Override
    public int sciImSmsCtCbRecvReceipt(SciImCb.SmsCtReceipt receipt) {
        // When raw bytes are present, pcSmsMsg is replaced with their UCS2 decoding. If the
        // charset is rejected, the earlier pcSmsMsg is kept and only an error is logged.
        if (receipt.array != null) {
            try {
                receipt.pcSmsMsg = new String(receipt.array, "UCS2");
            } catch (UnsupportedEncodingException e) {
                LogApi.e(TAG, "smsCtReceipt create string failed:" + e);
            }
        }
        
        LogApi.d(TAG, "sciImSmsCtCbRecvReceipt pcMsgId = " + receipt.pcMsgId
                + " iMsgStatus = " + receipt.iMsgStatus
                + " pcMsg = " + receipt.pcSmsMsg);
        // Receipts are never broadcast, and this callback returns 0 whatever the receipt contains.
        return 0;
    }
    
}
