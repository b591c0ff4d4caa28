/*
 * STAND-IN: the WeChat open SDK's base answer. errCode 0 is success; anything else means the
 * request was not carried out (for a payment: not paid).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
