/*
 * Request body carrying the enterprise name the user typed, sent as key for the lookup.
 */
package com.zallevan.vcall.modules.main.dto.send;

/**
 * 查询允许注册的企业名称，key为输入的名称
 */
public class GetRegistEnt {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
