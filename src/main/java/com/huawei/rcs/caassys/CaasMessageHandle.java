/*
 * Copies every field of a CaasMessage into a new UspMessage and sends it; the send result is not
 * checked, so true is always returned.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

public class CaasMessageHandle {
    public static boolean sendMessage(CaasMessage msg, int modId, int sessionId, int senderId,
            int receiverId) {
        UspMessage umsg = new UspMessage(modId, sessionId, senderId, receiverId, msg.getMsgType());
        msg.loopGetter(new CaasMessage.MessageWriter(umsg));
        umsg.send();

        return true;
    }

}
