/*
 * Wraps the token issued once the code is verified, the kind of token RegistUser carries in its
 * token field.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 验证通过后的注册令牌
 */
public class VerifyCodeResult extends BaseResultWithAuth {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
