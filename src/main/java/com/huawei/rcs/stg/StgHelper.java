package com.huawei.rcs.stg;

/**
 * A tunnel helper the engine may route its traffic through; loaded with SysApi.loadStg.
 */
public abstract class StgHelper {

    /**
     * A short fixed name, which SysApi.loadStg writes to the log.
     */
    public abstract String getName();
}
