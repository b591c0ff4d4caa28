/*
 * Socket-configuration shortcut over UspCfg that fixes both the initial instance ID and the
 * configuration ID CaasCfg.CAAS_CFGID_USOCK, so callers pass only a USOCK_CFG_PROXY_* item code
 * and a value.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * Description: manage the socket configuration
 * 
 */
public class CaasSockCfg {
    /**
     * Item codes passed as cfgItem to the methods below.
     */
    public static final int USOCK_CFG_PROXY_MODE = 10;

    public static final int USOCK_CFG_PROXY_DOMAIN = 11;

    public static final int USOCK_CFG_PROXY_NAME = 12;

    public static final int USOCK_CFG_PROXY_PASSWD = 13;

    public static final int USOCK_CFG_PROXY_SERVER_IP = 14;

    public static final int USOCK_CFG_PROXY_SERVER_PORT = 15;

    public static int setUint(int cfgItem, int data) {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, cfgItem,
                data);
    }

    public static int setString(int cfgItem, String data) {
        return UspCfg.setString(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, cfgItem,
                data);
    }

    public static int getUint(int cfgItem) {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, cfgItem);
    }

    public static String getString(int cfgItem) {
        return UspCfg.getString(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, cfgItem);
    }
}
