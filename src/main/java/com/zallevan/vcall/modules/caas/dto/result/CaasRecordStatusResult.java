/*
 * Carries the detail response for one history record: the base result fields plus ObjData. Its
 * resObj holds the single CaasHistoryRecord that the list fragment passes to the call or notice
 * detail screen.
 */
package com.zallevan.vcall.modules.caas.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;

public class CaasRecordStatusResult extends BaseResultWithAuth {

    private ObjData data;

    public ObjData getData() {
        return data;
    }

    public void setData(ObjData data) {
        this.data = data;
    }

    public static class ObjData {

        private CaasHistoryRecord resObj;

        public CaasHistoryRecord getResObj() {
            return resObj;
        }

        public void setResObj(CaasHistoryRecord resObj) {
            this.resObj = resObj;
        }

    }
}
