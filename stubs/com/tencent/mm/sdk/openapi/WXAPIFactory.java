/*
 * STAND-IN: the WeChat open SDK's factory, with a stand-in for WeChat itself (a billing service,
 * which cannot be had here). The stand-in "WeChat" takes each request handed to sendReq and answers
 * it through the next handleIntent call of the same IWXAPI: a PayReq is answered NOT paid
 * (errCode ERR_COMM). Nothing in the app can change that; only a test may, by its
 * own call to setPaidForTest(true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static volatile boolean paid = false;
    private static final List<BaseReq> SENT = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    /**
     * FOR TESTS ONLY: makes the stand-in answer the following payments as paid (true) or unpaid
     * (false, the default). No class of the app calls this.
     */
    public static void setPaidForTest(boolean paidAnswer) {
        paid = paidAnswer;
    }

    /** FOR TESTS: the requests handed to WeChat so far (newest last). */
    public static synchronized List<BaseReq> sentRequestsForTest() {
        return new ArrayList<>(SENT);
    }

    private static synchronized void record(BaseReq req) {
        SENT.add(req);
    }

    private static class StandInApi implements IWXAPI {
        private final List<BaseResp> answers = new ArrayList<>();

        @Override
        public boolean registerApp(String id) {
            return true;
        }

        @Override
        public synchronized boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            record(req);
            if (req instanceof PayReq) {
                BaseResp resp = new BaseResp();
                resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
                answers.add(resp);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            List<BaseResp> pending;
            synchronized (this) {
                pending = new ArrayList<>(answers);
                answers.clear();
            }
            if (handler == null || pending.isEmpty()) {
                return false;
            }
            for (BaseResp resp : pending) {
                handler.onResp(resp);
            }
            return true;
        }
    }
}
