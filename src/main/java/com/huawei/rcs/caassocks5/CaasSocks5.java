/*
 * Thin static wrapper over UspSocks5 that logs each call and collapses the native result to 0 for
 * success or 1 for any non-zero code.
 */
package com.huawei.rcs.caassocks5;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspSocks5;

/**
 * Description: manage the socks5 configuration
 * 
 */
public class CaasSocks5 {
    public static int init() {
        SciLog.logApi("CaasSocks5", "initial");
        return UspSocks5.initial() == 0 ? 0 : 1;
    }

    public static int destroy() {
        SciLog.logApi("CaasSocks5", "destroy");
        return UspSocks5.deactivate() == 0 ? 0 : 1;
    }

    public static int test(String ip, String username, String password, int port) {
        SciLog.logApi("CaasSocks5", "test");
        return UspSocks5.test(ip, username, password, port) == 0 ? 0 : 1;
    }
}
