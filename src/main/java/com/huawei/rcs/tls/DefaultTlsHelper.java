package com.huawei.rcs.tls;

/**
 * The TLS settings the engine uses for secure SIP and HTTPS: the platform's default trust store
 * and no client certificate. Handed to the engine by SysApi.loadTls.
 */
public class DefaultTlsHelper {

    /**
     * Has no fields, so every instance stands for the same defaults described above.
     */
    public DefaultTlsHelper() {
    }
}
