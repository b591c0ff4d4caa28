/*
 * Integer codes for which contact number to dial; DEFAULT equals MOBILEPHONE, so a default
 * selection dials the mobile number.
 */
package com.zallevan.vcall.modules.caas;

/**
 * 呼叫列表中，选择的号码的类型
 * 
 */
public class NumberSelectType {
    public static final int DEFAULT = 1;//默认手机
    /**
     * 手机
     */
    public static final int MOBILEPHONE = 1;
    /**
     * 备用一
     */
    public static final int HOMEPHONE = 2;
    /**
     * 企业内部号码
     */
    public static final int IPPHONE = 0;
    public static final int SIP = 3;
}
