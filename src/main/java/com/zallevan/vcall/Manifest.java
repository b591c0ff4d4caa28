package com.zallevan.vcall;

/**
 * Permission name constant shared with the library Manifest classes.
 */
public final class Manifest {
    public static final class permission {
        public static final String WRITE_DATABASE = "com.huawei.android.permission.WRITE_DATABASE";
        /** Held by this app alone; below API 33 a receiver of the control action asks it of senders. */
        public static final String RECEIVE_CONTRAL_MSG = "com.zallevan.vcall.permission.RECEIVE_CONTRAL_MSG";
    }
}
