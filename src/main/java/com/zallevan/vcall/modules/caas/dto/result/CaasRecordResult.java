/*
 * Carries a history-list response: the inherited base result fields plus an ObjData payload. The
 * list fragment reads data.resObjs, the page of CaasHistoryRecord entries, to fill or extend its
 * rows. resObj is an untyped slot that the fragment does not read.
 */
package com.zallevan.vcall.modules.caas.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;

import java.util.List;

public class CaasRecordResult extends BaseResultWithAuth {

    private ObjData data;

    public ObjData getData() {
        return data;
    }

    public void setData(ObjData data) {
        this.data = data;
    }

    public static class ObjData {
        private Object resObj;
        private List<CaasHistoryRecord> resObjs;

        public Object getResObj() {
            return resObj;
        }

        public void setResObj(Object resObj) {
            this.resObj = resObj;
        }

        public List<CaasHistoryRecord> getResObjs() {
            return resObjs;
        }

        public void setResObjs(List<CaasHistoryRecord> resObjs) {
            this.resObjs = resObjs;
        }
    }
}
