/*
 * Receives delivery and display notices from SciImCb.NoticeCallback and turns them into status
 * updates on a ChatFeatureEventListener. The delivery and display callbacks map a global message
 * id to a local id by trying the single-chat lookup first and the group lookup second. They then
 * report status 2 or 3, and both return ZOK early when Messaging.getSupDb() is false.
 * sciImCbSendDisplayOk marks the message's sms ext row as a success and starts a background
 * thread. That thread calls SciIm.imReadMsg again for each sms ext entry of the same thread that
 * has status 1.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through getInstance; the deliver and display callbacks return ZFAILED until a chat
 * listener is set.
 */
public final class SciImNoticeCbImpl implements SciImCb.NoticeCallback {

    public static final int ZFAILED = 1;

    public static final int ZOK = 0;

    /**
     * Equals 2^32 − 1, the largest unsigned 32-bit value.
     */
    public static final long MSGID_MAX = 4294967295l;

    /**
     * Same value as the -1 literal that the lookup helpers and callbacks use for a message id that
     * was not found.
     */
    public static final long MSGID_NULL = -1l;

    private static SciImNoticeCbImpl sInstance = null;

    private Logger logger = Logger.getLogger(getClass().getName());

    private ChatFeatureEventListener mChatFeatureListener;

    /**
     * Starts empty. Each background resend pass replaces the whole list and reads it while holding
     * the instance lock.
     */
    private List<MessageEntry> mExtMessageList = new ArrayList<MessageEntry>();

    private SciImNoticeCbImpl() {
    }

