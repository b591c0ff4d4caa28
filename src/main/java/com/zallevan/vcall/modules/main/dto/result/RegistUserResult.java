/*
 * Wraps the registration outcome as an int in data; it stays 0 when no value is set.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

/**
 * 注册结果，1表示新建了企业域
 */
public class RegistUserResult extends BaseResultWithAuth {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
