/*
 * Response type that adds a list of FunctionAuthItem entries, found under data.resObjs, to the
 * fields inherited from BaseResultWithAuth.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.model.FunctionAuthItem;

import java.util.List;

public class FunctionAuthResult extends BaseResultWithAuth {
    private FunctionAuthData data;

    public FunctionAuthData getData() {
        return data;
    }

    public void setData(FunctionAuthData data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing FunctionAuthResult.
     */
    public class FunctionAuthData {
        private List<FunctionAuthItem> resObjs;

        public List<FunctionAuthItem> getResObjs() {
            return resObjs;
        }

        public void setResObjs(List<FunctionAuthItem> resObjs) {
            this.resObjs = resObjs;
        }
    }
}
