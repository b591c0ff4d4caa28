package com.huawei.rcs.stg;

/** Tunnel helper for traffic through an SSL VPN gateway. */
public class SvnStgHelper extends StgHelper {

    public SvnStgHelper() {
    }

    @Override
    public String getName() {
        // The name SysApi.loadStg logs for this helper.
        return "svn";
    }
}
