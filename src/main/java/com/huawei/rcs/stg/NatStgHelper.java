package com.huawei.rcs.stg;

/** Tunnel helper for traffic through NAT traversal. */
public class NatStgHelper extends StgHelper {

    public NatStgHelper() {
    }

    @Override
    public String getName() {
        // SysApi.loadStg logs this name when the helper is loaded.
        return "nat";
    }
}