    /**
     * Synchronized on the class so that concurrent first calls share one instance.
     */
    static synchronized SciImNoticeCbImpl getInstance() {
        if (null == sInstance) {
            sInstance = new SciImNoticeCbImpl();
        }
        return sInstance;
    }

    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }

    /**
     * Returns -1 both when no listener is set and when the listener finds no single-chat message.
     */
    private long sciImCbQueryMsgId(String pcGlobalMsgId) {
        // Query msg id by global msgId.
        long msgId = -1l;
        if (mChatFeatureListener == null) {
            logger
                    .error("Chat feature event listener is NOT ready. Please check.");
        } else {
            msgId = mChatFeatureListener.queryMsgId(pcGlobalMsgId);
        }
        return msgId;
    }

    /**
     * Group counterpart of sciImCbQueryMsgId, with the same -1 result when no listener is set.
     */
    private long sciImCbQueryGroupMsgId(String pcGlobalMsgId) {
        // Query msg id by global msgId
        long msgId = -1l;
        if (mChatFeatureListener == null) {
            logger
                    .error("sciImCbQueryGroupMsgId feature event listener is NOT ready. Please check.");
        } else {
            msgId = mChatFeatureListener.queryGroupMsgId(pcGlobalMsgId);
        }

        return msgId;
    }

    @Override
    public int sciImCbDeliverFailed(String pcGlobalMsgId) {
        return ZOK;
    }

    /**
     * Reports status 2. For example, a global id unknown to single chat but known to a group
     * resolves to the group id and goes to the mass update together with pcPeerUri.
     */
    @Override
    public int sciImCbDeliverOk(String pcPeerUri, String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger
                    .error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        logger.debug(" sciImCbDeliverOk dwGlobalMsgId = " + pcGlobalMsgId);
        // When getSupDb is false, ZOK is returned before any lookup, so nothing is updated.
        if (!Messaging.getSupDb()) {
            return ZOK;
        }

        // A null or empty global id returns ZFAILED without any lookup.
        if (TextUtils.isEmpty(pcGlobalMsgId)) {
            return ZFAILED;
        }

        // Query msg id by global msgId.
        long lMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        boolean isSingleChat = true;
        logger.debug(" sciImCbDeliverOk single msgId = " + lMsgId);
        // A -1 from the single lookup triggers the group lookup and clears isSingleChat, which
        // picks the listener method below.
        if (-1l == lMsgId) {
            // Query msg id by global msgId.
            lMsgId = sciImCbQueryGroupMsgId(pcGlobalMsgId);
            isSingleChat = false;
        }
        logger.debug(" sciImCbDeliverOk msgId = " + lMsgId + ", pcPeerUri: "
                + pcPeerUri);
        if (-1l == lMsgId) {
            logger.error(" sciImCbDeliverOk msgId == -1 "
                    + "failed");
            return ZFAILED;
        }
        if (isSingleChat) {
            mChatFeatureListener.onMessageDeliveryStatusUpdate(lMsgId, 2);
        } else {
            mChatFeatureListener.onMassMessageDeliveryStatusUpdate(lMsgId,
                    pcPeerUri, 2);
        }

        return ZOK;
    }

    /**
     * Resolves the id the same way as sciImCbDeliverOk but reports status 3, and it returns
     * ZFAILED without logging when neither lookup finds the id.
     */
    @Override
    public int sciImCbDisplayOk(String pcPeerUri, String pcGlobalMsgId) {
        if (null == mChatFeatureListener) {
            logger
                    .error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }

        logger.debug(" sciImCbDisplayOk dwGlobalMsgId = " + pcGlobalMsgId);
        if (!Messaging.getSupDb()) {
            return ZOK;
        }

        if (TextUtils.isEmpty(pcGlobalMsgId)) {
            return ZFAILED;
        }

        // Query msg id by global msgId.
        long lMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
        boolean isSingleChat = true;
        logger.debug(" sciImCbDeliverOk single msgId = " + lMsgId);
        if (-1l == lMsgId) {
            // Query msg id by global msgId
            lMsgId = sciImCbQueryGroupMsgId(pcGlobalMsgId);
            isSingleChat = false;
        }
        logger.debug(" sciImCbDisplayOk msgId = " + lMsgId);

        if (lMsgId == -1l) {
            return ZFAILED;
        }
        if (isSingleChat) {
            mChatFeatureListener.onMessageDeliveryStatusUpdate(lMsgId, 3);
        } else {
            mChatFeatureListener.onMassMessageDeliveryStatusUpdate(lMsgId,
                    pcPeerUri, 3);
        }

        return ZOK;
    }

    @Override
    public int sciImCbSendDisplayFailed(String pcGlobalMsgId) {
        return ZOK;
    }

    /**
     * Unlike the deliver and display callbacks, this one keeps going when the id is empty or
     * unknown. In that case msgId stays -1 and is still passed to markSmsExtStatusAsSuccess and to
     * the resend thread.
     */
    @Override
    public int sciImCbSendDisplayOk(String pcGlobalMsgId) {
        logger.debug("sciImCbSendDisplayOk pcGlobalMsgId = " + pcGlobalMsgId);
        if (!Messaging.getSupDb()) {
            return ZOK;
        }
        long msgId = -1l;

        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            // Query msg id single message global msgId
            msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        logger.debug("sciImCbSendDisplayOk pcGlobalMsgId = " + pcGlobalMsgId
                + " msgId = " + msgId);
        /* update smsext table */
        MessageTable.getInstance().markSmsExtStatusAsSuccess(msgId);
        sendIndicatiorByMsgId(msgId);
        return ZOK;
    }

    /**
     * Starts a new thread on each call, so the database queries and SciIm.imReadMsg calls run
     * outside the callback.
     */
    private void sendIndicatiorByMsgId(final long msgId) {
        // Resend read reports for the thread's messages whose display notice failed
        new Thread(new Runnable() {
            public void run() {

                // Finds the thread id from the message id, then the chat conversation id that
                // every resent report in this pass uses.
                long threadid = MessageTable.getConversationIdByMessageId(msgId);
                String convId = MessageTable.getInstance()
                        .getChatConversationIdByThreadId(threadid);
                // The lock is taken on this instance rather than on the list, because the list is
                // replaced on the next line.
                synchronized (SciImNoticeCbImpl.this) {
                    mExtMessageList = MessageTable
                            .getSendNoticeFailedFromSmsExtByThreadId(threadid);
                    final int size = mExtMessageList.size();

                    if ((null != mExtMessageList) && (size >= 0)) {
                        for (int i = 0; i < size; i++) {
                            // The try wraps each entry separately, so an exception for one report
                            // is logged and the loop moves on to the next entry.
                            try {
                                // Only entries with status 1 are resent. Each entry supplies its
                                // address, global id, date, instance id and contribution id, and
                                // every entry shares the same convId.
                                if (mExtMessageList.get(i).getStatus() == 1) {
                                    SciIm.imReadMsg(mExtMessageList.get(i)
                                            .getAddress(), mExtMessageList
                                            .get(i).getGlobalMsgId(),
                                            mExtMessageList.get(i)
                                                    .getGlobalDate(),
                                            mExtMessageList.get(i)
                                                    .getInstanceId(), convId,
                                            mExtMessageList.get(i)
                                                    .getContributionId());

                                    logger
                                            .debug("sendIndicatiorByThreadId background when send display ok");
                                }
                            } catch (Exception e) {
                                LogApi.e("sendIndicatiorByThreadId exception:", e
                                        .getMessage());
                            }
                        }
                    }
                }
            }
        }).start();
    }

}
