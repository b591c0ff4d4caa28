/*
 * Wraps the temporary token as a single string in data, with no other payload fields.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 临时令牌
 */
public class GetTempTokenResult extends BaseResultWithAuth {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
