package com.zallevan.vcall.modules.setting;

/**
 * 账户类型
 */
public class PayAccountType {
    /**
     * 企业主账号
     */
    public static final String ENTERPRISE = "1";
    /**
     * 企业分账号
     */
    public static final String PERSONAL = "2";
}
