/*
 * STAND-IN: the WeChat open SDK's answer. errCode 0 is success; anything else means the request
 * was not carried out (for a payment: not paid).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }

    /**
     * The SDK's BaseResp also carries errStr, which is left out here.
     */
    public int errCode;
}
