package com.huawei.rcs.message;

/**
 * ResendManager's way back to the chat and file managers: what to resend or mark failed (what),
 * for which thread, in which mode, with the entry concerned.
 */
public interface ICommonCallback {
    /**
     * object is untyped; receivers cast it according to what.
     */
    void handleMessage(int what, long threadId, long imMode, Object object);
}
