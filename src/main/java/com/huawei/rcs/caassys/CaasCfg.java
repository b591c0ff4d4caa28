/*
 * Static pass-through to UspCfg for reading and writing configuration items. Each method fills in
 * the initial instance ID from UspSys, so callers pass only a configuration ID, an item within it
 * and, for array items, an element index. Return codes and values come straight from UspCfg. The
 * constants are numeric codes for those arguments; CAAS_CFGID_USOCK is the configuration ID that
 * CaasSockCfg fixes for its socket items.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * Description: manage the caas configuration
 * 
 */
public class CaasCfg {

    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;

    public static final int CAAS_UCFG_TYPE_REG = 3;

    public static final int CAAS_USOCK_CFG_TLS_MODE = 17;

    public static final int CAAS_UMME_CFG_PAUSE_MODE = 0;

    public static final int CAAS_UMME_CFG_HME_LOGPATH = 1;

    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE = 2;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_ENCODE_MODE = 3;

    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE = 4;

    public static final int CAAS_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_DISPLAY_MODE = 6;

    public static final int CAAS_UMME_CFG_REMOTE_ASSIST_DISPLAY_MODE = 7;

    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE = 0;

    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD = 1;

    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP = 2;

    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG = 3;

    /**
     * Used by CaasSockCfg as its fixed cfgId, with its proxy item codes 10 to 15.
     */
    public static final int CAAS_CFGID_USOCK = 8;

    public static final int CAAS_CFGID_UMME = 40;

    public static final int CAAS_CFGID_UMEDIA_RMT = 10;

    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT = 0;

    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT = 1;

    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ = 0;

    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ = 1;

    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ = 2;

    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ = 3;

    public static final int EN_CAAS_UTLS_METHOD_VER1_0 = 0;

    public static final int EN_CAAS_UTLS_METHOD_VER1_2 = 2;

    /**
     * The instance ID is looked up on every call, not cached, so each call follows whatever UspSys
     * reports as the initial instance at that moment.
     */
    public static int setPolicy(int cfgId, int cfgItem, char ch) {
        return UspCfg.setPolicy(UspSys.getInitialInstanceId(), cfgId, cfgItem, ch);
    }

    public static int setUint(int cfgId, int cfgItem, int data) {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), cfgId, cfgItem, data);
    }

    public static int setString(int cfgId, int cfgItem, String data) {
        return UspCfg.setString(UspSys.getInitialInstanceId(), cfgId, cfgItem, data);
    }

    public static int getUint(int cfgId, int cfgItem) {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), cfgId, cfgItem);
    }

    public static String getString(int cfgId, int cfgItem) {
        return UspCfg.getString(UspSys.getInitialInstanceId(), cfgId, cfgItem);
    }

    /**
     * Array variants address one element by idx within a multi-valued item; which indexes are
     * valid is decided by UspCfg.
     */
    public static int arraySetUint(int cfgId, int cfgItem, int idx, int data) {
        return UspCfg.arraySetUint(UspSys.getInitialInstanceId(), cfgId, cfgItem, idx, data);
    }

    public static int arraySetString(int cfgId, int cfgItem, int idx, String data) {
        return UspCfg.arraySetString(UspSys.getInitialInstanceId(), cfgId, cfgItem, idx, data);
    }

    public static int arrayGetUint(int cfgId, int cfgItem, int idx) {
        return UspCfg.arrayGetUint(UspSys.getInitialInstanceId(), cfgId, cfgItem, idx);
    }

    public static String arrayGetString(int cfgId, int cfgItem, int idx) {
        return UspCfg.arrayGetString(UspSys.getInitialInstanceId(), cfgId, cfgItem, idx);
    }
}
