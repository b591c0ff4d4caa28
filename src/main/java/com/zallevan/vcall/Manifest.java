package com.zallevan.vcall;

/**
 * Permission name constant shared with the library Manifest classes.
 */
public final class Manifest {
    public static final class permission {
        public static final String WRITE_DATABASE = "com.huawei.android.permission.WRITE_DATABASE";
    }
}
