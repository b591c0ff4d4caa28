/*
 * Response payload for confirming a SIP login: the auth-carrying base result plus a nested data
 * holder whose single field carries a CaasHistoryRecord.
 */
package com.zallevan.vcall.modules.sip.dto;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;

public class ConfirmSipLoginResultWithAuth extends BaseResultWithAuth {
    ConfirmSipLoginData data;

    public ConfirmSipLoginData getData() {
        return data;
    }

    public void setData(ConfirmSipLoginData data) {
        this.data = data;
    }

    public static class ConfirmSipLoginData {
        /**
         * Null until setResObj is called; getResObj hands back the same reference.
         */
        private CaasHistoryRecord resObj;

        public CaasHistoryRecord getResObj() {
            return resObj;
        }

        public void setResObj(CaasHistoryRecord resObj) {
            this.resObj = resObj;
        }
    }
}
