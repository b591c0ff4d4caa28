/*
 * STAND-IN: the WeChat open SDK's app interface (IWXAPI), only the members the app calls. There is
 * no WeChat client here; see WXAPIFactory for how the stand-in answers (always unpaid, unless a
 * test sets it otherwise).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat. */
    boolean registerApp(String appId);

    /** Hands a request (e.g. a PayReq) to WeChat; true when it was handed over. */
    boolean sendReq(BaseReq req);

    /** Passes WeChat's answer (carried by the intent WeChat sends back) to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
